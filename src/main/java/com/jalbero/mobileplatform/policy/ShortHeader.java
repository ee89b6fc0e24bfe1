/*
 * Parses only the start of a header, a 4-byte serial at offset 2 and an unsigned 2-byte code at
 * offset 6, so the buffer needs at least 8 bytes.
 */
package com.jalbero.mobileplatform.policy;

import com.jalbero.mobileplatform.TypeUtil;

public class ShortHeader {
	long serial;
	int code;

	public int getCode() {
		return this.code;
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
	}
}
