/*
 * What the home tests do besides the Host helpers: find the home screen's fragment and a feed tab
 * of it.
 */
package com.cn.ralvazo.jdy.home;

import androidx.fragment.app.Fragment;

import com.cn.ralvazo.jdy.Fragment.HomeFragment;
import com.cn.ralvazo.jdy.Fragment.HomeTypeFragment;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.activity.HomeActivity;

public final class HomeSteps {
    private HomeSteps() {
    }

    public static HomeFragment homeFragment(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment) f;
            }
        }
        throw new AssertionError("no home fragment");
    }

    /** The home feed of a category (-1: 推荐), once its page exists. */
    public static HomeTypeFragment feed(HomeActivity home, long typeId) {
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
}
