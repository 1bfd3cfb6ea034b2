/*
 * What a test does in place of the user and the device: lets the main looper run (with its clock)
 * until a condition holds while network replies arrive, follows the activities the app starts,
 * reads the text a screen shows, and reads an SMS code from the backend's log.
 */
package com.cn.ralvazo.jdy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.ralvazo.jdy.activity.LoginActivity;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.view.codeview.VerifiyCodeView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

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
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Creates, starts and resumes the activity the intent names, as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity starts another one and starts that one. */
    public static <T extends Activity> T next(Activity from) {
        final Intent[] started = new Intent[1];
        waitFor(from.getClass().getSimpleName() + " to start a screen",
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(started[0]);
    }

    /** The text of every shown TextView (buttons included) under the activity's content. */
    public static List<String> visibleText(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Signs in as the user does on LoginActivity: types the phone, asks for the SMS code, types
     * the code from the backend's log, agrees to the terms and logs in; returns once the app has
     * stored the user and closed the screen.
     */
    public static void login(String phone) {
        LoginActivity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.input_phonenumber)).setText(phone);
        login.findViewById(R.id.get_check_code).performClick();
        String[] code = new String[1];
        waitFor("the SMS code", () -> {
            try {
                code[0] = smsCode(phone);
                return true;
            } catch (AssertionError notYet) {
                return false;
            }
        });
        VerifiyCodeView codeView = login.findViewById(R.id.verifiy_view);
        codeView.getEditText().setText(code[0]);
        ((CheckBox) login.findViewById(R.id.cb_login_agree)).setChecked(true);
        login.findViewById(R.id.login_in).performClick();
        waitFor("the login to finish", () -> LoginManager.getInstance().checkLogin() && login.isFinishing());
    }

    /** The last SMS code the backend sent to the phone, read from its log. */
    public static String smsCode(String phone) {
        try {
            String log = new String(Files.readAllBytes(Paths.get(System.getProperty("jdy.backend.log"))), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("SMS code for " + Pattern.quote(phone) + ": (\\d+)").matcher(log);
            String code = null;
            while (m.find()) {
                code = m.group(1);
            }
            if (code == null) {
                throw new AssertionError("no SMS code for " + phone);
            }
            return code;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
