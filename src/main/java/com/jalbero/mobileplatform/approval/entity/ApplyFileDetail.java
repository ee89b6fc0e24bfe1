/*
 * Holds one file-approval download entry: who applied and when, the file's name and size, the FTP
 * location it is fetched from, and how far the local download has got (state, progress, saved
 * path). It is a plain mutable bean: each field has its own getter and setter that store values
 * unchecked, so callers own ranges and consistency between fields. With no explicit constructor, a
 * new instance starts with null strings and zero numbers.
 */
package com.jalbero.mobileplatform.approval.entity;

import java.io.Serializable;

/**
 * 文件审批下载项
 * 
 * 
 */
public class ApplyFileDetail implements Serializable {

	/**
	 * A byte, matching the one-byte approval type slot at offset 112 of the request packets.
	 */
	private byte approvalType;// 审批类型
	private String applyGuid;
	/**
	 * Any int is accepted; this class gives the values no meaning and does not link them to
	 * downloadProgress.
	 */
	private int downloadState;// 下载状态
	private String applyUserName;// 申请人名称
	private String applyDate;// 申请日期
	private String fileName;// 文件名称
	/**
	 * Held as a long, while the packets' size slots reserve only 4 bytes (DWORD).
	 */
	private long fileSize;// 文件长度
	/**
	 * Its accessors are getDataServerID and setDataServerID, so bean-introspecting tools see the
	 * property as dataServerID rather than dataServerId; renaming the accessors changes that
	 * property name.
	 */
	private long dataServerId;
	private String ftpServerAddr;
	private int ftpServerPort;
	private String ftpUserName;
	/**
	 * Stored as given; toString prints **** in its place, but since the field is not transient,
	 * Java serialization writes the real value.
	 */
	private String ftpPassword;
	private String ftpFilePath;// 文件路径
	private String localFilePath;// 下载保存到本地后的文件路径
	/**
	 * The setter does not clamp the value, so a caller passing 150 or -1 gets exactly that back.
	 */
	private int downloadProgress;// 下载进度

	public byte getApprovalType() {
		return approvalType;
	}

	public void setApprovalType(byte approvalType) {
		this.approvalType = approvalType;
	}

	public String getApplyGuid() {
		return applyGuid;
	}

	public void setApplyGuid(String applyGuid) {
		this.applyGuid = applyGuid;
	}

	public int getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	public String getApplyUserName() {
		return applyUserName;
	}

	public void setApplyUserName(String applyUserName) {
		this.applyUserName = applyUserName;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public long getDataServerID() {
		return dataServerId;
	}

	public void setDataServerID(long dataServerId) {
		this.dataServerId = dataServerId;
	}

	public String getFtpServerAddr() {
		return ftpServerAddr;
	}

	public void setFtpServerAddr(String ftpServerAddr) {
		this.ftpServerAddr = ftpServerAddr;
	}

	public int getFtpServerPort() {
		return ftpServerPort;
	}

	public void setFtpServerPort(int ftpServerPort) {
		this.ftpServerPort = ftpServerPort;
	}

	public String getFtpUserName() {
		return ftpUserName;
	}

	public void setFtpUserName(String ftpUserName) {
		this.ftpUserName = ftpUserName;
	}

	public String getFtpPassword() {
		return ftpPassword;
	}

	public void setFtpPassword(String ftpPassword) {
		this.ftpPassword = ftpPassword;
	}

	public String getFtpFilePath() {
		return ftpFilePath;
	}

	public void setFtpFilePath(String ftpFilePath) {
		this.ftpFilePath = ftpFilePath;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}

	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	public int getDownloadProgress() {
		return downloadProgress;
	}

	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	/**
	 * The key for dataServerId is written as "dataServerID", so log searches must use that
	 * spelling.
	 */
	@Override
	public String toString() {
		// String fields are wrapped in single quotes, so a null one prints as 'null', while
		// numbers are printed bare.
		return "ApplyFileDetail{" +
				"approvalType=" + approvalType +
				", applyGuid='" + applyGuid + '\'' +
				", downloadState=" + downloadState +
				", applyUserName='" + applyUserName + '\'' +
				", applyDate='" + applyDate + '\'' +
				", fileName='" + fileName + '\'' +
				", fileSize=" + fileSize +
				", dataServerID=" + dataServerId +
				", ftpServerAddr='" + ftpServerAddr + '\'' +
				", ftpServerPort=" + ftpServerPort +
				", ftpUserName='" + ftpUserName + '\'' +
				", ftpPassword='****'" +
				", ftpFilePath='" + ftpFilePath + '\'' +
				", localFilePath='" + localFilePath + '\'' +
				", downloadProgress=" + downloadProgress +
				'}';
	}
}
