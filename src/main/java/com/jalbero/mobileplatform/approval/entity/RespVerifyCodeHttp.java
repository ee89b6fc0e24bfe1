/*
 * Parses a 151-byte verification-code response: version, result code, apply type, verification
 * code, applicant name, flow ID and terminal user ID. The constructor and setClassByteArray run
 * the seven no-argument setters in layout order. Each setter copies a fixed slice of
 * classByteArray and converts it through TypeUtil, so the array must be set first.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

public class RespVerifyCodeHttp {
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
     * 申请人
     */
    private String applyUserName;

    private long flowID;

    private long termUserId;  //终端用户的ID

    /**
     * 4 + 2 + 1 + 20 + 116 + 4 + 4 = 151, which gives field starts of 0, 4, 6, 7, 27, 143 and 147.
     * Arrays shorter than 151 throw ArrayIndexOutOfBoundsException during parsing.
     */
    private static int classByteArrayLength = 4 + 2 + 1 + 20 + 116 + 4 + 4;

    private byte[] classByteArray;

    /**
     * Stores the caller's array by reference and parses all fields at once.
     */
    public RespVerifyCodeHttp(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        this.setVersion();
        this.setResult();
        this.setApplyType();
        this.setApprovalVerifyCode();
        this.setApplyUserName();
        this.setFlowID();
        this.setTermUserId();
    }

    public void setVersion() {
        byte[] version = new byte[4];
        for (int i = 0; i < 4; i++) {
            version[i] = this.classByteArray[i];
        }
        this.version = TypeUtil.dwordBytesToLong(version);
    }

    public void setResult() {
        byte[] result = new byte[2];
        for (int i = 0; i < 2; i++) {
            result[i] = this.classByteArray[i + 4];
        }
        this.result = TypeUtil.byteArrayToShort(result);
    }

    public void setApplyType() {
        // The single byte at offset 6, directly after the result code.
        this.applyType = this.classByteArray[6];
    }

    public void setApprovalVerifyCode() {
        byte[] approvalVerifyCode = new byte[20];
        for (int i = 0; i < 20; i++) {
            approvalVerifyCode[i] = this.classByteArray[i + 7];
        }
        // Bytes 7-26, decoded as GBK.
        this.approvalVerifyCode = TypeUtil.byteArraytoString(approvalVerifyCode, "GBK");
    }


    public void setApplyUserName() {
        byte[] applyUserName = new byte[116];
        for (int i = 0; i < 116; i++) {
            // Bytes 27-142 start right after the code. This layout has no flow-name field, so the
            // name starts at 27, where RespApprovalVerifyCode starts it at 91.
            applyUserName[i] = this.classByteArray[i + 27];
        }
        this.applyUserName = TypeUtil.byteArraytoString(applyUserName, "GBK");
    }

    public void setFlowID() {
        byte[] flowID = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Bytes 143-146 (27 + 116), read through dwordBytesToLong like the version.
            flowID[i] = this.classByteArray[i + 143];
        }
        this.flowID = TypeUtil.dwordBytesToLong(flowID);
    }

    public void setTermUserId() {
        byte[] termUserId = new byte[4];
        for (int i = 0; i < 4; i++) {
            // The last four bytes, 147-150.
            termUserId[i] = this.classByteArray[i + 147];
        }
        this.termUserId = TypeUtil.dwordBytesToLong(termUserId);
    }

    /**
     * Swaps in a new array and reparses every field, overwriting all values read from the previous
     * one.
     */
    public void setClassByteArray(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        this.setVersion();
        this.setResult();
        this.setApplyType();
        this.setApprovalVerifyCode();
        this.setApplyUserName();
        this.setFlowID();
        this.setTermUserId();
    }

    public long getVersion() {
        return version;
    }

    public int getResult() {
        return result;
    }

    public byte getApplyType() {
        return applyType;
    }

    public String getApprovalVerifyCode() {
        return approvalVerifyCode;
    }

    public String getApplyUserName() {
        return applyUserName;
    }

    public long getFlowID() {
        return flowID;
    }

    public long getTermUserId() {
        return termUserId;
    }

    public byte[] getClassByteArray() {
        return classByteArray;
    }

    public static int getClassByteArrayLength() {
        return classByteArrayLength;
    }
}
