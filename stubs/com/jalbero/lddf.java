/*
 * Stand-in for the app's protected-document (.ld) engine com.jalbero.lddf, a native library
 * that can't be had. This is a small Java replacement that does the same job on a simple file
 * format of its own, defined here:
 *
 * A protected file is a 48-byte header followed by the encrypted content (integers big-endian):
 *   offset size  field
 *   0      4     magic, the ASCII bytes "LDDF"
 *   4      4     encryption version (this engine decrypts version 1)
 *   8      4     secret level (0 or more)
 *   12     4     user id of the file's owner
 *   16     4     group id of the file's owner
 *   20     4     key id: the id under which AddEKey registered the file's key
 *   24     8     key check: the first 8 bytes of SHA-256 over the 16-byte AES key
 *   32     16    IV
 *   48     ...   the content, AES/CBC/PKCS5Padding with the AES key and the IV
 * The AES key of a key id is the first 16 bytes of SHA-256 over the UTF-8 bytes of the key text
 * given to AddEKey.
 *
 * Keys: Init() readies the engine; NewKeyObj(..) opens an empty key object (the company number
 * halves, flags and user name are accepted as the native call takes them; this format doesn't
 * use them); AddEKey(obj, id, key) adds a key to it; SetKey(n, obj) makes its keys the engine's
 * key set n (Df looks for a file's key id in the sets in ascending order); DeleteKeyObj(obj)
 * frees the object (the keys set stay). Each returns 0 on success, -1 for an unknown object.
 *
 * Result codes, as the callers read them:
 *   GetEncFileLvl: the secret level; -7 not a protected file (no magic); -2 header cut short;
 *                  -1 file can't be read.
 *   GetSecretLevel: the same, but -5 for a file that is not protected.
 *   GetEncFileUId / GetUserId, GetEncFileGId / GetGroupId, GetEVersion: the header field, or -1
 *                  when the file is not a readable protected file.
 *   Df(path) decrypts the file in place: 0 done; -7 not a protected file (left as it is);
 *                  2 header cut short or encryption version not supported; 3 no key set under
 *                  the file's key id; 4 the key set under that id is not the file's key (check
 *                  or padding fails); -1 the file can't be read or replaced.
 */
package com.jalbero;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class lddf {
	private static final byte[] MAGIC = {'L', 'D', 'D', 'F'};
	private static final int SUPPORTED_VERSION = 1;
	private static final int HEADER_SIZE = 48;
	private static final String CIPHER = "AES/CBC/PKCS5Padding";

	// 头部读取结果
	private static final int HEADER_OK = 0;
	private static final int HEADER_NOT_PROTECTED = -7;
	private static final int HEADER_SHORT = -2;
	private static final int HEADER_UNREADABLE = -1;

	// 密钥对象：句柄 -> (密钥ID -> AES密钥)
	private static final Map<Long, Map<Integer, byte[]>> sKeyObjects = new HashMap<Long, Map<Integer, byte[]>>();
	// 引擎当前使用的密钥组：组号 -> (密钥ID -> AES密钥)
	private static final TreeMap<Integer, Map<Integer, byte[]>> sKeySets = new TreeMap<Integer, Map<Integer, byte[]>>();
	private static long sNextHandle = 1;

	/** 文件头 */
	private static class Header {
		int version;
		int level;
		int userId;
		int groupId;
		int keyId;
		byte[] keyCheck = new byte[8];
		byte[] iv = new byte[16];
	}

	/**
	 * 初始化引擎：确认所需的加解密算法可用。成功返回0
	 */
	public static int Init() {
		try {
			Cipher.getInstance(CIPHER);
			MessageDigest.getInstance("SHA-256");
			return 0;
		} catch (GeneralSecurityException e) {
			return -1;
		}
	}

	/**
	 * 新建空的密钥对象，返回其句柄（非0）
	 */
	public static synchronized long NewKeyObj(int companyHigh, int companyLow, int flags, String userName) {
		long handle = sNextHandle++;
		sKeyObjects.put(handle, new HashMap<Integer, byte[]>());
		return handle;
	}

	/**
	 * 向密钥对象加入一个密钥
	 */
	public static synchronized int AddEKey(long obj, int keyId, String key) {
		Map<Integer, byte[]> keys = sKeyObjects.get(obj);
		if (keys == null) {
			return -1;
		}
		keys.put(keyId, deriveKey(key));
		return 0;
	}

	/**
	 * 把密钥对象中的密钥设为引擎的第 index 组密钥
	 */
	public static synchronized int SetKey(int index, long obj) {
		Map<Integer, byte[]> keys = sKeyObjects.get(obj);
		if (keys == null) {
			return -1;
		}
		sKeySets.put(index, new HashMap<Integer, byte[]>(keys));
		return 0;
	}

	/**
	 * 释放密钥对象（已设置给引擎的密钥保留）
	 */
	public static synchronized int DeleteKeyObj(long obj) {
		return sKeyObjects.remove(obj) == null ? -1 : 0;
	}

	/**
	 * 就地解密文件
	 */
	public static int Df(String path) {
		File file = new File(path);
		Header header = new Header();
		int ret = readHeader(file, header);
		if (ret == HEADER_NOT_PROTECTED) {
			return -7;
		} else if (ret == HEADER_UNREADABLE) {
			return -1;
		} else if (ret == HEADER_SHORT || header.version != SUPPORTED_VERSION) {
			return 2;
		}

		byte[] key = findKey(header.keyId);
		if (key == null) {
			return 3;
		}
		if (!Arrays.equals(keyCheck(key), header.keyCheck)) {
			return 4;
		}

		File temp = new File(path + ".lddf.tmp");
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(header.iv));
			InputStream in = new BufferedInputStream(new FileInputStream(file));
			OutputStream out = new BufferedOutputStream(new FileOutputStream(temp));
			try {
				skipFully(in, HEADER_SIZE);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					byte[] plain = cipher.update(buffer, 0, n);
					if (plain != null) {
						out.write(plain);
					}
				}
				out.write(cipher.doFinal());
			} finally {
				in.close();
				out.close();
			}
		} catch (BadPaddingException e) {
			temp.delete();
			return 4;
		} catch (GeneralSecurityException e) {
			temp.delete();
			return -1;
		} catch (IOException e) {
			temp.delete();
			return -1;
		}

		// 用解密结果替换原文件
		if (!file.delete() || !temp.renameTo(file)) {
			temp.delete();
			return -1;
		}
		return 0;
	}

	/** 加密版本 */
	public static int GetEVersion(String path) {
		Header header = new Header();
		return readHeader(new File(path), header) == HEADER_OK ? header.version : -1;
	}

	/** 密级；非密文返回-7 */
	public static int GetEncFileLvl(String path) {
		Header header = new Header();
		int ret = readHeader(new File(path), header);
		return ret == HEADER_OK ? header.level : ret;
	}

	/** 密级；非密文（明文）返回-5 */
	public static int GetSecretLevel(String path) {
		Header header = new Header();
		int ret = readHeader(new File(path), header);
		if (ret == HEADER_NOT_PROTECTED) {
			return -5;
		}
		return ret == HEADER_OK ? header.level : ret;
	}

	/** 文件所属用户ID */
	public static int GetEncFileUId(String path) {
		return GetUserId(path);
	}

	/** 文件所属组ID */
	public static long GetEncFileGId(String path) {
		return GetGroupId(path);
	}

	/** 文件所属用户ID */
	public static int GetUserId(String path) {
		Header header = new Header();
		return readHeader(new File(path), header) == HEADER_OK ? header.userId : -1;
	}

	/** 文件所属组ID */
	public static int GetGroupId(String path) {
		Header header = new Header();
		return readHeader(new File(path), header) == HEADER_OK ? header.groupId : -1;
	}

	/**
	 * 读取文件头，返回 HEADER_OK / HEADER_NOT_PROTECTED / HEADER_SHORT / HEADER_UNREADABLE
	 */
	private static int readHeader(File file, Header header) {
		DataInputStream in = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			byte[] magic = new byte[MAGIC.length];
			try {
				in.readFully(magic);
			} catch (EOFException e) {
				return HEADER_NOT_PROTECTED;
			}
			if (!Arrays.equals(magic, MAGIC)) {
				return HEADER_NOT_PROTECTED;
			}
			try {
				header.version = in.readInt();
				header.level = in.readInt();
				header.userId = in.readInt();
				header.groupId = in.readInt();
				header.keyId = in.readInt();
				in.readFully(header.keyCheck);
				in.readFully(header.iv);
			} catch (EOFException e) {
				return HEADER_SHORT;
			}
			return HEADER_OK;
		} catch (IOException e) {
			return HEADER_UNREADABLE;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static synchronized byte[] findKey(int keyId) {
		for (Map<Integer, byte[]> keys : sKeySets.values()) {
			byte[] key = keys.get(keyId);
			if (key != null) {
				return key;
			}
		}
		return null;
	}

	/** AES密钥 = SHA-256(密钥文本的UTF-8字节) 的前16字节 */
	private static byte[] deriveKey(String key) {
		return Arrays.copyOf(sha256(key.getBytes(StandardCharsets.UTF_8)), 16);
	}

	/** 密钥校验值 = SHA-256(AES密钥) 的前8字节 */
	private static byte[] keyCheck(byte[] key) {
		return Arrays.copyOf(sha256(key), 8);
	}

	private static byte[] sha256(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void skipFully(InputStream in, long count) throws IOException {
		while (count > 0) {
			long skipped = in.skip(count);
			if (skipped <= 0) {
				throw new EOFException();
			}
			count -= skipped;
		}
	}
}
