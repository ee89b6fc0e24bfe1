/*
 * Static helpers that convert between Java values and fixed-width byte layouts, hex text and
 * zero-terminated strings, plus dp/px scaling and number-to-Chinese-words formatting. Wide strings
 * are stored as two bytes per char, low byte first, padded with zeros; integers are stored as 4-
 * or 2-byte words, low byte first. The methods keep no state and do not call each other.
 */
package com.jalbero.mobileplatform.util;

import android.content.Context;
import android.util.Log;

import com.jalbero.mobileplatform.R;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 类型转换工具类
 * 
 */
public class TypeUtil {
	/**
	 * 把java的string字符串转换成unicode编码
	 */
	public static byte[] stringToWcharUnicodeBytes(String s, int maxLen) {
		char[] ch = s.toCharArray();

		// The output is always maxLen*2 bytes; chars beyond maxLen are dropped and unused slots
		// stay zero. For example, "AB" with maxLen 3 gives 41 00 42 00 00 00.
		byte[] hex = new byte[maxLen * 2];
		Arrays.fill(hex, (byte) 0x00);
		int i, incr;
		for (i = 0, incr = 0; (i < ch.length) && (i < maxLen); i++) {
			hex[incr++] = (byte) (ch[i]);
			hex[incr++] = (byte) (ch[i] >> 8);
		}
		return hex;
	}

	/**
	 * 把unicode编码的字符转换成java的string字符串
	 */
	public static String wcharUnicodeBytesToString(byte[] strbytes) {
		int i = 0;
		Charset cs = Charset.forName("UTF-16");
		ByteBuffer buf = CharsetUtil.getNewBuffer();
		// Writes a big-endian byte-order mark so the UTF-16 decoder reads the swapped pairs below
		// as big-endian.
		buf.put((byte) 0xFE);
		buf.put((byte) 0xFF);

		while (i < strbytes.length) {
			// Stops at the first 00 00 pair, the zero char that stringToWcharUnicodeBytes uses as
			// padding.
			if ((strbytes[i] == (byte) 0x00)
					&& (strbytes[i + 1] == (byte) 0x00))
				break;
			// Input pairs come low byte first; writing the high byte first turns each pair into
			// big-endian to match the mark.
			buf.put(strbytes[i + 1]);
			buf.put(strbytes[i]);
			i += 2;
		}
		// flip() sets the limit to the bytes written so decode reads only from the mark through
		// the last pair.
		buf.flip();
		CharBuffer cb = cs.decode(buf);
		return cb.toString();
	}

	/**
	 * long转换为双字
	 *
	 * @param n
	 * @return
	 */
	public static byte[] longToDwordBytes(long n) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			// Keeps the low 32 bits of n, least significant byte first; for example, 0x01020304
			// gives 04 03 02 01.
			b[i] = (byte) (n >> (8 * i));
		}
		return b;
	}

	/**
	 * 双字转换为long
	 *
	 * @param bt
	 * @return
	 */
	public static long dwordBytesToLong(byte[] bt) {
		short[] b = new short[4];
		for (int i = 0; i < 4; i++) {
			// Lifts each signed byte into 0..255 so the shifts below do not carry sign bits into
			// the result.
			if (bt[i] < 0)
				b[i] = (short) (bt[i] + 256);
			else
				b[i] = bt[i];
		}
		// b[3] is widened to long before the shift, so a top byte of 128 or more still yields a
		// positive value of up to 4294967295.
		return ((long) b[3] << 24) + (b[2] << 16) + (b[1] << 8) + b[0];
	}

	/**
	 * 字节转换为short
	 *
	 * @param b
	 * @return
	 */
	public static int byteArrayToShort(byte[] b) {
		// Reads two bytes, low byte first; masking the low byte and the final & 0xFFFF give
		// 0..65535. For example, {0xFF, 0xFF} gives -256 + 255 = -1, which masks to 65535.
		return ((b[1] << 8) + (b[0] & 0xFF)) & 0xFFFF;
	}

	/**
	 * 将byte数组转换为String类型
	 *
	 * @param bt
	 * @return
	 */
	public static String byteArraytoString(byte[] bt, String charSet) {
		int i = 0;

		// Scans to the first zero byte or to the array end; only the bytes before that point are
		// decoded.
		while (i < bt.length && bt[i] != 0){
			if (bt[i] < 0)
				bt[i] += 256;
			i++;
		}

		byte[] buf = new byte[i];
		System.arraycopy(bt, 0, buf, 0, i);

		try {
			return new String(buf, charSet);
		} catch (UnsupportedEncodingException e) {
			Log.e("TypeUtilError", "byteArraytoStringError");
			return null;
		}

	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 *
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest whole pixel; for
		// example, 10 dp at density 1.5 gives 15.5, which truncates to 15.
		return (int) (dpValue * scale + 0.5f);
	}


	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 *
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static String parseByte2HexStr(byte buf[]) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			// Masks each byte to 0..255 and pads it to two digits so it becomes exactly two
			// uppercase hex chars; for example, 0x0A becomes "0A".
			String hex = Integer.toHexString(buf[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex.toUpperCase());
		}
		return sb.toString();
	}

	public static byte[] parseHexStr2Byte(String hexStr) {
		// Empty input returns null; an odd trailing digit is ignored because only length/2 pairs
		// are read.
		if (hexStr.length() < 1)
			return null;
		byte[] result = new byte[hexStr.length()/2];
		for (int i = 0;i< hexStr.length()/2; i++) {
			int high = Integer.parseInt(hexStr.substring(i*2, i*2+1), 16);
			int low = Integer.parseInt(hexStr.substring(i*2+1, i*2+2), 16);
			// For example, "7F" gives 7*16 + 15 = 127; values above 127 wrap to negative bytes.
			result[i] = (byte) (high * 16 + low);
		}
		return result;
	}

	public static String DigitalToChinese(Context context,int num) {
		// Units are indexed by how many digits follow the current one; entry 0 is empty for the
		// ones place.
		String[] chineseUnits = { "",
								 context.getString(R.string.ten),
								 context.getString(R.string.hundred),
								 context.getString(R.string.thousand),
								 context.getString(R.string.tenThousand),
								 context.getString(R.string.oneHThousand),
								 context.getString(R.string.oneMillion),
								 context.getString(R.string.tenMillion),
								 context.getString(R.string.hMillion),
								 context.getString(R.string.oneBillion),
								 context.getString(R.string.tenBillion),
								 context.getString(R.string.oneHBillion),
								 context.getString(R.string.oneTrillion),
		};// 中文计数单位
		char[] chineseNum = { '零', '一', '二', '三', '四', '五', '六', '七', '八','九' };// 中文数字
		// 将参数分解为字符串
		String sNumStr = String.valueOf(num);// 原生态数字
		char[] cNumStr = sNumStr.toCharArray();
		int cNumStrLength = cNumStr.length;// 数字长度
		char cChiNumStr = '\0';
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < cNumStrLength; i++) {
			int groupCount = Integer.valueOf("" + cNumStr[i]);
			boolean isZero = (groupCount == 0);
			String group = chineseUnits[cNumStrLength - 1 - i];

			// A zero is written only when the next digit is non-zero, so runs of zeros collapse to
			// one and trailing zeros print nothing. For example, 1005 gives one + thousand unit,
			// one zero, then five; an input of 0 returns an empty string.
			if(isZero){
				if (i + 1 < cNumStrLength && '0' != cNumStr[i + 1]) {
					cChiNumStr = chineseNum[groupCount];// 后一位不为零时，输出零
				} else {
					continue;
				}
				buffer.append(cChiNumStr);
			}else{
				//组中十位数的取特殊处理
				if(cNumStrLength == 2 && i == 0 && cNumStr[i] == '1'){
					buffer.append(group);
				}else{
					cChiNumStr = chineseNum[groupCount];// 如果原来不为零，就转换类型
					buffer.append(cChiNumStr);
					buffer.append(group);
				}
			}
		}
		return buffer.toString();
	}

	public static byte[] ShortToWordByteArray(short value) {
		byte[] buffer = new byte[2];
		// Low byte first, the same order that byteArrayToShort reads.
		buffer[0] = (byte) (value & 0xff);
		buffer[1] = (byte) ((value>>8) &0xff);
		return buffer;
	}
}
