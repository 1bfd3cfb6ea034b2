/*
 * Gson-based reading and writing of the app's local json files: drafts (TimelineData), the topic,
 * music and search histories (LocalTopicTitleInfo) and the filter list in the assets
 * (FilterDataInfo). Read failures give null; write failures are logged.
 */
package com.cn.ralvazo.jdy.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cn.ralvazo.jdy.Bean.LocalTopicTitleInfo;
import com.cn.ralvazo.jdy.captureAndEdit.bean.FilterDataInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class JsonManagerUtils {
    private static final String TAG = "JsonManagerUtils";
    private static final Gson GSON = new Gson();

    private JsonManagerUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "fromJson: " + clazz.getSimpleName(), e);
            return null;
        }
    }

    /**
     * Writes the object as json to the file, creating its folder when needed.
     */
    public static void storageJsonToLocal(String path, Object object) {
        if (TextUtils.isEmpty(path) || object == null) {
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(toJson(object).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "storageJsonToLocal: " + path, e);
        }
    }

    /**
     * @param context  needed only for an asset
     * @param path     an asset path when fromAssets is true, else a file path
     * @return the text of the file, or null when it can't be read
     */
    public static String readJsonFile(Context context, String path, boolean fromAssets) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try (InputStream in = fromAssets ? context.getAssets().open(path) : new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "readJsonFile: " + path, e);
            return null;
        }
    }

    /**
     * @return the topics stored in a LocalTopicTitleInfo file, or null when there is none
     */
    public static List<LocalTopicTitleInfo.TopicTitle> readLocalTopicJsonFile(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        LocalTopicTitleInfo info = fromJson(readJsonFile(null, path, false), LocalTopicTitleInfo.class);
        return info == null ? null : info.getTopicList();
    }

    /**
     * @return the filters listed in the asset json (a FilterDataInfo), or an empty list
     */
    public static ArrayList<FilterDataInfo.FilterInfo> readFilterjson(Context context, String assetPath) {
        FilterDataInfo info = fromJson(readJsonFile(context, assetPath, true), FilterDataInfo.class);
        if (info == null || info.getInfoList() == null) {
            return new ArrayList<>();
        }
        return info.getInfoList();
    }
}
