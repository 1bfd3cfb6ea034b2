/*
 * Steps the home tests share: start the app from its launcher and go the way a first-time user
 * goes (agree to the privacy terms, close the interest picker) until HomeActivity shows its five
 * tabs; find a feed tab of the home screen; read the text a part of a screen shows; let the app
 * run for a while; ask the backend directly, as the app's current user, what no screen shows (and
 * publish videos there as the app's upload does).
 */
package com.cn.ralvazo.jdy.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Fragment.HomeFragment;
import com.cn.ralvazo.jdy.Fragment.HomeTypeFragment;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.FavoriteTypeActivity;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.dialog.PrivacyPolicyDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class HomeSteps {
    private HomeSteps() {
    }

    /** Launches the app and follows its screens to the home screen with its tab bar built. */
    static HomeActivity openHome() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Host.start(launch);
        while (!(screen instanceof HomeActivity)) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof PrivacyPolicyDialog && dialog.isShowing()) {
                dialog.findViewById(R.id.agreeButton).performClick();
            }
            if (screen instanceof FavoriteTypeActivity) {
                screen.findViewById(R.id.ft_close).performClick();
            }
            screen = Host.next(screen);
        }
        HomeActivity home = (HomeActivity) screen;
        ViewGroup tabs = home.findViewById(R.id.home_tab_layout);
        Host.waitFor("the tab bar", () -> tabs.getChildCount() == 5);
        return home;
    }

    static HomeFragment homeFragment(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no home fragment");
    }

    /** The home feed of a category (-1: 推荐), once its page exists. */
    static HomeTypeFragment feed(HomeActivity home, long typeId) {
        HomeTypeFragment[] found = new HomeTypeFragment[1];
        Host.waitFor("the feed " + typeId, () -> {
            for (Fragment f : homeFragment(home).getChildFragmentManager().getFragments()) {
                if (f instanceof HomeTypeFragment && ((HomeTypeFragment) f).getTypeId() == typeId && f.getView() != null) {
                    found[0] = (HomeTypeFragment) f;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The text of every shown TextView under the view (one page of a pager, a list). */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Lets the app run (main looper and network) for ms of real time. */
    static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        Host.waitFor("time to pass", () -> System.currentTimeMillis() > end);
    }

    /**
     * Posts an app endpoint (e.g. "video/v1/AppVideoAction!videoActive") to the backend with the
     * app's current appId and token; returns the reply.
     */
    static JsonObject backend(String endpoint, String... keyValues) {
        CommonParam param = CommonData.getInstance().getCommonParam();
        StringBuilder body = new StringBuilder("appId=" + param.getAppId() + "&api_token=" + param.getCurToken());
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                body.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            URL url = new URL(System.getProperty("jdy.backend.url") + "/mi/jdy_app/api/" + endpoint + ".do");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
