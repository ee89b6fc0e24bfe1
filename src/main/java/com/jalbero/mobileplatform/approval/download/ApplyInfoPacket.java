/*
 * Builds the fixed 274-byte application-reason body. Each setter encodes its value into a byte
 * array held in a field, and toBytes copies those arrays into fixed slots of a zero-filled buffer.
 * The constructor sizes every array to its slot, so fields that are never set go out as zeros.
 * Null input, and for some setters empty input, leaves the earlier bytes in place, so the setters
 * may be called in any order before toBytes.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 审批事由响应包
 * 
 * 
 */
public class ApplyInfoPacket {

	private byte[] sequenceID;
	private byte[] accountName;
	private byte[] batchCode;
	private byte[] applyID;
	private byte approvalType;
	private byte status;
	private byte[] applyTime;
	private byte[] fileName;
	private byte[] reason;
	private byte[] fileSize;

	/**
	 * Each array length here equals the gap between its offset and the next offset in toBytes. For
	 * example accountName is 20 bytes, running from 4 to 24, so a size change here needs the same
	 * change there.
	 */
	public ApplyInfoPacket() {
		sequenceID = new byte[4];
		accountName = new byte[20];
		batchCode = new byte[36];
		applyID = new byte[52];

		applyTime = new byte[20];
		fileName = new byte[20];
		reason = new byte[116];
		fileSize = new byte[4];
	}

	/**
	 * 获取表示此数据包的字节数组
	 * 
	 * @return 表示此数据包的字节数组
	 */
	public byte[] toBytes() {
		// 274 = 4+20+36+52+1+1+20+20+116+4, with slots starting at 0, 4, 24, 60, 112, 113, 114,
		// 134, 154 and 270.
		ByteBuffer buffer = ByteBuffer.allocate(274);

		buffer.put(sequenceID);

		// Each position call jumps to the slot start whatever the previous put wrote. A shorter
		// value leaves zero padding; a longer one runs into the next slot and is then overwritten
		// by that slot's own put.
		buffer.position(4);
		buffer.put(accountName);

		buffer.position(24);
		buffer.put(batchCode);

		buffer.position(60);
		buffer.put(applyID);

		buffer.position(112);
		buffer.put(approvalType);

		buffer.position(113);
		buffer.put(status);

		buffer.position(114);
		buffer.put(applyTime);

		buffer.position(134);
		buffer.put(fileName);

		buffer.position(154);
		buffer.put(reason);

		buffer.position(270);
		// fileSize is the last slot with 4 bytes left, so a longer array here makes ByteBuffer
		// throw BufferOverflowException.
		buffer.put(fileSize);

		// array() returns the whole backing array regardless of position or limit, so the result
		// is always 274 bytes.
		buffer.flip();
		return buffer.array();
	}

	/**
	 * 设置消息流水
	 * 
	 * @param sequenceID
	 *            消息流水
	 */
	public void setSequenceID(long sequenceID) {
		this.sequenceID = TypeUtil.longToBytes(sequenceID);
	}

	/**
	 * 设置帐号
	 * 
	 * @param accountName
	 *            帐号
	 */
	public void setAccountName(String accountName) {
		if (accountName != null) {
			try {
				// GBK takes two bytes per Chinese character, so about 10 such characters fill the
				// 20-byte slot. If GBK is unavailable, the platform default charset is used
				// instead.
				this.accountName = accountName.getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				this.accountName = accountName.getBytes();
			}
		}
	}

	/**
	 * 设置申请批次号
	 * 
	 * @param batchCode
	 *            申请批次号
	 */
	public void setBatchCode(String batchCode) {
		if (batchCode != null && !"".equals(batchCode)) {
			// Encoded with the platform default charset. An empty string is ignored and keeps the
			// previous bytes.
			this.batchCode = batchCode.getBytes();
		}
	}

	/**
	 * 设置备注信息(申请ID)
	 * 
	 * @param applyID
	 *            备注信息
	 */
	public void setApplyID(String applyID) {
		if (applyID != null && !"".equals(applyID)) {
			this.applyID = applyID.getBytes();
		}
	}

	/**
	 * 设置申请类型
	 * 
	 * @param approvalType
	 *            申请类型
	 */
	public void setApprovalType(byte approvalType) {
		this.approvalType = approvalType;
	}
	
	/**
	 * 设置状态
	 * @param status 状态
	 * */
	public void setStatus(byte status) {
		this.status = status;
	}
	
	/**
	 * 设置申请时间
	 * @param applyTime 申请时间
	 * */
	public void setApplyTime(String applyTime) {
		if (applyTime != null && !"".equals(applyTime)) {
			this.applyTime = applyTime.getBytes();
		}
	}

	/**
	 * 设置文件名
	 * @param fileName 文件名
	 * */
	public void setFileName(String fileName) {
		if (fileName != null && !"".equals(fileName)) {
			this.fileName = fileName.getBytes();
		}
	}
	
	/**
	 * 设置申请事由
	 * @param reason 申请事由
	 * */
	public void setReason(String reason) {
		if (reason != null) {
			try {
				// GBK is used here as for the account; up to 58 two-byte characters fit the
				// 116-byte reason slot.
				this.reason = reason.getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				this.reason = reason.getBytes();
			}
		}
	}
	
	/**
	 * 设置文件大小
	 * @param fileSize 文件大小
	 * */
	public void setFileSize(long fileSize) {
		this.fileSize = TypeUtil.longToBytes(fileSize);
	}
}
