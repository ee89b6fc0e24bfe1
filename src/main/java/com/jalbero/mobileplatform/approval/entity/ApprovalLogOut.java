/*
 * Decodes one fixed-layout outbound-file approval log record from a byte array into typed fields:
 * the shared approval header, file name and size, usage limits and validity window, passwords,
 * hint text, single-byte permission flags, and flow and host IDs. As in the other record classes,
 * construction stores the array and runs every no-argument setter. Each setter copies its own byte
 * range and converts it through TypeUtil, with four-byte values going through dwordBytesToLong and
 * text going through byteArraytoString with GBK. Bytes 0 to 842 are always read, so at least 843
 * bytes are required. Index 843 is read only when present. The constructor reads index 844 only
 * when VrITFlag is 1, while setClassByteArray reads it unconditionally.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.Serializable;

//审批日志出库子结构
public class ApprovalLogOut implements Serializable {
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
	/*导出文件名*/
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
	/*回收密码*/
	private String recyclePassword;
	/*提示信息*/
	private String hint;
	/*允许编辑*/
	private byte allowEdit;
	/*允许打印*/
	private byte allowPrint;
	/*允许屏幕截图*/
	private byte allowPrintScreen;
	/*文件授权过期后退回提示*/
	private byte hintPermission;
	/*打不开后自动删除文件*/
	private byte autoDelete;
	/*打开前选择服务器IP*/
	private byte chooseOpen;
	/*审批流程ID*/
	private long flowID;
	/*审批流程名称*/
	private String flowName;
	/*主机ID*/
	private long dataServerID;
	/*本地安全软件校验*/
	private byte safeSoftware;
	/*使用有效期到期前提示天数*/
	private byte useEndTimeRemind;
	/*允许虚拟打印*/
	private byte allowVirtualPrint;

	private byte[] classByteArray;
	/**
	 * Taken from the optional byte 843; it is set to 0 when the record is exactly 843 bytes long.
	 */
	private byte byForbitOpenInVmWare;

	/**
	 * VrITFlag decides whether the trailing byte 844 is decoded. Any value other than 1 skips it,
	 * and allowVirtualPrint keeps its default of 0, so an 844-byte record decodes without error.
	 */
	public ApprovalLogOut(byte[] classByteArray,int VrITFlag) {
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
		setRecyclePassword();
		setHint();
		setAllowEdit();
		setAllowPrint();
		setAllowPrintScreen();
		setHintPermission();
		setAutoDelete();
		setChooseOpen();
		setFlowID();
		setFlowName();
		setDataServerID();
		setSafeSoftware();
		setUseEndTimeRemind();
		setForbitOpenInVmWare();
		if(VrITFlag==1)
		{
			// This call needs classByteArray.length to be at least 845. With a shorter array it
			// throws ArrayIndexOutOfBoundsException after every other field has been read.
			setAllowVirtualPrint();	
		}
		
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
		// The file name is a 255-byte field at 193 to 447, so the size that follows starts at 193
		// + 255 = 448.
		byte[] data = new byte[255];
		int n = 0;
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
	/**
	 * The flags at 452, 453 and 454 are kept as raw byte values, with no conversion to boolean.
	 */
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
	/**
	 * The use count is read from 455 to 458, directly after the three flag bytes.
	 */
	public void setUseTimes() {
		byte[] data = new byte[4];
		int n = 0;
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
	/**
	 * The open password is 32 bytes at 499 to 530, decoded as text in the same way as the names.
	 */
	public void setOpenPassword() {
		byte[] data = new byte[32];
		int n = 0;
		for(int i=499;i<531;++i){
			data[n++] = classByteArray[i];
		}
		this.openPassword = TypeUtil.byteArraytoString(data,"GBK");
	}
	public String getRecyclePassword() {
		return recyclePassword;
	}
	public void setRecyclePassword() {
		byte[] data = new byte[32];
		int n = 0;
		for(int i=531;i<563;++i){
			data[n++] = classByteArray[i];
		}
		this.recyclePassword = TypeUtil.byteArraytoString(data,"GBK");
	}
	public String getHint() {
		return hint;
	}
	public void setHint() {
		// The hint is 200 bytes, 563 to 762, so the permission flags begin at 763.
		byte[] data = new byte[200];
		int n = 0;
		for(int i=563;i<763;++i){
			data[n++] = classByteArray[i];
		}
		this.hint = TypeUtil.byteArraytoString(data,"GBK");
	}
	public byte getAllowEdit() {
		return allowEdit;
	}
	public void setAllowEdit() {
		this.allowEdit = classByteArray[763];
	}
	public byte getAllowPrint() {
		return allowPrint;
	}
	public void setAllowPrint() {
		this.allowPrint = classByteArray[764];
	}
	public byte getAllowPrintScreen() {
		return allowPrintScreen;
	}
	public void setAllowPrintScreen() {
		this.allowPrintScreen = classByteArray[765];
	}
	public byte getHintPermission() {
		return hintPermission;
	}
	public void setHintPermission() {
		this.hintPermission = classByteArray[766];
	}
	public byte getAutoDelete() {
		return autoDelete;
	}
	public void setAutoDelete() {
		this.autoDelete = classByteArray[767];
	}
	public byte getChooseOpen() {
		return chooseOpen;
	}
	public void setChooseOpen() {
		this.chooseOpen = classByteArray[768];
	}
	public long getFlowID() {
		return flowID;
	}
	/**
	 * The flow ID sits at 769, after the six flag bytes 763 to 768. In ApprovalLogPrintOut the
	 * same field starts at 531, because that layout has no recycle password, hint or permission
	 * flags.
	 */
	public void setFlowID() {
		byte[] data = new byte[4];
		int n = 0;
		for(int i=769;i<773;++i){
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
		for(int i=773;i<837;++i){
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
		for(int i=837;i<841;++i){
			data[n++] = classByteArray[i];
		}
		this.dataServerID = TypeUtil.dwordBytesToLong(data);
	}
	public byte getSafeSoftware() {
		return safeSoftware;
	}
	public void setSafeSoftware() {
		this.safeSoftware = classByteArray[841];
	}
	public byte getUseEndTimeRemind() {
		return useEndTimeRemind;
	}
	public void setUseEndTimeRemind() {
		this.useEndTimeRemind = classByteArray[842];
	}
	
	public byte getForbitOpenInVmWare()
	{
		return byForbitOpenInVmWare;
	}
	public void setForbitOpenInVmWare()
	{	
		// This length check lets an 843-byte record decode, with the flag read as 0.
		if(classByteArray.length > 843)
		{
			this.byForbitOpenInVmWare = classByteArray[843];
		}else{
			this.byForbitOpenInVmWare = 0;
		}
	}
	
	public byte getAllowVirtualPrint() {
		return allowVirtualPrint;
	}
	public void setAllowVirtualPrint() {
		// Unlike byte 843, this index is read without a length check, so the array must actually
		// carry it.
		this.allowVirtualPrint = classByteArray[844];
	}
	public byte[] getClassByteArray() {
		return classByteArray;
	}
	/**
	 * Re-decodes every field, including byte 844 regardless of any flag, so the new array must be
	 * at least 845 bytes long. If it is shorter, an ArrayIndexOutOfBoundsException leaves the
	 * earlier fields holding new values and the later ones holding old values.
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
		setRecyclePassword();
		setHint();
		setAllowEdit();
		setAllowPrint();
		setAllowPrintScreen();
		setHintPermission();
		setAutoDelete();
		setChooseOpen();
		setFlowID();
		setFlowName();
		setDataServerID();
		setSafeSoftware();
		setUseEndTimeRemind();
		setForbitOpenInVmWare();
		setAllowVirtualPrint();
	}
	
	
	
}
