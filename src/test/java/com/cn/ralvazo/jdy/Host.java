/*
 * What a test does in place of the user and the device: launches the app from its launcher to the
 * home screen, lets the main looper run (with its clock) until a condition holds while network
 * replies arrive, pauses as a user does between taps, follows the activities the app starts, reads
 * the text a screen or a toast shows and taps a view by its text, signs in, and talks to the backend
 * stand-in directly (its log with the SMS codes, a request from another device).
 */
package com.cn.ralvazo.jdy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.activity.FavoriteTypeActivity;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.activity.LoginActivity;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.view.codeview.VerifiyCodeView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltatix.libbase.view.tablayout.CommonTabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ActivityReflector;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

public final class Host {
    private Host() {
    }

    /** Runs the main looper, 50 ms of its clock at a time, until the condition holds (10 s real). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            step(50);
        }
    }

    /**
     * A user's pause between two taps: lets the app run for a little over a second of the wall
     * clock and of the main looper's clock, as the app's tap guards (up to a second) read either.
     */
    public static void pause() {
        long end = System.currentTimeMillis() + 1100;
        long clockEnd = SystemClock.uptimeMillis() + 1100;
        while (System.currentTimeMillis() < end || SystemClock.uptimeMillis() < clockEnd) {
            step(Math.max(0, Math.min(50, clockEnd - SystemClock.uptimeMillis())));
        }
    }

    /** Lets the main looper's clock run this long. */
    public static void elapse(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        waitFor(ms + " ms", () -> SystemClock.uptimeMillis() >= end);
    }

    /** What the camera, album and location screens ask for, allowed as a user allows it. */
    public static void grantDevicePermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
    }

    /**
     * Waits for the screen the caller started to close, then returns to the caller as the system
     * does: paused while the other screen showed, it gets the result and resumes.
     */
    public static void returnResult(Activity caller, Activity child) {
        waitFor(child.getClass().getSimpleName() + " to close", child::isFinishing);
        ActivityReflector lifecycle = reflector(ActivityReflector.class, caller);
        lifecycle.performPause();
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        lifecycle.performResume(true, "resume()");
        elapse(500);
    }

    /**
     * The device's input method: hiding the keyboard reports whether it was shown (Robolectric's
     * reports true always, which would make every tap on the upload screen's cover only close it).
     */
    @Implements(InputMethodManager.class)
    public static class DeviceIme extends ShadowInputMethodManager {
        @Implementation
        @Override
        protected boolean hideSoftInputFromWindow(IBinder token, int flags, ResultReceiver receiver) {
            boolean shown = isSoftInputVisible();
            super.hideSoftInputFromWindow(token, flags, receiver);
            return shown;
        }
    }

    private static void step(long clockMillis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(clockMillis));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Creates, starts and resumes the activity the intent names, as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent the host starts the app with: its launcher activity's. */
    public static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** home(seen, interests) with nothing more to do on each screen. */
    public static HomeActivity home(int... interests) {
        return home(screen -> {
        }, interests);
    }

    /**
     * Launches the app as the host does and follows the screens it starts to HomeActivity, doing
     * what a first-time user must: agrees to the privacy dialog, then on the interest picker taps
     * the categories at the given positions and confirms, or closes it when none are given. Hands
     * each screen to seen once that is done; returns when the home screen shows its five tabs.
     */
    public static HomeActivity home(Consumer<Activity> seen, int... interests) {
        Activity screen = start(launcher());
        // On a device appInitParam and autoLogin answer within the splash screen's half second;
        // here the looper's clock runs ahead of the network, so they are let answer first.
        waitFor("the app's token", () -> !CommonData.getInstance().getCommonParam().getCurToken().isEmpty());
        while (!(screen instanceof HomeActivity)) {
            Dialog privacy = ShadowDialog.getLatestDialog();
            if (privacy != null && privacy.isShowing() && privacy.findViewById(R.id.agreeButton) != null) {
                privacy.findViewById(R.id.agreeButton).performClick();
            }
            if (screen instanceof FavoriteTypeActivity && interests.length == 0) {
                screen.findViewById(R.id.ft_close).performClick();
            } else if (screen instanceof FavoriteTypeActivity) {
                RecyclerView types = screen.findViewById(R.id.rv_type);
                int last = Arrays.stream(interests).max().getAsInt();
                waitFor("the categories", () -> types.getChildCount() > last);
                for (int position : interests) {
                    types.getChildAt(position).performClick();
                }
                screen.findViewById(R.id.ft_commit).performClick();
            }
            seen.accept(screen);
            screen = next(screen);
        }
        HomeActivity home = (HomeActivity) screen;
        CommonTabLayout bar = home.findViewById(R.id.home_tab_layout);
        waitFor("the home tabs", () -> bar.getTabCount() == 5);
        return home;
    }

    /** Waits until the activity starts another one and starts that one. */
    public static <T extends Activity> T next(Activity from) {
        return start(started(from));
    }

    /** Waits until the activity starts another one and returns its intent, without starting it. */
    public static Intent started(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(from.getClass().getSimpleName() + " to start a screen",
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The text of every shown TextView (buttons included) under the activity's window. */
    public static List<String> visibleText(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The text of every shown TextView under root (a dialog's window, a list row), in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : views(root, v -> v instanceof TextView && ((TextView) v).getText().length() > 0)) {
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** Every shown view under root, root included, that passes the test, depth first. */
    public static List<View> views(View root, Predicate<View> test) {
        List<View> out = new ArrayList<>();
        collect(root, test, out);
        return out;
    }

    private static void collect(View view, Predicate<View> test, List<View> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (test.test(view)) {
            out.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), test, out);
        }
    }

    /** The first shown TextView under root that shows exactly the text, or null. */
    public static TextView find(View root, String text) {
        List<View> found = views(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    /** tap(View, String) under the activity's window. */
    public static boolean tap(Activity screen, String text) {
        return tap(screen.getWindow().getDecorView(), text);
    }

    /** Waits until a shown TextView under root shows exactly the text and taps it as tap(View) does. */
    public static boolean tap(View root, String text) {
        waitFor("\"" + text + "\" to show", () -> find(root, text) != null);
        return tap(find(root, text));
    }

    /**
     * Taps the view as a finger does, after a user's pause: the nearest clickable view from it up
     * takes the tap, or the list (an AdapterView) whose row it is in. Whether a listener took it.
     */
    public static boolean tap(View view) {
        pause();
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                return list.performItemClick(target, position, list.getItemIdAtPosition(position));
            }
            target = (View) target.getParent();
        }
        return target.performClick();
    }

    /**
     * The latest toast's text, "" when none was shown: the framework's toasts carry it themselves,
     * the utility library's (blankj ToastUtils) in a view of their own.
     */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        String text = toast == null ? null : ShadowToast.getTextOfLatestToast();
        if ((text == null || text.isEmpty()) && toast != null && toast.getView() != null) {
            List<String> shown = texts(toast.getView());
            text = shown.isEmpty() ? text : shown.get(0);
        }
        return text == null ? "" : text;
    }

    /**
     * Signs in as the user does on LoginActivity, which the app opens to visitors only (a user
     * signed in is logged out first): types the phone, asks for the SMS code, types the new code
     * from the backend's log, agrees to the terms and logs in; returns once the app has stored the
     * user and closed the screen.
     */
    public static void login(String phone) {
        Application app = RuntimeEnvironment.getApplication();
        if (LoginManager.getInstance().checkLogin()) {
            LoginManager.getInstance().logout(app);
        }
        Pattern sent = Pattern.compile("SMS code for " + Pattern.quote(phone) + ": ");
        int before = sent.split(log(), -1).length;
        LoginActivity login = start(new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.input_phonenumber)).setText(phone);
        login.findViewById(R.id.get_check_code).performClick();
        waitFor("a new SMS code", () -> sent.split(log(), -1).length > before);
        ((VerifiyCodeView) login.findViewById(R.id.verifiy_view)).getEditText().setText(smsCode(phone));
        ((CheckBox) login.findViewById(R.id.cb_login_agree)).setChecked(true);
        login.findViewById(R.id.login_in).performClick();
        waitFor("the login to finish", () -> LoginManager.getInstance().checkLogin() && login.isFinishing());
    }

    /** The last SMS code the backend sent to the phone, read from its log. */
    public static String smsCode(String phone) {
        String code = lastLogged("SMS code for " + Pattern.quote(phone) + ": (\\d+)");
        if (code == null) {
            throw new AssertionError("no SMS code for " + phone);
        }
        return code;
    }

    /** The first group of the last match of the pattern in the backend's log, or null. */
    public static String lastLogged(String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(log());
        String found = null;
        while (m.find()) {
            found = m.group(1);
        }
        return found;
    }

    /** The backend stand-in's log so far: the codes it sent, what it stored. */
    public static String log() {
        try {
            return new String(Files.readAllBytes(Paths.get(System.getProperty("jdy.backend.log"))), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Asks an app endpoint ("video/v1/AppVideoAction!videoActive") of the backend as the app's
     * current user, with its appId and token, for what no screen shows; returns the JSON reply.
     */
    public static JsonObject api(String endpoint, String... keyValues) {
        CommonParam param = CommonData.getInstance().getCommonParam();
        String[] all = new String[keyValues.length + 4];
        all[0] = "appId";
        all[1] = param.getAppId();
        all[2] = "api_token";
        all[3] = param.getCurToken();
        System.arraycopy(keyValues, 0, all, 4, keyValues.length);
        return JsonParser.parseString(post("/mi/jdy_app/api/" + endpoint + ".do", all)).getAsJsonObject();
    }

    /** A form POST of the fields to a path of the backend, as another device sends it; the reply's text. */
    public static String post(String path, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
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

    /** The text a URL answers with (a page the app opened). */
    public static String page(String url) {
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

    /** A jdy: share link under which MobLink keeps the scene. */
    public static android.net.Uri storedLink(com.mob.moblink.Scene scene) {
        String[] mobId = new String[1];
        com.mob.moblink.MobLink.getMobID(scene, new com.mob.moblink.ActionListener<String>() {
            @Override
            public void onResult(String id) {
                mobId[0] = id;
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
        waitFor("the link id", () -> mobId[0] != null);
        return android.net.Uri.parse("jdy://share?mobid=" + mobId[0]);
    }
}
