/*
 * Parses a 9-byte header from a byte array: version from bytes 0–3, result from 4–5, approvalType
 * from byte 6 and itemSize from 7–8. The constructor and setClassByteArray store the array and
 * then run the four no-argument setters, which read it at those fixed offsets. The fields
 * therefore match the array as of the last parse.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

/**
 * 审批日志详情包头
 * 
 */
public class ReqApprovalLogDetailHead {
	private static int classByteArrayLength = 9;

	private long version;
	private int result;
	private byte approvalType;
	private int itemSize;
	private byte[] classByteArray;

	/**
	 * A null array throws NullPointerException, and one shorter than 9 bytes throws
	 * ArrayIndexOutOfBoundsException during parsing.
	 */
	public ReqApprovalLogDetailHead(byte[] classByteArray) {
		this.classByteArray = classByteArray;
		this.setVersion();
		this.setResult();
		this.setApprovalType();
		this.setItemSize();
	}

	public long getVersion() {
		return version;
	}

	public void setVersion() {
		byte[] version = new byte[4];
		for (int i = 0; i < version.length; i++) {
			version[i] = classByteArray[i];
		}
		this.version = TypeUtil.dwordBytesToLong(version);
	}

	public int getResult() {
		return result;
	}

	/**
	 * Bytes 4 and 5 are decoded by TypeUtil.byteArrayToShort and stored as int.
	 */
	public void setResult() {
		byte[] result = new byte[2];
		for (int i = 0; i < result.length; i++) {
			result[i] = classByteArray[i + 4];
		}
		this.result = TypeUtil.byteArrayToShort(result);
	}

	public byte getApprovalType() {
		return approvalType;
	}

	public void setApprovalType() {
		this.approvalType = classByteArray[6];
	}

	public int getItemSize() {
		return itemSize;
	}

	public void setItemSize() {
		byte[] itemSize = new byte[2];
		for (int i = 0; i < itemSize.length; i++) {
			itemSize[i] = classByteArray[i + 7];
		}
		this.itemSize = TypeUtil.byteArrayToShort(itemSize);
	}

	public byte[] getClassByteArray() {
		return classByteArray;
	}

	public void setClassByteArray(byte[] classByteArray) {
		this.classByteArray = classByteArray;
		this.setVersion();
		this.setResult();
		this.setApprovalType();
		this.setItemSize();
	}

	public static int getClassByteArrayLength() {
		return classByteArrayLength;
	}
}
