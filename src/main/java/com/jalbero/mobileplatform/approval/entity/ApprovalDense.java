/*
 * Parses a 778-byte binary approval record into typed fields. The first 766 bytes use the same
 * offsets as ApprovalDecryption; three 4-byte level fields follow at 766, 770 and 774. The
 * constructor and setClassByteArray both run all fifteen setters in the same order over the stored
 * array, and getters return the values from the last parse. No setter catches exceptions, so an
 * array too short for any slice makes the whole parse throw.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

/**
 * 此类用于解析数据协议中的审批实体
 * 
 * 
 */
public class ApprovalDense {
	/**
	 * Held by reference. getClassByteArray returns this same array, and changes made to it alter
	 * no field until the setters run again.
	 */
	private byte[] classByteArray;// 任务详细信息字节数据

	private long applyID;// 申请ID（唯一标识申请记录） 0

	private String applyGuid;// 申请全球唯一标识 4

	private String applyUserName;// 申请者姓名 56

	private String applyDate;// 申请时间 172

	private String applyReason;// 申请理由 192

	private String fileName;// 申请内容 493

	private long fileSize;// 文件（夹）大小 748

	private long flowID;// 审批流ID 752

	private long curStepID;// 当前步骤ID 756

	private long dataServerID;// 服务器ID 760

	private byte isDir;// 764

	private byte fileState;// 765

	private long maxSrcLevel;// 文件所属最高密级 766

	private long destLevel;// 目标级别 770

	private long approverMaxLevel;// 审批人最高级别 774

	/**
	 * 778 = 774 + 4, the end of the last slice read. It is static, so all instances share it, and
	 * this class never compares it with the array's length.
	 */
	private static int classByteArrayLength = 778;

	/**
	 * There is no length check. A 770-byte array, for example, parses through maxSrcLevel (bytes
	 * 766 to 769), and setDestLevel then throws reading index 770.
	 */
	public ApprovalDense(byte[] classByteArray) {
		this.classByteArray = classByteArray;
		this.setApplyID();
		this.setApplyGuid();
		this.setApplyUserName();
		this.setApplyDate();
		this.setApplyReason();
		this.setFileName();
		this.setFileSize();
		this.setFlowID();
		this.setCurStepID();
		this.setDataServerID();
		this.setIsDir();
		this.setFileState();
		this.setMaxSrcLevel();
		this.setDestLevel();
		this.setApproverMaxLevel();
	}

	public long getApplyID() {
		return applyID;
	}

	public void setApplyID() {
		// Bytes 0 to 3 hold the id.
		byte TRApprovalApplyRecord_sApprovalID[] = new byte[4];

		for (int i = 0; i < 4; i++) {
			TRApprovalApplyRecord_sApprovalID[i] = classByteArray[i];
		}
		applyID = TypeUtil.dwordBytesToLong(TRApprovalApplyRecord_sApprovalID);
	}

	public String getApplyGuid() {
		return applyGuid;
	}

	public void setApplyGuid() {
		// 52 fits in a byte. The slice covers 4 to 55, so the user name starts at 56.
		byte length = 52;
		byte TRApprovalApplyRecord_sGuID[] = new byte[length];

		int offset = 4;
		for (int i = 0; i < length; i++) {
			TRApprovalApplyRecord_sGuID[i] = classByteArray[i + offset];
		}
		applyGuid = TypeUtil.byteArraytoString(TRApprovalApplyRecord_sGuID,
				"GBK");
	}

	public String getApplyUserName() {
		return applyUserName;
	}

	public void setApplyUserName() {

		// 56 + 116 = 172, where the date begins.
		byte[] TRApprovalApplyRecord_sApplyUserName = new byte[116];

		int offset = 56;
		for (int i = 0; i < 116; i++) {
			TRApprovalApplyRecord_sApplyUserName[i] = classByteArray[i
					+ offset];
		}
		applyUserName = TypeUtil.byteArraytoString(
				TRApprovalApplyRecord_sApplyUserName, "GBK");
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate() {

		// 172 + 20 = 192, where the reason begins.
		int length = 20;
		int offset = 172;
		byte[] TRApprovalApplyRecord_szApplyDate = new byte[length];

		for (int i = 0; i < length; i++) {
			TRApprovalApplyRecord_szApplyDate[i] = classByteArray[i + offset];
		}
		applyDate = TypeUtil.byteArraytoString(
				TRApprovalApplyRecord_szApplyDate, "GBK");

	}

	public String getApplyReason() {
		return applyReason;
	}

	public void setApplyReason() {

		// 192 + 301 = 493, where the file name begins.
		int length = 301;
		int offset = 192;
		byte[] TRApprovalApplyRecord_szReason = new byte[length];

		for (int i = 0; i < length; i++) {
			TRApprovalApplyRecord_szReason[i] = classByteArray[i + offset];
		}
		applyReason = TypeUtil.byteArraytoString(TRApprovalApplyRecord_szReason,
				"GBK");
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName() {

		// 493 + 255 = 748, where the four 4-byte fields begin.
		int length = 255;
		int offset = 493;
		byte[] TRApprovalApplyRecord_sFileName = new byte[length];

		for (int i = 0; i < length; i++) {
			TRApprovalApplyRecord_sFileName[i] = classByteArray[i + offset];
		}
		fileName = TypeUtil.byteArraytoString(TRApprovalApplyRecord_sFileName,
				"GBK");
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize() {

		// File size, flow id, step id and server id occupy 748 to 763 in steps of 4.
		int length = 4;
		int offset = 748;
		byte[] TRApprovalApplyRecord_sFileSize = new byte[length];

		for (int i = 0; i < length; i++) {
			TRApprovalApplyRecord_sFileSize[i] = classByteArray[i + offset];
		}

		fileSize = TypeUtil.dwordBytesToLong(TRApprovalApplyRecord_sFileSize);
	}

	public long getFlowID() {
		return flowID;
	}

	public void setFlowID() {

		int length = 4;
		int offset = 752;
		byte[] TRApprovalApplyRecord_sFlowID = new byte[length];

		for (int i = 0; i < length; i++) {
			TRApprovalApplyRecord_sFlowID[i] = classByteArray[i + offset];
		}

		flowID = TypeUtil.dwordBytesToLong(TRApprovalApplyRecord_sFlowID);
	}

	public long getCurStepID() {
		return curStepID;
	}

	public void setCurStepID() {

		int length = 4;
		int offset = 756;
		byte[] TRApprovalApplyRecord_sStepID = new byte[length];

		for (int i = 0; i < length; i++) {
			TRApprovalApplyRecord_sStepID[i] = classByteArray[i + offset];
		}

		curStepID = TypeUtil.dwordBytesToLong(TRApprovalApplyRecord_sStepID);

	}

	public long getDataServerID() {
		return dataServerID;
	}

	public void setDataServerID() {

		int length = 4;
		int offset = 760;
		byte[] TRApprovalApplyRecord_sDataServerID = new byte[length];

		for (int i = 0; i < length; i++) {
			TRApprovalApplyRecord_sDataServerID[i] = classByteArray[i + offset];
		}

		dataServerID = TypeUtil
				.dwordBytesToLong(TRApprovalApplyRecord_sDataServerID);

	}

	public byte getIsDir() {
		return isDir;
	}

	public void setIsDir() {

		// A single byte is kept as a signed Java byte, so a stored 0xFF reads as -1.
		isDir = classByteArray[764];

	}

	public byte getFileState() {
		return fileState;
	}

	public void setFileState() {

		fileState = classByteArray[765];

	}

	public long getMaxSrcLevel() {
		return maxSrcLevel;
	}

	public void setMaxSrcLevel() {

		int length = 4;
		// Bytes 766 to 769. A version-4 ApprovalDecryption reads these same bytes as the start of
		// its security text, so the two classes give different meanings to everything from 766 on.
		int offset = 766;
		byte[] TRApprovalApplyRecord_lMaxSrcLevel = new byte[length];

		for (int i = 0; i < length; i++) {
			TRApprovalApplyRecord_lMaxSrcLevel[i] = classByteArray[i + offset];
		}

		maxSrcLevel = TypeUtil
				.dwordBytesToLong(TRApprovalApplyRecord_lMaxSrcLevel);

	}

	public long getDestLevel() {
		return destLevel;
	}

	public void setDestLevel() {

		int length = 4;
		// 766 + 4 = 770.
		int offset = 770;
		byte[] TRApprovalApplyRecord_lDestLevel = new byte[length];

		for (int i = 0; i < length; i++) {
			TRApprovalApplyRecord_lDestLevel[i] = classByteArray[i + offset];
		}
		destLevel = TypeUtil.dwordBytesToLong(TRApprovalApplyRecord_lDestLevel);

	}

	public long getApproverMaxLevel() {
		return approverMaxLevel;
	}

	public void setApproverMaxLevel() {

		int length = 4;
		// 770 + 4 = 774. This is the last slice, ending at byte 777.
		int offset = 774;
		byte[] TRApprovalApplyRecord_lApproverMaxLevel = new byte[length];

		for (int i = 0; i < length; i++) {
			TRApprovalApplyRecord_lApproverMaxLevel[i] = classByteArray[i + offset];
		}

		approverMaxLevel = TypeUtil
				.dwordBytesToLong(TRApprovalApplyRecord_lApproverMaxLevel);

	}

	public byte[] getClassByteArray() {
		// Returns the stored reference, not a copy.
		return classByteArray;
	}

	public void setClassByteArray(byte[] classByteArray) {
		// Runs all fifteen setters on the new array, and nothing checks its length against 778.
		this.classByteArray = classByteArray;
		this.setApplyID();
		this.setApplyGuid();
		this.setApplyUserName();
		this.setApplyDate();
		this.setApplyReason();
		this.setFileName();
		this.setFileSize();
		this.setFlowID();
		this.setCurStepID();
		this.setDataServerID();
		this.setIsDir();
		this.setFileState();
		this.setMaxSrcLevel();
		this.setDestLevel();
		this.setApproverMaxLevel();
	}

	public static int getClassByteArrayLength() {
		// Returns 778, the size of the record these setters read.
		return classByteArrayLength;
	}

}
