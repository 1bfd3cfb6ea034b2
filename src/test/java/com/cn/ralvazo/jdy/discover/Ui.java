/*
 * What the discover tests do in place of the user and the device: launch the app from its
 * launcher to the home screen and open its tabs, find a shown view by its text or type (scrolling
 * a list down to a row), tap it as a finger does, read the dialogs and toasts a screen shows, and
 * sign out as settings do.
 */
package com.cn.ralvazo.jdy.discover;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.FavoriteTypeActivity;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.veltatix.libbase.utils.DoubleClickUtils;
import com.veltatix.libbase.view.tablayout.CommonTabLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

final class Ui {
    private Ui() {
    }

    /** Every shown view under root that matches, depth first. */
    static List<View> all(View root, Predicate<View> test) {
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
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), test, out);
            }
        }
    }

    /** The first shown TextView under root whose text equals text, or null. */
    static TextView text(View root, String text) {
        List<View> found = all(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    /** The texts of the shown TextViews under root, in order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : all(root, v -> v instanceof TextView && ((TextView) v).getText().length() > 0)) {
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** Whether a shown TextView under root holds text (a part of its text counts). */
    static boolean shows(View root, String text) {
        return !all(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)).isEmpty();
    }

    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * The list row (a RecyclerView's child) that shows the text, scrolling the list under root
     * that holds it down to it as the user does; fails when no list shows it.
     */
    static View row(View root, String text) {
        for (View list : all(root, v -> v instanceof RecyclerView)) {
            RecyclerView rv = (RecyclerView) list;
            int count = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
            for (int i = 0; i < count && text(rv, text) == null; i++) {
                rv.scrollToPosition(i);
                shadowOf(getMainLooper()).idle();
            }
            View found = text(rv, text);
            if (found != null) {
                while (found.getParent() != rv) {
                    found = (View) found.getParent();
                }
                return found;
            }
        }
        throw new AssertionError("no list row shows \"" + text + "\"");
    }

    /** Whether a list under root has a row that shows the text, scrolling down to it. */
    static boolean inList(View root, String text) {
        try {
            return row(root, text) != null;
        } catch (AssertionError notThere) {
            return false;
        }
    }

    /** Waits for a shown view with the text and taps it, or the nearest tappable view around it. */
    static void tapText(View root, String text) {
        Host.waitFor("\"" + text + "\" to show", () -> text(root, text) != null);
        tap(text(root, text));
    }

    static void tapText(Activity activity, String text) {
        tapText(activity.getWindow().getDecorView(), text);
    }

    /** Taps the view, or the nearest tappable view around it, a second after the last tap. */
    static void tap(View view) {
        pause();
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof AdapterView) {
                // A row of a ListView: the list hands the tap to its item listener.
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** The text of the last toast, whether shown as plain text or in its own view; null if none. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if ((text == null || text.isEmpty()) && toast.getView() != null) {
            List<String> shown = texts(toast.getView());
            text = shown.isEmpty() ? text : shown.get(0);
        }
        return text;
    }

    /** Waits until the activity starts another one and returns the intent, without starting it. */
    static Intent nextStarted(Activity from) {
        Intent[] started = new Intent[1];
        Host.waitFor(from.getClass().getSimpleName() + " to start a screen",
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * A second of the user's time, so that the app's double-tap guards let the next tap pass: some
     * read the main looper's clock, others (CaptureAndEditUtil) the real time.
     */
    static void pause() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            Thread.sleep(850);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The window of the dialog fragment of that class, shown anywhere in the activity. */
    static View dialog(FragmentActivity activity, Class<? extends DialogFragment> type) {
        Host.waitFor("the dialog " + type.getSimpleName(), () -> shown(activity.getSupportFragmentManager(), type) != null);
        return shown(activity.getSupportFragmentManager(), type).getDialog().getWindow().getDecorView();
    }

    /** A shown dialog fragment of the type in the manager or any child manager, or null. */
    static DialogFragment shown(FragmentManager manager, Class<? extends DialogFragment> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
            if (f.isAdded()) {
                DialogFragment child = shown(f.getChildFragmentManager(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /** Signs out as settings' logout does, when an earlier test of the class signed in. */
    static void visitor() {
        if (LoginManager.getInstance().checkLogin()) {
            LoginManager.getInstance().logout(RuntimeEnvironment.getApplication());
        }
    }

    /**
     * Launches the app from its launcher activity as the host does, agrees to the first launch's
     * privacy dialog, closes the interest picker and waits for the home screen's five-tab bar.
     */
    static HomeActivity home() {
        newProcess();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Host.start(launch);
        while (!(screen instanceof HomeActivity)) {
            Dialog privacy = ShadowDialog.getLatestDialog();
            if (privacy != null && privacy.isShowing() && privacy.findViewById(R.id.agreeButton) != null) {
                privacy.findViewById(R.id.agreeButton).performClick();
            }
            if (screen instanceof FavoriteTypeActivity) {
                screen.findViewById(R.id.ft_close).performClick();
            }
            screen = Host.next(screen);
        }
        HomeActivity home = (HomeActivity) screen;
        CommonTabLayout bar = home.findViewById(R.id.home_tab_layout);
        Host.waitFor("the home tabs", () -> bar.getTabCount() == 5);
        return home;
    }

    /**
     * The test methods of a class share one JVM, but each starts its main looper's clock afresh:
     * the tap guard's last-tap time (a static, read against that clock) is cleared as a new app
     * process would have it, or taps of a later method would count as double taps.
     */
    private static void newProcess() {
        try {
            Field last = DoubleClickUtils.class.getDeclaredField("sLastClickTime");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the home bar's tab at index, as the user does. */
    static void homeTab(HomeActivity home, int index) {
        CommonTabLayout bar = home.findViewById(R.id.home_tab_layout);
        bar.getChildAt(index).performClick();
        Host.waitFor("home tab " + index, () -> bar.getCurrentTab() == index);
    }
}
