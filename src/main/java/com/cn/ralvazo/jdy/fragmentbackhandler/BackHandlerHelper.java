/*
 * Offers a back press to the visible fragments of an activity, and through them to their child
 * fragments, before the activity handles it. A fragment takes part by implementing
 * FragmentBackHandler; the last added fragment is asked first.
 */
package com.cn.ralvazo.jdy.fragmentbackhandler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class BackHandlerHelper {
    private BackHandlerHelper() {
    }

    /**
     * @return true when a fragment handled the back press
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    /**
     * Asks the fragments of this manager, newest first.
     */
    public static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (isFragmentBackHandled(fragments.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A visible fragment handles the press when one of its children does, or when it is a
     * FragmentBackHandler that takes it.
     */
    public static boolean isFragmentBackHandled(Fragment fragment) {
        if (fragment == null || !fragment.isAdded() || fragment.isHidden() || !fragment.getUserVisibleHint()) {
            return false;
        }
        if (handleBackPress(fragment.getChildFragmentManager())) {
            return true;
        }
        return fragment instanceof FragmentBackHandler && ((FragmentBackHandler) fragment).onBackPressed();
    }
}
