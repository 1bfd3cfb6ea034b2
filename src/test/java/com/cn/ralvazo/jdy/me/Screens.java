/*
 * What the tests of this package do besides the Host helpers: reach the home screen signed in,
 * switch its tabs, follow an implicit intent (a chat's rong:// address) as the system resolves it,
 * let the main looper run, and read a shown text by id.
 */
package com.cn.ralvazo.jdy.me;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.conversation.IMManager;

import io.rong.imlib.RongIMClient;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

final class Screens {
    private Screens() {
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The screen the activity opened, an implicit intent resolved as the system does. */
    static Activity next(Activity from) {
        Intent[] started = new Intent[1];
        Host.waitFor(from.getClass().getSimpleName() + " to start a screen",
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (started[0].getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started[0], 0);
            started[0].setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return Host.start(started[0]);
    }

    /** Launches the app from its launcher to the home screen and signs in there. */
    static HomeActivity home(String phone) {
        HomeActivity home = Host.home();
        signIn(phone);
        return home;
    }

    /** Host.login, then the time a user takes to look around: the chat connects as him. */
    static void signIn(String phone) {
        Host.login(phone);
        Host.waitFor("the chat to connect", () -> IMManager.getInstance().getConnectStatus() == 0
                && CommonData.getInstance().getUserInfo().getUserId().equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    /** Taps a bottom tab and returns its page once shown. */
    static <T extends Fragment> T tab(HomeActivity home, int index, Class<T> type) {
        ((ViewGroup) home.findViewById(R.id.home_tab_layout)).getChildAt(index).performClick();
        idle(2);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                assertTrue(type.getSimpleName() + " shown", !f.isHidden());
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void idle(int steps) {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
