/*
 * What the discover tests do besides the Host helpers: tell whether a screen shows a text, find a
 * list row by its text (scrolling the list down to it), find a shown dialog fragment, and open a
 * tab of the home screen.
 */
package com.cn.ralvazo.jdy.discover;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.veltatix.libbase.view.tablayout.CommonTabLayout;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

final class Ui {
    private Ui() {
    }

    /** Whether a shown TextView under root holds text (a part of its text counts). */
    static boolean shows(View root, String text) {
        return !Host.views(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)).isEmpty();
    }

    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * The list row (a RecyclerView's child) that shows the text, scrolling the list under root
     * that holds it down to it as the user does; fails when no list shows it.
     */
    static View row(View root, String text) {
        for (View list : Host.views(root, v -> v instanceof RecyclerView)) {
            RecyclerView rv = (RecyclerView) list;
            int count = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
            for (int i = 0; i < count && Host.find(rv, text) == null; i++) {
                rv.scrollToPosition(i);
                shadowOf(getMainLooper()).idle();
            }
            View found = Host.find(rv, text);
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

    /** Taps the home bar's tab at index, as the user does. */
    static void homeTab(HomeActivity home, int index) {
        CommonTabLayout bar = home.findViewById(R.id.home_tab_layout);
        bar.getChildAt(index).performClick();
        Host.waitFor("home tab " + index, () -> bar.getCurrentTab() == index);
    }
}
