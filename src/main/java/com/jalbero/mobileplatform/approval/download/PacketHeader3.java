/*
 * Splits the first 8 bytes of a packet into four 2-byte fields: version, command, sequence and
 * length, at offsets 0, 2, 4 and 6. Each field is decoded by TypeUtil.bytesToInt. The constructor
 * parses all four at once, so the array must hold at least 8 bytes.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

public class PacketHeader3 {
	/**
	 * Equals the four 2-byte fields laid end to end.
	 */
	private static int headerLength = 8;
	private int version;
	private int command;
	private int sequence;
	private int length;

	private byte[] rawData;
	
	
	public PacketHeader3(byte[] rawData) {
		this.rawData = rawData;
		parseVersion();
		parseCommand();
		parseSequence();
		parseLength();
	}


	public int getVersion() {
		return version;
	}


	public void parseVersion() {
		byte[] buff = new byte[2];
		for (int i = 0; i < buff.length; ++i) {
			buff[i] = rawData[i];
		}
		version = TypeUtil.bytesToInt(buff);
	}


	public void parseCommand() {
		byte[] buff = new byte[2];
		for (int i = 0; i < buff.length; ++i) {
			buff[i] = rawData[i + 2];
		}
		command = TypeUtil.bytesToInt(buff);
	}


	public int getSequence() {
		return sequence;
	}


	public void parseSequence() {
		byte[] buff = new byte[2];
		for (int i = 0; i < buff.length; ++i) {
			buff[i] = rawData[i + 4];
		}
		sequence = TypeUtil.bytesToInt(buff);
	}


	public int getLength() {
		return length;
	}


	public void parseLength() {
		byte[] buff = new byte[2];
		for (int i = 0; i < buff.length; ++i) {
			buff[i] = rawData[i + 6];
		}
		length = TypeUtil.bytesToInt(buff);
	}
	
	
	
}
