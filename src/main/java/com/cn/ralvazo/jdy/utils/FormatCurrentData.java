/*
 * Turns the time of a comment, like, follow or message into the relative text the lists show:
 * 刚刚 within a minute, N分钟前 within an hour, N小时前 within a day, 昨天 for the day before,
 * then MM-dd in the current year and yyyy-MM-dd before it. The time comes as milliseconds or as
 * "yyyy-MM-dd HH:mm:ss" text; anything else is shown as it is.
 */
package com.cn.ralvazo.jdy.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FormatCurrentData {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private FormatCurrentData() {
    }

    public static String getTimeRange(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        long millis;
        try {
            millis = Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time.trim());
                millis = date == null ? -1 : date.getTime();
            } catch (ParseException e1) {
                return time;
            }
        }
        if (millis < 0) {
            return time;
        }
        return getTimeRange(millis, System.currentTimeMillis());
    }

    static String getTimeRange(long millis, long now) {
        long diff = now - millis;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (millis >= today.getTimeInMillis() - DAY) {
            return "昨天";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern = then.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
