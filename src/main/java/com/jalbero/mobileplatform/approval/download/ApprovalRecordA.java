/*
 * Decodes one fixed-layout binary record of at least 603 bytes into typed fields. The constructor
 * stores the array and runs every parse method, and each one copies a slice at an absolute offset
 * and converts it with TypeUtil: text as GBK, and four-byte numbers through bytesToLong. Each
 * parser computes its own offset from the start, so the calls do not depend on one another's
 * order. However, a change to any field width means editing every later offset sum. The raw array
 * stays referenced as a non-transient field, so it is serialized along with the parsed values.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;
import java.io.Serializable;

public class ApprovalRecordA implements Serializable{
	private byte version;//版本号
	private long seqNo;//序列号		int 序列号
	private String title;//名称 	char
	private String description;//描述	char
	private String code;//编号	char
	private String remark;//备注 type:	char 
	private long timestamp;//更新或添加时间 int
	private byte flagA;//标志A:记录是否已下载 char
	private byte flagB;//标志B:记录是否转为词汇记录 char
	private byte flagC;//标志C:保留 char
	private long expireTime;//到期时间 int
	private String ownerName;//处理人名称 char
	private String ownerCode;//处理人编号 char
	private String ownerDept;//处理人单位 char
	private long amount;//数量	int
	private String fileName;//文件名称 char*64
	private long fileSize;//文件大小 int
	/**
	 * Kept as passed in; the public parse methods read from it, so any of them can be called again
	 * to re-derive its field.
	 */
	private byte[] raw;//原始数据
	/**
	 * An array shorter than 603 bytes makes the first parser whose slice passes the end throw
	 * ArrayIndexOutOfBoundsException, so no object is returned.
	 */
	public ApprovalRecordA(byte[] raw){
		this.raw = raw;
		parseVersion();
		parseSeqNo();
		parseTitle();
		parseDescription();
		parseCode();
		parseRemark();
		parseTimestamp();
		parseFlagA();
		parseFlagB();
		parseFlagC();
		parseExpireTime();
		parseOwnerName();
		parseOwnerCode();
		parseOwnerDept();
		parseAmount();
		parseFileName();
		parseFileSize();
	}
	/**
	 * 解析版本号
	 */
	public void parseVersion(){
		// Single byte at offset 0, read without conversion.
		this.version = raw[0];
	}
	/**
	 * 解析序列号
	 */
	public void parseSeqNo(){
		// Sequence number is bytes 1 to 4, right after the version byte.
		byte[] temp = new byte[4];
		for(int i=0;i<temp.length;i++){
			temp[i] = raw[i+1];
		}
		seqNo = TypeUtil.bytesToLong(temp);
	}
	/**
	 * 解析名称
	 */
	public void parseTitle(){
		byte[] temp = new byte[52];
		for(int i=0;i<temp.length;i++){
			temp[i] = raw[i+5];
		}
		title = TypeUtil.bytesToString(temp, "GBK");
	}
	public String getDescription() {
		return description;
	}
	/**
	 * 解析描述
	 */
	public void parseDescription(){
		// Description is 116 bytes starting at offset 57, after the 1-byte version, the 4-byte
		// sequence number and the 52-byte title.
		byte[] temp = new byte[58*2];
		for(int i=0;i<temp.length;i++){
			temp[i] = raw[i+5+52];
		}
		description = TypeUtil.bytesToString(temp, "GBK");
	}
	public String getCode() {
		return code;
	}
	/**
	 * 解析编号
	 */
	public void parseCode(){
		byte[] temp = new byte[20];
		for(int i=0;i<temp.length;i++){
			temp[i] = raw[i+5+52+58*2];
		}
		code = TypeUtil.bytesToString(temp, "GBK");
	}
	public String getRemark() {
		return remark;
	}
	/**
	 * 解析备注
	 */
	public void parseRemark(){
		byte[] temp = new byte[255];
		for(int i=0;i<temp.length;i++){
			// Remark starts at 5+52+116+20 = 193 and runs 255 bytes, ending before offset 448.
			temp[i] = raw[i+5+52+58*2+20];
		}
		remark = TypeUtil.bytesToString(temp,"GBK");
	}
	public long getTimestamp() {
		return timestamp;
	}
	/**
	 * 解析更新或添加时间
	 */
	public void parseTimestamp(){
		byte[] temp = new byte[4];
		for(int i=0;i<temp.length;i++){
			temp[i] = raw[i+5+52+58*2+20+255];
		}
		timestamp = TypeUtil.bytesToLong(temp);
	}
	public byte getFlagA() {
		return flagA;
	}
	/**
	 * 解析标志A:记录是否已下载
	 */
	public void parseFlagA(){
		// Flags A, B and C are single bytes at 452, 453 and 454, just after the four-byte
		// timestamp at 448.
		this.flagA = raw[5+52+58*2+20+255+4];
	}
	public byte getFlagB() {
		return flagB;
	}
	/**
	 * 解析标志B:记录是否转为词汇记录
	 */
	public void parseFlagB(){
		this.flagB = raw[5+52+58*2+20+255+4+1];
	}
	public byte getFlagC() {
		return flagC;
	}
	/**
	 * 解析标志C:保留
	 */
	public void parseFlagC(){
		this.flagC = raw[5+52+58*2+20+255+4+2];
	}
	public long getExpireTime() {
		return expireTime;
	}
	/**
	 * 解析到期时间
	 */
	public void parseExpireTime(){
		byte[] temp = new byte[4];
		for(int i=0;i<temp.length;i++){
			// Expire time follows the three flag bytes, at offset 455.
			temp[i] = raw[i+5+52+58*2+20+255+4+3];
		}
		expireTime = TypeUtil.bytesToLong(temp);
	}
	public String getOwnerName() {
		return ownerName;
	}
	/**
	 * 解析处理人名称
	 */
	public void parseOwnerName(){
		byte[] temp = new byte[20];
		for(int i=0;i<temp.length;i++){
			temp[i] = raw[i+5+52+58*2+20+255+4+3+4];
		}
		ownerName = TypeUtil.bytesToString(temp,"GBK");
	}
	public String getOwnerCode() {
		return ownerCode;
	}
	/**
	 * 解析处理人编号
	 */
	public void parseOwnerCode(){
		byte[] temp = new byte[20];
		for(int i=0;i<temp.length;i++){
			temp[i] = raw[i+5+52+58*2+20+255+4+3+4+20];
		}
		ownerCode = TypeUtil.bytesToString(temp, "GBK");
	}
	/**
	 * 解析处理人单位
	 */
	public void parseOwnerDept(){
		byte[] temp = new byte[32];
		for(int i=0;i<temp.length;i++){
			// Owner department is 32 bytes from 499, wider than the two 20-byte owner fields
			// before it.
			temp[i] = raw[i+5+52+58*2+20+255+4+3+4+20+20];
		}
		ownerDept = TypeUtil.bytesToString(temp,"GBK");
	}
	/**
	 * 解析数量
	 */
	public void parseAmount(){
		byte[] temp = new byte[4];
		for(int i=0;i<temp.length;i++){
			temp[i] = raw[i+5+52+58*2+20+255+4+3+4+20+20+32];
		}
		amount = TypeUtil.bytesToLong(temp);
	}
	public String getFileName() {
		return fileName;
	}
	/**
	 * 解析文件名称
	 */
	public void parseFileName(){
		byte[] temp = new byte[64];
		for(int i=0;i<temp.length;i++){
			// File name spans 535 to 598; the four-byte file size after it ends at byte 603, the
			// minimum array length.
			temp[i] = raw[i+5+52+58*2+20+255+4+3+4+20+20+32+4];
		}
		fileName = TypeUtil.bytesToString(temp,"GBK");
	}
	/**
	 * 解析文件大小
	 */
	public void parseFileSize(){
		byte[] temp = new byte[4];
		for(int i=0;i<temp.length;i++){
			temp[i] = raw[i+5+52+58*2+20+255+4+3+4+20+20+32+4+64];
		}
		fileSize = TypeUtil.bytesToLong(temp);
	}

}
