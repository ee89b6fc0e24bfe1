/*
 * Confirmation dialog that maps its confirm and cancel listeners onto BaseDialog's positive and
 * negative buttons and adds nothing else.
 */
package com.jalbero.mobileplatform.viewer;

import android.content.Context;
import android.view.View;

/**
 * 确认对话框：标题、提示语（或自定义控件）、确定与取消按钮。
 * 与 BaseDialog 相同，构造后即显示。
 */
public class ConfirmDialog extends BaseDialog {

	public ConfirmDialog(Context context) {
		super(context);
	}

	/**
	 * 确定按钮的点击事件，为 null 时点击关闭对话框
	 */
	public void setConfirmListener(View.OnClickListener listener) {
		setPositiveButton(listener);
	}

	/**
	 * 取消按钮的点击事件，为 null 时点击关闭对话框
	 */
	public void setCancelListener(View.OnClickListener listener) {
		setNegativeButton(listener);
	}
}
