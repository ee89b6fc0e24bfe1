/*
 * Parses a fixed-layout binary approval-application record into typed fields. The constructor
 * stores the byte array and protocol version, then runs each argument-less setter in turn; each
 * setter copies a fixed slice of the array, at the offset given in its field comment, and converts
 * it with TypeUtil. Four-byte slices become longs, and text slices are decoded with the charset
 * name "GBK". setClassByteArray swaps in a new array and runs the same sequence again, so getters
 * return values from the most recently parsed array. Because the setters read the shared array, it
 * must be set before any of them is called.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.LogUtils;
import com.jalbero.mobileplatform.util.TypeUtil;

public class ApprovalDecryption {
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

	/**
	 * Held by reference: getClassByteArray returns this same array, and changes made to it alter
	 * no field until a setter runs again.
	 */
	private byte[] classByteArray;// 任务详细信息字节数据
	/**
	 * Decides only whether the two extra fields are read. Any value other than 4 leaves
	 * strFilesecurity null and fileType 0.
	 */
	private int version;// 协议版本

	private long fileType;// 申请文件类型 786
	private String strFilesecurity;// 文件密级字符串 766

	public ApprovalDecryption(byte[] classByteArray, int version) {
		this.classByteArray = classByteArray;
		this.version = version;

		// A null array throws here, before any field is parsed.
		LogUtils.d("---ApprovalDecryption", "classByteArray.length:"
				+ classByteArray.length);
		// The first five setters catch nothing. An array shorter than 493 bytes (the end of the
		// reason slice) makes the constructor throw ArrayIndexOutOfBoundsException.
		setApplyID();
		setApplyGuid();
		setApplyUserName();
		setApplyDate();
		setApplyReason();
		setFileName();
		// From here on, each setter catches its own exception and prints it. On a short array
		// these fields stay at 0, or at their previous values when the record is parsed again.
		setFileSize();
		setFlowID();
		setCurStepID();
		setDataServerID();
		setIsDir();
		setFileState();
		// 类型为4时才带有密级和文件类型
		if (version == 4) {
			setFileSecurity();
			setFileType();
		}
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
		// 52 fits in a byte. The slice covers bytes 4 to 55, so the user name starts at 56.
		byte length = 52;
		byte TRApprovalApplyRecord_sGuID[] = new byte[length];

		for (int i = 0; i < length; i++) {
			TRApprovalApplyRecord_sGuID[i] = classByteArray[i + 4];
		}
		applyGuid = TypeUtil.byteArraytoString(TRApprovalApplyRecord_sGuID,
				"GBK");

	}

	public String getApplyUserName() {
		return applyUserName;
	}

	public void setApplyUserName() {
		// 56 + 116 = 172, where the date slice begins.
		int length = 116;
		int offset = 56;
		byte[] TRApprovalApplyRecord_sApplyUserName = new byte[length];

		for (int i = 0; i < length; i++) {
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
		// 172 + 20 = 192, where the reason slice begins.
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
		// A failed copy is caught, and the partly filled buffer is still decoded. For example, a
		// 600-byte array fills only the first 107 name bytes (493 to 599), and the rest stay zero.
		try {

			for (int i = 0; i < length; i++) {
				TRApprovalApplyRecord_sFileName[i] = classByteArray[i + offset];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		fileName = TypeUtil.byteArraytoString(TRApprovalApplyRecord_sFileName,
				"GBK");

	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize() {
		try {
			int length = 4;
			// File size, flow id, step id and server id occupy 748 to 763 in steps of 4.
			int offset = 748;
			byte[] TRApprovalApplyRecord_sFileSize = new byte[length];

			for (int i = 0; i < length; i++) {
				TRApprovalApplyRecord_sFileSize[i] = classByteArray[i + offset];
			}
			fileSize = TypeUtil.dwordBytesToLong(TRApprovalApplyRecord_sFileSize);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public long getFlowID() {
		return flowID;
	}

	public void setFlowID() {
		try {
			int length = 4;
			int offset = 752;
			byte[] TRApprovalApplyRecord_sFlowID = new byte[length];

			for (int i = 0; i < length; i++) {
				TRApprovalApplyRecord_sFlowID[i] = classByteArray[i + offset];
			}
			flowID = TypeUtil.dwordBytesToLong(TRApprovalApplyRecord_sFlowID);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public long getCurStepID() {
		return curStepID;
	}

	public void setCurStepID() {
		try {
			int length = 4;
			int offset = 756;
			byte[] TRApprovalApplyRecord_sStepID = new byte[length];

			for (int i = 0; i < length; i++) {
				TRApprovalApplyRecord_sStepID[i] = classByteArray[i + offset];
			}
			curStepID = TypeUtil.dwordBytesToLong(TRApprovalApplyRecord_sStepID);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public long getDataServerID() {
		return dataServerID;
	}

	public void setDataServerID() {
		try {
			int length = 4;
			int offset = 760;
			byte[] TRApprovalApplyRecord_sDataServerID = new byte[length];

			for (int i = 0; i < length; i++) {
				TRApprovalApplyRecord_sDataServerID[i] = classByteArray[i
						+ offset];
			}
			dataServerID = TypeUtil
					.dwordBytesToLong(TRApprovalApplyRecord_sDataServerID);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public byte getIsDir() {
		return isDir;
	}

	public void setIsDir() {
		try {
			// A single byte is kept as a signed Java byte, so a stored 0xFF reads as -1.
			isDir = classByteArray[764];
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public byte getFileState() {
		return fileState;
	}

	public void setFileState() {
		try {
			// Byte 765 is the last byte read for records that are not version 4.
			fileState = classByteArray[765];
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public long getFileType() {
		return fileType;
	}

	public void setFileType() {
		try {
			int length = 4;
			// The file type follows the 20-byte security text (766 + 20 = 786), so a complete
			// version-4 record needs at least 790 bytes.
			int offset = 786;
			byte[] TRApprovalApplyRecord_lFileType = new byte[length];

			for (int i = 0; i < length; i++) {
				TRApprovalApplyRecord_lFileType[i] = classByteArray[i + offset];
			}
			fileType = TypeUtil.dwordBytesToLong(TRApprovalApplyRecord_lFileType);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getFileSecurity() {
		return strFilesecurity;
	}

	public void setFileSecurity() {
		int length = 20;
		// As with the file name, a short array leaves the tail of this buffer zero, and the buffer
		// is still decoded.
		int offset = 766;
		byte[] TRApprovalApplyRecord_strFilesecurity = new byte[length];

		try {

			for (int i = 0; i < length; i++) {
				TRApprovalApplyRecord_strFilesecurity[i] = classByteArray[i
						+ offset];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		strFilesecurity = TypeUtil.byteArraytoString(
				TRApprovalApplyRecord_strFilesecurity, "GBK");

	}

	/**
	 * @return the classByteArray
	 */
	public byte[] getClassByteArray() {
		// Returns the stored reference, not a copy.
		return classByteArray;
	}

	/**
	 * @param classByteArray
	 *            要设置的 classByteArray
	 */
	public void setClassByteArray(byte[] classByteArray) {
		// Re-parses the base fields, and for type 4 also strFilesecurity and fileType.
		this.classByteArray = classByteArray;
		// The version is not changed here, so the new array is read with the constructor's
		// version. A null array throws in setApplyID.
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
		if (version == 4) {
			this.setFileSecurity();
			this.setFileType();
		}
	}

}
