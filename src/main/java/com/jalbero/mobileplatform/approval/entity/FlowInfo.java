/*
 * Decodes one 121-byte flow entry: a four-byte step ID, a 116-byte GBK user name and a one-byte
 * state. The constructor and setClassByteArray assign the array and then run the three setters,
 * each of which reads its own offset range from that array.
 */
package com.jalbero.mobileplatform.approval.entity;

import com.jalbero.mobileplatform.util.TypeUtil;

/**
 * 审批流程
 */
public class FlowInfo {
    private long stepID;
    private String approvalUserName;
    private byte approvalState;
    private byte[] classByteArray;

    public FlowInfo(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        setStepID();
        setApprovalUserName();
        setApprovalState();
    }

    public long getStepID() {
        return stepID;
    }

    /**
     * Reads bytes 0 to 3 through dwordBytesToLong.
     */
    public void setStepID() {
        byte[] stepIDTmp = new byte[4];
        for (int i = 0; i < 4; i++) {
            stepIDTmp[i] = classByteArray[i];
        }
        this.stepID = TypeUtil.dwordBytesToLong(stepIDTmp);
    }

    public String getApprovalUserName() {
        return approvalUserName;
    }

    /**
     * Reads bytes 4 to 119; the slot is the same 116-byte width as the applicant name in
     * ApprovalPrintOut.
     */
    public void setApprovalUserName() {
        byte[] approvalUserNameTmp = new byte[116];
        for (int i = 0; i < 116; i++) {
            approvalUserNameTmp[i] = classByteArray[i + 4];
        }
        this.approvalUserName = TypeUtil.byteArraytoString(approvalUserNameTmp, "GBK");
    }

    public byte getApprovalState() {
        return approvalState;
    }

    /**
     * Offset 120 = 4 + 116 is the last byte read, so the array must hold at least 121 bytes.
     */
    public void setApprovalState() {
        this.approvalState = classByteArray[120];
    }

    public byte[] getClassByteArray() {
        return classByteArray;
    }

    public void setClassByteArray(byte[] classByteArray) {
        this.classByteArray = classByteArray;
        setStepID();
        setApprovalUserName();
        setApprovalState();
    }
}
