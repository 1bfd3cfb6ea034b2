/*
 * Formats the times shown on the ranking and hot-list views.
 */
package com.cn.ralvazo.jdy.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtil {
    private TimeFormatUtil() {
    }

    /**
     * A refresh time given in milliseconds as text, shown as "MM-dd HH:mm"; text that is no number
     * is shown as it is.
     */
    public static String getFormatTime(String timeMillis) {
        if (TextUtils.isEmpty(timeMillis)) {
            return "";
        }
        try {
            return getFormatTime(Long.parseLong(timeMillis.trim()), "MM-dd HH:mm");
        } catch (NumberFormatException e) {
            return timeMillis;
        }
    }

    /**
     * A time in milliseconds shown as "yyyy.MM.dd HH:mm".
     */
    public static String getFormatTimeWithYear(long timeMillis) {
        return getFormatTime(timeMillis, "yyyy.MM.dd HH:mm");
    }

    private static String getFormatTime(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }
}
