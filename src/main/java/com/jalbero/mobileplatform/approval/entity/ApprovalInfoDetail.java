/*
 * Holds the full settings of one approval request as a plain mutable bean: who applied and when,
 * the file concerned, limits on use such as count, time window and days, passwords, per-feature
 * permission flags, flow and security-level data, and watermark contents. Nothing is parsed or
 * checked here. Each field changes only through its setter and is read back through its getter, so
 * every value is either its default or whatever a caller last stored. The class is Serializable so
 * an instance can be passed whole between components, and toString renders most fields as text.
 */
package com.jalbero.mobileplatform.approval.entity;

import java.io.Serializable;

/**
 * Flags are stored as bytes, and levels and counts as longs. No setter narrows, range-checks or
 * cross-checks a value, so any byte or long passed in is kept exactly as given.
 */
public class ApprovalInfoDetail implements Serializable {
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
	private String applyUserName = "";

	/**
	 * 申请时间
	 */
	private String applyDate;

	/**
	 * 申请原因
	 */
	private String applyReason;

	/**
	 * 文件名称
	 */
	private String fileName;
	
	/**
	 * 文件类型
	 */
	private long lFileType;

	/**
	 * 文件大小(kb)
	 */
	private long fileSize;
	
	/**
	 * 文件密级
	 */
	private String strFilesecurity;

	/**
	 * 是否联网校验
	 */
	private byte onlineCheck;

	/**
	 * 是否机器码校验
	 */
	private byte machineCodeCheck;

	/**
	 * 是否限制一台电脑
	 */
	private byte onlyOneComputer;

	/**
	 * 使用次数(0时表示不限制使用次数)
	 */
	private long useTimes;

	/**
	 * 起始时间(无起始和终止时间则表示永久有效)
	 */
	private String useStartTime;

	/**
	 * 终要时间(无起始和终止时间则表示永久有效)
	 */
	private String useEndTime;

	/**
	 * 使用天数
	 */
	private long useDays;

	/**
	 * 打开密码
	 */
	private String openPassword;

	/**
	 * 外发密码(解密口令)
	 */
	private String recyclePassword;

	/**
	 * 提示消息
	 */
	private String hint;

	/**
	 * 内部编辑(1允许0不允许)
	 */
	private byte allowEdit;

	/**
	 * 外发打印(1允许0不允许)
	 */
	private byte allowPrint;

	/**
	 * 虚拟打印标志(1允许0不允许)(allowPrint为0其值也为0)
	 */
	private byte allowVirtualPrint;

	/**
	 * 允许分发文件使用次数(1允许0不允许)
	 */
	private byte byUseTimes;

	/**
	 * 是否启用黑白名单(1启用0不启用)
	 */
	private byte byBlackSoft;

	/**
	 * 截屏(1允许0不允许)
	 */
	private byte allowPrintScreen;

	/**
	 * 用户可改提示信息(1允许0不允许)
	 */
	private byte openHintPermission;

	/**
	 * 超期自动删除允许用户打开:0不允许，1:允许可打开
	 */
	private byte overTimeAutoDelete;

	/**
	 * 用户选择打开方式 
	 */
	private byte userChooseOpen;

	/**
	 * 选择打开方式标志0=本机打开1=VM打开
	 */
	private byte m_byChoose_vmopen;

	/**
	 * 流程id(onlyApprovalLog有)
	 */
	private long flowID;

	/**
	 * 为0普通流程，-1表示这个是待补录的记录(onlyApprovalLog有)
	 */
	private long curStepID;

	/**
	 * 流程步骤中此客户端的服务器ID
	 */
	private long dataServerID;

	/**
	 * 是否是目录(onlyApprovalLog有)
	 */
	private byte isDir;

	/**
	 * 文件当前状态(onlyApprovalLog有)
	 */
	private byte fileState;

	/**
	 * 审批人的源密级(onlyApprovalLog有)
	 */
	private long maxSrcLevel;

	/**
	 * 审批人的目标密级(onlyApprovalLog有)
	 */
	private long destLevel;

	/**
	 * 文件的原始密级(onlyApprovalLog有)
	 */
	private long approverMaxLevel;

	/**
	 * 保护软件(1允许0不允许)
	 */
	private byte safeSoftware;

	/**
	 * 使用结束时间是否提醒(1允许0不允许)
	 */
	private byte useEndTimeRemind;

	/**
	 * 屏幕水印内容
	 */
	private String screenWaterID;

	/**
	 * 打印水印内容
	 */
	private String printWaterID;

	/**
	 * Leaves every numeric field at 0 and every String field at null, except applyUserName, which
	 * starts as an empty string. All other values must be filled in through the setters
	 * afterwards.
	 */
	public ApprovalInfoDetail() {
		super();
	}

	/**
	 * toString
	 */
	@Override
	public String toString() {
		// Builds one line from the fields in declaration order and wraps each String value in
		// single quotes, so a null String shows as 'null'. lFileType, strFilesecurity,
		// allowVirtualPrint, byUseTimes and byBlackSoft are not part of the output.
		// m_byChoose_vmopen is labelled byChoose_vmopen, and openPassword and recyclePassword are
		// printed as stored. A new field appears here only if it is added to this concatenation.
		return "ApprovalInfoDetail{" + "approvalType=" + approvalType + ", applyID=" + applyID + ", applyGuid='"
				+ applyGuid + '\'' + ", applyUserName='" + applyUserName + '\'' + ", applyDate='" + applyDate + '\''
				+ ", applyReason='" + applyReason + '\'' + ", fileName='" + fileName + '\'' + ", fileSize=" + fileSize
				+ ", onlineCheck=" + onlineCheck + ", machineCodeCheck=" + machineCodeCheck + ", onlyOneComputer="
				+ onlyOneComputer + ", useTimes=" + useTimes + ", useStartTime='" + useStartTime + '\''
				+ ", useEndTime='" + useEndTime + '\'' + ", useDays=" + useDays + ", openPassword='" + openPassword
				+ '\'' + ", recyclePassword='" + recyclePassword + '\'' + ", hint='" + hint + '\'' + ", allowEdit="
				+ allowEdit + ", allowPrint=" + allowPrint + ", allowPrintScreen=" + allowPrintScreen
				+ ", openHintPermission=" + openHintPermission + ", overTimeAutoDelete=" + overTimeAutoDelete
				+ ", userChooseOpen=" + userChooseOpen + ", byChoose_vmopen=" + m_byChoose_vmopen + ", flowID=" + flowID
				+ ", curStepID=" + curStepID + ", dataServerID=" + dataServerID + ", isDir=" + isDir + ", fileState="
				+ fileState + ", maxSrcLevel=" + maxSrcLevel + ", destLevel=" + destLevel + ", approverMaxLevel="
				+ approverMaxLevel + ", safeSoftware=" + safeSoftware + ", useEndTimeRemind=" + useEndTimeRemind
				+ ", screenWaterID='" + screenWaterID + '\'' + ", printWaterID='" + printWaterID + '\'' + '}';
	}

	public byte getApprovalType() {
		return approvalType;
	}

	/**
	 * The type is a single signed byte, the same width as byte 0 that ApprovalLogDecryption and
	 * ApprovalLogDense read, so a value taken from those records fits without conversion.
	 */
	public void setApprovalType(byte approvalType) {
		this.approvalType = approvalType;
	}

	public long getApplyID() {
		return applyID;
	}

	/**
	 * Takes a long, the same type the log record classes produce when they decode their 4-byte
	 * apply ID.
	 */
	public void setApplyID(long applyID) {
		this.applyID = applyID;
	}

	public String getApplyGuid() {
		return applyGuid;
	}

	public void setApplyGuid(String applyGuid) {
		this.applyGuid = applyGuid;
	}

	/**
	 * Returns an empty string rather than null until a value is set. setApplyUserName stores
	 * whatever it is given, including null, so callers cannot count on a non-null result once it
	 * has been called.
	 */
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

	public String getApplyReason() {
		return applyReason;
	}

	public void setApplyReason(String applyReason) {
		this.applyReason = applyReason;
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

	public byte getOnlineCheck() {
		return onlineCheck;
	}

	public void setOnlineCheck(byte onlineCheck) {
		this.onlineCheck = onlineCheck;
	}

	public byte getMachineCodeCheck() {
		return machineCodeCheck;
	}

	public void setMachineCodeCheck(byte machineCodeCheck) {
		this.machineCodeCheck = machineCodeCheck;
	}

	public byte getOnlyOneComputer() {
		return onlyOneComputer;
	}

	public void setOnlyOneComputer(byte onlyOneComputer) {
		this.onlyOneComputer = onlyOneComputer;
	}

	public long getUseTimes() {
		return useTimes;
	}

	public void setUseTimes(long useTimes) {
		this.useTimes = useTimes;
	}

	public String getUseStartTime() {
		return useStartTime;
	}

	/**
	 * Start and end times are plain strings with no format check or parsing, so the caller is
	 * responsible for their format and for the start coming before the end.
	 */
	public void setUseStartTime(String useStartTime) {
		this.useStartTime = useStartTime;
	}

	public String getUseEndTime() {
		return useEndTime;
	}

	public void setUseEndTime(String useEndTime) {
		this.useEndTime = useEndTime;
	}

	public long getUseDays() {
		return useDays;
	}

	/**
	 * useDays, useStartTime and useEndTime are stored independently, and nothing here derives one
	 * from the others.
	 */
	public void setUseDays(long useDays) {
		this.useDays = useDays;
	}

	public String getOpenPassword() {
		return openPassword;
	}

	public void setOpenPassword(String openPassword) {
		this.openPassword = openPassword;
	}

	public String getRecyclePassword() {
		return recyclePassword;
	}

	public void setRecyclePassword(String recyclePassword) {
		this.recyclePassword = recyclePassword;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public byte getAllowEdit() {
		return allowEdit;
	}

	public void setAllowEdit(byte allowEdit) {
		this.allowEdit = allowEdit;
	}

	public byte getAllowPrint() {
		return allowPrint;
	}

	/**
	 * This setter is independent of allowPrint. The rule that virtual printing is 0 whenever
	 * allowPrint is 0 is applied neither here nor in setAllowPrint, so a caller that sets
	 * allowPrint to 0 must also set this value to 0.
	 */
	public void setAllowVirtualPrint(byte allowVirtualPrint) {
		this.allowVirtualPrint = allowVirtualPrint;
	}

	public byte getAllowVirtualPrint() {
		return allowVirtualPrint;
	}

	public void setByUseTimes(byte byUseTimes) {
		this.byUseTimes = byUseTimes;
	}

	public byte getByUseTimes() {
		return byUseTimes;
	}

	public void setByBlackSoft(byte byBlackSoft) {
		this.byBlackSoft = byBlackSoft;
	}

	public byte getByBlackSoft() {
		return byBlackSoft;
	}

	/**
	 * Changing allowPrint leaves allowVirtualPrint untouched; the caller keeps the two consistent.
	 */
	public void setAllowPrint(byte allowPrint) {
		this.allowPrint = allowPrint;
	}

	public byte getAllowPrintScreen() {
		return allowPrintScreen;
	}

	public void setAllowPrintScreen(byte allowPrintScreen) {
		this.allowPrintScreen = allowPrintScreen;
	}

	public byte getOpenHintPermission() {
		return openHintPermission;
	}

	public void setOpenHintPermission(byte openHintPermission) {
		this.openHintPermission = openHintPermission;
	}

	public byte getOverTimeAutoDelete() {
		return overTimeAutoDelete;
	}

	public void setOverTimeAutoDelete(byte overTimeAutoDelete) {
		this.overTimeAutoDelete = overTimeAutoDelete;
	}

	public byte getUserChooseOpen() {
		return userChooseOpen;
	}

	public void setUserChooseOpen(byte userChooseOpen) {
		this.userChooseOpen = userChooseOpen;
	}

	/**
	 * Under the JavaBeans naming convention, the property name comes from this accessor pair.
	 * Frameworks that map getters and setters therefore see the field as choose_vmopen, not
	 * m_byChoose_vmopen.
	 */
	public byte getChoose_vmopen() {
		return m_byChoose_vmopen;
	}

	public void setChoose_vmopen(byte m_byChoose_vmopen) {
		this.m_byChoose_vmopen = m_byChoose_vmopen;
	}

	public long getFlowID() {
		return flowID;
	}

	public void setFlowID(long flowID) {
		this.flowID = flowID;
	}

	public long getCurStepID() {
		return curStepID;
	}

	public void setCurStepID(long curStepID) {
		this.curStepID = curStepID;
	}

	public long getDataServerID() {
		return dataServerID;
	}

	public void setDataServerID(long dataServerID) {
		this.dataServerID = dataServerID;
	}

	public byte getIsDir() {
		return isDir;
	}

	public void setIsDir(byte isDir) {
		this.isDir = isDir;
	}

	public byte getFileState() {
		return fileState;
	}

	public void setFileState(byte fileState) {
		this.fileState = fileState;
	}

	public long getMaxSrcLevel() {
		return maxSrcLevel;
	}

	public void setMaxSrcLevel(long maxSrcLevel) {
		this.maxSrcLevel = maxSrcLevel;
	}

	public long getDestLevel() {
		return destLevel;
	}

	public void setDestLevel(long destLevel) {
		this.destLevel = destLevel;
	}

	public long getApproverMaxLevel() {
		return approverMaxLevel;
	}

	public void setApproverMaxLevel(long approverMaxLevel) {
		this.approverMaxLevel = approverMaxLevel;
	}

	public byte getSafeSoftware() {
		return safeSoftware;
	}

	public void setSafeSoftware(byte safeSoftware) {
		this.safeSoftware = safeSoftware;
	}

	public byte getUseEndTimeRemind() {
		return useEndTimeRemind;
	}

	public void setUseEndTimeRemind(byte useEndTimeRemind) {
		this.useEndTimeRemind = useEndTimeRemind;
	}

	public String getScreenWaterID() {
		return screenWaterID;
	}

	public void setScreenWaterID(String screenWaterID) {
		this.screenWaterID = screenWaterID;
	}

	public String getPrintWaterID() {
		return printWaterID;
	}

	public void setPrintWaterID(String printWaterID) {
		this.printWaterID = printWaterID;
	}

	/**
	 * The field is lFileType, but this getter and setter pair exposes it as the bean property
	 * fileType, which is the name any property-based mapping must use.
	 */
	public long getFileType() {
		return lFileType;
	}

	public void setFileType(long lFileType) {
		this.lFileType = lFileType;
	}

	/**
	 * Exposed as the bean property fileSecurity, while the field itself is strFilesecurity with a
	 * lower-case s.
	 */
	public String getFileSecurity() {
		return strFilesecurity;
	}

	public void setFileSecurity(String strFilesecurity) {
		this.strFilesecurity = strFilesecurity;
	}

}
