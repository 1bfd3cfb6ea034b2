/*
 * What the social tests do in place of the user: open another user's profile the way the app's
 * lists do, find a shown view by its text and tap it (or the tappable view around it), bring a
 * list row into view, read the text a window or a row shows, and read the latest toast.
 */
package com.cn.ralvazo.jdy.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.LoginActivity;
import com.cn.ralvazo.jdy.activity.UserActivity;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.view.codeview.VerifiyCodeView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

final class Social {
    private Social() {
    }

    /** Opens a profile with the bundle the app's lists build: the user under "userInfo". */
    static UserActivity profile(String userId) {
        UserInfo info = new UserInfo();
        info.setUserId(userId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class);
        intent.putExtras(bundle);
        UserActivity profile = Host.start(intent);
        Host.waitFor("the profile of " + userId, () -> texts(profile).toString().contains("作品 "));
        return profile;
    }

    /**
     * Host.login for a phone that may have signed in before in this run: Host.smsCode reads the
     * newest code in the backend's log, which is the old one until the new one is written, so this
     * waits for a new line first.
     */
    static void login(String phone) {
        if (LoginManager.getInstance().checkLogin()) {
            RequestUtils.getInstance().clearRegisterUserInfo();
        }
        int before = smsCount(phone);
        LoginActivity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.input_phonenumber)).setText(phone);
        login.findViewById(R.id.get_check_code).performClick();
        Host.waitFor("a new SMS code", () -> smsCount(phone) > before);
        ((VerifiyCodeView) login.findViewById(R.id.verifiy_view)).getEditText().setText(Host.smsCode(phone));
        ((CheckBox) login.findViewById(R.id.cb_login_agree)).setChecked(true);
        login.findViewById(R.id.login_in).performClick();
        Host.waitFor("the login to finish", () -> LoginManager.getInstance().checkLogin() && login.isFinishing());
    }

    private static int smsCount(String phone) {
        try {
            String log = new String(Files.readAllBytes(Paths.get(System.getProperty("jdy.backend.log"))), StandardCharsets.UTF_8);
            return log.split("SMS code for " + phone + ":", -1).length - 1;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Follows the user from his profile, as the user does. */
    static void follow(String userId) {
        UserActivity profile = profile(userId);
        TextView follow = profile.findViewById(R.id.user_edit_follow);
        follow.performClick();
        Host.waitFor("the follow", () -> follow.getText().toString().equals("已关注"));
    }

    /** The signed-in user's id. */
    static String me() {
        return CommonData.getInstance().getUserInfo().getUserId();
    }

    /** Lets the main looper run for a while (replies that change nothing a test can wait for). */
    static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        Host.waitFor("the time to pass", () -> System.currentTimeMillis() > end);
    }

    /** Waits out the app's guard against double taps, which counts real time (800 ms). */
    static void pause() {
        idle(850);
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The text of every shown TextView under root. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : views(root)) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    private static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<View> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The first shown view with this id under the activity's window (lists repeat ids), or null. */
    static View shown(Activity activity, int id) {
        for (View v : views(activity.getWindow().getDecorView())) {
            if (v.getId() == id && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** Waits for a shown TextView with exactly this text and taps it or its nearest tappable parent. */
    static void tap(View root, String text) {
        TextView[] found = new TextView[1];
        Host.waitFor("\"" + text + "\" to show", () -> {
            for (View v : views(root)) {
                if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                    found[0] = (TextView) v;
                    return true;
                }
            }
            return false;
        });
        View target = found[0];
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** Runs the action (a tap) and waits for the dialog it shows (sheets and input boxes are dialogs). */
    static View dialog(Runnable action) {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        Host.waitFor("a dialog to show", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Scrolls the list to the row and lays it out, so the row's views exist; returns the row. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        }
        return holder.itemView;
    }

    /** The text of the latest toast, or "" when none was shown. */
    static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text;
    }
}
