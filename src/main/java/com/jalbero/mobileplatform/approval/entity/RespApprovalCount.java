/*
 * Decodes the 30-byte count reply once, in the constructor: each setter with no arguments reads
 * its field from a fixed offset of the stored array. version and the six counts are read as 4-byte
 * DWORDs through readDword, and result as a 2-byte WORD. Only setAllCount(long) lets the caller
 * change a value after decoding.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

/**
 * 待审批信息条数返回协议处理（ReqApprovalCount的应答）
 */
public class RespApprovalCount {

    /**
     * 协议版本号
     */
    private long version;
    /**
     * 返回错误码
     */
    private int result;
    /**
     * 待审批总条数
     */
    private long allCount;
    /**
     * 待解密审批条数
     */
    private long decryptionCount;
    /**
     * 待离线审批条数
     */
    private long offlineCount;
    /**
     * 待打印外发审批条数
     */
    private long printOutCount;
    /**
     * 待外发审批条数
     */
    private long outCount;
    /**
     * 待密级审批条数
     */
    private long denseCount;

    /**
     * 4 + 2 + 4 * 6 = 30 bytes: version at 0-3, result at 4-5, then six DWORD counts: all at 6-9,
     * decryption at 10-13, offline at 14-17, print out at 18-21, out at 22-25, dense at 26-29.
     */
    private static int classByteArrayLength = 4 + 2 + 4 + 4 + 4 + 4 + 4 + 4;

    /**
     * The array is stored as given, not copied, so the no-argument setters re-read whatever it
     * holds when they are called.
     */
    private byte[] classByteArray;

    /**
     * The array needs at least 30 bytes. The fields are decoded once here.
     */
    public RespApprovalCount(byte[] classByteArray) {
        // Each field has its own fixed offset, so the order of these calls does not change the
        // results.
        this.classByteArray = classByteArray;
        this.setVersion();
        this.setResult();
        this.setAllCount();
        this.setDecryptionCount();
        this.setOfflineCount();
        this.setPrintOutCount();
        this.setOutCount();
        this.setDenseCount();
    }

    public long getVersion() {
        return version;
    }

    public void setVersion() {
        this.version = readDword(0);
    }

    public int getResult() {
        return result;
    }

    public void setResult() {
        byte[] result = new byte[2];
        for (int i = 0; i < 2; i++){
            result[i] = this.classByteArray[i+4];
        }
        // The WORD goes through byteArrayToShort and is widened to int.
        this.result = TypeUtil.byteArrayToShort(result);
    }

    public long getAllCount() {
        return allCount;
    }

    public void setAllCount() {
        this.allCount = readDword(6);
    }

    /**
     * 审批后本地扣减待审批总条数
     */
    public void setAllCount(long allCount) {
        // Calling setAllCount() later re-reads offset 6 and undoes the value set here.
        this.allCount = allCount;
    }

    public long getDecryptionCount() {
        return decryptionCount;
    }

    public void setDecryptionCount() {
        this.decryptionCount = readDword(10);
    }

    public long getOfflineCount() {
        return offlineCount;
    }

    public void setOfflineCount() {
        this.offlineCount = readDword(14);
    }

    public long getPrintOutCount() {
        return printOutCount;
    }

    public void setPrintOutCount() {
        this.printOutCount = readDword(18);
    }

    public long getOutCount() {
        return outCount;
    }

    public void setOutCount() {
        this.outCount = readDword(22);
    }

    public long getDenseCount() {
        return denseCount;
    }

    public void setDenseCount() {
        this.denseCount = readDword(26);
    }

    /**
     * 读取offset起的4字节DWORD
     */
    private long readDword(int offset) {
        // Example: offset 26 copies bytes 26 to 29, the last four bytes of the 30-byte layout.
        byte[] dword = new byte[4];
        for (int i = 0; i < 4; i++){
            dword[i] = this.classByteArray[i+offset];
        }
        return TypeUtil.dwordBytesToLong(dword);
    }

    /**
     * This is 30, the number of bytes the constructor reads.
     */
    public static int getClassByteArrayLength() {
        return classByteArrayLength;
    }
}
