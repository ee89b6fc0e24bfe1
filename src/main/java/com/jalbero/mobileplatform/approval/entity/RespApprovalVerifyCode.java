/*
 * Parses a 207-byte verification-code response: version, result code and apply type, then three
 * fixed-width text fields decoded as GBK. Each no-argument setter copies its slice of
 * classByteArray and converts it through TypeUtil. The constructor and setClassByteArray call all
 * six in layout order, so classByteArray must be set before any setter runs.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

/**
 *审批验证码下载协议处理
 */
public class RespApprovalVerifyCode {

    /**
     * 协议版本号
     */
    private long version;
    /**
     * 返回错误码
     */
    private int result;
    /**
     * 申请类型
     */
    private byte applyType;
    /**
     * 验证码
     */
    private String approvalVerifyCode;
    /**
     * 流程名称
     */
    private String flowName;

    /**
     * 申请人
     */
    private String applyUserName;

    /**
     * 4 + 2 + 1 + 20 + 64 + 116 = 207, which gives field starts of 0, 4, 6, 7, 27 and 91. An array
     * shorter than 207 throws ArrayIndexOutOfBoundsException during parsing.
     */
    private static int classByteArrayLength = 4 + 2 + 1 + 20 + 64 + 116;

    private byte[] classByteArray;

    /**
     * Holds the caller's array itself; the parsed fields reflect it only as of the last time the
     * setters ran.
     */
    public RespApprovalVerifyCode(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        this.setVersion();
        this.setResult();
        this.setApplyType();
        this.setApprovalVerifyCode();
        this.setFlowName();
        this.setApplyUserName();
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

    public byte getApplyType() {
        return applyType;
    }

    public void setApplyType() {
        // The one byte at offset 6, directly after the 2-byte result code.
        this.applyType = this.classByteArray[6];
    }

    public String getApprovalVerifyCode() {
        return approvalVerifyCode;
    }

    public void setApprovalVerifyCode() {
        byte[] approvalVerifyCode = new byte[20];
        for (int i = 0; i < 20; i++){
            // Bytes 7-26; 7 + 20 = 27 is where the flow name starts.
            approvalVerifyCode[i] = this.classByteArray[i+7];
        }
        this.approvalVerifyCode = TypeUtil.byteArraytoString(approvalVerifyCode,"GBK");
    }

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName() {
        byte[] flowName = new byte[64];
        for (int i = 0; i < 64; i++){
            // Bytes 27-90, decoded with the same GBK conversion as the code.
            flowName[i] = this.classByteArray[i+27];
        }
        this.flowName = TypeUtil.byteArraytoString(flowName,"GBK");
    }

    public String getApplyUserName() {
        return applyUserName;
    }

    public void setApplyUserName() {
        byte[] applyUserName = new byte[116];
        for (int i = 0; i < 116; i++){
            // Bytes 91-206, the last 116 of the 207.
            applyUserName[i] = this.classByteArray[i+91];
        }
        this.applyUserName = TypeUtil.byteArraytoString(applyUserName,"GBK");
    }

    public byte[] getClassByteArray() {
        return classByteArray;
    }

    public void setClassByteArray(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        this.setVersion();
        this.setResult();
        this.setApplyType();
        this.setApprovalVerifyCode();
        this.setFlowName();
        this.setApplyUserName();
    }

    public static int getClassByteArrayLength() {
        return classByteArrayLength;
    }
}
