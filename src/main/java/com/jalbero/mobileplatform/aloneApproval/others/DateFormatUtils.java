/*
 * Converts between timestamps and date-time strings in the device's time zone. Each call makes its
 * own SimpleDateFormat, so calls share no formatter.
 */
package com.jalbero.mobileplatform.aloneApproval.others;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间字符串与时间戳的转换
 */
public class DateFormatUtils {

    /**
     * 时间戳转为"yyyy-MM-dd HH:mm:ss"，与委托时间的比较格式一致
     */
    public static String long2Str(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return format.format(timestamp);
    }

    /**
     * "yyyy-MM-dd HH:mm"开头的时间字符串转为时间戳，秒被忽略；无法解析时返回0
     */
    public static long str2Long(String dateStr) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            // parse reads only the leading "yyyy-MM-dd HH:mm" part, so "…08:05:59" gives the same
            // value as "…08:05". A failure returns 0, which callers cannot tell apart from the
            // epoch.
            return format.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
