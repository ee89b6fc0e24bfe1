/*
 * Parses a 12-byte frame header: version, result code, serial number and the start offset of this
 * frame's data. The constructor and setClassByteArray run the four no-argument setters. Each
 * setter reads a fixed slice of the stored array, so the array must be set before any setter is
 * called.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

public class RespFrameHead {

    /**
     * 协议版本号
     */
    private long version;
    /**
     * 返回错误码
     */
    private int result;
    /**
     * 审批申请序列号
     */
    private long serialNo;
    /**
     * 本帧数据起始地址
     */
    private int offset;

    /**
     * 4 + 2 + 4 + 2 = 12; shorter input throws ArrayIndexOutOfBoundsException during parsing.
     */
    private static int classByteArrayLength = 4  + 2  + 4  + 2;

    private byte []classByteArray;

    /**
     * Keeps a reference to the given array, not a copy made here, and parses every field
     * immediately.
     */
    public RespFrameHead(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        this.setVersion();
        this.setResult();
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
        this.result = TypeUtil.byteArrayToShort(result);
    }

    public long getSerialNo() {
        return serialNo;
    }

    public void setSerialNo() {
        byte[] serialNo = new byte[4];
        for (int i = 0; i < 4; i++){
            // Bytes 6-9 directly follow the result code. RespApprovalInfoHead puts a type byte at
            // 6 instead and so reads its serial number from 7.
            serialNo[i] = this.classByteArray[i+6];
        }
        this.serialNo = TypeUtil.dwordBytesToLong(serialNo);
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset() {
        byte[] offset = new byte[2];
        for (int i = 0; i < 2; i++){
            // Bytes 10-11 through TypeUtil.byteArrayToShort, the last two of the 12.
            offset[i] = this.classByteArray[i+10];
        }
        this.offset = TypeUtil.byteArrayToShort(offset);
    }

    public byte[] getClassByteArray() {
        return classByteArray;
    }

    /**
     * Replaces the stored array and rereads all four fields from it in layout order.
     */
    public void setClassByteArray(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        this.setVersion();
        this.setResult();
        this.setSerialNo();
        this.setOffset();
    }

    public static int getClassByteArrayLength() {
        return classByteArrayLength;
    }
}
