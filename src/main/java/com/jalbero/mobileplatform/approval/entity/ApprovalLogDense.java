/*
 * Parses one fixed-layout approval log entry from a byte array into typed fields, in the same way
 * as ApprovalLogDecryption, but with the source and target levels inserted after fileSize. The
 * constructor and setClassByteArray store the array and call every setter in turn. Each setter
 * copies its slice into a temporary buffer and decodes it with TypeUtil: 4-byte numbers through
 * dwordBytesToLong and text as GBK. A record needs at least 532 bytes, ending with dataServerID at
 * offsets 528 to 531. A shorter array makes one of the setters throw
 * ArrayIndexOutOfBoundsException.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.Serializable;

/**
 * 此类描述审批日志中的日志信息
 */
public class ApprovalLogDense implements Serializable {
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
	 * 审批人的源密级
	 */
	private long maxSrcLevel;

	/**
	 * 审批人的目标密级
	 */
	private long destLevel;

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
	 * 字节流数组
	 */
	private byte[] classByteArray;

	/**
	 * 构造方法
	 */

	public ApprovalLogDense(byte[] byteArray) {
		// The array is stored by reference without a copy. There is no optional tail, so every
		// field is decoded for every record.
		classByteArray = byteArray;
		setApprovalType();
		setApplyID();
		setApplyGuid();
		setApplyUserName();
		setApplyDate();
		setFileName();
		setFileSize();
		setMaxSrcLevel();
		setDestLevel();
		setFlowID();
		setFlowName();
		setDataServerID();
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

	public long getMaxSrcLevel() {
		return maxSrcLevel;
	}

	public long getDestLevel() {
		return destLevel;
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

	/**
	 * The two 4-byte levels take offsets 452 to 459, which moves each later field 8 bytes past its
	 * place in the decryption record: flowID moves from 452 to 460, flowName from 456 to 464, and
	 * dataServerID from 520 to 528.
	 */
	public void setMaxSrcLevel() {
		byte[] tByteArray = new byte[4];
		for (int i = 0; i < 4; i++) {
			tByteArray[i] = classByteArray[i + 452];
		}
		this.maxSrcLevel = TypeUtil.dwordBytesToLong(tByteArray);
	}

	public void setDestLevel() {
		byte[] tByteArray = new byte[4];
		for (int i = 0; i < 4; i++) {
			tByteArray[i] = classByteArray[i + 456];
		}
		this.destLevel = TypeUtil.dwordBytesToLong(tByteArray);
	}

	public void setFlowID() {
		byte[] tByteArray = new byte[4];
		for (int i = 0; i < 4; i++) {
			tByteArray[i] = classByteArray[i + 460];
		}
		this.flowID = TypeUtil.dwordBytesToLong(tByteArray);
	}

	/**
	 * 64 bytes starting at 464 end at 527, which leaves dataServerID to start at 528.
	 */
	public void setFlowName() {
		byte[] tByteArray = new byte[64];
		for (int i = 0; i < 64; i++) {
			tByteArray[i] = classByteArray[i + 464];
		}
		this.flowName = TypeUtil.byteArraytoString(tByteArray, "GBK");
	}

	public void setDataServerID() {
		byte[] tByteArray = new byte[4];
		for (int i = 0; i < 4; i++) {
			tByteArray[i] = classByteArray[i + 528];
		}
		this.dataServerID = TypeUtil.dwordBytesToLong(tByteArray);
	}

	/**
	 * Returns the same array instance that is held internally.
	 */
	public byte[] getClassByteArray() {
		return this.classByteArray;
	}

	/**
	 * Decodes every field again from the new array, in the same order as the constructor. The
	 * getters therefore reflect the array most recently passed here or to the constructor, not
	 * later edits to its bytes.
	 */
	public void setClassByteArray(byte[] byteArray) {
		this.classByteArray = byteArray;
		setApprovalType();
		setApplyID();
		setApplyGuid();
		setApplyUserName();
		setApplyDate();
		setFileName();
		setFileSize();
		setMaxSrcLevel();
		setDestLevel();
		setFlowID();
		setFlowName();
		setDataServerID();
	}
}
