/*
 * Stores the user's language choice through SPUtils and applies it by building a Context whose
 * configuration carries the matching Locale. The system locale is kept separately, so the
 * follow-system choice can restore it after the app's own configuration has changed.
 */
package com.jalbero.mobileplatform.util;

import android.content.Context;
import android.content.res.Configuration;

import com.jalbero.mobileplatform.R;

import java.util.Locale;

/**
 * 应用语言设置。
 * 选择值：0 跟随系统，1 简体中文，2 繁體中文，3 English；未设置时为 -1，按跟随系统处理。
 */
public class LanguageUtil {

	/** 系统语言，选择“跟随系统”时使用 */
	private static Locale systemLocale = Locale.getDefault();

	/**
	 * 记录系统当前语言（应用启动时调用，此时应用的资源配置尚未按选择的语言修改）
	 */
	public static void saveSystemCurrentLanguage(Context context) {
		systemLocale = context.getResources().getConfiguration().locale;
	}

	/**
	 * 保存选择的语言
	 */
	public static void saveSelectLanguage(Context context, int select) {
		SPUtils.saveLanguage(context, select);
	}

	/**
	 * 当前选择的语言的显示名称
	 */
	public static String getSelectLanguage(Context context) {
		switch (SPUtils.getSelectLanguage(context)) {
			case 1:
				return context.getString(R.string.language_cn);
			case 2:
				return context.getString(R.string.language_traditional);
			case 3:
				return context.getString(R.string.language_en);
			default:
				return context.getString(R.string.language_auto);
		}
	}

	/**
	 * 按选择的语言修改资源配置，返回使用该配置的 Context（在 attachBaseContext 中使用）
	 */
	public static Context setLocal(Context context) {
		// Copies the current configuration so that only the locale differs and the original
		// Configuration object is left as it was.
		Configuration config = new Configuration(context.getResources().getConfiguration());
		switch (SPUtils.getSelectLanguage(context)) {
			case 1:
				config.setLocale(Locale.SIMPLIFIED_CHINESE);
				break;
			case 2:
				config.setLocale(Locale.TRADITIONAL_CHINESE);
				break;
			case 3:
				config.setLocale(Locale.ENGLISH);
				break;
			default:
				// Any other stored value, including 0 and the unset -1, uses the saved system
				// locale.
				config.setLocale(systemLocale);
				break;
		}
		return context.createConfigurationContext(config);
	}
}
