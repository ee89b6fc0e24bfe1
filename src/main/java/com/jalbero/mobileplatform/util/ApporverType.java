/*
 * Maps the three approval scopes (mine, all, others) to localized labels and back, using one
 * three-entry array of string resources whose index is the scope id; both methods rebuild that
 * array from the given Context on every call.
 */
package com.jalbero.mobileplatform.util;

import android.content.Context;

import com.jalbero.mobileplatform.R;

import java.lang.ref.WeakReference;

/**
 * 审批方式
 * 
 */
public class ApporverType {

	public static final int APPROVER_MYSELF = 0;// 我参与的审批

	public static final int APPROVER_ALL = 1;// 全部审批

	public static final int APPROVER_OTHER = 2;// 他人参与

	/**
	 * 审批方式名称
	 * 
	 * @param id
	 * @return
	 */
	public static String getApprovalResultString(Context context, int id) {
		WeakReference<Context> wrApp = new WeakReference<Context>(context);
		String[] strs = new String[] {
				wrApp.get().getString(R.string.myself),
				wrApp.get().getString(R.string.all),
				wrApp.get().getString(R.string.other) };
		String ret = "";
		// Any id of 3 or more falls through to the empty string.
		if (id < strs.length) {
			ret = strs[id];
		}
		return ret;
	}

	/**
	 * 审批方式ID
	 * 
	 * @param id
	 * @return
	 */
	public static int getApprovalResult(Context context, String id) {
		// Starts at 0 (APPROVER_MYSELF), so an unmatched label, or a null one since equals(null)
		// is false, maps to the first scope.
		int ret = 0;
		WeakReference<Context> wrApp = new WeakReference<Context>(context);
		String[] strs = new String[] {
				wrApp.get().getString(R.string.myself),
				wrApp.get().getString(R.string.all),
				wrApp.get().getString(R.string.other) };
		for (int i = 0; i < strs.length; i++) {
			if (strs[i].equals(id)) {
				ret = i;
				break;
			}
		}
		return ret;
	}
}
