/*
 * Decodes the 8-byte header of a received approval log list frame into four numbers: total frame
 * count, current frame number, entry count and entry size. Each is a 2-byte value at offsets 0, 2,
 * 4 and 6. Its own setter reads it through TypeUtil.byteArrayToShort and stores it in an int
 * field.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

/**
 * 审批日志列表接收帧头
 */
public class ApprovalLogListHead {
	/**
	 * 总帧数
	 */
	private int totalFrameCount;

	/**
	 * 当前帧数
	 */
	private int curFrameNo;

	/**
	 * 本帧审批日志条数
	 */
	private int itemCount;

	/**
	 * 每条审批日志的字节长度
	 */
	private int itemSize;

	/**
	 * 帧头字节流对象字节长度
	 */
	private static int classByteArrayLength = 8;

	/**
	 * 帧头字节流对象
	 */
	private byte[] classByteArray;

	/**
	 * 构造方法
	 */

	public ApprovalLogListHead(byte[] byteArray) {
		// Only the first 8 bytes are read, so a buffer holding the header followed by more data
		// can be passed whole. A buffer of fewer than 8 bytes throws
		// ArrayIndexOutOfBoundsException.
		this.classByteArray = byteArray;
		setTotalFrameCount();
		setCurFrameNo();
		setItemCount();
		setItemSize();
	}

	/**
	 * get方法
	 */
	public int getTotalFrameCount() {
		return this.totalFrameCount;
	}

	public int getCurFrameNo() {
		return this.curFrameNo;
	}

	public int getItemCount() {
		return this.itemCount;
	}

	public int getItemSize() {
		return this.itemSize;
	}

	/**
	 * set方法
	 */
	public void setTotalFrameCount() {
		byte[] tByteArray = new byte[2];
		for (int i = 0; i < 2; i++) {
			tByteArray[i] = this.classByteArray[i];
		}
		this.totalFrameCount = TypeUtil.byteArrayToShort(tByteArray);
	}

	public void setCurFrameNo() {
		byte[] tByteArray = new byte[2];
		for (int i = 0; i < 2; i++) {
			tByteArray[i] = this.classByteArray[i + 2];
		}
		this.curFrameNo = TypeUtil.byteArrayToShort(tByteArray);
	}

	public void setItemCount() {
		byte[] tByteArray = new byte[2];
		for (int i = 0; i < 2; i++) {
			tByteArray[i] = this.classByteArray[i + 4];
		}
		this.itemCount = TypeUtil.byteArrayToShort(tByteArray);
	}

	public void setItemSize() {
		byte[] tByteArray = new byte[2];
		for (int i = 0; i < 2; i++) {
			tByteArray[i] = this.classByteArray[i + 6];
		}
		this.itemSize = TypeUtil.byteArrayToShort(tByteArray);
	}

	public byte[] getClassByteArray() {
		return this.classByteArray;
	}

	public void setClassByteArray(byte[] byteArray) {
		this.classByteArray = byteArray;
		setTotalFrameCount();
		setCurFrameNo();
		setItemCount();
		setItemSize();
	}

	/**
	 * Returns 8, which is the last offset read (6) plus its 2 bytes. The value is a static field
	 * shared by every instance.
	 */
	public static int getClassByteArrayLength() {
		return classByteArrayLength;
	}
}
