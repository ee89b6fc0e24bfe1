/*
 * Holds one entry's name and a single type byte, both set only through the setters.
 */
package com.jalbero.mobileplatform.approval.download;

public class ApprovalItem {
	private String name;
	private byte type;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public byte getType() {
		return type;
	}
	public void setType(byte type) {
		this.type = type;
	}
	

}
