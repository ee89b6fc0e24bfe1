/*
 * Deletes the WebView data this app keeps on the device, both the app's private "webview"
 * directory and the cache's WebView folder.
 */
package com.jalbero.mobileplatform.browser;

import android.content.Context;

import com.jalbero.mobileplatform.PlatformUtils;

/**
 * 清除内置网页留在本机的数据 (退出登录时调用)
 */
public class BrowserDataCleaner {
	public static void clearData(Context context) {
		PlatformUtils.deletePath(context.getDir("webview", Context.MODE_PRIVATE).getPath());
		PlatformUtils.deletePath(context.getCacheDir().getPath() + "/WebView");
	}
}
