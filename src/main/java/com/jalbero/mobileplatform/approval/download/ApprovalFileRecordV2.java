/*
 * Decodes a second fixed binary approval layout that shares its first 456 bytes with
 * ApprovalFileRecordV1. After that point it stores useDays, a flowID and a 64-byte password where
 * V1 keeps a start-time string. The constructor keeps the array and runs every parse method
 * unconditionally. Each step copies a fixed slice and converts it with TypeUtil, numbers through
 * bytesToLong and text through bytesToString with the GBK charset. Each step reads only rawData
 * and writes one field, so their order does not matter, but an exception stops the constructor and
 * leaves later fields unset.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

import java.io.Serializable;

public class ApprovalFileRecordV2 implements Serializable {
	private byte approvalType;
	private long applyID;
	private String applyGuid;
	private String applyUserName;
	private String applyDate;
	private String applyReason;
	private long fileSize;
	private long useTimes;
	private long useDays;
	private long flowID;
	private String openPassword;
	private long dataServerID;
	private byte[] rawData;


	/**
	 * There is no length check here: the last field ends at index 531, so rawData must hold at
	 * least 532 bytes, or a parse step throws ArrayIndexOutOfBoundsException.
	 */
	public ApprovalFileRecordV2(byte[] rawData) {
		this.rawData = rawData;
		parseApprovalType();
		parseApplyID();
		parseApplyGuid();
		parseApplyUserName();
		parseApplyDate();
		parseApplyReason();
		
		parseFileSize();
		parseUseTimes();
		parseUseDays();
		parseFlowID();
		parseOpenPassword();
		parseDataServerID();
	}



	public void parseApprovalType() {
		approvalType = rawData[0];
	}
	
	/**
	 * Bytes 1–4, after the single type byte at offset 0.
	 */
	public void parseApplyID() {
		byte[] b_applyIDBuff = new byte[4];
		for (int i = 0; i < b_applyIDBuff.length; ++i) {
			b_applyIDBuff[i] = rawData[i + 1];
		}
		applyID = TypeUtil.bytesToLong(b_applyIDBuff);
	}
	
	/**
	 * Bytes 5–56 as GBK text.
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
	 * Bytes 193–447; fileSize follows at 448.
	 */
	public void parseApplyReason() {
		byte[] b_applyReasonBuff = new byte[255];
		for (int i = 0; i < b_applyReasonBuff.length; ++i) {
			b_applyReasonBuff[i] = rawData[i + 193];
		}
		applyReason = TypeUtil.bytesToString(b_applyReasonBuff, "GBK");
	}

	public long getFileSize() {
		return fileSize;
	}

	public void parseFileSize() {
		byte[] b_fileSizeBuff = new byte[4];
		for (int i = 0; i < b_fileSizeBuff.length; ++i) {
			b_fileSizeBuff[i] = rawData[i + 448];
		}
		fileSize = TypeUtil.bytesToLong(b_fileSizeBuff);
	}

	public long getUseTimes() {
		return useTimes;
	}

	/**
	 * Bytes 452–455.
	 */
	public void parseUseTimes() {
		byte[] b_useTimesBuff = new byte[4];
		for (int i = 0; i < b_useTimesBuff.length; ++i) {
			b_useTimesBuff[i] = rawData[i + 452];
		}
		useTimes = TypeUtil.bytesToLong(b_useTimesBuff);
	}


	public long getUseDays() {
		return useDays;
	}

	/**
	 * Bytes 456–459, the slot where ApprovalFileRecordV1 starts its 64-byte useStartTime.
	 */
	public void parseUseDays() {
		byte[] b_useDaysBuff = new byte[4];
		for (int i = 0; i < b_useDaysBuff.length; ++i) {
			b_useDaysBuff[i] = rawData[i + 456];
		}
		useDays = TypeUtil.bytesToLong(b_useDaysBuff);
	}
	
	
	
	/**
	 * Bytes 460–463.
	 */
	public void parseFlowID() {
		byte[] b_flowIDBuff = new byte[4];
		for (int i = 0; i < b_flowIDBuff.length; ++i) {
			b_flowIDBuff[i] = rawData[i + 460];
		}
		flowID = TypeUtil.bytesToLong(b_flowIDBuff);
	}

	
	public String getOpenPassword() {
		return openPassword;
	}

	/**
	 * 64 bytes at 464–527, against 20 bytes at 524 in ApprovalFileRecordV1.
	 */
	public void parseOpenPassword() {
		byte[] b_openPasswordBuff = new byte[64];
		for (int i = 0; i < b_openPasswordBuff.length; ++i) {
			b_openPasswordBuff[i] = rawData[i + 464];
		}
		openPassword = TypeUtil.bytesToString(b_openPasswordBuff, "GBK");
	}
	
	
	/**
	 * Bytes 528–531, the final slice read.
	 */
	public void parseDataServerID() {
		byte[] b_dataServerIDBuff = new byte[4];
		for (int i = 0; i < b_dataServerIDBuff.length; ++i) {
			b_dataServerIDBuff[i] = rawData[i + 528];
		}
		dataServerID = TypeUtil.bytesToLong(b_dataServerIDBuff);
	}

}
