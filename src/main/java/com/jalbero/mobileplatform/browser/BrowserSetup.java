package com.jalbero.mobileplatform.browser;

import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;

/**
 * 内置网页的设置复位 (退出登录时调用)
 */
public class BrowserSetup {
	/**
	 * 清除网页存储 (localStorage 等)
	 * @param all 为 true 时同时清除网页的定位授权
	 */
	public static void reset(boolean all) {
		WebStorage.getInstance().deleteAllData();
		if (all) {
			GeolocationPermissions.getInstance().clearAll();
		}
	}
}
