package com.jalbero.mobileplatform.util;

import android.content.Context;

/**
 * 语言设置：0 跟随系统，1 简体中文，2 繁體中文，3 English。
 * 选择在下次创建界面时生效（LanguageUtil.setLocal）。
 */
public class LocaleUtil {

	/**
	 * 保存选择的语言
	 */
	public static void setLanguage(Context context, int select) {
		AppPrefs.setLanguageSelect(context, select);
	}
}
