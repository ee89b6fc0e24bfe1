/*
 * Stand-in for httpclientandroidlib (ch.boye.httpclientandroidlib), not served by Maven
 * Central: EncodingUtils.getString, the only member the app uses (GuidesAboutActivity).
 */
package ch.boye.httpclientandroidlib.util;

import java.io.UnsupportedEncodingException;

public final class EncodingUtils {

	private EncodingUtils() {
	}

	/**
	 * 按给定字符集把字节解码为字符串；字符集不受支持时按系统默认字符集解码
	 */
	public static String getString(byte[] data, String charset) {
		try {
			return new String(data, charset);
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
	}
}
