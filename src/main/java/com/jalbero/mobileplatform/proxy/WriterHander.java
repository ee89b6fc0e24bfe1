/*
 * XORs every byte of the buffer's backing array in place with a constant and returns it.
 */
package com.jalbero.mobileplatform.proxy;

import java.nio.ByteBuffer;

/**
 * 指令处理器<br/>
 * 
 * 对缓冲区底层数组逐字节异或 0x99
 */
public class WriterHander{

	public ByteBuffer handle(ByteBuffer buffer){
		
		byte[] newByte = buffer.array();
		for(int i = 0;i<newByte.length;i++)
			newByte[i] = (byte) (newByte[i]^0x99);
		return buffer;
	}
}
