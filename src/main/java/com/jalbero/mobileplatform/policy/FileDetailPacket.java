/*
 * Lays out a file's size, name, path, remark and an extension area as fixed-width byte fields for
 * a binary packet. The setters encode and truncate each value into its array. toBytes writes them
 * at offsets 0, 4, 24, 60 and 112 of a 148-byte buffer, while toBytesCompact stops at 112 bytes
 * and leaves out the extension area.
 */
package com.jalbero.mobileplatform.policy;

import com.jalbero.mobileplatform.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 文件详细信息报文.
 */
public class FileDetailPacket {
	// 文件大小
	private byte[] fileSize = new byte[4];
	// 文件名
	private byte[] fileName = new byte[20];
	// 路径
	private byte[] filePath = new byte[36];
	// 备注信息
	private byte[] remark = new byte[52];
	// 扩展区
	private byte[] extra = new byte[32];

	/**
	 * @param fileSize
	 *            文件大小
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = TypeUtil.longToBytes(fileSize);
	}

	/**
	 * 设置文件名.
	 * 
	 * @param fileName
	 *            文件名;如包含中文默认使用GBK编码
	 */
	public void setName(String fileName) {
		if (fileName != null) {
			int len = 0;
			try {
				// The length is taken from the GBK encoding and capped at 20; the string is
				// encoded again below for the copy.
				len = fileName.getBytes("gbk").length;
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			if (len > this.fileName.length) {
				len = this.fileName.length;
			}
			byte[] temp = new byte[0];
			try {
				temp = fileName.getBytes("gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Bytes past a shorter name keep their earlier contents, which are zeros on a new
			// instance.
			for (int i = 0; i < len; i++) {
				this.fileName[i] = temp[i];
			}
		}
	}

	/**
	 * @param filePath
	 *            路径
	 */
	public void setPath(String filePath) {
		if (filePath != null) {
			byte[] temp = filePath.getBytes();
			int len = temp.length;
			if (len > this.filePath.length) {
				len = this.filePath.length;
			}
			for (int i = 0; i < len; i++) {
				this.filePath[i] = temp[i];
			}
		}
	}

	/**
	 * @param remark
	 *            文件备注信息
	 */
	public void setRemark(String remark) {
		if (remark != null) {
			// copyOf pads a short remark with zeros or cuts a long one, so the result is always
			// exactly 52 bytes.
			this.remark = Arrays.copyOf(remark.getBytes(), this.remark.length);
		}
	}

	/**
	 * @param extra
	 *            扩展区
	 */
	public void setExtra(String extra) {
		if (extra == null) {
			extra = "";
		}
		// The limit is the char count capped at 32, so a 40-char value fills the whole area.
		int len = extra.length();
		if (len > this.extra.length) {
			len = this.extra.length;
		}
		byte[] temp = extra.getBytes();
		for (int i = 0; i < len; i++) {
			this.extra[i] = temp[i];
		}
	}

	/**
	 * @return 报文的byte数组
	 */
	public byte[] toBytes() {
		// Fields end at 112 + 32 = 144, so the last 4 of the 148 bytes stay zero.
		ByteBuffer buffer = ByteBuffer.allocate(148);
		buffer.put(fileSize);
		((Buffer) buffer).position(4);
		buffer.put(fileName);
		((Buffer) buffer).position(24);
		buffer.put(filePath);
		((Buffer) buffer).position(60);
		buffer.put(remark);
		((Buffer) buffer).position(112);
		buffer.put(extra);

		((Buffer) buffer).flip();
		return buffer.array();
	}

	/**
	 * 生成不包含extra字段的byte[].
	 * 
	 * @return 报文的byte数组
	 */
	public byte[] toBytesCompact() {
		ByteBuffer buffer = ByteBuffer.allocate(112);
		buffer.put(fileSize);
		((Buffer) buffer).position(4);
		buffer.put(fileName);
		((Buffer) buffer).position(24);
		buffer.put(filePath);
		((Buffer) buffer).position(60);
		buffer.put(remark);

		((Buffer) buffer).flip();
		return buffer.array();
	}
}
