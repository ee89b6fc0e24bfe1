/*
 * Parses a fixed-layout approval record from raw bytes: the constructor stores the array and fills
 * status, title and reason in turn, each read at its fixed offset.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

/**
 * 审批信息（0x0135版本适用）
 * 
 */
public class ApprovalRecord2 {
	/** 版本号 */
	private static int version = 0x0135;
	/** 审批状态 */
	private byte status;
	/** 审批标题 */
	private String title;
	/** 审批意见 */
	private String reason;
	/** 原始数据 */
	private byte[] data;

	/**
	 * 构造方法
	 * 
	 * @param data
	 */
	public ApprovalRecord2(byte[] data) {
		this.data = data;
		parseStatus();
		parseTitle();
		parseReason();
	}

	public byte getStatus() {
		return status;
	}

	public void parseStatus() {
		this.status = this.data[0];
	}

	public String getTitle() {
		return title;
	}

	public void parseTitle() {
		// The title takes bytes 1 to 52, right after the status byte, and is decoded through
		// TypeUtil.bytesToString as GBK.
		byte[] title = new byte[52];
		for (int i = 0; i < title.length; i++) {
			title[i] = this.data[1 + i];
		}
		this.title = TypeUtil.bytesToString(title, "GBK");
	}

	public String getReason() {
		return reason;
	}

	public void parseReason() {
		byte[] reason = new byte[256];
		for (int i = 0; i < reason.length; i++) {
			// The reason occupies bytes 53 to 308, so data needs at least 309 bytes or this copy
			// throws ArrayIndexOutOfBoundsException.
			reason[i] = this.data[53 + i];
		}
		this.reason = TypeUtil.bytesToString(reason, "GBK");
	}

	public static int getVersion() {
		return version;
	}
}
