/*
 * Decodes the body of a pushed notification: a type byte, a 52-byte GBK GUID and a 256-byte GBK
 * message text. The constructor and setClassByteArray store the array and then run the three
 * setters, which read fixed ranges from it. classByteArrayLength exposes the 309-byte record size
 * so callers know how many bytes to pass in.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

/**
 * 收到的安保通知的具体内容
 */
public class NotifyApprovalMessage {
    private byte approvalType;
    private String applyGuid;
    private String messageBody;
    private byte[] classByteArray;
    /**
     * 309 = 1 type byte + 52 GUID bytes + 256 body bytes. The field is static, so
     * getClassByteArrayLength can be read without an instance.
     */
    private static int classByteArrayLength = 309;

    public NotifyApprovalMessage(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        setApprovalType();
        setApplyGuid();
        setMessageBody();
    }

    public byte getApprovalType() {
        return approvalType;
    }

    public void setApprovalType() {
        this.approvalType = classByteArray[0];
    }

    public String getApplyGuid() {
        return applyGuid;
    }

    /**
     * Reads bytes 1 to 52. The GUID starts at 1 here, not at 4 as in ApprovalPrintOut, because
     * only one type byte precedes it.
     */
    public void setApplyGuid() {
        byte[] applyGuidTmp = new byte[52];
        for (int i = 0; i < 52; i++) {
            applyGuidTmp[i] = classByteArray[i + 1];
        }
        this.applyGuid = TypeUtil.byteArraytoString(applyGuidTmp, "GBK");
    }

    public String getMessageBody() {
        return messageBody;
    }

    /**
     * Reads bytes 53 to 308, which ends the 309-byte record.
     */
    public void setMessageBody() {
        byte[] messageBodyTmp = new byte[256];
        for (int i = 0; i < 256; i++) {
            messageBodyTmp[i] = classByteArray[i + 53];
        }
        this.messageBody = TypeUtil.byteArraytoString(messageBodyTmp, "GBK");
    }

    public byte[] getClassByteArray() {
        return classByteArray;
    }

    public void setClassByteArray(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        setApprovalType();
        setApplyGuid();
        setMessageBody();
    }

    public static int getClassByteArrayLength() {
        return classByteArrayLength;
    }
}
