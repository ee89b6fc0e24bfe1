package com.jalbero.mobileplatform.approval.entity;

import java.util.List;

/**
 * 此类是审批流对应的类
 * 
 */
public class ApprovalFlow {

    /**
     * 审批流的ID（即flowID）
     */
    private long flowID;

    /**
     * 审批流的“步骤数”
     */
    private long flowCount;

    /**
     * 审批流的“审批步骤”集合
     */
    private List<ApprovalStep> listApprovalStep;

    /**
     * @return the flowID
     */
    public long getFlowID() {
        return flowID;
    }

    /**
     * @param flowID
     *            要设置的 flowID
     */
    public void setFlowID(long flowID) {
        this.flowID = flowID;
    }

    /**
     * @return the flowCount
     */
    public long getFlowCount() {
        return flowCount;
    }

    /**
     * @param flowCount
     *            要设置的 flowCount
     */
    public void setFlowCount(long flowCount) {
        this.flowCount = flowCount;
    }

    /**
     * @return the listApprovalStep
     */
    public List<ApprovalStep> getListApprovalStep() {
        // Returns the stored list itself, which is null until setListApprovalStep is called.
        return listApprovalStep;
    }

    /**
     * @param listApprovalStep
     *            要设置的 listApprovalStep
     */
    public void setListApprovalStep(List<ApprovalStep> listApprovalStep) {
        // Only the reference is stored, so later changes to the caller's list show up here.
        this.listApprovalStep = listApprovalStep;
    }
}
