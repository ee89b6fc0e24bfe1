/*
 * Guesses whether bytes are UTF-8 or GBK by strict UTF-8 decoding: bytes that decode cleanly count
 * as UTF-8, anything else as GBK. For a zip, the raw central-directory file names are read
 * straight from the file tail without unzipping. For other files, up to the first 8 KiB are
 * sampled. Read errors fall back to UTF-8.
 */
package com.jalbero.mobileplatform.filebrowser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 判断文件名或文本的编码：UTF-8 还是 GBK
 */
public class EncodeUntil {
	private static final String UTF8 = "UTF-8";
	private static final String GBK = "GBK";

	private static final int EOCD_SIGNATURE = 0x06054b50;
	private static final int CENTRAL_SIGNATURE = 0x02014b50;
	/**
	 * The end record is 22 bytes plus a comment of at most 0xFFFF bytes, so it always lies within
	 * the last EOCD_SIZE + MAX_COMMENT bytes of a zip.
	 */
	private static final int EOCD_SIZE = 22;
	private static final int MAX_COMMENT = 0xFFFF;
	/** 通用标志第 11 位：文件名为 UTF-8 */
	private static final int FLAG_UTF8 = 0x800;
	private static final int TEXT_SAMPLE = 8 * 1024;

	/**
	 * @param filePath 文件路径
	 * @param isZip true 判断 zip 包内文件名的编码，false 判断文件内容（取开头 8K）的编码
	 * @return "UTF-8" 或 "GBK"；读不出时为 "UTF-8"
	 */
	public static String getEncode(String filePath, boolean isZip) {
		try {
			if (isZip) {
				// Names flagged as UTF-8 are decoded as UTF-8 by ZipInputStream anyway; only the
				// unflagged names decide.
				for (byte[] name : readZipNames(filePath)) {
					// One unflagged name that fails strict UTF-8 is enough to choose GBK. A zip
					// with no unflagged names reports UTF-8.
					if (!isUtf8(name, true)) {
						return GBK;
					}
				}
				return UTF8;
			}
			byte[] buf = new byte[TEXT_SAMPLE];
			int len = 0;
			InputStream in = new FileInputStream(filePath);
			try {
				int n;
				// read may return fewer bytes than asked, so it repeats until the buffer is full
				// or the stream ends. An empty file leaves len at 0, and an empty sample decodes
				// as UTF-8.
				while (len < buf.length && (n = in.read(buf, len, buf.length - len)) > 0) {
					len += n;
				}
			} finally {
				in.close();
			}
			// A file shorter than 8192 bytes is read whole, so len < TEXT_SAMPLE makes the check
			// strict. Only a full 8192-byte sample may end in the middle of a character.
			byte[] sample = new byte[len];
			System.arraycopy(buf, 0, sample, 0, len);
			// The sample may end inside a character, so an incomplete last sequence is allowed.
			return isUtf8(sample, len < TEXT_SAMPLE) ? UTF8 : GBK;
		} catch (IOException e) {
			e.printStackTrace();
			return UTF8;
		}
	}

	/**
	 * zip 中央目录里未标记 UTF-8 的文件名原始字节
	 */
	private static List<byte[]> readZipNames(String filePath) throws IOException {
		List<byte[]> names = new ArrayList<byte[]>();
		RandomAccessFile raf = new RandomAccessFile(filePath, "r");
		try {
			long fileLen = raf.length();
			// Reads at most the last 65557 bytes; a 100-byte file is read whole.
			int tailLen = (int) Math.min(fileLen, EOCD_SIZE + MAX_COMMENT);
			byte[] tail = new byte[tailLen];
			raf.seek(fileLen - tailLen);
			raf.readFully(tail);
			// The end record is searched backwards, because a comment may follow it.
			int eocd = -1;
			// The scan starts at the last offset where a full 22-byte record fits and walks back,
			// so the match nearest the end wins. A tail shorter than 22 bytes finds nothing and is
			// treated as not a zip.
			for (int i = tailLen - EOCD_SIZE; i >= 0; i--) {
				if (readInt(tail, i) == EOCD_SIGNATURE) {
					eocd = i;
					break;
				}
			}
			if (eocd < 0) {
				throw new IOException("not a zip file: " + filePath);
			}
			// Offsets 12 and 16 of the end record hold the central directory's size and start. The
			// mask keeps values above 2^31 positive.
			long cdSize = readInt(tail, eocd + 12) & 0xFFFFFFFFL;
			long cdOffset = readInt(tail, eocd + 16) & 0xFFFFFFFFL;
			if (cdOffset + cdSize > fileLen) {
				throw new IOException("bad zip central directory: " + filePath);
			}
			byte[] cd = new byte[(int) cdSize];
			raf.seek(cdOffset);
			raf.readFully(cd);
			int pos = 0;
			// Each central header has a 46-byte fixed part followed by the name, extra field and
			// comment. The scan stops at the first spot lacking a full fixed part or the header
			// signature.
			while (pos + 46 <= cd.length && readInt(cd, pos) == CENTRAL_SIGNATURE) {
				int flags = readShort(cd, pos + 8);
				int nameLen = readShort(cd, pos + 28);
				int extraLen = readShort(cd, pos + 30);
				int commentLen = readShort(cd, pos + 32);
				// A name running past the directory ends the scan, and names already collected are
				// kept.
				if (pos + 46 + nameLen > cd.length) {
					break;
				}
				if ((flags & FLAG_UTF8) == 0) {
					byte[] name = new byte[nameLen];
					System.arraycopy(cd, pos + 46, name, 0, nameLen);
					names.add(name);
				}
				// For example, a header with a 10-byte name, a 24-byte extra field and no comment
				// moves pos forward by 80.
				pos += 46 + nameLen + extraLen + commentLen;
			}
		} finally {
			raf.close();
		}
		return names;
	}

	/**
	 * @param complete false 时允许末尾有不完整的字符
	 */
	private static boolean isUtf8(byte[] bytes, boolean complete) {
		// REPORT turns any malformed sequence into an error instead of a replacement character.
		CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder()
				.onMalformedInput(CodingErrorAction.REPORT)
				.onUnmappableCharacter(CodingErrorAction.REPORT);
		if (complete) {
			try {
				decoder.decode(ByteBuffer.wrap(bytes));
				return true;
			} catch (CharacterCodingException e) {
				return false;
			}
		}
		// UTF-8 never yields more chars than input bytes, so this buffer cannot overflow. With
		// endOfInput false, a truncated trailing sequence is left as underflow, and only malformed
		// bytes before it fail.
		CharBuffer out = CharBuffer.allocate(bytes.length);
		CoderResult result = decoder.decode(ByteBuffer.wrap(bytes), out, false);
		return !result.isError();
	}

	/**
	 * Little-endian, as zip fields are: bytes 0x34 0x12 give 0x1234.
	 */
	private static int readShort(byte[] b, int off) {
		return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8);
	}

	/**
	 * Little-endian 32-bit, so the signature constants compare directly against the raw bytes.
	 */
	private static int readInt(byte[] b, int off) {
		return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8)
				| ((b[off + 2] & 0xFF) << 16) | ((b[off + 3] & 0xFF) << 24);
	}
}
