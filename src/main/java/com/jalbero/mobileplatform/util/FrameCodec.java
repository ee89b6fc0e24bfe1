package com.jalbero.mobileplatform.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 用于帧解码，7E和7D相关的转义
 */
public class FrameCodec {
	/**
	 * 与escape方法一致,效果反过来
	 * 对数据还原，去掉首尾字节并在原缓冲区中写入还原后的数据
	 *@param buf 16进制数据
	 *@return 数据不足3个字节或为null时返回false
	 */
	public static boolean unescape(ByteBuffer buf) {
		// Decoding is done in place. It reads the backing array from index 0 up to limit, drops
		// the first and last bytes as delimiters, and turns 7D x back into x^0x20. For example, 7E
		// 01 7D 5E 7E becomes 01 7E.
		if (buf == null) {
			return false;
		}
		int length = buf.limit();
		byte[] buffer = buf.array();
		((Buffer) buf).clear();
		if (length < 3) {
			((Buffer) buf).flip();
			return false;
		}
		int i = 1;
		while (i < length - 1) {
			if (buffer[i] == (byte) 0x7D) {
				buf.put((byte) (buffer[i + 1] ^ (byte) 0x20));
				i++;
			} else {
				buf.put(buffer[i]);
			}
			i++;
		}
		((Buffer) buf).flip();
		return true;
	}


	/**
	 * 在发送的数据中把 7E和7D分别变成7D 5E 和7D 5D，同时在总的数据上下添加7E
	 */
	public static ByteBuffer escape(ByteBuffer buf) {
		// This reads the backing array from index 0 to limit and ignores position.
		int length = buf.limit();
		byte buffer[] = buf.array();
		// Output is at most 2n+2 bytes, so capacity is sized from the input length.
		ByteBuffer tempBuf = ByteBuffer.allocate(length * 2 + 2);
		tempBuf.put((byte) 0x7E);
		for (int i = 0; i < length; i++) {
			if (buffer[i] == (byte) 0x7E || buffer[i] == (byte) 0x7D) {
				tempBuf.put((byte) 0x7D);
				tempBuf.put((byte) (buffer[i] ^ (byte) 0x20));
			} else {
				tempBuf.put(buffer[i]);
			}
		}
		tempBuf.put((byte) 0x7E);
		((Buffer) tempBuf).flip();
		return tempBuf;
	}
	
}
