/*
 * Stand-in for the native library trmobile (libtrmobile.so), which can't be had: the JNI side of
 * com.jalbero.mobileplatform.PrivacyZone.PrivacyZone, the encrypted "privacy zone" folder.
 *
 * Implemented natives (the ones the app calls): jniIsValidEncFS, jniCreate, jniInit, freeFS,
 * jniSuccess, jniFailure, jniEncode, jniDecode, jniRename, jniChangePwd, jniEncryptFile,
 * jniDecryptFile, jniDecryptToBuffer, jniGetNode, jniGetsize, freeNode, and for the SDK's FileIO
 * jniOpen, jniClose, jniRead, jniWrite (positional access to one file). The other natives
 * declared in PrivacyZone.java are not provided (calling one throws UnsatisfiedLinkError).
 *
 * Layout (an EncFS-like folder, not EncFS-compatible):
 *  - rawDir/.encfs6.xml, written by jniCreate: mode, PBKDF2 salt and iteration count, a random
 *    32-byte master key wrapped with the password-derived key, and a key check (HMAC). The app
 *    copies that file elsewhere and passes the copy to jniInit as samConfigPath; the SDK passes
 *    none, and then the backup beside the zone, rawDir/../back/.encfs6.xml, opens it; jniChangePwd
 *    re-wraps the same master key, so names and contents stay readable after a password change.
 *  - every path component is encrypted on its own (renaming a folder leaves its children alone),
 *    deterministically: tag = HMAC(nameMacKey, name)[0..3], cipher = ChaCha20(nameKey, tag) XOR
 *    name, on-disk name = lower-case base32(tag || cipher) (safe on case-insensitive storage).
 *    jniDecode rejects a name whose tag does not match and then returns "" (callers skip those).
 *    Like EncFS, a real path under rawDir decodes relative to the zone root, without the leading
 *    '/' ("rawDir/x/y" -> "a/b"); an encoded path that starts with '/' keeps it ("/x/y" -> "/a/b").
 *  - file contents: "TRZ1" + 12-byte random nonce, then the bytes XORed with ChaCha20(fileKey).
 *
 * Only libc: SHA-256, HMAC-SHA256, PBKDF2 and ChaCha20 are written out below, from their
 * specifications. This is a stand-in, not an audited crypto engine: contents carry no MAC, names
 * are deterministic and keep their length.
 *
 * Return codes: jniSuccess() 0, jniFailure() -1. jniEncryptFile/jniDecryptFile use the file
 * browser's codes (filebrowser/Content.java): -1 null path/handle, -2 a file can't be opened,
 * -3 not an encrypted file, -4 any other error (read/write failure, read-only zone).
 * jniIsValidEncFS returns 0 when the given config file (or folder holding .encfs6.xml) is a
 * readable zone config, -1 otherwise.
 *
 * Built by pom.xml (exec-maven-plugin, phase generate-resources) with
 *   gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *       -o target/native/libtrmobile.so stubs/trmobile/trmobile.c
 * and found by System.loadLibrary("trmobile") through -Djava.library.path=target/native.
 */
#include <jni.h>

#include <errno.h>
#include <fcntl.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/types.h>
#include <time.h>
#include <unistd.h>

#define TR_SUCCESS 0
#define TR_FAILURE (-1)

/* 文件加解密返回码（与 filebrowser/Content.java 的 STAT_ 码一致） */
#define STAT_PATH_NULL (-1)
#define STAT_ERR_OPEN_FILE (-2)
#define STAT_NOT_ENCPRYT_FILE (-3)
#define STAT_OTHER_ERROR (-4)

#define FS_XML ".encfs6.xml"
#define KDF_ITERATIONS 4096
#define NAME_TAG_LEN 4
#define FILE_MAGIC "TRZ1"
#define FILE_NONCE_LEN 12
#define FILE_HEADER_LEN (4 + FILE_NONCE_LEN)
#define IO_BUF 65536

/* ------------------------------------------------------------------ SHA-256 (FIPS 180-4) */

typedef struct {
	uint32_t h[8];
	uint64_t len;
	uint8_t buf[64];
	size_t used;
} sha256_ctx;

static const uint32_t K256[64] = {
	0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
	0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
	0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
	0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
	0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
	0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
	0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
	0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2
};

#define ROR32(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

static void sha256_block(sha256_ctx *c, const uint8_t *p)
{
	uint32_t w[64], a, b, d, e, f, g, h, cc, t1, t2;
	int i;
	for (i = 0; i < 16; i++)
		w[i] = ((uint32_t)p[4 * i] << 24) | ((uint32_t)p[4 * i + 1] << 16) | ((uint32_t)p[4 * i + 2] << 8) | p[4 * i + 3];
	for (i = 16; i < 64; i++) {
		uint32_t s0 = ROR32(w[i - 15], 7) ^ ROR32(w[i - 15], 18) ^ (w[i - 15] >> 3);
		uint32_t s1 = ROR32(w[i - 2], 17) ^ ROR32(w[i - 2], 19) ^ (w[i - 2] >> 10);
		w[i] = w[i - 16] + s0 + w[i - 7] + s1;
	}
	a = c->h[0]; b = c->h[1]; cc = c->h[2]; d = c->h[3];
	e = c->h[4]; f = c->h[5]; g = c->h[6]; h = c->h[7];
	for (i = 0; i < 64; i++) {
		t1 = h + (ROR32(e, 6) ^ ROR32(e, 11) ^ ROR32(e, 25)) + ((e & f) ^ (~e & g)) + K256[i] + w[i];
		t2 = (ROR32(a, 2) ^ ROR32(a, 13) ^ ROR32(a, 22)) + ((a & b) ^ (a & cc) ^ (b & cc));
		h = g; g = f; f = e; e = d + t1;
		d = cc; cc = b; b = a; a = t1 + t2;
	}
	c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d;
	c->h[4] += e; c->h[5] += f; c->h[6] += g; c->h[7] += h;
}

static void sha256_init(sha256_ctx *c)
{
	static const uint32_t iv[8] = {
		0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19
	};
	memcpy(c->h, iv, sizeof(iv));
	c->len = 0;
	c->used = 0;
}

static void sha256_update(sha256_ctx *c, const void *data, size_t n)
{
	const uint8_t *p = (const uint8_t *)data;
	c->len += n;
	while (n > 0) {
		size_t k = 64 - c->used;
		if (k > n)
			k = n;
		memcpy(c->buf + c->used, p, k);
		c->used += k;
		p += k;
		n -= k;
		if (c->used == 64) {
			sha256_block(c, c->buf);
			c->used = 0;
		}
	}
}

static void sha256_final(sha256_ctx *c, uint8_t out[32])
{
	uint64_t bits = c->len * 8;
	uint8_t pad = 0x80, zero = 0, lenb[8];
	int i;
	sha256_update(c, &pad, 1);
	while (c->used != 56)
		sha256_update(c, &zero, 1);
	for (i = 0; i < 8; i++)
		lenb[i] = (uint8_t)(bits >> (56 - 8 * i));
	sha256_update(c, lenb, 8);
	for (i = 0; i < 8; i++) {
		out[4 * i] = (uint8_t)(c->h[i] >> 24);
		out[4 * i + 1] = (uint8_t)(c->h[i] >> 16);
		out[4 * i + 2] = (uint8_t)(c->h[i] >> 8);
		out[4 * i + 3] = (uint8_t)c->h[i];
	}
}

/* ------------------------------------------------------------------ HMAC-SHA256 (RFC 2104) */

typedef struct {
	sha256_ctx inner, outer;
} hmac_key;

static void hmac_setkey(hmac_key *k, const uint8_t *key, size_t keylen)
{
	uint8_t block[64], kh[32];
	int i;
	if (keylen > 64) {
		sha256_ctx c;
		sha256_init(&c);
		sha256_update(&c, key, keylen);
		sha256_final(&c, kh);
		key = kh;
		keylen = 32;
	}
	memset(block, 0, 64);
	memcpy(block, key, keylen);
	for (i = 0; i < 64; i++)
		block[i] ^= 0x36;
	sha256_init(&k->inner);
	sha256_update(&k->inner, block, 64);
	for (i = 0; i < 64; i++)
		block[i] ^= 0x36 ^ 0x5c;
	sha256_init(&k->outer);
	sha256_update(&k->outer, block, 64);
}

static void hmac_run(const hmac_key *k, const void *m1, size_t n1, const void *m2, size_t n2, uint8_t out[32])
{
	sha256_ctx c = k->inner;
	uint8_t ih[32];
	sha256_update(&c, m1, n1);
	if (n2 > 0)
		sha256_update(&c, m2, n2);
	sha256_final(&c, ih);
	c = k->outer;
	sha256_update(&c, ih, 32);
	sha256_final(&c, out);
}

static void hmac(const uint8_t *key, size_t keylen, const void *msg, size_t n, uint8_t out[32])
{
	hmac_key k;
	hmac_setkey(&k, key, keylen);
	hmac_run(&k, msg, n, NULL, 0, out);
}

/* PBKDF2-HMAC-SHA256 (RFC 8018), one 32-byte block */
static void pbkdf2(const char *pw, const uint8_t *salt, size_t saltlen, unsigned iter, uint8_t out[32])
{
	hmac_key k;
	uint8_t u[32], one[4] = { 0, 0, 0, 1 };
	unsigned i;
	int j;
	hmac_setkey(&k, (const uint8_t *)pw, strlen(pw));
	hmac_run(&k, salt, saltlen, one, 4, u);
	memcpy(out, u, 32);
	for (i = 1; i < iter; i++) {
		hmac_run(&k, u, 32, NULL, 0, u);
		for (j = 0; j < 32; j++)
			out[j] ^= u[j];
	}
}

/* ------------------------------------------------------------------ ChaCha20 (RFC 8439) */

typedef struct {
	uint32_t s[16];
	uint8_t ks[64];
	size_t pos;
} chacha_ctx;

#define ROL32(x, n) (((x) << (n)) | ((x) >> (32 - (n))))
#define QR(a, b, c, d) \
	a += b; d ^= a; d = ROL32(d, 16); \
	c += d; b ^= c; b = ROL32(b, 12); \
	a += b; d ^= a; d = ROL32(d, 8); \
	c += d; b ^= c; b = ROL32(b, 7)

static uint32_t le32(const uint8_t *p)
{
	return (uint32_t)p[0] | ((uint32_t)p[1] << 8) | ((uint32_t)p[2] << 16) | ((uint32_t)p[3] << 24);
}

static void chacha_init(chacha_ctx *c, const uint8_t key[32], const uint8_t nonce[12], uint32_t counter)
{
	int i;
	c->s[0] = 0x61707865; c->s[1] = 0x3320646e; c->s[2] = 0x79622d32; c->s[3] = 0x6b206574;
	for (i = 0; i < 8; i++)
		c->s[4 + i] = le32(key + 4 * i);
	c->s[12] = counter;
	for (i = 0; i < 3; i++)
		c->s[13 + i] = le32(nonce + 4 * i);
	c->pos = 64;
}

static void chacha_block(chacha_ctx *c)
{
	uint32_t x[16];
	int i;
	memcpy(x, c->s, sizeof(x));
	for (i = 0; i < 10; i++) {
		QR(x[0], x[4], x[8], x[12]); QR(x[1], x[5], x[9], x[13]);
		QR(x[2], x[6], x[10], x[14]); QR(x[3], x[7], x[11], x[15]);
		QR(x[0], x[5], x[10], x[15]); QR(x[1], x[6], x[11], x[12]);
		QR(x[2], x[7], x[8], x[13]); QR(x[3], x[4], x[9], x[14]);
	}
	for (i = 0; i < 16; i++) {
		uint32_t v = x[i] + c->s[i];
		c->ks[4 * i] = (uint8_t)v;
		c->ks[4 * i + 1] = (uint8_t)(v >> 8);
		c->ks[4 * i + 2] = (uint8_t)(v >> 16);
		c->ks[4 * i + 3] = (uint8_t)(v >> 24);
	}
	c->s[12]++;
	c->pos = 0;
}

static void chacha_xor(chacha_ctx *c, uint8_t *buf, size_t n)
{
	size_t i;
	for (i = 0; i < n; i++) {
		if (c->pos == 64)
			chacha_block(c);
		buf[i] ^= c->ks[c->pos++];
	}
}

/* ------------------------------------------------------------------ helpers */

static int random_bytes(uint8_t *out, size_t n)
{
	int fd = open("/dev/urandom", O_RDONLY);
	size_t got = 0;
	if (fd >= 0) {
		while (got < n) {
			ssize_t r = read(fd, out + got, n - got);
			if (r <= 0) {
				if (r < 0 && errno == EINTR)
					continue;
				break;
			}
			got += (size_t)r;
		}
		close(fd);
	}
	if (got < n) {
		/* 没有 /dev/urandom 时退回到时间、进程号与地址的哈希 */
		sha256_ctx c;
		uint8_t h[32];
		struct timespec ts;
		pid_t pid = getpid();
		size_t i;
		clock_gettime(CLOCK_REALTIME, &ts);
		for (i = got; i < n; i++) {
			if ((i - got) % 32 == 0) {
				sha256_init(&c);
				sha256_update(&c, &ts, sizeof(ts));
				sha256_update(&c, &pid, sizeof(pid));
				sha256_update(&c, &out, sizeof(out));
				sha256_update(&c, &i, sizeof(i));
				sha256_final(&c, h);
			}
			out[i] = h[(i - got) % 32];
		}
	}
	return 0;
}

static int ct_equal(const uint8_t *a, const uint8_t *b, size_t n)
{
	uint8_t d = 0;
	size_t i;
	for (i = 0; i < n; i++)
		d |= a[i] ^ b[i];
	return d == 0;
}

static void to_hex(const uint8_t *p, size_t n, char *out)
{
	static const char hx[] = "0123456789abcdef";
	size_t i;
	for (i = 0; i < n; i++) {
		out[2 * i] = hx[p[i] >> 4];
		out[2 * i + 1] = hx[p[i] & 15];
	}
	out[2 * n] = 0;
}

static int hexval(char ch)
{
	if (ch >= '0' && ch <= '9')
		return ch - '0';
	if (ch >= 'a' && ch <= 'f')
		return ch - 'a' + 10;
	if (ch >= 'A' && ch <= 'F')
		return ch - 'A' + 10;
	return -1;
}

static int from_hex(const char *s, size_t slen, uint8_t *out, size_t n)
{
	size_t i;
	if (slen != 2 * n)
		return -1;
	for (i = 0; i < n; i++) {
		int hi = hexval(s[2 * i]), lo = hexval(s[2 * i + 1]);
		if (hi < 0 || lo < 0)
			return -1;
		out[i] = (uint8_t)(hi << 4 | lo);
	}
	return 0;
}

static const char B32[] = "abcdefghijklmnopqrstuvwxyz234567";

static char *base32_encode(const uint8_t *p, size_t n)
{
	char *out = malloc((n * 8 + 4) / 5 + 1);
	size_t i, o = 0;
	uint32_t acc = 0;
	int bits = 0;
	if (out == NULL)
		return NULL;
	for (i = 0; i < n; i++) {
		acc = (acc << 8) | p[i];
		bits += 8;
		while (bits >= 5) {
			out[o++] = B32[(acc >> (bits - 5)) & 31];
			bits -= 5;
		}
	}
	if (bits > 0)
		out[o++] = B32[(acc << (5 - bits)) & 31];
	out[o] = 0;
	return out;
}

/* 返回解码字节数，非法输入返回 -1 */
static long base32_decode(const char *s, size_t slen, uint8_t *out)
{
	size_t i;
	long o = 0;
	uint32_t acc = 0;
	int bits = 0;
	for (i = 0; i < slen; i++) {
		char ch = s[i];
		int v;
		if (ch >= 'a' && ch <= 'z')
			v = ch - 'a';
		else if (ch >= 'A' && ch <= 'Z')
			v = ch - 'A';
		else if (ch >= '2' && ch <= '7')
			v = ch - '2' + 26;
		else
			return -1;
		acc = (acc << 5) | (uint32_t)v;
		bits += 5;
		if (bits >= 8) {
			out[o++] = (uint8_t)(acc >> (bits - 8));
			bits -= 8;
		}
	}
	/* 末尾剩余位必须是编码时补的 0，且不足一个字节 */
	if (bits >= 5 || (acc & ((1u << bits) - 1)) != 0)
		return -1;
	return o;
}

/* growable string */
typedef struct {
	char *p;
	size_t len, cap;
} sbuf;

static int sb_add(sbuf *b, const char *s, size_t n)
{
	if (b->len + n + 1 > b->cap) {
		size_t cap = b->cap ? b->cap : 64;
		char *np;
		while (cap < b->len + n + 1)
			cap *= 2;
		np = realloc(b->p, cap);
		if (np == NULL)
			return -1;
		b->p = np;
		b->cap = cap;
	}
	memcpy(b->p + b->len, s, n);
	b->len += n;
	b->p[b->len] = 0;
	return 0;
}

/* Java String -> standard UTF-8 (surrogate pairs become 4-byte sequences) */
static char *jstr_utf8(JNIEnv *env, jstring s)
{
	jsize n, i;
	const jchar *u;
	char *out;
	size_t o = 0;
	if (s == NULL)
		return NULL;
	n = (*env)->GetStringLength(env, s);
	u = (*env)->GetStringChars(env, s, NULL);
	if (u == NULL)
		return NULL;
	out = malloc((size_t)n * 3 + 1);
	if (out != NULL) {
		for (i = 0; i < n; i++) {
			uint32_t cp = u[i];
			if (cp >= 0xD800 && cp <= 0xDBFF && i + 1 < n && u[i + 1] >= 0xDC00 && u[i + 1] <= 0xDFFF) {
				cp = 0x10000 + ((cp - 0xD800) << 10) + (u[i + 1] - 0xDC00);
				i++;
			}
			if (cp < 0x80) {
				out[o++] = (char)cp;
			} else if (cp < 0x800) {
				out[o++] = (char)(0xC0 | (cp >> 6));
				out[o++] = (char)(0x80 | (cp & 0x3F));
			} else if (cp < 0x10000) {
				out[o++] = (char)(0xE0 | (cp >> 12));
				out[o++] = (char)(0x80 | ((cp >> 6) & 0x3F));
				out[o++] = (char)(0x80 | (cp & 0x3F));
			} else {
				out[o++] = (char)(0xF0 | (cp >> 18));
				out[o++] = (char)(0x80 | ((cp >> 12) & 0x3F));
				out[o++] = (char)(0x80 | ((cp >> 6) & 0x3F));
				out[o++] = (char)(0x80 | (cp & 0x3F));
			}
		}
		out[o] = 0;
	}
	(*env)->ReleaseStringChars(env, s, u);
	return out;
}

/* standard UTF-8 -> Java String (bad bytes become U+FFFD) */
static jstring utf8_jstr(JNIEnv *env, const char *s)
{
	size_t n = strlen(s), i = 0, o = 0;
	jchar *u = malloc((n + 1) * sizeof(jchar));
	jstring r;
	if (u == NULL)
		return NULL;
	while (i < n) {
		uint8_t b = (uint8_t)s[i];
		uint32_t cp;
		int extra;
		if (b < 0x80) {
			cp = b; extra = 0;
		} else if ((b & 0xE0) == 0xC0) {
			cp = b & 0x1F; extra = 1;
		} else if ((b & 0xF0) == 0xE0) {
			cp = b & 0x0F; extra = 2;
		} else if ((b & 0xF8) == 0xF0) {
			cp = b & 0x07; extra = 3;
		} else {
			u[o++] = 0xFFFD; i++;
			continue;
		}
		{
			int k, ok = 1;
			for (k = 1; k <= extra; k++) {
				if (i + (size_t)k >= n || ((uint8_t)s[i + k] & 0xC0) != 0x80) {
					ok = 0;
					break;
				}
				cp = (cp << 6) | ((uint8_t)s[i + k] & 0x3F);
			}
			if (!ok) {
				u[o++] = 0xFFFD; i++;
				continue;
			}
		}
		i += (size_t)extra + 1;
		if (cp >= 0x10000) {
			cp -= 0x10000;
			u[o++] = (jchar)(0xD800 + (cp >> 10));
			u[o++] = (jchar)(0xDC00 + (cp & 0x3FF));
		} else {
			u[o++] = (jchar)cp;
		}
	}
	r = (*env)->NewString(env, u, (jsize)o);
	free(u);
	return r;
}

/* ------------------------------------------------------------------ config file */

typedef struct {
	int mode;
	unsigned iter;
	uint8_t salt[16];
	uint8_t encodedKey[32];
	uint8_t keyCheck[32];
} zone_conf;

/* path 是配置文件，或是含 .encfs6.xml 的目录 */
static char *conf_file_path(const char *path)
{
	struct stat st;
	char *p;
	if (path == NULL || *path == 0)
		return NULL;
	if (stat(path, &st) == 0 && S_ISDIR(st.st_mode)) {
		p = malloc(strlen(path) + sizeof(FS_XML) + 2);
		if (p != NULL)
			sprintf(p, "%s/%s", path, FS_XML);
		return p;
	}
	return strdup(path);
}

static const char *xml_value(const char *xml, const char *tag, size_t *len)
{
	char open[64], close[64];
	const char *a, *b;
	snprintf(open, sizeof(open), "<%s>", tag);
	snprintf(close, sizeof(close), "</%s>", tag);
	a = strstr(xml, open);
	if (a == NULL)
		return NULL;
	a += strlen(open);
	b = strstr(a, close);
	if (b == NULL)
		return NULL;
	*len = (size_t)(b - a);
	return a;
}

static int conf_read(const char *file, zone_conf *c)
{
	FILE *f = fopen(file, "rb");
	char xml[4096];
	size_t n, len;
	const char *v;
	char num[16];
	if (f == NULL)
		return -1;
	n = fread(xml, 1, sizeof(xml) - 1, f);
	fclose(f);
	xml[n] = 0;
	if (strstr(xml, "<privacyZone") == NULL)
		return -1;
	if ((v = xml_value(xml, "mode", &len)) == NULL || len == 0 || len >= sizeof(num))
		return -1;
	memcpy(num, v, len);
	num[len] = 0;
	c->mode = atoi(num);
	if ((v = xml_value(xml, "kdfIterations", &len)) == NULL || len == 0 || len >= sizeof(num))
		return -1;
	memcpy(num, v, len);
	num[len] = 0;
	c->iter = (unsigned)strtoul(num, NULL, 10);
	if (c->iter == 0)
		return -1;
	if ((v = xml_value(xml, "salt", &len)) == NULL || from_hex(v, len, c->salt, 16) != 0)
		return -1;
	if ((v = xml_value(xml, "encodedKey", &len)) == NULL || from_hex(v, len, c->encodedKey, 32) != 0)
		return -1;
	if ((v = xml_value(xml, "keyCheck", &len)) == NULL || from_hex(v, len, c->keyCheck, 32) != 0)
		return -1;
	return 0;
}

/* 先写临时文件再改名，避免写到一半的配置 */
static int conf_write(const char *file, const zone_conf *c)
{
	char salt[33], key[65], check[65];
	char *tmp = malloc(strlen(file) + 8);
	FILE *f;
	int ok;
	if (tmp == NULL)
		return -1;
	sprintf(tmp, "%s.tmp", file);
	to_hex(c->salt, 16, salt);
	to_hex(c->encodedKey, 32, key);
	to_hex(c->keyCheck, 32, check);
	f = fopen(tmp, "wb");
	if (f == NULL) {
		free(tmp);
		return -1;
	}
	ok = fprintf(f,
		"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"
		"<privacyZone version=\"1\">\n"
		"\t<mode>%d</mode>\n"
		"\t<kdfIterations>%u</kdfIterations>\n"
		"\t<salt>%s</salt>\n"
		"\t<encodedKey>%s</encodedKey>\n"
		"\t<keyCheck>%s</keyCheck>\n"
		"</privacyZone>\n",
		c->mode, c->iter, salt, key, check) > 0;
	if (fclose(f) != 0)
		ok = 0;
	if (ok && rename(tmp, file) != 0)
		ok = 0;
	if (!ok)
		unlink(tmp);
	free(tmp);
	return ok ? 0 : -1;
}

/* 用密码派生的密钥包装 / 解开主密钥 */
static void conf_wrap(zone_conf *c, const char *password, const uint8_t master[32])
{
	uint8_t pwKey[32], wrapKey[32], checkKey[32], zero[12] = { 0 };
	chacha_ctx cc;
	random_bytes(c->salt, 16);
	pbkdf2(password, c->salt, 16, c->iter, pwKey);
	hmac(pwKey, 32, "wrap", 4, wrapKey);
	hmac(pwKey, 32, "check", 5, checkKey);
	memcpy(c->encodedKey, master, 32);
	chacha_init(&cc, wrapKey, zero, 0);
	chacha_xor(&cc, c->encodedKey, 32);
	hmac(checkKey, 32, c->encodedKey, 32, c->keyCheck);
}

static int conf_unwrap(const zone_conf *c, const char *password, uint8_t master[32])
{
	uint8_t pwKey[32], wrapKey[32], checkKey[32], check[32], zero[12] = { 0 };
	chacha_ctx cc;
	pbkdf2(password, c->salt, 16, c->iter, pwKey);
	hmac(pwKey, 32, "check", 5, checkKey);
	hmac(checkKey, 32, c->encodedKey, 32, check);
	if (!ct_equal(check, c->keyCheck, 32))
		return -1;
	hmac(pwKey, 32, "wrap", 4, wrapKey);
	memcpy(master, c->encodedKey, 32);
	chacha_init(&cc, wrapKey, zero, 0);
	chacha_xor(&cc, master, 32);
	return 0;
}

/* ------------------------------------------------------------------ file system handle */

typedef struct {
	char *root;      /* rawDir，无结尾的 '/' */
	size_t rootLen;
	int readOnly;
	uint8_t nameKey[32];
	uint8_t nameMacKey[32];
	uint8_t fileKey[32];
} zone_fs;

typedef struct {
	char *realPath;
	int fd;                        /* jniOpen 打开的真实文件，未打开为 -1 */
	uint8_t nonce[FILE_NONCE_LEN]; /* 该文件密文头中的随机数 */
} zone_node;

static zone_fs *FS(jlong h)
{
	return (zone_fs *)(intptr_t)h;
}

static char *encode_name(const zone_fs *fs, const char *name, size_t n)
{
	uint8_t mac[32], nonce[12] = { 0 };
	uint8_t *buf = malloc(NAME_TAG_LEN + n);
	chacha_ctx cc;
	char *out;
	if (buf == NULL)
		return NULL;
	hmac(fs->nameMacKey, 32, name, n, mac);
	memcpy(buf, mac, NAME_TAG_LEN);
	memcpy(nonce, mac, NAME_TAG_LEN);
	memcpy(buf + NAME_TAG_LEN, name, n);
	chacha_init(&cc, fs->nameKey, nonce, 0);
	chacha_xor(&cc, buf + NAME_TAG_LEN, n);
	out = base32_encode(buf, NAME_TAG_LEN + n);
	free(buf);
	return out;
}

/* 返回解出的名字（malloc），不是本空间编码的名字返回 NULL */
static char *decode_name(const zone_fs *fs, const char *enc, size_t n)
{
	uint8_t *buf = malloc(n + 1), mac[32], nonce[12] = { 0 };
	long len;
	chacha_ctx cc;
	char *name;
	size_t nl;
	if (buf == NULL)
		return NULL;
	len = base32_decode(enc, n, buf);
	if (len <= NAME_TAG_LEN) {
		free(buf);
		return NULL;
	}
	nl = (size_t)len - NAME_TAG_LEN;
	memcpy(nonce, buf, NAME_TAG_LEN);
	chacha_init(&cc, fs->nameKey, nonce, 0);
	chacha_xor(&cc, buf + NAME_TAG_LEN, nl);
	hmac(fs->nameMacKey, 32, buf + NAME_TAG_LEN, nl, mac);
	if (!ct_equal(mac, buf, NAME_TAG_LEN) || memchr(buf + NAME_TAG_LEN, '/', nl) != NULL
			|| memchr(buf + NAME_TAG_LEN, 0, nl) != NULL) {
		free(buf);
		return NULL;
	}
	name = malloc(nl + 1);
	if (name != NULL) {
		memcpy(name, buf + NAME_TAG_LEN, nl);
		name[nl] = 0;
	}
	free(buf);
	return name;
}

/* 明文路径（以 '/' 为私密空间根）-> 磁盘上的真实路径 */
static char *encode_path(const zone_fs *fs, const char *plain)
{
	sbuf b = { NULL, 0, 0 };
	const char *p = plain;
	size_t plen = strlen(plain);
	if (sb_add(&b, fs->root, fs->rootLen) != 0)
		return NULL;
	while (*p) {
		const char *e;
		size_t n;
		while (*p == '/')
			p++;
		if (*p == 0)
			break;
		e = strchr(p, '/');
		n = e ? (size_t)(e - p) : strlen(p);
		if (sb_add(&b, "/", 1) != 0)
			goto fail;
		if ((n == 1 && p[0] == '.') || (n == 2 && p[0] == '.' && p[1] == '.')) {
			if (sb_add(&b, p, n) != 0)
				goto fail;
		} else {
			char *enc = encode_name(fs, p, n);
			if (enc == NULL || sb_add(&b, enc, strlen(enc)) != 0) {
				free(enc);
				goto fail;
			}
			free(enc);
		}
		p += n;
	}
	/* "/" 得到 rawDir + "/"，结尾的 '/' 保留 */
	if ((plen == 0 || plain[plen - 1] == '/') && sb_add(&b, "/", 1) != 0)
		goto fail;
	return b.p;
fail:
	free(b.p);
	return NULL;
}

/* 真实路径（或去掉 rawDir 前缀的编码路径）-> 明文路径；有无法解码的部分返回 NULL。
 * 真实路径解出的是相对私密空间根的路径，不带开头的 '/'（"rawDir/x/y" -> "a/b"），
 * 以 '/' 开头的编码路径解出的带 '/'（"/x/y" -> "/a/b"） */
static char *decode_path(const zone_fs *fs, const char *enc)
{
	sbuf b = { NULL, 0, 0 };
	const char *p = enc;
	int rel = 0;
	if (strncmp(enc, fs->root, fs->rootLen) == 0 && (enc[fs->rootLen] == 0 || enc[fs->rootLen] == '/')) {
		p = enc + fs->rootLen;
		rel = 1;
	}
	while (*p) {
		const char *e;
		size_t n;
		while (*p == '/')
			p++;
		if (*p == 0)
			break;
		e = strchr(p, '/');
		n = e ? (size_t)(e - p) : strlen(p);
		if ((!rel || b.len > 0) && sb_add(&b, "/", 1) != 0)
			goto fail;
		if ((n == 1 && p[0] == '.') || (n == 2 && p[0] == '.' && p[1] == '.')) {
			if (sb_add(&b, p, n) != 0)
				goto fail;
		} else {
			char *name = decode_name(fs, p, n);
			if (name == NULL || sb_add(&b, name, strlen(name)) != 0) {
				free(name);
				goto fail;
			}
			free(name);
		}
		p += n;
	}
	if (b.len == 0 && sb_add(&b, "/", 1) != 0)
		goto fail;
	return b.p;
fail:
	free(b.p);
	return NULL;
}

/* 文件函数收到的私密空间路径：已在 rawDir 下的当作真实路径，否则按明文路径编码 */
static char *zone_real_path(const zone_fs *fs, const char *path)
{
	if (strncmp(path, fs->root, fs->rootLen) == 0 && path[fs->rootLen] == '/')
		return strdup(path);
	return encode_path(fs, path);
}

static int write_all(int fd, const uint8_t *p, size_t n)
{
	while (n > 0) {
		ssize_t w = write(fd, p, n);
		if (w < 0) {
			if (errno == EINTR)
				continue;
			return -1;
		}
		p += w;
		n -= (size_t)w;
	}
	return 0;
}

static ssize_t read_full(int fd, uint8_t *p, size_t n)
{
	size_t got = 0;
	while (got < n) {
		ssize_t r = read(fd, p + got, n - got);
		if (r < 0) {
			if (errno == EINTR)
				continue;
			return -1;
		}
		if (r == 0)
			break;
		got += (size_t)r;
	}
	return (ssize_t)got;
}

/* 读取密文头并准备解密；返回 0，或 STAT_NOT_ENCPRYT_FILE / STAT_OTHER_ERROR */
static int open_cipher(const zone_fs *fs, int fd, chacha_ctx *cc)
{
	uint8_t head[FILE_HEADER_LEN];
	ssize_t r = read_full(fd, head, FILE_HEADER_LEN);
	if (r < 0)
		return STAT_OTHER_ERROR;
	if (r != FILE_HEADER_LEN || memcmp(head, FILE_MAGIC, 4) != 0)
		return STAT_NOT_ENCPRYT_FILE;
	chacha_init(cc, fs->fileKey, head + 4, 1);
	return 0;
}

/* ------------------------------------------------------------------ JNI */

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_jalbero_mobileplatform_PrivacyZone_PrivacyZone_##name

JNI(jint, jniSuccess)(JNIEnv *env, jclass cls)
{
	(void)env; (void)cls;
	return TR_SUCCESS;
}

JNI(jint, jniFailure)(JNIEnv *env, jclass cls)
{
	(void)env; (void)cls;
	return TR_FAILURE;
}

JNI(jint, jniIsValidEncFS)(JNIEnv *env, jclass cls, jstring jconf)
{
	char *conf = jstr_utf8(env, jconf);
	char *file = conf_file_path(conf);
	zone_conf c;
	int ok = file != NULL && conf_read(file, &c) == 0;
	(void)cls;
	free(conf);
	free(file);
	return ok ? TR_SUCCESS : TR_FAILURE;
}

/* 新建私密空间：在 path 下写入 .encfs6.xml（随机主密钥，用 key 包装） */
JNI(jint, jniCreate)(JNIEnv *env, jclass cls, jstring jpath, jstring jkey, jint mode)
{
	char *path = jstr_utf8(env, jpath), *key = jstr_utf8(env, jkey), *file = NULL;
	uint8_t master[32];
	zone_conf c;
	int ret = TR_FAILURE;
	(void)cls;
	if (path == NULL || key == NULL || *path == 0)
		goto out;
	mkdir(path, 0700);
	file = malloc(strlen(path) + sizeof(FS_XML) + 2);
	if (file == NULL)
		goto out;
	sprintf(file, "%s/%s", path, FS_XML);
	memset(&c, 0, sizeof(c));
	c.mode = mode;
	c.iter = KDF_ITERATIONS;
	random_bytes(master, 32);
	conf_wrap(&c, key, master);
	if (conf_write(file, &c) == 0)
		ret = TR_SUCCESS;
out:
	memset(master, 0, sizeof(master));
	free(path);
	free(key);
	free(file);
	return ret;
}

/* 没给配置文件时（SDK 的调用）：rawDir/.encfs6.xml；应用把它移走后（platformConfig 只在私有
 * 缓存目录和私密空间旁的 back/ 里留副本）用其他应用也能读到的备份 rawDir/../back/.encfs6.xml */
static char *zone_conf_path(const char *dir)
{
	struct stat st;
	char *p = malloc(strlen(dir) + sizeof(FS_XML) + sizeof("/../back/"));
	if (p == NULL)
		return NULL;
	sprintf(p, "%s/%s", dir, FS_XML);
	if (stat(p, &st) != 0)
		sprintf(p, "%s/../back/%s", dir, FS_XML);
	return p;
}

/* 打开私密空间：samConfigPath 为空时见 zone_conf_path；密码错误等失败返回 0 */
JNI(jlong, jniInit)(JNIEnv *env, jclass cls, jstring jdir, jstring jpw, jboolean readOnly, jstring jconf)
{
	char *dir = jstr_utf8(env, jdir), *pw = jstr_utf8(env, jpw), *conf = jstr_utf8(env, jconf);
	char *file = NULL;
	zone_conf c;
	uint8_t master[32];
	zone_fs *fs = NULL;
	size_t n;
	(void)cls;
	if (dir == NULL || pw == NULL || *dir == 0)
		goto out;
	n = strlen(dir);
	while (n > 1 && dir[n - 1] == '/')
		n--;
	dir[n] = 0;
	file = conf != NULL && *conf != 0 ? conf_file_path(conf) : zone_conf_path(dir);
	if (file == NULL || conf_read(file, &c) != 0 || conf_unwrap(&c, pw, master) != 0)
		goto out;
	fs = calloc(1, sizeof(zone_fs));
	if (fs == NULL)
		goto out;
	fs->root = dir;
	fs->rootLen = n;
	dir = NULL;
	fs->readOnly = readOnly ? 1 : 0;
	hmac(master, 32, "name", 4, fs->nameKey);
	hmac(master, 32, "name-mac", 8, fs->nameMacKey);
	hmac(master, 32, "file", 4, fs->fileKey);
out:
	memset(master, 0, sizeof(master));
	free(dir);
	free(pw);
	free(conf);
	free(file);
	return (jlong)(intptr_t)fs;
}

JNI(jint, freeFS)(JNIEnv *env, jclass cls, jlong h)
{
	zone_fs *fs = FS(h);
	(void)env; (void)cls;
	if (fs == NULL)
		return TR_FAILURE;
	free(fs->root);
	memset(fs, 0, sizeof(*fs));
	free(fs);
	return TR_SUCCESS;
}

/* 更改密码：path 为 rawDir（或配置文件），主密钥不变，文件名与内容仍可解 */
JNI(jint, jniChangePwd)(JNIEnv *env, jclass cls, jstring jconf, jstring jold, jstring jnew)
{
	char *conf = jstr_utf8(env, jconf), *oldPw = jstr_utf8(env, jold), *newPw = jstr_utf8(env, jnew);
	char *file = conf_file_path(conf);
	zone_conf c;
	uint8_t master[32];
	int ret = TR_FAILURE;
	(void)cls;
	if (file == NULL || oldPw == NULL || newPw == NULL)
		goto out;
	if (conf_read(file, &c) != 0 || conf_unwrap(&c, oldPw, master) != 0)
		goto out;
	conf_wrap(&c, newPw, master);
	if (conf_write(file, &c) == 0)
		ret = TR_SUCCESS;
out:
	memset(master, 0, sizeof(master));
	free(conf);
	free(oldPw);
	free(newPw);
	free(file);
	return ret;
}

JNI(jstring, jniEncode)(JNIEnv *env, jclass cls, jlong h, jstring jpath)
{
	zone_fs *fs = FS(h);
	char *plain, *enc;
	jstring r = NULL;
	(void)cls;
	if (fs == NULL || jpath == NULL)
		return NULL;
	plain = jstr_utf8(env, jpath);
	if (plain == NULL)
		return NULL;
	enc = encode_path(fs, plain);
	if (enc != NULL)
		r = utf8_jstr(env, enc);
	free(plain);
	free(enc);
	return r;
}

/* 解码失败（不是本空间加密的名字）返回空串 */
JNI(jstring, jniDecode)(JNIEnv *env, jclass cls, jlong h, jstring jpath)
{
	zone_fs *fs = FS(h);
	char *enc, *plain;
	jstring r;
	(void)cls;
	if (fs == NULL || jpath == NULL)
		return NULL;
	enc = jstr_utf8(env, jpath);
	if (enc == NULL)
		return NULL;
	plain = decode_path(fs, enc);
	r = utf8_jstr(env, plain != NULL ? plain : "");
	free(enc);
	free(plain);
	return r;
}

JNI(jint, jniRename)(JNIEnv *env, jclass cls, jlong h, jstring jold, jstring jnew)
{
	zone_fs *fs = FS(h);
	char *oldPlain, *newPlain, *oldReal = NULL, *newReal = NULL;
	int ret = TR_FAILURE;
	(void)cls;
	if (fs == NULL || jold == NULL || jnew == NULL || fs->readOnly)
		return TR_FAILURE;
	oldPlain = jstr_utf8(env, jold);
	newPlain = jstr_utf8(env, jnew);
	if (oldPlain != NULL && newPlain != NULL) {
		oldReal = encode_path(fs, oldPlain);
		newReal = encode_path(fs, newPlain);
	}
	if (oldReal != NULL && newReal != NULL && rename(oldReal, newReal) == 0)
		ret = TR_SUCCESS;
	free(oldPlain);
	free(newPlain);
	free(oldReal);
	free(newReal);
	return ret;
}

/* 像 EncFS 的 lookupNode：文件不必已存在，jniOpen 可带 O_CREAT 新建 */
JNI(jlong, jniGetNode)(JNIEnv *env, jclass cls, jlong h, jstring jpath)
{
	zone_fs *fs = FS(h);
	char *plain, *real;
	zone_node *node = NULL;
	(void)cls;
	if (fs == NULL || jpath == NULL)
		return 0;
	plain = jstr_utf8(env, jpath);
	real = plain != NULL ? zone_real_path(fs, plain) : NULL;
	free(plain);
	if (real == NULL)
		return 0;
	if ((node = malloc(sizeof(zone_node))) == NULL) {
		free(real);
		return 0;
	}
	node->realPath = real;
	node->fd = -1;
	return (jlong)(intptr_t)node;
}

/* 文件返回明文大小（去掉密文头），其他返回 stat 的大小 */
JNI(jlong, jniGetsize)(JNIEnv *env, jclass cls, jlong h, jlong jnode)
{
	zone_node *node = (zone_node *)(intptr_t)jnode;
	struct stat st;
	(void)env; (void)cls; (void)h;
	if (node == NULL || stat(node->realPath, &st) != 0)
		return 0;
	if (S_ISREG(st.st_mode))
		return st.st_size >= FILE_HEADER_LEN ? (jlong)(st.st_size - FILE_HEADER_LEN) : 0;
	return (jlong)st.st_size;
}

JNI(jint, freeNode)(JNIEnv *env, jclass cls, jlong jnode)
{
	zone_node *node = (zone_node *)(intptr_t)jnode;
	(void)env; (void)cls;
	if (node == NULL)
		return TR_FAILURE;
	if (node->fd >= 0)
		close(node->fd);
	free(node->realPath);
	free(node);
	return TR_SUCCESS;
}

/* 把 fdIn 余下的内容经 cc 加解密后写入 fdOut；0 成功 */
static int xor_copy(int fdIn, int fdOut, chacha_ctx *cc)
{
	uint8_t *buf = malloc(IO_BUF);
	int ret = -1;
	if (buf == NULL)
		return -1;
	for (;;) {
		ssize_t r = read(fdIn, buf, IO_BUF);
		if (r < 0 && errno == EINTR)
			continue;
		if (r < 0)
			break;
		if (r == 0) {
			ret = 0;
			break;
		}
		chacha_xor(cc, buf, (size_t)r);
		if (write_all(fdOut, buf, (size_t)r) != 0)
			break;
	}
	free(buf);
	return ret;
}

/* 把设备上的明文文件 input 加密写入私密空间路径 output */
JNI(jint, jniEncryptFile)(JNIEnv *env, jclass cls, jlong h, jstring jin, jstring jout)
{
	zone_fs *fs = FS(h);
	char *in = NULL, *outPlain = NULL, *out = NULL;
	int fdIn = -1, fdOut = -1, ret = STAT_OTHER_ERROR;
	uint8_t head[FILE_HEADER_LEN];
	chacha_ctx cc;
	(void)cls;
	if (fs == NULL || jin == NULL || jout == NULL)
		return STAT_PATH_NULL;
	if (fs->readOnly)
		return STAT_OTHER_ERROR;
	in = jstr_utf8(env, jin);
	outPlain = jstr_utf8(env, jout);
	if (in == NULL || outPlain == NULL || (out = zone_real_path(fs, outPlain)) == NULL)
		goto done;
	if ((fdIn = open(in, O_RDONLY)) < 0) {
		ret = STAT_ERR_OPEN_FILE;
		goto done;
	}
	if ((fdOut = open(out, O_WRONLY | O_CREAT | O_TRUNC, 0600)) < 0) {
		ret = STAT_ERR_OPEN_FILE;
		goto done;
	}
	memcpy(head, FILE_MAGIC, 4);
	random_bytes(head + 4, FILE_NONCE_LEN);
	if (write_all(fdOut, head, FILE_HEADER_LEN) != 0)
		goto fail;
	chacha_init(&cc, fs->fileKey, head + 4, 1);
	if (xor_copy(fdIn, fdOut, &cc) != 0)
		goto fail;
	if (close(fdOut) != 0) {
		fdOut = -1;
		goto fail;
	}
	fdOut = -1;
	ret = TR_SUCCESS;
	goto done;
fail:
	if (fdOut >= 0)
		close(fdOut);
	fdOut = -1;
	unlink(out);
done:
	if (fdIn >= 0)
		close(fdIn);
	if (fdOut >= 0)
		close(fdOut);
	free(in);
	free(outPlain);
	free(out);
	return ret;
}

/* 把私密空间文件 input 解密到设备路径 output */
JNI(jint, jniDecryptFile)(JNIEnv *env, jclass cls, jlong h, jstring jin, jstring jout)
{
	zone_fs *fs = FS(h);
	char *inPlain = NULL, *in = NULL, *out = NULL;
	int fdIn = -1, fdOut = -1, ret = STAT_OTHER_ERROR, r0;
	chacha_ctx cc;
	(void)cls;
	if (fs == NULL || jin == NULL || jout == NULL)
		return STAT_PATH_NULL;
	inPlain = jstr_utf8(env, jin);
	out = jstr_utf8(env, jout);
	if (inPlain == NULL || out == NULL || (in = zone_real_path(fs, inPlain)) == NULL)
		goto done;
	if ((fdIn = open(in, O_RDONLY)) < 0) {
		ret = STAT_ERR_OPEN_FILE;
		goto done;
	}
	if ((r0 = open_cipher(fs, fdIn, &cc)) != 0) {
		ret = r0;
		goto done;
	}
	if ((fdOut = open(out, O_WRONLY | O_CREAT | O_TRUNC, 0600)) < 0) {
		ret = STAT_ERR_OPEN_FILE;
		goto done;
	}
	if (xor_copy(fdIn, fdOut, &cc) != 0)
		goto fail;
	if (close(fdOut) != 0) {
		fdOut = -1;
		goto fail;
	}
	fdOut = -1;
	ret = TR_SUCCESS;
	goto done;
fail:
	if (fdOut >= 0)
		close(fdOut);
	fdOut = -1;
	unlink(out);
done:
	if (fdIn >= 0)
		close(fdIn);
	if (fdOut >= 0)
		close(fdOut);
	free(inPlain);
	free(in);
	free(out);
	return ret;
}

/* 解密到内存；失败返回 null */
JNI(jbyteArray, jniDecryptToBuffer)(JNIEnv *env, jclass cls, jlong h, jstring jpath)
{
	zone_fs *fs = FS(h);
	char *plain, *real = NULL;
	int fd = -1;
	struct stat st;
	uint8_t *buf = NULL;
	jbyteArray arr = NULL;
	chacha_ctx cc;
	(void)cls;
	if (fs == NULL || jpath == NULL)
		return NULL;
	plain = jstr_utf8(env, jpath);
	if (plain == NULL || (real = zone_real_path(fs, plain)) == NULL)
		goto done;
	if ((fd = open(real, O_RDONLY)) < 0 || fstat(fd, &st) != 0 || st.st_size < FILE_HEADER_LEN
			|| st.st_size - FILE_HEADER_LEN > 0x7fffffff)
		goto done;
	if (open_cipher(fs, fd, &cc) != 0)
		goto done;
	{
		size_t n = (size_t)(st.st_size - FILE_HEADER_LEN);
		ssize_t r;
		buf = malloc(n ? n : 1);
		if (buf == NULL || (r = read_full(fd, buf, n)) < 0)
			goto done;
		chacha_xor(&cc, buf, (size_t)r);
		arr = (*env)->NewByteArray(env, (jsize)r);
		if (arr != NULL)
			(*env)->SetByteArrayRegion(env, arr, 0, (jsize)r, (const jbyte *)buf);
	}
done:
	if (fd >= 0)
		close(fd);
	free(buf);
	free(plain);
	free(real);
	return arr;
}

/* ------------------------------------------------------------------ FileIO: positional access */

/* 从明文偏移 offset 处开始的密钥流 */
static void chacha_at(chacha_ctx *cc, const zone_fs *fs, const zone_node *node, uint64_t offset)
{
	chacha_init(cc, fs->fileKey, node->nonce, (uint32_t)(1 + offset / 64));
	if (offset % 64 != 0) {
		chacha_block(cc);
		cc->pos = (size_t)(offset % 64);
	}
}

/* 按 open(2) 的标志打开节点的文件，返回描述符，失败 -1。只写也按读写打开（要读密文头），
 * O_APPEND 去掉（偏移由调用者给出）；空文件写入新的密文头 */
JNI(jint, jniOpen)(JNIEnv *env, jclass cls, jlong jnode, jint flags)
{
	zone_node *node = (zone_node *)(intptr_t)jnode;
	uint8_t head[FILE_HEADER_LEN];
	int fd, acc = flags & O_ACCMODE;
	ssize_t r;
	(void)env; (void)cls;
	if (node == NULL)
		return -1;
	flags = (flags & ~(O_ACCMODE | O_APPEND)) | (acc == O_RDONLY ? O_RDONLY : O_RDWR);
	if ((fd = open(node->realPath, flags, 0600)) < 0)
		return -1;
	r = read_full(fd, head, FILE_HEADER_LEN);
	if (r == 0 && acc != O_RDONLY) {
		memcpy(head, FILE_MAGIC, 4);
		random_bytes(head + 4, FILE_NONCE_LEN);
		if (write_all(fd, head, FILE_HEADER_LEN) != 0)
			r = -1;
		else
			r = FILE_HEADER_LEN;
	}
	if (r != FILE_HEADER_LEN || memcmp(head, FILE_MAGIC, 4) != 0) {
		close(fd);
		return -1;
	}
	if (node->fd >= 0)
		close(node->fd);
	node->fd = fd;
	memcpy(node->nonce, head + 4, FILE_NONCE_LEN);
	return fd;
}

JNI(jint, jniClose)(JNIEnv *env, jclass cls, jlong jnode, jint fd)
{
	zone_node *node = (zone_node *)(intptr_t)jnode;
	(void)env; (void)cls;
	if (node == NULL || node->fd < 0 || node->fd != fd)
		return TR_FAILURE;
	node->fd = -1;
	return close(fd) == 0 ? TR_SUCCESS : TR_FAILURE;
}

/* 从明文偏移 offset 读最多 count 字节到 buffer；返回读到的字节数（文件尾 0），失败 -1 */
JNI(jint, jniRead)(JNIEnv *env, jclass cls, jlong h, jlong jnode, jlong offset, jbyteArray jbuf, jint count)
{
	zone_fs *fs = FS(h);
	zone_node *node = (zone_node *)(intptr_t)jnode;
	uint8_t *buf;
	ssize_t r;
	chacha_ctx cc;
	(void)cls;
	if (fs == NULL || node == NULL || node->fd < 0 || jbuf == NULL || offset < 0 || count < 0
			|| count > (*env)->GetArrayLength(env, jbuf) || (buf = malloc(count ? count : 1)) == NULL)
		return -1;
	r = pread(node->fd, buf, (size_t)count, (off_t)(FILE_HEADER_LEN + offset));
	if (r > 0) {
		chacha_at(&cc, fs, node, (uint64_t)offset);
		chacha_xor(&cc, buf, (size_t)r);
		(*env)->SetByteArrayRegion(env, jbuf, 0, (jsize)r, (const jbyte *)buf);
	}
	free(buf);
	return r < 0 ? -1 : (jint)r;
}

/* 把 buffer 的前 count 字节加密写到明文偏移 offset；返回写入的字节数，失败 -1 */
JNI(jint, jniWrite)(JNIEnv *env, jclass cls, jlong h, jlong jnode, jlong offset, jbyteArray jbuf, jint count)
{
	zone_fs *fs = FS(h);
	zone_node *node = (zone_node *)(intptr_t)jnode;
	uint8_t *buf;
	size_t done = 0;
	chacha_ctx cc;
	(void)cls;
	if (fs == NULL || node == NULL || node->fd < 0 || fs->readOnly || jbuf == NULL || offset < 0 || count < 0
			|| count > (*env)->GetArrayLength(env, jbuf) || (buf = malloc(count ? count : 1)) == NULL)
		return -1;
	(*env)->GetByteArrayRegion(env, jbuf, 0, count, (jbyte *)buf);
	chacha_at(&cc, fs, node, (uint64_t)offset);
	chacha_xor(&cc, buf, (size_t)count);
	while (done < (size_t)count) {
		ssize_t w = pwrite(node->fd, buf + done, (size_t)count - done, (off_t)(FILE_HEADER_LEN + offset + done));
		if (w < 0 && errno == EINTR)
			continue;
		if (w <= 0)
			break;
		done += (size_t)w;
	}
	free(buf);
	return done == (size_t)count ? count : -1;
}
