/*
 * Decodes a business-approval response from a byte array into eight fields. The constructor stores
 * the array, parses the sequence, then seven further fields at fixed offsets: the text fields as
 * GBK and the trailing timestamp through bytesToLong. Unlike the list record classes, it has no
 * size constant. The layout ends at byte 339, so at least 340 bytes are needed or the constructor
 * throws ArrayIndexOutOfBoundsException.
 */
package com.jalbero.mobileplatform.approval.download;

import com.jalbero.mobileplatform.TypeUtil;

/**
 * 业务审批回应报文的数据格式
 * 字段1+字段2+字段3+字段4+字段5+字段6+字段7+字段8
 */
public class ApprovalRequest {

    //字段1：序列号
    private long sequence;
    //字段2：申请人
    private String applicant;
    //字段3：申请部门
    private String department;
    //字段4：申请人职务
    private String position;
    //字段5：申请事由
    private String reason;
    //字段6：审批编号
    private String approvalNo;
    //字段7：申请时间
    private String approvalTime;
    //字段8：时间戳
    private long timestamp;

    //报文字节数
    private byte[] raw;

    /**
     * 字节数组转换为实体类
     * @param classByteArray 循环的报文字节数组
     */
    public ApprovalRequest(byte[] classByteArray) {

        // Stores the caller's array itself, without checking its length.
        this.raw = classByteArray;

        this.parseSequence();
        this.parseApplicant();
        this.parseDepartment();
        this.parsePosition();
        this.parseReason();
        this.parseApprovalNo();
        this.parseApprovalTime();
        this.parseTimestamp();
    }

    //字段1：序列号
    public void parseSequence() {
        byte[] temp = new byte[4];//申明0数组缓冲区
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i];
        }
        this.sequence = TypeUtil.bytesToLong(temp);
    }

    //字段2：申请人
    public String getApplicant() {
        return this.applicant;
    }
    public void parseApplicant() {

        // Applicant spans 64 bytes, offsets 4 to 67.
        byte[] temp = new byte[64];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 4];
        }
        this.applicant = TypeUtil.bytesToString(temp, "GBK");
    }

    //字段3：申请部门
    public String getDepartment() {
        return this.department;
    }
    public void parseDepartment() {
        // Department starts at 68 = 4 + 64 and spans 32 bytes up to 99.
        byte[] temp = new byte[32];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 68];
        }
        this.department = TypeUtil.bytesToString(temp, "GBK");
    }

    //字段4：申请职务
    public void parsePosition() {
        // Position spans 32 bytes, 100 to 131.
        byte[] temp = new byte[32];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 100];
        }
        this.position = TypeUtil.bytesToString(temp, "GBK");
    }

    //字段5：申请事由
    public String getReason() {
        return this.reason;
    }
    public void parseReason() {
        // Reason spans 128 bytes, 132 to 259.
        byte[] temp = new byte[128];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 132];
        }
        this.reason = TypeUtil.bytesToString(temp, "GBK");
    }

    //字段6：审批编号
    public String getApprovalNo() {
        return this.approvalNo;
    }
    public void parseApprovalNo() {

        // Approval number spans 36 bytes, 260 to 295, and is decoded as text, not as a number.
        byte[] temp = new byte[36];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 260];
        }
        this.approvalNo = TypeUtil.bytesToString(temp, "GBK");
    }

    //字段7：申请时间
    public String getApprovalTime() {
        return this.approvalTime;
    }
    public void parseApprovalTime() {
        // Approval time is a 40-byte GBK string at 296-335, while the separate timestamp that
        // follows is numeric.
        byte[] temp = new byte[40];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 296];
        }
        this.approvalTime = TypeUtil.bytesToString(temp, "GBK");
    }

    //字段8：时间戳
    public long getTimestamp() {
        return timestamp;
    }
    public void parseTimestamp() {
        // Bytes 336-339 are the final slice of the layout, converted with bytesToLong.
        byte[] temp = new byte[4];
        for (int i = 0; i < temp.length; i++) {
            temp[i] = this.raw[i + 336];
        }
        this.timestamp = TypeUtil.bytesToLong(temp);
    }
}
