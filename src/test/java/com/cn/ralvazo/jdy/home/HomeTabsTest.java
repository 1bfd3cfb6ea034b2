/*
 * HomeActivity's bottom bar. Home, mining, the publish slot (TopicFragment behind the
 * middle button) and messages switch without a login; 我的 sends a visitor to the login screen
 * and stays on the tab before; signed in, it opens. Right after the login, on the home tab, the
 * messages tab's unread badge shows the count the backend keeps.
 */
package com.cn.ralvazo.jdy.home;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cn.ralvazo.jdy.Fragment.HomeFragment;
import com.cn.ralvazo.jdy.Fragment.MessageFragment;
import com.cn.ralvazo.jdy.Fragment.MineFragment;
import com.cn.ralvazo.jdy.Fragment.MiningMainFragment;
import com.cn.ralvazo.jdy.Fragment.TopicFragment;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.activity.LoginActivity;
import com.veltatix.libbase.view.tablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(JdyTestRunner.class)
public class HomeTabsTest {
    @Test
    public void tabsSwitchAndMineNeedsLogin() {
        HomeActivity home = Host.home();
        CommonTabLayout bar = home.findViewById(R.id.home_tab_layout);
        assertTrue(Host.visibleText(home).containsAll(java.util.Arrays.asList("首页", "挖矿", "消息", "我的")));
        assertShown(home, HomeFragment.class);
        // The capture button lies in the middle of the bar, over the blank tab at index 2.
        Rect tab = new Rect(), capture = new Rect();
        bar.getChildAt(2).getGlobalVisibleRect(tab);
        home.findViewById(R.id.to_capture).getGlobalVisibleRect(capture);
        assertTrue(tab + " " + capture, tab.contains(capture.centerX(), capture.centerY()));

        bar.getChildAt(1).performClick();
        assertShown(home, MiningMainFragment.class);
        assertEquals(View.GONE, bar.getMsgView(1).getVisibility());

        home.findViewById(R.id.to_capture).performClick();
        assertShown(home, TopicFragment.class);
        assertTrue(Host.visibleText(home).contains("发布"));
        // 我的 from the publish slot: the visitor goes to the login screen and stays on the slot.
        bar.getChildAt(4).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, bar.getCurrentTab());
        assertShown(home, TopicFragment.class);

        bar.getChildAt(3).performClick();
        assertShown(home, MessageFragment.class);

        bar.getChildAt(4).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(3, bar.getCurrentTab());
        assertShown(home, MessageFragment.class);

        bar.getChildAt(0).performClick();
        assertShown(home, HomeFragment.class);
        Host.login("13920000601");
        // The login fetches the counts: the badge shows the four unread notices, 消息 unopened.
        TextView badge = bar.getMsgView(3);
        Host.waitFor("the unread badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("4", badge.getText().toString());
        bar.getChildAt(4).performClick();
        assertShown(home, MineFragment.class);
    }

    private static void assertShown(HomeActivity home, Class<? extends Fragment> shown) {
        Host.waitFor(shown.getSimpleName() + " alone to show", () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f.getView() != null && ((ViewGroup) f.getView().getParent()).getId() == R.id.home_fragment_container
                        && f.isHidden() == (f.getClass() == shown)) {
                    return false;
                }
            }
            return true;
        });
    }
}
