/*
 * Parses an index response. The 50 bytes after a 6-byte prefix become an IndexHeader, whose count,
 * data offset and entry length then locate 2-byte index values that are converted to integers. The
 * constructor parses the header first because the index loop reads it.
 */
package com.jalbero.mobileplatform.protocol;

import com.jalbero.mobileplatform.TypeUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ResponseIndex {
	
	/** 报文头 */
	private IndexHeader header;
	/** 索引内容区 */
	private List<Integer> indices;
	
	private byte[] data;
	
	public ResponseIndex(byte[] data) {
		this.data = data;
		indices = new ArrayList<Integer>();
		parseHeader();
		parseIndices();
	}
	
	public IndexHeader getHeader() {
		return header;
	}
	
	private void parseHeader() {
		byte[] headerBytes = new byte[50];
		for (int i = 0; i < headerBytes.length; i++) {
			headerBytes[i] = data[i + 6];
		}
		this.header = new IndexHeader(headerBytes);
	}

	public List<Integer> getIndices() {
		return indices;
	}
	
	private void parseIndices() {
		indices.clear();
		// 索引项数据占用字节
		int len = 2;
		ByteBuffer buf = ByteBuffer.allocate(len);
		for (int i = 0; i < header.getIndexCount(); i++) {
			// Header offsets count from after the 6-byte prefix, so 6 is added; e.g. offset 50,
			// entry length 4 and i 2 give start 64. Long arithmetic keeps the sum from overflowing
			// int.
			long start = (long) header.getDataOffset() + 6
					+ (long) header.getIndexLength() * i;
			// 判断是否已经遍历完 data 字节数
			if (start < 0 || start + len > data.length) {
				// The loop stops at the first entry that would run past the data, so the list can
				// be shorter than the header's count.
				break;
			}
			((Buffer) buf).clear();
			buf.put(data, (int) start, len);
			indices.add(TypeUtil.bytesToInt2(buf.array()));
		}
	}
	
}
