package com.jalbero.mobileplatform.protocol;

import com.jalbero.mobileplatform.TypeUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * 代理列表请求报文（命令 0x06）
 * 
 * 布局（低字节在前）：
 * 0-9    请求报文头 RequestHeader 10 字节：版本号 4 字节（2）、代理 ID 数量 2 字节、
 *        ID 区偏移 2 字节（10）、每个 ID 长度 2 字节（2）
 * 10-    代理 ID 列表，每个 2 字节，共 数量 * 2 字节
 */
public class AgentListPacket {
	/** 报文头 10 字节*/
	private byte[] header = new byte[10];
	/** 代理 ID 列表，每个 2 字节*/
	private byte[] agents = new byte[0];
	
	public void setHeader(RequestHeader header) {
		this.header = header.toBytes();
	}
	
	public void setAgents(List<Integer> agents) {
		ByteBuffer buf = ByteBuffer.allocate(agents.size() * 2);
		for (Integer agent : agents) {
			buf.put(TypeUtil.shortToBytes(agent.shortValue()));
		}
		((Buffer) buf).flip();
		this.agents = buf.array();
	}
	
	public byte[] toBytes() {
		ByteBuffer buf = ByteBuffer.allocate(10 + agents.length);
		// 报文头 10 字节
		buf.put(header);
		((Buffer) buf).position(10);
		// 代理 ID 列表 每个 2 字节
		buf.put(agents);
		((Buffer) buf).flip();
		return buf.array();
	}
	
}
