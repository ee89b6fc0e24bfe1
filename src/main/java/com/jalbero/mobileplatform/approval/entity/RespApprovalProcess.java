/*
 * Parses a 6-byte response that holds only the protocol version (bytes 0-3) and the result code
 * (bytes 4-5). The constructor and setClassByteArray fill both fields from the stored array. The
 * no-argument setters reread that array, so it must be set first.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

/**
 * 审批流线定义
 */
public class RespApprovalProcess {

    /**
     * 协议版本号
     */
    private long version;
    /**
     * 返回错误码
     */
    private int result;

    /**
     * 4 + 2 = 6; a shorter array throws ArrayIndexOutOfBoundsException during parsing.
     */
    private static int classByteArrayLength = 4 + 2;

    private byte[] classByteArray;

    /**
     * Stores the given array by reference; changes made to it later show up only after setVersion
     * and setResult run again.
     */
    public RespApprovalProcess(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        this.setVersion();
        this.setResult();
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
            // Reading starts at 4, right after the 4-byte version; the value from
            // TypeUtil.byteArrayToShort is kept in the int field.
            result[i] = this.classByteArray[i+4];
        }
        this.result = TypeUtil.byteArrayToShort(result);
    }

    public byte[] getClassByteArray() {
        return classByteArray;
    }

    public void setClassByteArray(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        this.setVersion();
        this.setResult();
    }

    public static int getClassByteArrayLength() {
        return classByteArrayLength;
    }
}
