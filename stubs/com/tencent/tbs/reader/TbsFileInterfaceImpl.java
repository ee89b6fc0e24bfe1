/*
 * Stand-in for the Tencent TBS file-reader SDK (com.tencent.tbs.reader), not served by Maven
 * Central. The SDK is a third-party document-reader engine (native code, licensed) that can't
 * be had, so this is a plain stand-in for an engine that never loads: isEngineLoaded() is
 * false, initEngine returns a failure code, canOpenFileExt is false for every type and
 * openFileReader opens nothing. The app then falls back to its own viewers.
 */
package com.tencent.tbs.reader;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class TbsFileInterfaceImpl {
	// 引擎不可用时返回的错误码
	private static final int ERROR_ENGINE_UNAVAILABLE = -1;

	private static final TbsFileInterfaceImpl sInstance = new TbsFileInterfaceImpl();

	private TbsFileInterfaceImpl() {
	}

	public static TbsFileInterfaceImpl getInstance() {
		return sInstance;
	}

	/** 没有引擎，许可证无处可用 */
	public static void setLicenseKey(String licenseKey) {
	}

	/** 引擎从不加载 */
	public static boolean isEngineLoaded() {
		return false;
	}

	/** 没有引擎可加载，总是失败 */
	public static int initEngine(Context context) {
		return ERROR_ENGINE_UNAVAILABLE;
	}

	/** 没有引擎，不支持任何文件类型 */
	public static boolean canOpenFileExt(String fileExt) {
		return false;
	}

	/** 没有引擎，不打开文件，返回失败 */
	public int openFileReader(Context context, Bundle param, ITbsReaderCallback callback, FrameLayout parent) {
		return ERROR_ENGINE_UNAVAILABLE;
	}

	public void closeFileReader() {
	}

	public void onSizeChanged(int width, int height) {
	}
}
