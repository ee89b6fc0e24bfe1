/*
 * Plain holder that pairs an approval step number with the list of users at that step; callers
 * fill it through the setters.
 */
package com.jalbero.mobileplatform.approval.entity;

import java.util.List;

/**
 * 审批步骤
 */
public class ApprovalStep {
    private long stepID;
    /**
     * Stored exactly as given, with no copy made; null is accepted.
     */
    private List<ApprovalUser> listApprovalUser;

    public long getStepID() {
        return stepID;
    }

    public void setStepID(long stepID) {
        this.stepID = stepID;
    }

    public List<ApprovalUser> getListApprovalUser() {
        return listApprovalUser;
    }

    public void setListApprovalUser(List<ApprovalUser> listApprovalUser) {
        this.listApprovalUser = listApprovalUser;
    }
}
