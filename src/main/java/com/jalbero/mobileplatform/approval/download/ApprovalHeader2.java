/*
 * Splits a byte block into two GBK text fields: a 30-byte name at offset 0 and a 40-byte
 * description at offset 30. The constructor parses both fields once.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

/**
 * 审批文件记录 包头二
 *
 */
public class ApprovalHeader2 {
	private String name;//名字
	private String description;//描述
	private byte[] raw;//原始数据
	public ApprovalHeader2(byte[] raw){
		// The array is kept by reference and must hold at least 70 bytes, or a copy loop throws
		// ArrayIndexOutOfBoundsException.
		this.raw = raw;
		parseName();
		parseDescription();
	}
	public String getName() {
		return name;
	}
	/**
	 * 解析名字
	 */
	public void parseName(){
		byte[] temp = new byte[30];
		for(int i=0;i<temp.length;i++){
			temp[i] = raw[i];
		}
		name = TypeUtil.bytesToString(temp,"GBK");
	}
	public String getDescription() {
		return description;
	}
	/**
	 * 解析描述
	 */
	public void parseDescription(){
		byte[] temp = new byte[40];
		for(int i=0;i<temp.length;i++){
			temp[i] = raw[i+30];
		}
		description = TypeUtil.bytesToString(temp,"GBK");
	}
	
	

}
