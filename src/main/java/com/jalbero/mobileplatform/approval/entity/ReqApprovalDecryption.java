/*
 * Builds a request carrying login fields, a result byte and the identifiers that ApprovalPrintOut
 * also parses: flow, data server, apply date, GUID, step and apply ID. These are serialised into
 * one fixed-layout byte array. Callers fill the fields through setters, which convert numbers with
 * longToDwordBytes and text with GBK or the platform charset. They then take either getBytes (409
 * bytes) or getBytesV2 (413 bytes, adding the file type ID). Fields left unset go out as their
 * default zero bytes.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 请求审批实体类 VO
 */
public class ReqApprovalDecryption {
    private byte[] version = new byte[4];
    private byte[] userName = new byte[20];
    private byte[] password = new byte[36];
    private byte[] hardwareID = new byte[52];
    /**
     * The only non-array field; it is written as a single byte at offset 112.
     */
    private byte approvalResult;
    private byte[] flowID = new byte[4];
    private byte[] dataServerID = new byte[4];
    private byte[] applyDate = new byte[20];
    /**
     * This slot is 60 bytes, while ApprovalPrintOut reads the GUID from a 52-byte slot. The GUID
     * is written at offset 141 and zero-padded up to 201.
     */
    private byte[] applyGuid = new byte[60];
    private byte[] curStepID = new byte[4];
    private byte[] approvalReply = new byte[200];
    private byte[] applyID = new byte[4];
    /**
     * Only getBytesV2 writes this field.
     */
    private byte[] FileTypeId = new byte[4];

    /**
     * 获取请求字节数组
     *
     * @return byte 请求字节数组
     */
    public byte[] getBytes() {
        // 112 login bytes plus 297 (1 + 4 + 4 + 20 + 60 + 4 + 200 + 4) gives 409. Offsets: result
        // 112, flow 113, data server 117, apply date 121, GUID 141, step 201, reply 205 and apply
        // ID 405 to 408. Each position() call puts the next field at its fixed start, so short
        // values are zero-padded and over-long ones are overwritten by the following field.
        ByteBuffer buffer = ByteBuffer.allocate(112 + (1 + 4 + 4 + 20 + 60 + 4 + 200 + 4));
        buffer.put(version);
        buffer.position(4);
        buffer.put(userName);
        buffer.position(24);
        buffer.put(password);
        buffer.position(60);
        buffer.put(hardwareID);
        buffer.position(112);
        buffer.put(approvalResult);
        buffer.position(113);
        buffer.put(flowID);
        buffer.position(117);
        buffer.put(dataServerID);
        buffer.position(121);
        buffer.put(applyDate);
        buffer.position(141);
        buffer.put(applyGuid);
        buffer.position(201);
        buffer.put(curStepID);
        buffer.position(205);
        buffer.put(approvalReply);
        // The apply ID is the last write. array() returns the whole backing array regardless of
        // position or limit.
        buffer.position(405);
        buffer.put(applyID);
        return buffer.array();
    }

    /**
     * 获取请求字节数组v2版
     *
     * @return byte 请求字节数组
     */
    public byte[] getBytesV2() {
        // Allocates one extra four-byte slot: 409 + 4 = 413, with the file type ID at 409 to 412.
        // All other fields sit at the same offsets, so the first 409 bytes match getBytes.
        ByteBuffer buffer = ByteBuffer.allocate(112 + (1 + 4 + 4 + 20 + 60 + 4 + 200 + 4 + 4));
        buffer.put(version);
        buffer.position(4);
        buffer.put(userName);
        buffer.position(24);
        buffer.put(password);
        buffer.position(60);
        buffer.put(hardwareID);
        buffer.position(112);
        buffer.put(approvalResult);
        buffer.position(113);
        buffer.put(flowID);
        buffer.position(117);
        buffer.put(dataServerID);
        buffer.position(121);
        buffer.put(applyDate);
        buffer.position(141);
        buffer.put(applyGuid);
        buffer.position(201);
        buffer.put(curStepID);
        buffer.position(205);
        buffer.put(approvalReply);
        buffer.position(405);
        buffer.put(applyID);
        buffer.position(409);
        buffer.put(FileTypeId);
        // flip sets the limit but does not change what array() returns.
        buffer.flip();
        return buffer.array();
    }

    public byte[] getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = TypeUtil.longToDwordBytes(version);
    }

    public byte[] getUserName() {
        return userName;
    }

    /**
     * Encodes as GBK with a platform-charset fallback; null keeps the current 20 bytes.
     */
    public void setUserName(String userName) {
        if (userName == null) {
            return;
        }
        try {
            this.userName = userName.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            this.userName = userName.getBytes();
        }
    }

    public byte[] getPassword() {
        return password;
    }

    /**
     * Null or empty input is ignored; otherwise the string is encoded with the platform default
     * charset into the 36-byte slot at 24.
     */
    public void setPassword(String password) {
        if (password == null || "".equals(password)) {
            return;
        }
        this.password = password.getBytes();
    }

    public byte[] getHardwareID() {
        return hardwareID;
    }

    public void setHardwareID(String hardwareID) {
        if (hardwareID == null || "".equals(hardwareID)) {
            return;
        }
        this.hardwareID = hardwareID.getBytes();
    }

    public byte getApprovalResult() {
        return approvalResult;
    }

    public void setApprovalResult(byte approvalResult) {
        this.approvalResult = approvalResult;
    }

    public byte[] getFlowID() {
        return flowID;
    }

    public void setFlowID(long flowID) {
        this.flowID = TypeUtil.longToDwordBytes(flowID);
    }

    public byte[] getDataServerID() {
        return dataServerID;
    }

    public void setDataServerID(long dataServerID) {
        this.dataServerID = TypeUtil.longToDwordBytes(dataServerID);
    }

    public byte[] getApplyDate() {
        return applyDate;
    }

    /**
     * Null is ignored. An empty string replaces the default with an empty array, which leaves the
     * 20-byte slot all zeros. The string is encoded with the platform default charset, unlike the
     * reply.
     */
    public void setApplyDate(String applyDate) {
        if (applyDate == null) {
            return;
        }
        this.applyDate = applyDate.getBytes();
    }

    public byte[] getApplyGuid() {
        return applyGuid;
    }

    /**
     * Null is ignored; otherwise the string is encoded with the platform default charset into the
     * 60-byte slot at 141.
     */
    public void setApplyGuid(String applyGuid) {
        if (applyGuid == null) {
            return;
        }
        this.applyGuid = applyGuid.getBytes();
    }

    public byte[] getCurStepID() {
        return curStepID;
    }

    public void setCurStepID(long curStepID) {
        this.curStepID = TypeUtil.longToDwordBytes(curStepID);
    }

    public byte[] getApprovalReply() {
        return approvalReply;
    }

    /**
     * Encodes as GBK with a platform-charset fallback into the 200-byte slot at 205; null keeps
     * the current bytes.
     */
    public void setApprovalReply(String approvalReply) {
        if (approvalReply == null) {
            return;
        }
        try {
            this.approvalReply = approvalReply.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            this.approvalReply = approvalReply.getBytes();
        }
    }

    public byte[] getApplyID() {
        return applyID;
    }

    public void setApplyID(long applyID) {
        this.applyID = TypeUtil.longToDwordBytes(applyID);
    }

    public byte[] getFileTypeId() {
        return FileTypeId;
    }

    /**
     * The stored value is used only by getBytesV2; getBytes never writes it.
     */
    public void setFileTypeId(long fileTypeId) {
        FileTypeId = TypeUtil.longToDwordBytes(fileTypeId);
    }
}
