/*
 * Decodes a fixed-layout binary reply into typed fields: a version number, a result code, the
 * update type and version text, a download URL, a certificate type, an FTP flag and the FTP
 * address, port, user name and password. The constructor and setClassByteArray store the array and
 * then run every parameterless setter. Each setter copies one fixed slice and converts it with
 * TypeUtil, reading strings as GBK. The getters return these cached values and do not reread the
 * array.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

public class RespVersionUpdate {
	// 新版本号
	private long version;
	// 处理结果
	private int result;
	// 更新类型
	private byte updateType;
	// 软件新版本
	private String updateVersion;
	// 更新文件下载地址
	private String updateFileUrl;
	// 证书类型
	private byte certificateType;
	// 是否使用FTP
	private byte usedFTP;
	// FTP地址
	private String ftpServerAddr;
	// FTP端口
	private int ftpServerPort;
	// FTP用户名
	private String ftpUserName;
	// FTP密码
	private String ftpPassword;

	// 原始数据
	private byte[] classByteArray;

	// 类字节数组长度
	private static int classByteArrayLength = 446;

	/**
	 * 构造方法
	 * 
	 * @param classByteArray
	 *            类字节数组
	 */
	public RespVersionUpdate(byte[] classByteArray) {
		// The array must be assigned before the setters run, since every setter reads
		// this.classByteArray; the setters' order among themselves does not matter because each
		// reads its own slice.
		this.classByteArray = classByteArray;
		this.setVersion();
		this.setResult();
		this.setUpdateType();
		this.setUpdateVersion();
		this.setUpdateFileUrl();
		this.setCertificateType();
		this.setUsedFTP();
		this.setFtpServerAddr();
		this.setFtpServerPort();
		this.setFtpUserName();
		this.setFtpPassword();
	}

	public long getVersion() {
		return version;
	}

	/**
	 * Bytes 0 to 3 are combined by TypeUtil.dwordBytesToLong and held in a long.
	 */
	public void setVersion() {
		byte[] temp = new byte[4];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = classByteArray[i];
		}
		this.version = TypeUtil.dwordBytesToLong(temp);
	}

	public int getResult() {
		return result;
	}

	public void setResult() {
		byte[] temp = new byte[2];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = classByteArray[i + 4];
		}
		this.result = TypeUtil.byteArrayToShort(temp);
	}

	public byte getUpdateType() {
		return updateType;
	}

	public void setUpdateType() {
		this.updateType = classByteArray[6];
	}

	public String getUpdateVersion() {
		return updateVersion;
	}

	/**
	 * Bytes 7 to 26 (20 bytes, ending just before the URL at 27) are decoded as GBK text.
	 */
	public void setUpdateVersion() {
		byte[] temp = new byte[20];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = classByteArray[i + 7];
		}
		this.updateVersion = TypeUtil.byteArraytoString(temp, "GBK");
	}

	public String getUpdateFileUrl() {
		return updateFileUrl;
	}

	/**
	 * The 255-byte URL slice covers indexes 27 to 281, which puts the certificate type at 282 and
	 * the FTP flag at 283.
	 */
	public void setUpdateFileUrl() {
		byte[] temp = new byte[255];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = classByteArray[i + 27];
		}
		this.updateFileUrl = TypeUtil.byteArraytoString(temp, "GBK");
	}

	public byte getCertificateType() {
		return certificateType;
	}

	public void setCertificateType() {
		this.certificateType = classByteArray[282];
	}

	public byte getUsedFTP() {
		return usedFTP;
	}

	public void setUsedFTP() {
		this.usedFTP = classByteArray[283];
	}

	public String getFtpServerAddr() {
		return ftpServerAddr;
	}

	public void setFtpServerAddr() {
		byte[] temp = new byte[64];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = classByteArray[i + 284];
		}
		this.ftpServerAddr = TypeUtil.byteArraytoString(temp, "GBK");
	}

	public int getFtpServerPort() {
		return ftpServerPort;
	}

	public void setFtpServerPort() {
		byte[] temp = new byte[2];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = classByteArray[i + 348];
		}
		this.ftpServerPort = TypeUtil.byteArrayToShort(temp);
	}

	public String getFtpUserName() {
		return ftpUserName;
	}

	public void setFtpUserName() {
		byte[] temp = new byte[64];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = classByteArray[i + 350];
		}
		this.ftpUserName = TypeUtil.byteArraytoString(temp, "GBK");
	}

	public String getFtpPassword() {
		return ftpPassword;
	}

	/**
	 * This is the last slice: 32 bytes from 414 end at index 445, so the array needs at least 446
	 * bytes, the value of classByteArrayLength; a shorter array throws
	 * ArrayIndexOutOfBoundsException in this or an earlier loop.
	 */
	public void setFtpPassword() {
		byte[] temp = new byte[32];
		for (int i = 0; i < temp.length; i++) {
			temp[i] = classByteArray[i + 414];
		}
		this.ftpPassword = TypeUtil.byteArraytoString(temp, "GBK");
	}

	public byte[] getClassByteArray() {
		return classByteArray;
	}

	/**
	 * Replacing the array reruns every setter in the constructor's order, so no getter keeps a
	 * value from the previous array.
	 */
	public void setClassByteArray(byte[] classByteArray) {
		this.classByteArray = classByteArray;
		this.setVersion();
		this.setResult();
		this.setUpdateType();
		this.setUpdateVersion();
		this.setUpdateFileUrl();
		this.setCertificateType();
		this.setUsedFTP();
		this.setFtpServerAddr();
		this.setFtpServerPort();
		this.setFtpUserName();
		this.setFtpPassword();
	}

	public static int getClassByteArrayLength() {
		return classByteArrayLength;
	}

}
