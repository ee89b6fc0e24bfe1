/*
 * Decodes an 849-byte record that shares ApprovalRecordD's first 799 bytes. After those come a due
 * time, a 32-byte GBK note, the create, update and close times, and two reserved flags. The
 * constructor stores the array and runs each parser once, and each parser reads its own absolute
 * offset from a running sum of field widths. The calls can therefore be reordered, but a width
 * change means editing every later sum. Nothing checks the length, so any array under 849 bytes
 * throws ArrayIndexOutOfBoundsException during construction.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

public class ApprovalRecordE {
	private long seqNo;//序列号		int 序列号
	private String title;//名称 	char
	private String description;//描述	char
	private String code;//编号	char
	private String remark;//备注 type:	char 
	private String ownerName;//处理人名称 char
	private long amount;//数量	int
	private byte flagA;//标志A:保留 char
	private byte flagB;//标志B:保留 char
	private byte flagC;//标志C:保留 char
	private long startTime;//开始时间 int
	private String ownerCode;//处理人编号 char
	private String ownerDept;//处理人单位 char
	private long dueTime;//到期时间 int
	/**
	 * Distinct from remark: remark is the 301-byte field at 192, while note is the 32-byte field
	 * at 803.
	 */
	private String note;//备注	char
	private long createTime;//创建时间 int
	private long updateTime;//更新时间 int
	private long closeTime;//结办时间 int
	private byte flagD;//标志D:保留 char
	private byte flagE;//标志E:保留 char
	private byte[] raw;//原始数据
	public ApprovalRecordE(byte[] raw){
		// Kept by reference, so changing the caller's array afterwards does not update fields that
		// are already parsed until a parser is called again.
		this.raw = raw;
		parseSeqNo();
		parseTitle();
		parseDescription();
		parseCode();
		parseRemark();
		parseOwnerName();
		parseAmount();
		parseFlagA();
		parseFlagB();
		parseFlagC();
		parseStartTime();
		parseOwnerCode();
		parseOwnerDept();
		parseDueTime();
		parseNote();
		parseCreateTime();
		parseUpdateTime();
		parseCloseTime();
		parseFlagD();
		parseFlagE();
		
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
			// Title begins at 4, after the four-byte sequence number.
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
		byte[] temp = new byte[301];
		for(int i=0;i<temp.length;i++){
			// Remark spans 192 to 492, the same position as in ApprovalRecordC and
			// ApprovalRecordD.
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
		byte[] temp = new byte[255];
		for(int i=0;i<temp.length;i++){
			// Owner name is 255 bytes, 493 to 747, which puts the amount at 748.
			temp[i] = raw[i+4+52+58*2+20+301];
		}
		ownerName = TypeUtil.bytesToString(temp, "GBK");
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
			temp[i] = raw[i+4+52+58*2+20+301+255];
		}
		amount = TypeUtil.bytesToLong(temp);
	}
	public byte getFlagA() {
		return flagA;
	}
	/**
	 * 解析标志A:保留
	 */
	public void parseFlagA(){
		// Reserved flags A to C sit at 752, 753 and 754, and the start time follows at 755.
		this.flagA = raw[4+52+58*2+20+301+255+4];
	}
	public byte getFlagB() {
		return flagB;
	}
	/**
	 * 解析标志B:保留
	 */
	public void parseFlagB(){
		this.flagB = raw[4+52+58*2+20+301+255+4+1];
	}
	public byte getFlagC() {
		return flagC;
	}
	/**
	 * 解析标志C:保留
	 */
	public void parseFlagC(){
		this.flagC = raw[4+52+58*2+20+301+255+4+2];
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
			temp[i] = raw[i+4+52+58*2+20+301+255+4+3];
		}
		this.startTime = TypeUtil.bytesToLong(temp);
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
			// Owner code starts at 759 and owner department at 779, 20 bytes each.
			temp[i] = raw[i+4+52+58*2+20+301+255+4+3+4];
		}
		ownerCode = TypeUtil.bytesToString(temp, "GBK");
	}
	public String getOwnerDept() {
		return ownerDept;
	}
	/**
	 * 解析处理人单位
	 */
	public void parseOwnerDept(){
		byte[] temp = new byte[20];
		for(int i=0;i<temp.length;i++){
			temp[i] = raw[i+4+52+58*2+20+301+255+4+3+4+20];
		}
		ownerDept = TypeUtil.bytesToString(temp, "GBK");
	}
	public long getDueTime() {
		return dueTime;
	}
	/**
	 * 解析到期时间
	 */
	public void parseDueTime(){
		byte[] temp = new byte[4];
		for(int i=0;i<temp.length;i++){
			// Due time sits at 799, directly after the owner department, where ApprovalRecordD
			// instead has its contact name.
			temp[i] = raw[i+4+52+58*2+20+301+255+4+3+4+20+20];
		}
		dueTime = TypeUtil.bytesToLong(temp);
	}
	public String getNote() {
		return note;
	}
	/**
	 * 解析备注
	 */
	public void parseNote(){
		byte[] temp = new byte[32];
		for(int i=0;i<temp.length;i++){
			// Note starts at 803, after the four-byte due time.
			temp[i] = raw[i+4+52+58*2+20+301+255+4+3+4+20+20+4];
		}
		note = TypeUtil.bytesToString(temp,"GBK");
	}
	
	public long getCreateTime() {
		return createTime;
	}
	/**
	 * 解析 创建时间
	 */
	public void parseCreateTime(){
		byte[] temp = new byte[4];
		for(int i=0;i<temp.length;i++){
			// Create, update and close times are consecutive four-byte values at 835, 839 and 843.
			temp[i] = raw[i+4+52+58*2+20+301+255+4+3+4+20+20+4+32];
		}
		createTime = TypeUtil.bytesToLong(temp);
	}
	public long getUpdateTime() {
		return updateTime;
	}
	/**
	 * 解析更新时间
	 */
	public void parseUpdateTime(){
		byte[] temp = new byte[4];
		for(int i=0;i<temp.length;i++){
			temp[i] = raw[i+4+52+58*2+20+301+255+4+3+4+20+20+4+32+4];
		}
		updateTime = TypeUtil.bytesToLong(temp);
	}
	public long getCloseTime() {
		return closeTime;
	}
	/**
	 * 解析结办时间
	 */
	public void parseCloseTime(){
		byte[] temp = new byte[4];
		for(int i=0;i<temp.length;i++){
			temp[i] = raw[i+4+52+58*2+20+301+255+4+3+4+20+20+4+32+4+4];
		}
		closeTime = TypeUtil.bytesToLong(temp);
	}
	public byte getFlagD() {
		return flagD;
	}
	/**
	 * 解析标志D:保留
	 */
	public void parseFlagD(){
		// The last two bytes, 847 and 848, are reserved flags D and E; 848 is the highest index
		// read, so 849 is the minimum array length.
		this.flagD = raw[4+52+58*2+20+301+255+4+3+4+20+20+4+32+4+4+4];
	}
	public byte getFlagE() {
		return flagE;
	}
	/**
	 * 解析标志E:保留
	 */
	public void parseFlagE(){
		this.flagE = raw[4+52+58*2+20+301+255+4+3+4+20+20+4+32+4+4+4+1];
	}
}
