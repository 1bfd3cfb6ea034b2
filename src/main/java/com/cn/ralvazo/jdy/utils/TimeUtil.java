/*
 * Formats durations as zero-padded clock strings, with an hours field only when the duration
 * reaches an hour.
 */
package com.cn.ralvazo.jdy.utils;

public class TimeUtil {

    public static String formatTimeStrWithUs(long durationUs) {
        // Rounding to the nearest second yields whole seconds, e.g. 3,725,400,000 µs gives 3725 s,
        // shown as "01:02:05".
        int seconds = (int) Math.floor(durationUs / 1000000.0 + 0.5);
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int sec = seconds % 60;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, sec);
        } else {
            return String.format("%02d:%02d", minute, sec);
        }
    }

    public static String formatTimeStrWithSecond(long durationSecond) {

        // Output always starts with the fixed countdown label, e.g. 125 s gives the label followed
        // by "02:05".
        StringBuilder timeBuilder = new StringBuilder("倒计时：");
        int hour = (int) (durationSecond / 3600);
        int minute = (int) (durationSecond % 3600 / 60);
        int sec = (int) (durationSecond % 60);
        if (hour > 0) {
            timeBuilder.append(String.format("%02d:%02d:%02d", hour, minute, sec));
        } else {
            timeBuilder.append(String.format("%02d:%02d", minute, sec));
        }

        return timeBuilder.toString();
    }

    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Zero or a negative value gives "00:00".
        if (time <= 0)
            return "00:00";
        else {
            minute = time / 60;
            // Under an hour only minutes and seconds are shown, e.g. 125 gives "02:05".
            if (minute < 60) {
                second = time % 60;
                timeStr = unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                // More than 99 hours is clamped to "99:59:59"; e.g. 3725 goes on to give
                // "01:02:05".
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    public static String unitFormat(int i) {
        String retStr = null;
        // Pads 0 to 9 to two digits; negative values and values of 10 or more are left as they
        // are.
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }
}
