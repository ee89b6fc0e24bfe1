/*
 * Decodes one fixed-layout offline-approval log record from a raw byte array into typed fields.
 * The constructor and setClassByteArray store the array and then call every no-argument setter.
 * Each setter copies its own byte range and converts it with TypeUtil: four-byte ranges become
 * longs through dwordBytesToLong, and text ranges become strings through byteArraytoString with
 * the GBK charset name. The ranges are fixed and back to back, so the array must hold at least 305
 * bytes. A shorter array throws ArrayIndexOutOfBoundsException partway through, and a null one
 * throws NullPointerException.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.Serializable;

//审批日志离线控制子结构
public class ApprovalLogOffline implements Serializable {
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
	/*离线开始时间*/
	private String offlineStartTime;
	/*离线结束时间*/
	private String offlineEndTime;
	/*审批流程ID*/
	private long flowID;
	/*审批流程名称*/
	private String flowName;
	/*主机ID*/
	private long dataServerID;
	
	/**
	 * The raw record is stored by reference, not copied. The public no-argument setters re-read
	 * it, so calling one after the caller has changed the array refreshes only that one field.
	 */
	private byte[] classByteArray;
	
	/**
	 * The setters can run in any order because each reads a disjoint range, but classByteArray
	 * must be assigned before any of them.
	 */
	public ApprovalLogOffline(byte[] classByteArray) {
		this.classByteArray = classByteArray;
		setApprovalType();
		setApplyID();
		setApplyGuid();
		setApplyUserName();
		setApplyDate();
		setOfflineStartTime();
		setOfflineEndTime();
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
		// The applicant ID occupies bytes 1 to 4, right after the one-byte type at index 0.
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
		// Offset 173 follows the 116-byte name that starts at 57 (57 + 116 = 173); the date takes
		// 20 bytes, ending at 192.
		for(int i=173;i<193;++i){
			data[n++] = classByteArray[i];
		}
		this.applyDate = TypeUtil.byteArraytoString(data,"GBK");
	}
	public String getOfflineStartTime() {
		return offlineStartTime;
	}
	public void setOfflineStartTime() {
		byte[] data = new byte[20];
		int n = 0;
		for(int i=193;i<213;++i){
			data[n++] = classByteArray[i];
		}
		this.offlineStartTime = TypeUtil.byteArraytoString(data,"GBK");
	}
	public String getOfflineEndTime() {
		return offlineEndTime;
	}
	public void setOfflineEndTime() {
		byte[] data = new byte[20];
		int n = 0;
		for(int i=213;i<233;++i){
			data[n++] = classByteArray[i];
		}
		this.offlineEndTime = TypeUtil.byteArraytoString(data,"GBK");
	}
	public long getFlowID() {
		return flowID;
	}
	public void setFlowID() {
		byte[] data = new byte[4];
		int n = 0;
		for(int i=233;i<237;++i){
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
		for(int i=237;i<301;++i){
			data[n++] = classByteArray[i];
		}
		this.flowName = TypeUtil.byteArraytoString(data,"GBK");
	}
	public long getDataServerID() {
		return dataServerID;
	}
	/**
	 * This is the last field, bytes 301 to 304, which is why 305 bytes is the minimum record
	 * length.
	 */
	public void setDataServerID() {
		byte[] data = new byte[4];
		int n = 0;
		for(int i=301;i<305;++i){
			data[n++] = classByteArray[i];
		}
		this.dataServerID = TypeUtil.dwordBytesToLong(data);
	}
	public byte[] getClassByteArray() {
		return classByteArray;
	}
	/**
	 * Replaces the record and decodes every field again from it, with the same length requirement
	 * as the constructor.
	 */
	public void setClassByteArray(byte[] classByteArray) {
		this.classByteArray = classByteArray;
		setApprovalType();
		setApplyID();
		setApplyGuid();
		setApplyUserName();
		setApplyDate();
		setOfflineStartTime();
		setOfflineEndTime();
		setFlowID();
		setFlowName();
		setDataServerID();
	}
	
	
}
