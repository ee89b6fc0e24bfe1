/*
 * Decodes a 545-byte record that starts with a four-byte sequence number at offset 0 and has no
 * version byte or flags. Text is decoded as GBK, and the four-byte values go through
 * TypeUtil.bytesToLong. The constructor runs each parser once on the stored array, and each parser
 * reads at an absolute offset, so reordering the calls changes nothing. Unlike ApprovalRecordA and
 * ApprovalRecordB, the class is not Serializable.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

public class ApprovalRecordC {
	private long seqNo;//序列号		int 序列号
	private String title;//名称 	char
	private String description;//描述	char
	private String code;//编号	char
	private String remark;//备注 type:	char 
	private String ownerName;//处理人名称 char
	private String ownerCode;//处理人编号 char
	private long amount;//数量	int
	private long startTime;//开始时间 int
	private long endTime;//截止时间 int
	private byte[] raw;//原始数据
	/**
	 * Any array under 545 bytes throws ArrayIndexOutOfBoundsException from the first parser whose
	 * slice runs past the end.
	 */
	public ApprovalRecordC(byte[] raw){
		this.raw = raw;
		parseSeqNo();
		parseTitle();
		parseDescription();
		parseCode();
		parseRemark();
		parseOwnerName();
		parseOwnerCode();
		parseAmount();
		parseStartTime();
		parseEndTime();
	}
	public long getSeqNo() {
		return seqNo;
	}
	/**
	 * 解析序列号
	 */
	public void parseSeqNo(){
		byte[] temp = new byte[4];
		for(int i=0;i<temp.length;i++){
			temp[i] = raw[i];
		}
		seqNo = TypeUtil.bytesToLong(temp);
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
			// Title starts at 4 because the sequence number takes bytes 0 to 3.
			temp[i] = raw[i+4];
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
			temp[i] = raw[i+52+4];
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
			temp[i] = raw[i+4+52+58*2];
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
		// Remark here is 301 bytes, from 192 to 492, wider than the 255 bytes in ApprovalRecordA
		// and ApprovalRecordB, which shifts every later field.
		byte[] temp = new byte[301];
		for(int i=0;i<temp.length;i++){
			temp[i] = raw[i+4+52+58*2+20];
		}
		remark = TypeUtil.bytesToString(temp,"GBK");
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
			// Owner name starts at 4+52+116+20+301 = 493; owner code follows at 513.
			temp[i] = raw[i+4+52+58*2+20+301];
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
			temp[i] = raw[i+4+52+58*2+20+301+20];
		}
		ownerCode = TypeUtil.bytesToString(temp, "GBK");
	}
	public long getAmount() {
		return amount;
	}
	/**
	 * 解析数量
	 */
	public void parseAmount(){
		byte[] temp = new byte[4];
		for(int i=0;i<temp.length;i++){
			// Amount, start time and end time are consecutive four-byte values at 533, 537 and
			// 541.
			temp[i] = raw[i+4+52+58*2+20+301+20+20];
		}
		amount = TypeUtil.bytesToLong(temp);
	}
	public long getStartTime() {
		return startTime;
	}
	/**
	 * 解析开始时间
	 */
	public void parseStartTime(){
		byte[] temp = new byte[4];
		for(int i=0;i<temp.length;i++){
			temp[i] = raw[i+4+52+58*2+20+301+20+20+4];
		}
		this.startTime = TypeUtil.bytesToLong(temp);
	}
	public long getEndTime() {
		return endTime;
	}
	/**
	 * 解析截止时间
	 */
	public void parseEndTime(){
		byte[] temp = new byte[4];
		for(int i=0;i<temp.length;i++){
			// End time is the last field, bytes 541 to 544.
			temp[i] = raw[i+4+52+58*2+20+301+20+20+4+4];
		}
		endTime = TypeUtil.bytesToLong(temp);
	}
}
