/*
 * Parses one fixed-layout approval log record awaiting decryption from a byte array into typed
 * fields. The constructor and setClassByteArray store the array and then run the field setters in
 * order. Each setter copies its slice into a temporary buffer and decodes it with TypeUtil: 4-byte
 * numbers through dwordBytesToLong and text as GBK. The base fields occupy offsets 0 to 523. The
 * level text and type id at 524 to 547 are read only when the array is longer than 547 bytes.
 * Getters just return the last decoded values.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.Serializable;

/**
 * 待解密的审批信息
 */
public class ApprovalLogDecryption implements Serializable {
	/**
	 * 审批类型
	 */
	private byte approvalType;

	/**
	 * 审批日志ID
	 */
	private long applyID;

	/**
	 * 业务系统申请ID
	 */
	private String applyGuid;

	/**
	 * 申请人名称
	 */
	private String applyUserName;

	/**
	 * 申请时间
	 */
	private String applyDate;

	/**
	 * 文件名称
	 */
	private String fileName;

	/**
	 * 文件大小(kb)
	 */
	private long fileSize;

	/**
	 * 流程id
	 */
	private long flowID;

	/**
	 * 流程名称
	 */
	private String flowName;

	/**
	 * 流程步骤中此客户端的服务器ID
	 */
	private long dataServerID;
	
	/**
	 * 流程步骤中此客户端的密级
	 */
	private String strFileLevel;
	
	/**
	 * 流程步骤中此客户端的文件密级类型
	 */
	private long lFileTypeId;

	/**
	 * 字节流数组
	 */
	private byte[] classByteArray;

	/**
	 * 构造方法
	 */

	public ApprovalLogDecryption(byte[] byteArray, int iByteArrayLen) {
		// The array is kept by reference, not copied, so later edits to its bytes are not
		// reflected in the getters until setClassByteArray runs again. An array shorter than 524
		// bytes makes one of the setters throw ArrayIndexOutOfBoundsException.
		classByteArray = byteArray;
		setApprovalType();
		setApplyID();
		setApplyGuid();
		setApplyUserName();
		setApplyDate();
		setFileName();
		setFileSize();
		setFlowID();
		setFlowName();
		setDataServerID();
		// At least 548 bytes are needed because the type id ends at offset 547. With a shorter
		// array the constructor leaves fileLevel null and fileTypeId 0.
		if(classByteArray.length > 547) {//待解密日志含密级以及密级类型
			setFileLevel();
		    setFileTypeId();
		}
	}

	public byte getApprovalType() {
		return approvalType;
	}

	public long getApplyID() {
		return applyID;
	}

	public String getApplyGuid() {
		return applyGuid;
	}

	public String getApplyUserName() {
		return applyUserName;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public long getFlowID() {
		return flowID;
	}

	public String getFlowName() {
		return flowName;
	}

	public long getDataServerID() {
		return dataServerID;
	}
	
	public String getFileLevel() {
		return strFileLevel;
	}

	public long getFileTypeId() {
		return lFileTypeId;
	}

	public void setApprovalType() {
		this.approvalType = classByteArray[0];
	}

	public void setApplyID() {
		byte[] tByteArray = new byte[4];
		for (int i = 0; i < 4; i++) {
			tByteArray[i] = classByteArray[i + 1];
		}
		this.applyID = TypeUtil.dwordBytesToLong(tByteArray);
	}

	public void setApplyGuid() {
		byte[] tByteArray = new byte[52];
		for (int i = 0; i < 52; i++) {
			tByteArray[i] = classByteArray[i + 5];
		}
		this.applyGuid = TypeUtil.byteArraytoString(tByteArray, "GBK");
	}

	public void setApplyUserName() {
		byte[] tByteArray = new byte[116];
		for (int i = 0; i < 116; i++) {
			tByteArray[i] = classByteArray[i + 57];
		}
		this.applyUserName = TypeUtil.byteArraytoString(tByteArray, "GBK");
	}

	public void setApplyDate() {
		byte[] tByteArray = new byte[20];
		for (int i = 0; i < 20; i++) {
			tByteArray[i] = classByteArray[i + 173];
		}
		this.applyDate = TypeUtil.byteArraytoString(tByteArray, "GBK");
	}

	/**
	 * Offsets chain from the end of the previous field: the date starts at 173 and is 20 bytes, so
	 * the name starts at 193. The name's 255 bytes end at 447, so fileSize starts at 448.
	 */
	public void setFileName() {
		byte[] tByteArray = new byte[255];
		for (int i = 0; i < 255; i++) {
			tByteArray[i] = classByteArray[i + 193];
		}
		this.fileName = TypeUtil.byteArraytoString(tByteArray, "GBK");
	}

	public void setFileSize() {
		byte[] tByteArray = new byte[4];
		for (int i = 0; i < 4; i++) {
			tByteArray[i] = classByteArray[i + 448];
		}
		this.fileSize = TypeUtil.dwordBytesToLong(tByteArray);
	}

	public void setFlowID() {
		byte[] tByteArray = new byte[4];
		for (int i = 0; i < 4; i++) {
			tByteArray[i] = classByteArray[i + 452];
		}
		this.flowID = TypeUtil.dwordBytesToLong(tByteArray);
	}

	public void setFlowName() {
		byte[] tByteArray = new byte[64];
		for (int i = 0; i < 64; i++) {
			tByteArray[i] = classByteArray[i + 456];
		}
		this.flowName = TypeUtil.byteArraytoString(tByteArray, "GBK");
	}

	public void setDataServerID() {
		byte[] tByteArray = new byte[4];
		for (int i = 0; i < 4; i++) {
			tByteArray[i] = classByteArray[i + 520];
		}
		this.dataServerID = TypeUtil.dwordBytesToLong(tByteArray);
	}
	
	/**
	 * Both tail setters read at offset 524 and beyond, so calling them directly on an array of 547
	 * bytes or fewer throws. The length check guards them in the constructor and in
	 * setClassByteArray.
	 */
	public void setFileLevel() {
		byte[] tByteArray = new byte[20];
		for (int i = 0; i < 20; i++) {
			tByteArray[i] = classByteArray[i + 524];
		}
		this.strFileLevel = TypeUtil.byteArraytoString(tByteArray, "GBK");
	}

	public void setFileTypeId() {
		byte[] tByteArray = new byte[4];
		for (int i = 0; i < 4; i++) {
			tByteArray[i] = classByteArray[i + 544];
		}
		this.lFileTypeId = TypeUtil.dwordBytesToLong(tByteArray);
	}

	/**
	 * Returns the stored array itself, and writing into it does not update the decoded fields.
	 */
	public byte[] getClassByteArray() {
		return this.classByteArray;
	}

	public void setClassByteArray(byte[] byteArray) {
		this.classByteArray = byteArray;
		setApprovalType();
		setApplyID();
		setApplyGuid();
		setApplyUserName();
		setApplyDate();
		setFileName();
		setFileSize();
		setFlowID();
		setFlowName();
		setDataServerID();
		// If the new array is 547 bytes or shorter, fileLevel and fileTypeId are reset to null
		// and 0, as when the constructor gets an array without the tail.
		if(classByteArray.length > 547) {//待解密日志含密级以及密级类型
			setFileLevel();
			setFileTypeId();
		} else {
			this.strFileLevel = null;
			this.lFileTypeId = 0;
		}
	}
}
