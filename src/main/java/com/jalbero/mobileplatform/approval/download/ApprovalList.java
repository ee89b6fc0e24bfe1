/*
 * Pairs a total count with a list of ApprovalItem entries; getItems returns the same list that was
 * set, not a copy.
 */
package com.jalbero.mobileplatform.approval.download;

import java.util.List;

public class ApprovalList {
	private long totalCount;
	private List<ApprovalItem> items;
	public long getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}
	public List<ApprovalItem> getItems() {
		return items;
	}
	public void setItems(List<ApprovalItem> items) {
		this.items = items;
	}
	

}
