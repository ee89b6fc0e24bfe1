/*
 * Decodes a fixed-layout byte record describing one software entry: an ID, GBK text fields for
 * description, name, original file name, signer, MD5 and remark, and a validation flag. The
 * constructor and setClassByteArray store the array and then run each parameterless setter. Each
 * setter copies its slice at a fixed offset and converts it through TypeUtil into a cached field
 * for the getters.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

public class SafeSoftwareDetail {
	// 软件ID
	private long softwareID;
	// 软件描述
	private String description;
	// 软件名称
	private String softwareName;
	// 原始文件名
	private String originalName;
	// 数字签名者
	private String digitalSigner;
	// 软件MD5
	private String softwareMD5;
	// 备注
	private String remark;
	// 验证标识
	private long validateFlag;
	// 原始数据
	private byte[] classByteArray;

	/**
	 * 构造方法
	 * 
	 * @param classByteArray
	 *            类字节数组
	 */
	public SafeSoftwareDetail(byte[] classByteArray) {
		this.classByteArray = classByteArray;
		this.setSoftwareID();
		this.setDescription();
		this.setSoftwareName();
		this.setOriginalName();
		this.setDigitalSigner();
		this.setSoftwareMD5();
		this.setRemark();
		this.setValidateFlag();
	}

	public long getSoftwareID() {
		return softwareID;
	}

	public void setSoftwareID() {
		byte[] temp = new byte[4];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = classByteArray[i];
		}
		this.softwareID = TypeUtil.dwordBytesToLong(temp);
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The description takes 64 bytes from index 4 and ends at 67, directly before the 32-byte name
	 * at 68.
	 */
	public void setDescription() {
		byte[] temp = new byte[64];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = classByteArray[i + 4];
		}
		this.description = TypeUtil.byteArraytoString(temp, "GBK");
	}

	public String getSoftwareName() {
		return softwareName;
	}

	public void setSoftwareName() {
		byte[] temp = new byte[32];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = classByteArray[i + 68];
		}
		this.softwareName = TypeUtil.byteArraytoString(temp, "GBK");
	}

	public String getOriginalName() {
		return originalName;
	}

	public void setOriginalName() {
		byte[] temp = new byte[32];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = classByteArray[i + 100];
		}
		this.originalName = TypeUtil.byteArraytoString(temp, "GBK");
	}

	public String getDigitalSigner() {
		return digitalSigner;
	}

	/**
	 * The signer slice runs from 132 to 259 (128 bytes), which is why the MD5 starts at 260.
	 */
	public void setDigitalSigner() {
		byte[] temp = new byte[128];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = classByteArray[i + 132];
		}
		this.digitalSigner = TypeUtil.byteArraytoString(temp, "GBK");
	}

	public String getSoftwareMD5() {
		return softwareMD5;
	}

	/**
	 * The MD5 occupies 36 bytes, 260 to 295, and is decoded as GBK text, not as raw digest bytes.
	 */
	public void setSoftwareMD5() {
		byte[] temp = new byte[36];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = classByteArray[i + 260];
		}
		this.softwareMD5 = TypeUtil.byteArraytoString(temp, "GBK");
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark() {
		byte[] temp = new byte[40];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = classByteArray[i + 296];
		}
		this.remark = TypeUtil.byteArraytoString(temp, "GBK");
	}

	public long getValidateFlag() {
		return validateFlag;
	}

	/**
	 * This is the last slice, bytes 336 to 339, so the array must hold at least 340 bytes or this
	 * loop throws ArrayIndexOutOfBoundsException.
	 */
	public void setValidateFlag() {
		byte[] temp = new byte[4];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = classByteArray[i + 336];
		}
		this.validateFlag = TypeUtil.dwordBytesToLong(temp);
	}

	public byte[] getClassByteArray() {
		return classByteArray;
	}

	/**
	 * Swapping the array reruns every setter so that all cached fields match the new data.
	 */
	public void setClassByteArray(byte[] classByteArray) {
		this.classByteArray = classByteArray;
		this.setSoftwareID();
		this.setDescription();
		this.setSoftwareName();
		this.setOriginalName();
		this.setDigitalSigner();
		this.setSoftwareMD5();
		this.setRemark();
		this.setValidateFlag();
	}

}
