/*
 * Decodes one fixed-layout print-verification approval log record from a byte array into typed
 * fields. Its layout matches ApprovalLogOut up to the open password (bytes 0 to 530) and then goes
 * straight to the flow ID, flow name and host ID, ending at index 602. No recycle password, hint
 * or permission flags are read. The constructor and setClassByteArray store the array and call
 * every no-argument setter in the same order, and each setter copies a fixed range and converts it
 * with TypeUtil. A record shorter than 603 bytes throws ArrayIndexOutOfBoundsException. When that
 * happens inside setClassByteArray, the fields before the failing one already hold the new values.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.Serializable;

//审批日志验证打印子结构
public class ApprovalLogPrintOut implements Serializable {
	/*审批类型*/
	private byte approvalType;
	/*审批ID*/
	private long applyID;
	/*申请帐户GUID*/
	private String applyGuid;
	/*申请人(姓名/部门/单位)*/
	private String applyUserName;
	/*申请时间*/
	private String applyDate;
	/*请求文件名*/
	private String fileName;
	/*文件大小*/
	private long fileSize;
	/*启用联网检查*/
	private byte onlineCheck;
	/*启用机器码检查*/
	private byte machineCodeCheck;
	/*只允许认证的机器打开*/
	private byte onlyOneComputer;
	/*最大使用次数*/
	private long useTimes;
	/*使用有效期开始时间*/
	private String useStartTime;
	/*使用有效期结束时间*/
	private String useEndTime;
	/*打开密码*/
	private String openPassword;
	/*审批流程ID*/
	private long flowID;
	/*审批流程名称*/
	private String flowName;
	/*主机ID*/
	private long dataServerID;
	
	/**
	 * Held by reference; the public no-argument setters decode from whatever it contains at the
	 * time they are called.
	 */
	private byte[] classByteArray;

	public ApprovalLogPrintOut(byte[] classByteArray) {
		this.classByteArray = classByteArray;
		setApprovalType();
		setApplyID();
		setApplyGuid();
		setApplyUserName();
		setApplyDate();
		setFileName();
		setFileSize();
		setOnlineCheck();
		setMachineCodeCheck();
		setOnlyOneComputer();
		setUseTimes();
		setUseStartTime();
		setUseEndTime();
		setOpenPassword();
		setFlowID();
		setFlowName();
		setDataServerID();
	}
	public byte getApprovalType() {
		return approvalType;
	}
	public void setApprovalType() {
		this.approvalType = classByteArray[0];
	}
	public long getApplyID() {
		return applyID;
	}
	public void setApplyID() {
		byte[] data = new byte[4];
		int n = 0;
		for(int i=1;i<5;++i){
			data[n++] = classByteArray[i];
		}
		this.applyID = TypeUtil.dwordBytesToLong(data);
	}
	public String getApplyGuid() {
		return applyGuid;
	}
	public void setApplyGuid() {
		byte[] data = new byte[52];
		int n = 0;
		// The GUID text field is 52 bytes, 5 to 56, and is passed to byteArraytoString with the
		// GBK charset name.
		for(int i=5;i<57;++i){
			data[n++] = classByteArray[i];
		}
		this.applyGuid = TypeUtil.byteArraytoString(data,"GBK");
	}
	public String getApplyUserName() {
		return applyUserName;
	}
	public void setApplyUserName() {
		byte[] data = new byte[116];
		int n = 0;
		for(int i=57;i<173;++i){
			data[n++] = classByteArray[i];
		}
		this.applyUserName = TypeUtil.byteArraytoString(data,"GBK");
	}
	public String getApplyDate() {
		return applyDate;
	}
	public void setApplyDate() {
		byte[] data = new byte[20];
		int n = 0;
		for(int i=173;i<193;++i){
			data[n++] = classByteArray[i];
		}
		this.applyDate = TypeUtil.byteArraytoString(data,"GBK");
	}

	public String getFileName() {
		return fileName;
	}
	public void setFileName() {
		byte[] data = new byte[255];
		int n = 0;
		// The file name is 255 bytes, 193 to 447; fileSize then reads the four bytes 448 to 451.
		for(int i=193;i<448;++i){
			data[n++] = classByteArray[i];
		}
		this.fileName = TypeUtil.byteArraytoString(data,"GBK");
	}
	public long getFileSize() {
		return fileSize;
	}
	public void setFileSize() {
		byte[] data = new byte[4];
		int n = 0;
		for(int i=448;i<452;++i){
			data[n++] = classByteArray[i];
		}
		this.fileSize = TypeUtil.dwordBytesToLong(data);
	}
	public byte getOnlineCheck() {
		return onlineCheck;
	}
	public void setOnlineCheck() {
		this.onlineCheck = classByteArray[452];
	}
	public byte getMachineCodeCheck() {
		return machineCodeCheck;
	}
	public void setMachineCodeCheck() {
		this.machineCodeCheck = classByteArray[453];
	}
	public byte getOnlyOneComputer() {
		return onlyOneComputer;
	}
	public void setOnlyOneComputer() {
		this.onlyOneComputer = classByteArray[454];
	}
	public long getUseTimes() {
		return useTimes;
	}
	public void setUseTimes() {
		byte[] data = new byte[4];
		int n = 0;
		// The usage count at 455 to 458 follows the three flag bytes 452 to 454.
		for(int i=455;i<459;++i){
			data[n++] = classByteArray[i];
		}
		this.useTimes = TypeUtil.dwordBytesToLong(data);
	}
	public String getUseStartTime() {
		return useStartTime;
	}
	public void setUseStartTime() {
		byte[] data = new byte[20];
		int n = 0;
		for(int i=459;i<479;++i){
			data[n++] = classByteArray[i];
		}
		this.useStartTime = TypeUtil.byteArraytoString(data,"GBK");
	}
	public String getUseEndTime() {
		return useEndTime;
	}
	public void setUseEndTime() {
		byte[] data = new byte[20];
		int n = 0;
		for(int i=479;i<499;++i){
			data[n++] = classByteArray[i];
		}
		this.useEndTime = TypeUtil.byteArraytoString(data,"GBK");
	}
	public String getOpenPassword() {
		return openPassword;
	}
	public void setOpenPassword() {
		byte[] data = new byte[32];
		int n = 0;
		for(int i=499;i<531;++i){
			data[n++] = classByteArray[i];
		}
		this.openPassword = TypeUtil.byteArraytoString(data,"GBK");
	}
	public long getFlowID() {
		return flowID;
	}
	public void setFlowID() {
		byte[] data = new byte[4];
		int n = 0;
		// The flow ID starts at 531, right after the 32-byte open password (499 + 32 = 531), not
		// at 769 as in ApprovalLogOut.
		for(int i=531;i<535;++i){
			data[n++] = classByteArray[i];
		}
		this.flowID = TypeUtil.dwordBytesToLong(data);
	}
	public String getFlowName() {
		return flowName;
	}
	public void setFlowName() {
		byte[] data = new byte[64];
		int n = 0;
		for(int i=535;i<599;++i){
			data[n++] = classByteArray[i];
		}
		this.flowName = TypeUtil.byteArraytoString(data,"GBK");
	}
	public long getDataServerID() {
		return dataServerID;
	}
	public void setDataServerID() {
		byte[] data = new byte[4];
		int n = 0;
		// This is the final field, 599 to 602, which sets the minimum record length at 603 bytes.
		for(int i=599;i<603;++i){
			data[n++] = classByteArray[i];
		}
		this.dataServerID = TypeUtil.dwordBytesToLong(data);
	}
	public byte[] getClassByteArray() {
		return classByteArray;
	}
	/**
	 * Swaps in a new record and re-runs all setters in constructor order, so every field reflects
	 * the new array once the call returns normally.
	 */
	public void setClassByteArray(byte[] classByteArray) {
		this.classByteArray = classByteArray;
		setApprovalType();
		setApplyID();
		setApplyGuid();
		setApplyUserName();
		setApplyDate();
		setFileName();
		setFileSize();
		setOnlineCheck();
		setMachineCodeCheck();
		setOnlyOneComputer();
		setUseTimes();
		setUseStartTime();
		setUseEndTime();
		setOpenPassword();
		setFlowID();
		setFlowName();
		setDataServerID();
	}
	
}
