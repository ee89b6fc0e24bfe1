/*
 * Plain holder for one page of results: a total, which can only be set, and a list of ApprovalList
 * items. They hold 0 and null until their setters are called.
 */
package com.jalbero.mobileplatform.approval.download;

import java.util.List;

public class ApprovalPage {

    private long total;
    private List<ApprovalList> items;

    public ApprovalPage() {
        super();

    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<ApprovalList> getItems() {
        return items;
    }

    public void setItems(List<ApprovalList> items) {
        this.items = items;
    }
}
