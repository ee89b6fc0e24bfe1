/*
 * Computes an 8-bit CRC over a byte array, one bit at a time, most significant bit first.
 */
package com.jalbero.mobileplatform.util;

/**
 * CRC-8 校验（多项式 x^8+x^2+x+1 即 0x07，初值 0，不反转）
 */
public class CRC8Util {

	public static byte calcCrc8(byte[] data) {
		// An empty array returns 0.
		int crc = 0;
		for (byte b : data) {
			crc ^= (b & 0xff);
			for (int i = 0; i < 8; i++) {
				if ((crc & 0x80) != 0) {
					crc = ((crc << 1) ^ 0x07) & 0xff;
				} else {
					crc = (crc << 1) & 0xff;
				}
			}
		}
		return (byte) crc;
	}
}
