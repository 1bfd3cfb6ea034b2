/*
 * Steps shared by the tests of this package: the first launch up to the home screen (agree to the
 * privacy dialog, pick two interests) and reading a value from the backend stand-in's log.
 */
package com.cn.ralvazo.jdy.more;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.FavoriteTypeActivity;
import com.cn.ralvazo.jdy.activity.HomeActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

final class MoreHost {
    private MoreHost() {
    }

    /**
     * Launches the app from the launcher and follows its screens to the home screen; the user
     * allows storage when the app asks.
     */
    static HomeActivity home() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Host.start(intent);
        while (!(screen instanceof HomeActivity)) {
            if (screen instanceof FavoriteTypeActivity) {
                Dialog privacy = ShadowDialog.getLatestDialog();
                if (privacy != null && privacy.isShowing()) {
                    privacy.findViewById(R.id.agreeButton).performClick();
                }
                RecyclerView types = screen.findViewById(R.id.rv_type);
                Host.waitFor("the categories", () -> types.getChildCount() >= 2);
                types.getChildAt(0).performClick();
                types.getChildAt(1).performClick();
                screen.findViewById(R.id.ft_commit).performClick();
            }
            screen = Host.next(screen);
        }
        return (HomeActivity) screen;
    }

    /** The first group of the last backend log line that matches the pattern, or null. */
    static String lastLogged(String pattern) {
        try {
            String log = new String(Files.readAllBytes(Paths.get(System.getProperty("jdy.backend.log"))), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile(pattern).matcher(log);
            String found = null;
            while (m.find()) {
                found = m.group(1);
            }
            return found;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A GET to the backend as the signed-in user (appId and token added), e.g. the points service
     * on another device; returns the reply's text.
     */
    static String get(String path, String... keyValues) {
        CommonParam param = CommonData.getInstance().getCommonParam();
        StringBuilder url = new StringBuilder(System.getProperty("jdy.backend.url") + path
                + "?appId=" + param.getAppId() + "&api_token=" + param.getCurToken());
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                url.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            return page(url.toString());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A form POST to a backend path (a stand-in endpoint); returns the reply's text. */
    static String post(String path, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                form.append(form.length() == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("jdy.backend.url") + path).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            return read(http.getInputStream());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The text a URL answers with (a web page the app opened). */
    static String page(String url) {
        try {
            return read(new URL(url).openStream());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String read(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return body.toString("UTF-8");
        }
    }

    /**
     * Waits until the last toast shown says the text (the utility library's toasts carry their
     * text in their own view and show once the main looper runs).
     */
    static void toast(String text) {
        Host.waitFor("the toast " + text, () -> text.equals(toastText()));
    }

    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if (text == null && toast.getView() != null) {
            List<String> shown = new ArrayList<>();
            collect(toast.getView(), shown);
            text = shown.isEmpty() ? null : shown.get(0);
        }
        return text;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Lets the app run while the user takes a moment (taps closer together are debounced). */
    static void pause(long ms) {
        long end = System.currentTimeMillis() + ms;
        Host.waitFor("the user", () -> System.currentTimeMillis() > end);
    }
}
