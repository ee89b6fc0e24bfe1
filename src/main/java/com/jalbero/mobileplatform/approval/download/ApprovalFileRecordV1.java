/*
 * Decodes one fixed-layout binary approval record into fields. The constructor stores the byte
 * array and then calls each parse method in turn. Every parse method copies a fixed slice at a
 * fixed offset and decodes it with TypeUtil: integers through bytesToLong, text through
 * bytesToString with the GBK charset. The parse methods share only rawData and their own target
 * field, so their order does not change the result, but an exception in one leaves every field
 * after it at its default. The last two fields are read only when the array is long enough to hold
 * them.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

import java.io.Serializable;

public class ApprovalFileRecordV1 implements Serializable {
	private byte approvalType;
	private long applyID;
	private String applyGuid;
	private String applyUserName;
	private String applyDate;
	private String applyReason;

	private long fileSize;
	private long useTimes;
	private String useStartTime;
	private long useDays;
	
	private String openPassword;
	private long dataServerID;

	private byte[] rawData;
	
	
	/**
	 * The base fields run from offset 0 to 523, so rawData needs at least 524 bytes; a shorter
	 * array makes a parse step throw ArrayIndexOutOfBoundsException.
	 */
	public ApprovalFileRecordV1(byte[] rawData, int size) {
		this.rawData = rawData;
		parseApprovalType();
		parseApplyID();
		parseApplyGuid();
		parseApplyUserName();
		parseApplyDate();
		parseApplyReason();
		
		parseFileSize();
		parseUseTimes();
		parseUseStartTime();
		parseUseDays();
		// openPassword occupies bytes 524–543 and dataServerID bytes 544–547, so both need a
		// length of at least 548, which is what length > 547 tests. With 548 bytes both are read;
		// with 547 they stay null and 0.
		if (rawData.length > 547) {
			parseOpenPassword();
			parseDataServerID();
		}
	}



	public void parseApprovalType() {
		approvalType = rawData[0];
	}
	
	/**
	 * Bytes 1–4, right after the one-byte type at offset 0.
	 */
	public void parseApplyID() {
		byte[] b_applyIDBuff = new byte[4];
		for (int i = 0; i < b_applyIDBuff.length; ++i) {
			b_applyIDBuff[i] = rawData[i + 1];
		}
		applyID = TypeUtil.bytesToLong(b_applyIDBuff);
	}
	
	/**
	 * Bytes 5–56 decoded as GBK text; how padding inside the fixed slice is treated depends on
	 * TypeUtil.bytesToString.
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
	 * Bytes 57–172 (116 bytes).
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
	 * 255 bytes at 193–447, the longest text field; fileSize starts right after it at 448.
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

	/**
	 * Bytes 452–455, directly after the four-byte fileSize.
	 */
	public void parseUseTimes() {
		byte[] b_useTimesBuff = new byte[4];
		for (int i = 0; i < b_useTimesBuff.length; ++i) {
			b_useTimesBuff[i] = rawData[i + 452];
		}
		useTimes = TypeUtil.bytesToLong(b_useTimesBuff);
	}




	public String getUseStartTime() {
		return useStartTime;
	}

	/**
	 * 64-byte text slice at 456–519; ApprovalFileRecordV2 has no such field and puts useDays at
	 * 456 instead.
	 */
	public void parseUseStartTime() {
		byte[] b_useStartTimeBuff = new byte[64];
		for (int i = 0; i < b_useStartTimeBuff.length; ++i) {
			b_useStartTimeBuff[i] = rawData[i + 456];
		}
		useStartTime = TypeUtil.bytesToString(b_useStartTimeBuff, "GBK");

	}


	/**
	 * Bytes 520–523, the last field every record of this layout must contain.
	 */
	public void parseUseDays() {
		byte[] b_useDaysBuff = new byte[4];
		for (int i = 0; i < b_useDaysBuff.length; ++i) {
			b_useDaysBuff[i] = rawData[i + 520];
		}
		useDays = TypeUtil.bytesToLong(b_useDaysBuff);
	}

	
	
	public String getOpenPassword() {
		return openPassword;
	}

	/**
	 * 20 bytes at 524–543, read only behind the length check in the constructor.
	 */
	public void parseOpenPassword() {
		byte[] b_openPasswordBuff = new byte[20];
		for (int i = 0; i < b_openPasswordBuff.length; ++i) {
			b_openPasswordBuff[i] = rawData[i + 524];
		}
		openPassword = TypeUtil.bytesToString(b_openPasswordBuff, "GBK");
	}
	
	
	
	public long getDataServerID() {
		return dataServerID;
	}

	/**
	 * Bytes 544–547; reaching index 547 is why the constructor requires a length above 547.
	 */
	public void parseDataServerID() {
		byte[] b_dataServerIDBuff = new byte[4];
		for (int i = 0; i < b_dataServerIDBuff.length; ++i) {
			b_dataServerIDBuff[i] = rawData[i + 544];
		}
		dataServerID = TypeUtil.bytesToLong(b_dataServerIDBuff);
	}

}
