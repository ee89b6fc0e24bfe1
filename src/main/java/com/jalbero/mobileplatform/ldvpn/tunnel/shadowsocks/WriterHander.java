/*
 * Flips the bits of every byte in the buffer's whole backing array in place with a fixed XOR mask,
 * and returns the same buffer.
 */
package com.jalbero.mobileplatform.ldvpn.tunnel.shadowsocks;

import java.nio.ByteBuffer;

public class WriterHander {

	public ByteBuffer handle(ByteBuffer input) {
		byte[] b = input.array();
		for(int i=0;i<b.length;i++){
			b[i] = (byte) (b[i] ^ 0x99);
		}
		return input;
	}

}
