/*
 * Parses a 13-byte response header from a raw array: protocol version, result code, approval type,
 * serial number and the start offset of the frame's data. Each no-argument setter reads its own
 * fixed slice of classByteArray. The constructor and setClassByteArray run all five in layout
 * order, so the array must be stored before any setter is called.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

public class RespApprovalInfoHead {

    /**
     * 协议版本号
     */
    private long version;
    /**
     * 返回错误码
     */
    private int result;

    /**
     * 流程类型
     */
    private byte approvalType;

    /**
     * 审批申请序列号
     */
    private long serialNo;

    /**
     * 本帧数据起始地址
     */
    private int offset;

    /**
     * 4 + 2 + 1 + 4 + 2 = 13; an array shorter than this throws ArrayIndexOutOfBoundsException
     * while parsing.
     */
    private static int classByteArrayLength = 4 + 2 + 1 + 4 + 2;

    private byte[] classByteArray;

    /**
     * Keeps the caller's array itself, so later edits to it reach the parsed fields only when the
     * setters run again.
     */
    public RespApprovalInfoHead(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        this.setVersion();
        this.setResult();
        this.setApprovalType();
        this.setSerialNo();
        this.setOffset();
    }

    public long getVersion() {
        return version;
    }

    public void setVersion() {
        byte[] version = new byte[4];
        for (int i = 0; i < 4; i++){
            version[i] = this.classByteArray[i];
        }
        this.version = TypeUtil.dwordBytesToLong(version);
    }

    public int getResult() {
        return result;
    }

    public void setResult() {
        byte[] result = new byte[2];
        for (int i = 0; i < 2; i++){
            result[i] = this.classByteArray[i+4];
        }
        // Bytes 4-5 go through TypeUtil.byteArrayToShort and are stored in the int field.
        this.result = TypeUtil.byteArrayToShort(result);
    }

    public byte getApprovalType() {
        return approvalType;
    }

    public void setApprovalType() {
        // The single byte at offset 6, between the result code (4-5) and the serial number.
        this.approvalType = this.classByteArray[6];
    }

    public long getSerialNo() {
        return serialNo;
    }

    public void setSerialNo() {
        byte[] serialNo = new byte[4];
        for (int i = 0; i < 4; i++){
            // Bytes 7-10, one position later than in RespFrameHead because of the approval type
            // byte at 6.
            serialNo[i] = this.classByteArray[i+7];
        }
        this.serialNo = TypeUtil.dwordBytesToLong(serialNo);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset() {
        byte[] offset = new byte[2];
        for (int i = 0; i < 2; i++){
            // Bytes 11-12, the last two of the 13.
            offset[i] = this.classByteArray[i+11];
        }
        this.offset = TypeUtil.byteArrayToShort(offset);
    }

    public byte[] getClassByteArray() {
        return classByteArray;
    }

    public void setClassByteArray(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        this.setVersion();
        this.setResult();
        this.setApprovalType();
        this.setSerialNo();
        this.setOffset();
    }

    public static int getClassByteArrayLength() {
        return classByteArrayLength;
    }
}
