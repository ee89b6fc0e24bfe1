/*
 * Decodes a 495-byte record laid out like ApprovalRecordA but with no sequence number, owner
 * department, amount or file fields. As a result, each text field sits four bytes earlier, and the
 * expire time comes after the owner fields instead of before them. The constructor keeps the array
 * and calls every parser, and each parser reads an absolute offset. Offsets after the title are
 * written as running sums starting from 53, the end of the version byte plus the 52-byte title.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;
import java.io.Serializable;

public class ApprovalRecordB implements Serializable{
	/**
	 * 495 is the offset of flag C, 494, plus one, so it equals the full length the parsers read.
	 */
	private static int SIZE = 495;
	private byte version;//版本号
	private String title;//名称 	char
	private String description;//描述	char
	private String code;//编号	char
	private String remark;//备注 type:	char 
	private long timestamp;//更新或添加时间 int
	private String ownerName;//处理人名称 char
	private String ownerCode;//处理人编号 char
	private long expireTime;//到期时间 int
	private byte flagA;//标志A:读写标志 char
	private byte flagB;//标志B:转在办标志 char
	private byte flagC;//标志C:保留 char
	private byte[] raw;//原始数据
	
	/**
	 * An array shorter than 495 bytes makes a parser throw ArrayIndexOutOfBoundsException before
	 * construction completes.
	 */
	public ApprovalRecordB(byte[] raw){
		this.raw = raw;
		parseVersion();
		parseTitle();
		parseDescription();
		parseCode();
		parseRemark();
		parseTimestamp();
		parseOwnerName();
		parseOwnerCode();
		parseExpireTime();
		parseFlagA();
		parseFlagB();
		parseFlagC();
	}
	public byte getVersion() {
		return version;
	}
	/**
	 * 解析版本号
	 */
	public void parseVersion(){
		this.version = raw[0];
	}
	public String getTitle() {
		return title;
	}
	/**
	 * 解析名称
	 */
	public void parseTitle(){
		byte[] temp = new byte[52];
		for(int i=0;i<temp.length;i++){
			// Title starts at offset 1, directly after the version byte, and ends before 53.
			temp[i] = raw[i+1];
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
		byte[] temp = new byte[58*2];
		for(int i=0;i<temp.length;i++){
			temp[i] = raw[i+53];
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
			// Code is 20 bytes at 53+116 = 169.
			temp[i] = raw[i+53+116];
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
			// Remark spans 189 to 443, immediately after code.
			temp[i] = raw[i+53+116+20];
		}
		remark = TypeUtil.bytesToString(temp, "GBK");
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
			// Timestamp is bytes 444 to 447; the two 20-byte owner fields follow at 448 and 468.
			temp[i] = raw[i+53+116+20+255];
		}
		timestamp = TypeUtil.bytesToLong(temp);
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
			temp[i] = raw[i+53+116+20+255+4];
		}
		ownerName = TypeUtil.bytesToString(temp, "GBK");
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
			temp[i] = raw[i+53+116+20+255+4+20];
		}
		ownerCode = TypeUtil.bytesToString(temp, "GBK");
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
			// Expire time is read at 488, after both owner fields.
			temp[i] = raw[i+53+116+20+255+4+20+20];
		}
		this.expireTime = TypeUtil.bytesToLong(temp);
	}
	public byte getFlagA() {
		return flagA;
	}
	/**
	 * 解析标志A:读写标志
	 */
	public void parseFlagA(){
		// The flags occupy the last three bytes, 492, 493 and 494.
		this.flagA = raw[53+116+20+255+4+20+20+4];
	}
	public byte getFlagB() {
		return flagB;
	}
	/**
	 * 解析标志B:转在办标志
	 */
	public void parseFlagB(){
		this.flagB = raw[53+116+20+255+4+20+20+4+1];
	}
	public byte getFlagC() {
		return flagC;
	}
	/**
	 * 解析标志C:保留
	 */
	public void parseFlagC(){
		this.flagC = raw[53+116+20+255+4+20+20+4+2];
	}
	
	

}
