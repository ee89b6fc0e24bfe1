/*
 * Plain holder for an approver's name and a raw state byte, filled through setters. FlowInfo
 * parses the same two fields from bytes.
 */
package com.jalbero.mobileplatform.approval.entity;

/**
 * 值审批的用户
 */
public class ApprovalUser {
    private String approvalUserName;
    private byte approvalState;

    public String getApprovalUserName() {
        return approvalUserName;
    }

    public void setApprovalUserName(String approvalUserName) {
        this.approvalUserName = approvalUserName;
    }

    public byte getApprovalState() {
        return approvalState;
    }

    public void setApprovalState(byte approvalState) {
        this.approvalState = approvalState;
    }
}
