/*
 * Decodes the longest record layout here: 1153 bytes plus an optional trailing flag byte, split
 * into text, four-byte number and single-byte flag fields. The constructor stores the array and
 * runs every parser in layout order. Each parser computes its absolute offset as a sum of the
 * widths before it, so changing any width means editing every later sum. Text fields are GBK
 * except the content field, which is UTF-8. The layout matches ApprovalRecordE up to the end of
 * the owner department field at 799, then diverges.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

public class ApprovalRecordD {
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
	private String contactName;//联系人名称 char
	private String contactPhone;//联系人电话	char
	private String content;//内容	char
	private byte flagD;//标志D:读写标志 char
	private byte flagE;//标志E:独办标志 char
	private byte flagF;//标志F:记录易签标志 char
	private byte flagG;//标志G:电子纸质标志 char
	private byte flagH;//标志H:转在办标志 char
	private byte flagI;//标志I:转文件标志 char
	private long endTime;//截止时间 int
	private long createTime;//创建时间 int
	private long updateTime;//更新时间 int
	private byte flagJ;//标志J:保留 char
	private byte flagK;//标志K:保留 char
	private byte flagL;//标志L:保留 char
	private byte flagM;//标志M:保留 char
	private String extraA;//拓展区A char
	private String extraB;//拓展区B char
	private byte extraFlag;//拓展标志位 byte
	/**
	 * Kept by reference; parseExtraFlag is the only parser that checks its length.
	 */
	private byte[] raw;//原始数据
	/**
	 * Arrays of 1153 bytes or more parse fully, with exactly 1153 giving extraFlag 0; anything
	 * shorter throws ArrayIndexOutOfBoundsException from the first parser that runs past the end.
	 */
	public ApprovalRecordD(byte[] raw){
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
		parseContactName();
		parseContactPhone();
		parseContent();
		parseFlagD();
		parseFlagE();
		parseFlagF();
		parseFlagG();
		parseFlagH();
		parseFlagI();
		parseEndTime();
		parseCreateTime();
		parseUpdateTime();
		parseFlagJ();
		parseFlagK();
		parseFlagL();
		parseFlagM();
		parseExtraA();
		parseExtraB();
		parseExtraFlag();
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
			// Sequence number takes bytes 0 to 3, so the title begins at 4.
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
			// Remark is 301 bytes, from 192 to 492.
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
		// Owner name is 255 bytes here, from 493 to 747, not the 20 bytes used in ApprovalRecordC.
		byte[] temp = new byte[255];
		for(int i=0;i<temp.length;i++){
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
			// Amount is read at 748, right after the wide owner name.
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
		// Reserved flags A to C are bytes 752, 753 and 754.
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
			// Start time follows the three flags, at 755; owner code and owner department follow
			// at 759 and 779.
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
	public String getContactName() {
		return contactName;
	}
	/**
	 * 解析联系人名称
	 */
	public void parseContactName(){
		byte[] temp = new byte[32];
		for(int i=0;i<temp.length;i++){
			// Contact name starts at 799 and contact phone at 831, 32 bytes each.
			temp[i] = raw[i+4+52+58*2+20+301+255+4+3+4+20+20];
		}
		contactName = TypeUtil.bytesToString(temp,"GBK");
	}
	public String getContactPhone() {
		return contactPhone;
	}
	/**
	 * 解析联系人电话
	 */
	public void parseContactPhone(){
		byte[] temp = new byte[32];
		for(int i=0;i<temp.length;i++){
			temp[i] = raw[i+4+52+58*2+20+301+255+4+3+4+20+20+32];
		}
		contactPhone = TypeUtil.bytesToString(temp,"GBK");
	}
	public String getContent() {
		return content;
	}
	/**
	 * 解析内容
	 */
	public void parseContent(){
		// Content is 200 bytes from offset 863 and is decoded as UTF-8, the only field in this
		// record not read as GBK.
		byte[] temp = new byte[100*2];
		for(int i=0;i<temp.length;i++){
			temp[i] = raw[i+4+52+58*2+20+301+255+4+3+4+20+20+32+32];
		}
		content = TypeUtil.bytesToString(temp,"UTF-8");
	}
	public byte getFlagD() {
		return flagD;
	}
	/**
	 * 解析标志D:读写标志
	 */
	public void parseFlagD(){
		this.flagD = raw[4+52+58*2+20+301+255+4+3+4+20+20+32+32+200];
	}
	public byte getFlagE() {
		return flagE;
	}
	/**
	 * 解析标志E:独办标志
	 */
	public void parseFlagE(){
		this.flagE = raw[4+52+58*2+20+301+255+4+3+4+20+20+32+32+200+1];
	}
	public byte getFlagF() {
		return flagF;
	}
	/**
	 * 解析标志F:记录易签标志
	 */
	public void parseFlagF(){
		this.flagF = raw[4+52+58*2+20+301+255+4+3+4+20+20+32+32+200+2];
	}
	public byte getFlagG() {
		return flagG;
	}
	/**
	 * 解析标志G:电子纸质标志
	 */
	public void parseFlagG(){
		this.flagG = raw[4+52+58*2+20+301+255+4+3+4+20+20+32+32+200+3];
	}
	public byte getFlagH() {
		return flagH;
	}
	/**
	 * 解析标志H:转在办标志
	 */
	public void parseFlagH(){
		this.flagH = raw[4+52+58*2+20+301+255+4+3+4+20+20+32+32+200+4];
	}
	public byte getFlagI() {
		return flagI;
	}
	/**
	 * 解析标志I:转文件标志
	 */
	public void parseFlagI(){
		this.flagI = raw[4+52+58*2+20+301+255+4+3+4+20+20+32+32+200+5];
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
			// The +6 skips those six flags, so end time is at 1069, create time at 1073 and update
			// time at 1077.
			temp[i] = raw[i+4+52+58*2+20+301+255+4+3+4+20+20+32+32+200+6];
		}
		endTime = TypeUtil.bytesToLong(temp);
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
			temp[i] = raw[i+4+52+58*2+20+301+255+4+3+4+20+20+32+32+200+6+4];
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
			temp[i] = raw[i+4+52+58*2+20+301+255+4+3+4+20+20+32+32+200+6+4+4];
		}
		updateTime = TypeUtil.bytesToLong(temp);
	}
	public byte getFlagJ() {
		return flagJ;
	}
	/**
	 * 解析标志J:保留
	 */
	public void parseFlagJ(){
		// Reserved flags J to M are bytes 1081 to 1084, after the update time.
		this.flagJ = raw[4+52+58*2+20+301+255+4+3+4+20+20+32+32+200+6+4+4+4];
	}
	public byte getFlagK() {
		return flagK;
	}
	/**
	 * 解析标志K:保留
	 */
	public void parseFlagK(){
		this.flagK = raw[4+52+58*2+20+301+255+4+3+4+20+20+32+32+200+6+4+4+4+1];
	}
	public byte getFlagL() {
		return flagL;
	}
	/**
	 * 解析标志L:保留
	 */
	public void parseFlagL(){
		this.flagL = raw[4+52+58*2+20+301+255+4+3+4+20+20+32+32+200+6+4+4+4+2];
	}
	public byte getFlagM() {
		return flagM;
	}
	/**
	 * 解析标志M:保留
	 */
	public void parseFlagM(){
		this.flagM = raw[4+52+58*2+20+301+255+4+3+4+20+20+32+32+200+6+4+4+4+3];
	}
	public String getExtraA() {
		return extraA;
	}
	/**
	 * 解析拓展A
	 */
	public void parseExtraA(){
		// Extension A is 34 bytes from 1085, and extension B follows at 1119, ending at 1152.
		byte[] temp = new byte[17*2];
		for(int i=0;i<temp.length;i++){
			temp[i] = raw[i+4+52+58*2+20+301+255+4+3+4+20+20+32+32+200+6+4+4+4+4];
		}
		extraA = TypeUtil.bytesToString(temp, "GBK");
	}
	public String getExtraB() {
		return extraB;
	}
	/**
	 * 解析拓展B
	 */
	public void parseExtraB(){
		byte[] temp = new byte[17*2];
		for(int i=0;i<temp.length;i++){
			temp[i] = raw[i+4+52+58*2+20+301+255+4+3+4+20+20+32+32+200+6+4+4+4+4+34];
		}
		extraB = TypeUtil.bytesToString(temp, "GBK");
	}
	public byte getExtraFlag() {
		return extraFlag;
	}
	/**
	 * 解析拓展标志位
	 */
	public void parseExtraFlag(){
		// The extension flag at 1153 is optional: it is read only when the array has at least 1154
		// bytes, otherwise it is set to 0, so a 1153-byte record still parses.
		if(raw.length>4+52+58*2+20+301+255+4+3+4+20+20+32+32+200+6+4+4+4+4+34+34){
			this.extraFlag = raw[4+52+58*2+20+301+255+4+3+4+20+20+32+32+200+6+4+4+4+4+34+34];
		}else{
			this.extraFlag = 0;
		}
	}

}
