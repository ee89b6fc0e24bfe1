/*
 * Static logging front: debug goes only to LogUtils, while info and error also go to the per-tag
 * logger from platformConfig.initialize, at info and severe level.
 */
package com.jalbero.mobileplatform.util;

import com.jalbero.mobileplatform.platformConfig;

/**
 * 日志输出，转交 LogUtils（LogUtils.DEBUG 为 false 时不输出）；info 和 error 还写入日志文件
 * （platformConfig.initialize 的日志器）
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
		platformConfig.initialize.getLogger(tag).info(msg);
	}

	public static void error(String tag, String msg) {
		LogUtils.e(tag, msg);
		platformConfig.initialize.getLogger(tag).severe(msg);
	}
}
