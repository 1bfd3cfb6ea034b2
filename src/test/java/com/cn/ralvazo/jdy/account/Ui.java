/*
 * What the account tests read and tap besides the Host helpers: the text of the latest toast
 * (the utility library's toasts carry it in their own view), a view found by the text it shows,
 * and a pause between two taps (the screens ignore a second tap on a view within a second).
 */
package com.cn.ralvazo.jdy.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

final class Ui {
    private Ui() {
    }

    /**
     * Lets a second pass, as between two taps of a user: on the main looper's clock and on the
     * wall clock, which some screens read for their double-tap checks.
     */
    static void second() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The latest toast's text, or null when none was shown. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View text = toast.getView() == null ? null : find(toast.getView(), null);
        return text == null ? ShadowToast.getTextOfLatestToast() : ((TextView) text).getText().toString();
    }

    /** Clicks the view under root that shows the text. */
    static void click(View root, String text) {
        View target = find(root, text);
        if (target == null) {
            throw new AssertionError("no " + text);
        }
        target.performClick();
    }

    /** The first TextView under view showing the text (any text when null). */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
