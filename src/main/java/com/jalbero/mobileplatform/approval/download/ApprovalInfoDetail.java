/*
 * Holds the details of one approval as a mutable bean. Every field has a getter and a setter that
 * store and return the value unchanged, with no validation or conversion. Its fields cover
 * everything the byte-record parsers in this package fill (ApprovalFileRecordV1 and V2,
 * ApprovalRecordFull, ApprovalRecordShort), plus flow-step, secrecy-level, watermark and remark
 * data those parsers do not read. Flags are kept as raw bytes and IDs and counts as longs, the
 * same types those parsers produce, so their values fit here without conversion. toString renders
 * the state as one line.
 */
package com.jalbero.mobileplatform.approval.download;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the JVM derives one from the
 * class shape; adding or removing a field changes it, and objects serialized before the change can
 * no longer be read.
 */
public class ApprovalInfoDetail implements Serializable {
	private byte approvalType;  	 //审批类型
	private long applyID;			 //申请单ID
	private String applyGuid;		 //申请单GUID
	/**
	 * The only field with an initializer: a fresh instance returns "" for the user name but null
	 * for every other String until it is set.
	 */
	private String applyUserName = ""; //申请人名称
	private String applyDate;		 //申请日期
	private String applyReason;		 //申请原因
	private String fileName;		 //原文件名
	private long fileSize;			 //原文件大小
	private byte onlineCheck;		 //是否强制在线验证
	private byte machineCodeCheck;	 //是否强制获取机器码
	private byte onlyOneComputer;	 //是否强制绑定一台计算机
	private long useTimes;			 //使用次数
	private String useStartTime;     //使用开始时间
	private String useEndTime;	     //使用结束时间
	private long useDays;			 //使用天数
	private String openPassword;	 //打开密码
	private String recyclePassword;	 //回收密码
	private String hint;			 //提示语
	private byte allowEdit;			 //是否允许修改
	private byte allowPrint;		 //是否允许打印
	private byte allowPrintScreen;	 //是否允许截屏
	private byte openHintPermission; //打开提示权限
	private byte overTimeAutoDelete; //过期是否自动删除
	private byte userChooseOpen;	 //是否让用户选择打开方式
	private byte byChooseVmopen;     //用户选择的打开方式
	private long flowID;			 //审批流ID
	private long curStepID;			 //当前审批流步骤ID
	private long dataServerID;		// 加密存储服务器ID
	private byte isDir;          	// 是否是文件夹
	private byte fileState;          // 文件状态
	private long maxSrcLevel;       	// 往上的涉密等级
	private long destLevel;         	// 往下的涉密等级
	private long approverMaxLevel;   	// 审批人的最大涉密等级
	private byte safeSoftware;            // 解密是否为专用软件
	private byte useEndTimeRemind; 	 // 是否使用结束时间提示
	private String screenWaterID;    // 截屏使用水印ID
	private String printWaterID;     // 打印使用水印ID
	private long approverStepCount;  // 审批人的审批步骤数

	/**
	 * Has no inline description and, together with approverStepCount, is left out of toString.
	 */
	private String approvalRemark;

	public byte getApprovalType() {
		return approvalType;
	}
	/**
	 * Accepts any byte; nothing here ties the value to a known approval type.
	 */
	public void setApprovalType(byte approvalType) {
		this.approvalType = approvalType;
	}
	public long getApplyID() {
		return applyID;
	}
	public void setApplyID(long applyID) {
		this.applyID = applyID;
	}
	public String getApplyGuid() {
		return applyGuid;
	}
	public void setApplyGuid(String applyGuid) {
		this.applyGuid = applyGuid;
	}
	public String getApplyUserName() {
		return applyUserName;
	}
	/**
	 * Passing null replaces the "" default, so code relying on a non-null name must not pass null.
	 */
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
	/**
	 * A long, while the record parsers fill fileSize from a 4-byte slice.
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public byte getOnlineCheck() {
		return onlineCheck;
	}
	/**
	 * Like every byte flag in this class, stored as given; nothing here defines which values mean
	 * on or off.
	 */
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
	/**
	 * Stored as given; no relation to useDays or to the start and end times is checked.
	 */
	public void setUseTimes(long useTimes) {
		this.useTimes = useTimes;
	}
	public String getUseStartTime() {
		return useStartTime;
	}
	/**
	 * Times are kept as the text received, not parsed, so format and time zone are whatever the
	 * source wrote.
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
	public void setUseDays(long useDays) {
		this.useDays = useDays;
	}
	public String getOpenPassword() {
		return openPassword;
	}
	/**
	 * openPassword and recyclePassword are independent; setting one leaves the other untouched.
	 */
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
	public void setAllowPrint(byte allowPrint) {
		this.allowPrint = allowPrint;
	}
	public byte getAllowPrintScreen() {
		return allowPrintScreen;
	}
	public void setAllowPrintScreen(byte printScreen) {
		this.allowPrintScreen = printScreen;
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
	public byte getByChooseVmopen() {
		return byChooseVmopen;
	}
	/**
	 * The field is byChooseVmopen, but toString labels it byChoose_vmopen, which matters to
	 * anything that searches the output for the field name.
	 */
	public void setByChooseVmopen(byte byChooseVmopen) {
		this.byChooseVmopen = byChooseVmopen;
	}
	public long getFlowID() {
		return flowID;
	}
	/**
	 * flowID and curStepID are separate values; setting one does not update the other.
	 */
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

	/**
	 * Stored as given; ApprovalFileRecordV1 supplies this value only for records longer than 547
	 * bytes, so it can stay 0.
	 */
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

	/**
	 * The three level values (maxSrcLevel, destLevel, approverMaxLevel) are plain longs, with no
	 * range or ordering enforced between them.
	 */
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

	/**
	 * screenWaterID and printWaterID are independent strings; ApprovalRecordFull parses only
	 * screenWaterID.
	 */
	public void setScreenWaterID(String screenWaterID) {
		this.screenWaterID = screenWaterID;
	}

	public String getPrintWaterID() {
		return printWaterID;
	}

	public void setPrintWaterID(String printWaterID) {
		this.printWaterID = printWaterID;
	}

	public long getApproverStepCount() {
		return approverStepCount;
	}

	/**
	 * Plain store; the value does not appear in toString.
	 */
	public void setApproverStepCount(long approverStepCount) {
		this.approverStepCount = approverStepCount;
	}

	public String getApprovalRemark() {
		return approvalRemark;
	}

	public void setApprovalRemark(String approvalRemark) {
		this.approvalRemark = approvalRemark;
	}

	/**
	 * Builds one line listing each field except approverStepCount and approvalRemark. String
	 * values are wrapped in single quotes, and bytes and longs print as numbers; a null String
	 * prints as 'null'.
	 */
	@Override
	public String toString() {
		return "ApprovalInfoDetail{" +
				"approvalType=" + approvalType +
				", applyID=" + applyID +
				", applyGuid='" + applyGuid + '\'' +
				", applyUserName='" + applyUserName + '\'' +
				", applyDate='" + applyDate + '\'' +
				", applyReason='" + applyReason + '\'' +
				", fileName='" + fileName + '\'' +
				", fileSize=" + fileSize +
				", onlineCheck=" + onlineCheck +
				", machineCodeCheck=" + machineCodeCheck +
				", onlyOneComputer=" + onlyOneComputer +
				", useTimes=" + useTimes +
				", useStartTime='" + useStartTime + '\'' +
				", useEndTime='" + useEndTime + '\'' +
				", useDays=" + useDays +
				", openPassword='" + openPassword + '\'' +
				", recyclePassword='" + recyclePassword + '\'' +
				", hint='" + hint + '\'' +
				", allowEdit=" + allowEdit +
				", allowPrint=" + allowPrint +
				", allowPrintScreen=" + allowPrintScreen +
				", openHintPermission=" + openHintPermission +
				", overTimeAutoDelete=" + overTimeAutoDelete +
				", userChooseOpen=" + userChooseOpen +
				", byChoose_vmopen=" + byChooseVmopen +
				", flowID=" + flowID +
				", curStepID=" + curStepID +
				", dataServerID=" + dataServerID +
				", isDir=" + isDir +
				", fileState=" + fileState +
				", maxSrcLevel=" + maxSrcLevel +
				", destLevel=" + destLevel +
				", approverMaxLevel=" + approverMaxLevel +
				", safeSoftware=" + safeSoftware +
				", useEndTimeRemind=" + useEndTimeRemind +
				", screenWaterID='" + screenWaterID + '\'' +
				", printWaterID='" + printWaterID + '\'' +
				'}';
	}
}
