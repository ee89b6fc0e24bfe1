/*
 * Parses a server table response. Bytes 6 to 21 become a TableHeader, whose record count, data
 * offset and record length locate fixed 506-byte records, and each record is handed to
 * ServerRecord. update re-parses new data but appends to the existing servers list without
 * clearing it.
 */
package com.jalbero.mobileplatform.protocol;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备服务器具体记录项
 * 
 * 
 */
public class ServerList {

	/** 报文头 */
	private TableHeader header;

	/** 分类具体记录 */
	private List<ServerRecord> servers;

	/** 信息内容 */
	private byte[] data;

	public ServerList(byte[] data) {
		this.data = data;
		servers = new ArrayList<ServerRecord>();
		servers.clear();
		parseHeader();
		parseServers();
	}
	
	/**更新数据内容
	 * 
	 * @param data
	 */
	public void update(byte[] data) {
		this.data = data;
		parseHeader();
		parseServers();
	}

	public TableHeader getHeader() {
		return header;
	}

	private void parseHeader() {
		byte[] headerBytes = new byte[16];
		for (int i = 0; i < headerBytes.length; i++) {
			headerBytes[i] = this.data[i + 6];
		}
		this.header = new TableHeader(headerBytes);
	}

	public List<ServerRecord> getServers() {
		return servers;
	}

	private void parseServers() {
		int len = 506;
		for (int i = 0; i < this.header.getRecordCount(); i++) {
			// A fresh buffer is made on each pass because ServerRecord keeps the array it is
			// given; a reused buffer would be overwritten by the next record.
			ByteBuffer buf = ByteBuffer.allocate(len);
			((Buffer) buf).clear();
			// 判断是否已经遍历完 data 字节数
			if (this.data.length - this.header.getDataOffset() - 6 - i
					* this.header.getRecordLength() < len) {
				break;
			}
			buf.put(this.data, this.header.getDataOffset() + 6
					+ this.header.getRecordLength() * i, len);
			this.servers.add(new ServerRecord(buf.array()));
		}

	}

}
