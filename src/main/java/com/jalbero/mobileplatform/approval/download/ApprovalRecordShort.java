/*
 * Decodes a compact fixed binary approval layout that carries a file name and keeps only a few
 * usage fields. It matches the other layouts up to offset 192, then uses a 20-byte reason instead
 * of 255 bytes, so every later field sits at its own offset. The constructor stores the array and
 * runs each parse method once. Each method copies a fixed slice and decodes it with TypeUtil,
 * numbers via bytesToLong and text via bytesToString as GBK.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

import java.io.Serializable;

public class ApprovalRecordShort implements Serializable {
	private byte approvalType;
	private long applyID;
	private String applyGuid;
	private String applyUserName;
	private String applyDate;
	private String applyReason;
	private String fileName;
	private long fileSize;
	private String openPassword;
	private long useDays;
	private byte[] rawData;


	/**
	 * The last slice ends at index 304, so rawData needs at least 305 bytes; a shorter array
	 * throws ArrayIndexOutOfBoundsException from the first step that overruns it.
	 */
	public ApprovalRecordShort(byte[] rawData) {
		this.rawData = rawData;
		parseApprovalType();
		parseApplyID();
		parseApplyGuid();
		parseApplyUserName();
		parseApplyDate();
		parseApplyReason();
		parseFileName();
		parseFileSize();
		parseOpenPassword();
		parseUseDays();
	}



	public void parseApprovalType() {
		approvalType = rawData[0];
	}
	
	/**
	 * Bytes 1–4, after the type byte at 0.
	 */
	public void parseApplyID() {
		byte[] b_applyIDBuff = new byte[4];
		for (int i = 0; i < b_applyIDBuff.length; ++i) {
			b_applyIDBuff[i] = rawData[i + 1];
		}
		applyID = TypeUtil.bytesToLong(b_applyIDBuff);
	}
	
	/**
	 * Bytes 5–56.
	 */
	public void parseApplyGuid() {
		byte[] b_applyGUIDBuff = new byte[52];
		for (int i = 0; i < b_applyGUIDBuff.length; ++i) {
			b_applyGUIDBuff[i] = rawData[i + 5];
		}
		applyGuid = TypeUtil.bytesToString(b_applyGUIDBuff, "GBK");
	}

	public String getApplyUserName() {
		return applyUserName;
	}

	/**
	 * Bytes 57–172.
	 */
	public void parseApplyUserName() {
		byte[] b_applyUserNameBuff = new byte[116];
		for (int i = 0; i < b_applyUserNameBuff.length; ++i) {
			b_applyUserNameBuff[i] = rawData[i + 57];
		}
		applyUserName = TypeUtil.bytesToString(b_applyUserNameBuff, "GBK");
	}

	public String getApplyDate() {
		return applyDate;
	}

	/**
	 * Bytes 173–192.
	 */
	public void parseApplyDate() {
		byte[] b_applyDateBuff = new byte[20];
		for (int i = 0; i < b_applyDateBuff.length; ++i) {
			b_applyDateBuff[i] = rawData[i + 173];
		}
		applyDate = TypeUtil.bytesToString(b_applyDateBuff, "GBK");
	}

	public String getApplyReason() {
		return applyReason;
	}

	/**
	 * Only 20 bytes at 193–212, unlike the 255-byte reason of the other layouts, so everything
	 * after this point shifts.
	 */
	public void parseApplyReason() {
		byte[] b_applyReasonBuff = new byte[20];
		for (int i = 0; i < b_applyReasonBuff.length; ++i) {
			b_applyReasonBuff[i] = rawData[i + 193];
		}
		applyReason = TypeUtil.bytesToString(b_applyReasonBuff, "GBK");
	}


	public String getFileName() {
		return fileName;
	}

	/**
	 * 20 bytes at 213–232.
	 */
	public void parseFileName() {
		byte[] b_fileNameBuff = new byte[20];
		for (int i = 0; i < b_fileNameBuff.length; ++i) {
			b_fileNameBuff[i] = rawData[i + 213];
		}
		fileName = TypeUtil.bytesToString(b_fileNameBuff, "GBK");
	}

	/**
	 * Bytes 233–236.
	 */
	public void parseFileSize() {
		byte[] b_fileSizeBuff = new byte[4];
		for (int i = 0; i < b_fileSizeBuff.length; ++i) {
			b_fileSizeBuff[i] = rawData[i + 233];
		}
		fileSize = TypeUtil.bytesToLong(b_fileSizeBuff);
	}

	public String getOpenPassword() {
		return openPassword;
	}

	/**
	 * 64 bytes at 237–300.
	 */
	public void parseOpenPassword() {
		byte[] b_openPasswordBuff = new byte[64];
		for (int i = 0; i < b_openPasswordBuff.length; ++i) {
			b_openPasswordBuff[i] = rawData[i + 237];
		}
		openPassword = TypeUtil.bytesToString(b_openPasswordBuff, "GBK");
	}


	/**
	 * Bytes 301–304, the final slice.
	 */
	public void parseUseDays() {
		byte[] b_useDaysBuff = new byte[4];
		for (int i = 0; i < b_useDaysBuff.length; ++i) {
			b_useDaysBuff[i] = rawData[i + 301];
		}
		useDays = TypeUtil.bytesToLong(b_useDaysBuff);
	}
	
	
	
	

	
}
