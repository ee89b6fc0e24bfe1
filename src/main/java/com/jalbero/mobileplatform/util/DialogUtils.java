/*
 * Returns DialogFactory's loading dialog for the given context, adding no setup of its own.
 */
package com.jalbero.mobileplatform.util;

import android.app.Dialog;
import android.content.Context;

/**
 * 对话框
 */
public class DialogUtils {

	/**
	 * 加载中提示框（不可取消）
	 */
	public static Dialog createProgressDialog(Context context) {
		return DialogFactory.getLoadingDialog(context);
	}
}
