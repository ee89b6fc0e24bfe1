/*
 * Converts approval-result ids 0 to 5 into localized labels and labels back into ids, indexing
 * six-entry arrays of string resources rebuilt from the Context on each call. The two arrays
 * differ at index 3: the display array shows the finish text there, while the reverse array holds
 * a placeholder, so the finish label resolves to 4 (auto finish), not 3.
 */
package com.jalbero.mobileplatform.util;

import android.content.Context;

import com.jalbero.mobileplatform.R;

import java.lang.ref.WeakReference;

/**
 * 审批结果工具
 */
public class ApprovalResultUtil {

	public static final int APPROVAL_RESULT_ALL = 0; // 全部

	public static final int APPROVAL_RESULT_AGREE = 1; // 同意

	public static final int APPROVAL_RESULT_REFUSE = 2; // 不同意

	public static final int APPROVAL_RESULT_VOLUNTARILY = 3; // 自主

	public static final int APPROVAL_RESULT_autoFinish = 4; // 自动结束

	public static final int APPROVAL_RESULT_BACK = 5; // 回退
	/**
	 * 审批结果名称
	 * 
	 * @param id
	 * @return
	 */
	public static String getApprovalResultString(Context context, int id) {
		WeakReference<Context> wrApp = new WeakReference<Context>(context);
		// Ids 3 and 4 both show the finish text, and id 5 uses the back
		// resource.
		String[] strs = new String[] {
				wrApp.get().getString(R.string.theAll),
				wrApp.get().getString(R.string.agree),
				wrApp.get().getString(R.string.refuse),
				wrApp.get().getString(R.string.finish),
				wrApp.get().getString(R.string.finish),
				wrApp.get().getString(R.string.back), };
		String ret = "";
		// Ids 6 and above give an empty string.
		if (id < strs.length) {
			ret = strs[id];
		}
		return ret;
	}

	/**
	 * 审批结果ID
	 * 
	 * @param id
	 * @return
	 */
	public static int getApprovalResult(Context context, String id) {
		// Unmatched labels fall back to 0, the all-results id.
		int ret = 0;
		WeakReference<Context> wrApp = new WeakReference<Context>(context);
		// Index 3 holds a placeholder so the finish label is found only at 4, the auto-finish id;
		// the loop stops at the first match.
		String[] strs = new String[] {
				wrApp.get().getString(R.string.theAll),
				wrApp.get().getString(R.string.agree),
				wrApp.get().getString(R.string.refuse), "",
				wrApp.get().getString(R.string.finish),
				wrApp.get().getString(R.string.back) };
		for (int i = 0; i < strs.length; i++) {
			if (strs[i].equals(id)) {
				ret = i;
				break;
			}
		}
		return ret;
	}
}
