/*
 * Parses a response header from a byte array: a 4-byte serial at offset 2, an unsigned 2-byte code
 * at 6, 16 bytes of text at 8 and a 4-byte timestamp at 28. The buffer must hold at least 32
 * bytes, and bytes 0..1 and 24..27 are not read.
 */
package com.jalbero.mobileplatform.policy;

import com.jalbero.mobileplatform.TypeUtil;

public class ResponseHeader {
	long serial;
	int code;
	String text;
	long timestamp;

	public int getCode() {
		return this.code;
	}

	public String getText() {
		return this.text;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public void parse(byte[] buffer) {
		byte[] serialBuffer = new byte[4];
		for (int i = 0; i < serialBuffer.length; i++) {
			serialBuffer[i] = buffer[2 + i];
		}
		this.serial = TypeUtil.bytesToLong(serialBuffer);

		byte[] codeBuffer = new byte[2];
		codeBuffer[0] = buffer[6];
		codeBuffer[1] = buffer[7];
		this.code = TypeUtil.bytesToUnsignedShort(codeBuffer);
		// 28 - 20 gives offset 8, so the text covers bytes 8..23, decoded with the default
		// charset.
		this.text = new String(buffer, 28 - 20, 16);

		byte[] timeBuffer = new byte[4];
		for (int i = 0; i < timeBuffer.length; i++) {
			timeBuffer[i] = buffer[28 + i];
		}
		this.timestamp = TypeUtil.bytesToLong(timeBuffer);
	}
}
