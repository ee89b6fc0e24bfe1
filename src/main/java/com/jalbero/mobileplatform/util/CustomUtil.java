/*
 * Static facade whose methods each forward their arguments unchanged to FileUtils, except
 * getLocalTime, which forwards to LogWriter. No method adds checks, logic or state of its own, so
 * the result for null, malformed dates or unreadable files is whatever the target method does.
 */
package com.jalbero.mobileplatform.util;

import android.content.Context;

import java.text.ParseException;

/**
 * 常用工具方法：版本比较、时间比较、文件名与大小、文件分享。
 * 实际处理都在 FileUtils / LogWriter 中，这里只转交。
 */
public class CustomUtil {

	/**
	 * 版本号是否满足要求：versionName 不低于 minVersionName，且不高于 maxVersionName（为空时不限上限）
	 */
	public static boolean isVersionMeet(String versionName, String minVersionName, String maxVersionName) {
		return FileUtils.isVersionInRange(versionName, minVersionName, maxVersionName);
	}

	/**
	 * 比较开始、结束时间（yyyy-MM-dd HH:mm:ss）：-1 结束时间已过，-2 结束早于开始，否则为两者毫秒差
	 */
	public static long TimeCompare(String beginTime, String endTime) throws ParseException {
		// ParseException is declared because the FileUtils call declares it. Parse failures reach
		// the caller as exceptions rather than as -1 or -2.
		return FileUtils.getTimeDifference(beginTime, endTime);
	}

	/**
	 * 时间是否已过：已过返回 -1，否则 0
	 */
	public static long TimeCompareNow(String time) throws ParseException {
		// The value comes straight from FileUtils.isDateBeforeNow, so callers compare it with -1
		// and 0 rather than treating it as a duration.
		return FileUtils.isDateBeforeNow(time);
	}

	/**
	 * 第一个时间是否晚于第二个时间
	 */
	public static boolean isDateBigger(String first, String second) {
		return FileUtils.isFirstDateAfter(first, second);
	}

	/**
	 * 两个日期相差的天数
	 */
	public static int getDaysSpace(String beginTime, String endTime) {
		return FileUtils.getDaysBetweenStrings(beginTime, endTime);
	}

	/**
	 * 当前本地时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getLocalTime() {
		return LogWriter.getDateTimeString();
	}

	/**
	 * 按文件头判断文件类型（后缀），无法识别时返回 null
	 */
	public static String getFileType(String filePath) {
		return FileUtils.getFileTypeByPath(filePath);
	}

	/**
	 * 由文件名取后缀
	 */
	public static String getType2(String fileName) {
		return FileUtils.getFileExtension(fileName);
	}

	/**
	 * 由文件路径取文件名
	 */
	public static String name(String filePath) {
		return FileUtils.getFileName(filePath);
	}

	/**
	 * 文件大小显示（字节数为字符串）
	 */
	public static String showSize(String size) {
		// The string overload takes the byte count as text and hands it to formatFileSizeString;
		// the long overload below uses formatFileSize.
		return FileUtils.formatFileSizeString(size);
	}

	/**
	 * 文件大小显示
	 */
	public static String showSize(long size) {
		return FileUtils.formatFileSize(size);
	}

	/**
	 * 分享文件
	 */
	public static void shareFile(Context context, String filePath) {
		FileUtils.shareFile(context, filePath);
	}

	/**
	 * 文件无法打开时，提示是否分享给其他应用
	 */
	public static void shareFileNote(Context context) {
		FileUtils.showShareDialog(context);
	}

	/**
	 * 加密分享：分享隐私空间中文件的加密文档
	 */
	public static void shareEditFile(Context context, String filePath) {
		FileUtils.shareDecryptedFile(context, filePath);
	}

	/**
	 * 解密分享：解密后分享明文文件
	 */
	public static void shareEditEndoceFile(Context context, String filePath) {
		FileUtils.decryptAndShareLdFile(context, filePath);
	}
}
