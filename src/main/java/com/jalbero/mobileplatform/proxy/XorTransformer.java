/*
 * XORs every byte of the buffer's whole backing array with one fixed constant in place and returns
 * the same buffer, so a second pass restores it.
 */
package com.jalbero.mobileplatform.proxy;

import java.nio.ByteBuffer;

public class XorTransformer {

	public XorTransformer()
	{
		
	}
	
	public ByteBuffer xor(ByteBuffer bb)
	{
		byte[] buffer = bb.array();
		byte xor = (byte)0x99;
		
		for(int i = 0; i < buffer.length; i++)
		{
			buffer[i] = (byte)(buffer[i] ^ xor);
		}
		
		return bb;
	}
}
