/*
 * Packs a file's size and name into a 56-byte packet: 4 bytes of size, then up to 52 bytes of
 * name.
 */
package com.jalbero.mobileplatform.policy;

import com.jalbero.mobileplatform.TypeUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 文件信息报文.
 */
public class FileHeaderPacket {
	// 文件大小
	private byte[] fileSize = new byte[4];
	// 文件名
	private byte[] fileName = new byte[52];

	/**
	 * @param fileSize
	 *            文件大小
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = TypeUtil.longToBytes(fileSize);
	}

	/**
	 * @param fileName
	 *            文件名
	 */
	public void setFileName(String fileName) {
		if (fileName != null) {
			byte[] bytes = fileName.getBytes();
			// Names over 52 bytes are cut; a shorter array leaves the rest of the 56-byte buffer
			// zero in toBytes.
			this.fileName = Arrays.copyOf(bytes, Math.min(bytes.length, 52));
		}
	}

	/**
	 * @return 报文的byte数组
	 */
	public byte[] toBytes() {
		ByteBuffer buffer = ByteBuffer.allocate(56);
		buffer.put(fileSize);
		((Buffer) buffer).position(4);
		buffer.put(fileName);

		((Buffer) buffer).flip();
		return buffer.array();
	}
}
