/*
 * Keeps one process-wide wrapper around a private SharedPreferences file named "jinyun". The first
 * getInstance call's context opens the file, and later calls reuse it and ignore their own
 * context. Each put method skips the write when the stored value already equals the new one, and
 * otherwise writes with apply(). getString returns "None" and getInt returns 1 for missing keys.
 */
package com.cn.ralvazo.jdy.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    private static SharedPreferences sp;
    private static SpUtil spUtil;

    private SpUtil(Context context) {
        if (sp == null) {
            // sp is static, so the file is opened at most once per process.
            sp = context.getSharedPreferences("jinyun", Context.MODE_PRIVATE);
        }
    }

    private static final String TAG = "SpUtil";
    public static SpUtil getInstance(Context context) {
        if (spUtil == null) {
            spUtil = new SpUtil(context);
        }
        return spUtil;
    }

    // 值未变化时不写入
    public void putString(String key, String value) {
        // The contains check keeps a missing key from matching the default; without it,
        // putString(k, "None") on an absent key would be skipped.
        if (sp.contains(key)) {
            String dst = sp.getString(key, "None");
            if (dst.equals(value))
                return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply() updates memory at once and writes to disk in the background.
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        if (sp.contains(key)) {
            if (sp.getBoolean(key, false) == value)
                return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putInt(String key, int value) {
        if (sp.contains(key)) {
            // The MIN_VALUE default is never used, because contains has already confirmed the key
            // exists.
            if (sp.getInt(key, Integer.MIN_VALUE) == value)
                return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        if (sp.contains(key)) {
            if (sp.getLong(key, Long.MIN_VALUE) == value)
                return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putFloat(String key, float value) {
        if (sp.contains(key)) {
            if (sp.getFloat(key, Float.MIN_VALUE) == value)
                return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public String getString(String key) {
        // A missing key returns "None", not null, so callers test for that string.
        return sp.getString(key, "None");

    }

    public int getInt(String key) {
        // A missing key returns 1, not 0.
        return sp.getInt(key, 1);
    }
}
