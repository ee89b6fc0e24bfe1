package com.jalbero.mobileplatform.util;

/**
 * 日志输出，转交 LogUtils（LogUtils.DEBUG 为 false 时不输出）
 */
public class Logger {

	public static void debug(String msg) {
		LogUtils.d(msg);
	}

	public static void debug(String tag, String msg) {
		LogUtils.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		LogUtils.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		LogUtils.e(tag, msg);
	}
}
