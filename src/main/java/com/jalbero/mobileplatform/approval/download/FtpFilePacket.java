/*
 * Builds the 449-byte approval file response. Setters turn each value into a byte array kept per
 * field, and toBytes writes them at fixed offsets into a zero-filled buffer. Up to offset 201 the
 * slots match those of the upload and download requests; after that come the HTTP port,
 * description, FTP account, FTP password and checksum. Unset fields are written as the zero arrays
 * from the constructor.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 审批文件响应包
 * 
 * 
 */
public class FtpFilePacket {

	private byte[] sequenceID;// 消息流水,DWORD
	private byte[] accountName;// 账号,BYTE[20]
	private byte[] guid;// GUID,BYTE[36]
	private byte[] recordID;// 审批单号,BYTE[52]
	private byte approvalType;// 申请类型,BYTE
	private byte[] fileStart;// 文件开始位置,DWORD
	private byte[] fileSize;// 文件大小,DWORD
	private byte[] fileName;// 文件名,BYTE[20]
	private byte[] ftpServerLink;// FTP的绝对、相对路径,BYTE[60]
	private byte[] httpServerPort;// Http服务端的端口,DWORD
	private byte[] description;// 服务端的详细信息,BYTE[200]
	private byte[] fileFtpUser;// FTP上传帐户,FTP上传帐户,用于标示或鉴权,BYTE[20]
	private byte[] fileFtpPsw;// FTP上传密码,BYTE[20]
	private byte[] checksum;// 用于标示或核实接收的数据包数据的完整性,DWORD

	public FtpFilePacket() {
		sequenceID = new byte[4];
		accountName = new byte[20];
		guid = new byte[36];
		recordID = new byte[52];
		fileStart = new byte[4];
		fileSize = new byte[4];
		fileName = new byte[20];
		ftpServerLink = new byte[60];
		httpServerPort = new byte[4];
		description = new byte[200];
		fileFtpUser = new byte[20];
		fileFtpPsw = new byte[20];
		checksum = new byte[4];
	}

	/**
	 * 获取表示此数据包的字节数组(含校验字段)
	 * 
	 * @return 表示此数据包的字节数组(含校验字段)
	 */
	public byte[] toBytes() {
		// 449 = 4+20+36+52+1+4+4+20+60+4+200+20+20+4. The last three text slots start at 205, 405
		// and 425, and the checksum at 445.
		ByteBuffer buffer = ByteBuffer.allocate(449);

		buffer.put(sequenceID);

		buffer.position(4);
		buffer.put(accountName);

		buffer.position(24);
		buffer.put(guid);

		buffer.position(60);
		buffer.put(recordID);

		buffer.position(112);
		buffer.put(approvalType);

		buffer.position(113);
		buffer.put(fileStart);

		buffer.position(117);
		buffer.put(fileSize);

		buffer.position(121);
		buffer.put(fileName);

		buffer.position(141);
		// The link has no cap. More than 60 bytes spill past 201 and are overwritten by the port.
		buffer.put(ftpServerLink);

		buffer.position(201);
		buffer.put(httpServerPort);

		buffer.position(205);
		// From here the text fields are capped at their slot sizes (200, 20, 20), so overlong text
		// is cut rather than overwriting the next field.
		buffer.put(description, 0, Math.min(description.length, 200));

		buffer.position(405);
		buffer.put(fileFtpUser, 0, Math.min(fileFtpUser.length, 20));

		buffer.position(425);
		buffer.put(fileFtpPsw, 0, Math.min(fileFtpPsw.length, 20));

		buffer.position(445);
		// The checksum holds only what setChecksum was given, or zeros if it was never called.
		buffer.put(checksum);

		buffer.flip();
		// array() ignores position and limit, so all 449 bytes are returned.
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
				// GBK is tried first; the platform default charset is used if it is unavailable.
				this.accountName = accountName.getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				this.accountName = accountName.getBytes();
			}
		}
	}

	/**
	 * 设置GUID标识
	 * 
	 * @param guid
	 *            GUID
	 */
	public void setGUID(String guid) {
		if (guid != null && !"".equals(guid)) {
			// An empty GUID or record ID is ignored and keeps the earlier bytes.
			this.guid = guid.getBytes();
		}
	}

	/**
	 * 设置备注信息(申请ID)
	 * 
	 * @param recordID
	 *            备注信息
	 */
	public void setRecordID(String recordID) {
		if (recordID != null && !"".equals(recordID)) {
			this.recordID = recordID.getBytes();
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
	 * 设置文件大小
	 * 
	 * @param fileSize
	 *            文件大小
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = TypeUtil.longToBytes(fileSize);
	}

	/**
	 * 文件开始位置
	 * 
	 * @param fileStart
	 *            文件开始位置
	 */
	public void setFileStart(long fileStart) {
		this.fileStart = TypeUtil.longToBytes(fileStart);
	}

	/**
	 * 设置文件名 
	 * 
	 * @param fileName
	 *            文件名
	 */
	public void setFileName(String fileName) {
		if (fileName != null) {
			// The file name has no cap in toBytes. More than 20 bytes run into the FTP link slot
			// and are then overwritten.
			this.fileName = fileName.getBytes();
		}
	}

	/**
	 * 设置FTP地址
	 * 
	 * @param ftpServerLink
	 *            FTP地址
	 */
	public void setFtpServerLink(String ftpServerLink) {
		if (ftpServerLink != null) {
			this.ftpServerLink = ftpServerLink.getBytes();
		}
	}
	
	/**
	 * 设置Http服务端端口
	 * @param httpServerPort Http服务端端口 
	 * */
	public void setHttpServerPort(long httpServerPort) {
		this.httpServerPort = TypeUtil.longToBytes(httpServerPort);
	}

	/**
	 * 设置服务端详细信息
	 * 
	 * @param description
	 *            服务端详细信息
	 */
	public void setDescription(String description) {
		if (description != null) {
			try {
				// With GBK, up to 100 Chinese characters fit in the 200 bytes toBytes copies.
				this.description = description.getBytes("GBK");
			} catch (UnsupportedEncodingException e) {
				this.description = description.getBytes();
			}
		}
	}

	/**
	 * 设置FTP用户名
	 * 
	 * @param fileFtpUser
	 *            FTP用户名
	 */
	public void setFileFtpUser(String fileFtpUser) {
		if (fileFtpUser != null) {
			// Encoded with the platform default charset. Anything past 20 bytes is dropped by
			// toBytes; the password setter below works the same way.
			this.fileFtpUser = fileFtpUser.getBytes();
		}
	}

	/**
	 * 设置FTP密码
	 * 
	 * @param fileFtpPsw
	 *            FTP密码
	 */
	public void setFileFtpPsw(String fileFtpPsw) {
		if (fileFtpPsw != null) {
			this.fileFtpPsw = fileFtpPsw.getBytes();
		}
	}
	
	/**
	 * 设置用于标示或核实接收的数据包数据的完整性
	 *
	 * @param pChecksum 校验码
	 */
	public void setChecksum(long pChecksum) {
		this.checksum = TypeUtil.longToBytes(pChecksum);
	}
}
