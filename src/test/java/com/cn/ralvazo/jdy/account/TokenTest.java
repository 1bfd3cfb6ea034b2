/*
 * The public parameters and the token through RequestUtils, against the backend's real
 * replies: a request made before appInitParam has answered is refused and starts it again, and
 * once appInitParam and autoLogin have answered the retry goes through; a login whose session the
 * backend no longer knows (-1) is refreshed, the refresh is refused (-2), and the app falls back
 * to a visitor's login.
 */
package com.cn.ralvazo.jdy.account;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.FavoriteTypeActivity;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.activity.LoginActivity;
import com.cn.ralvazo.jdy.activity.SplashActivity;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.veltatix.libbase.view.tablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(JdyTestRunner.class)
public class TokenTest {
    @Test
    public void requestsWaitForInitAndAnUnknownLoginFallsBackToVisitor() {
        CommonParam param = CommonData.getInstance().getCommonParam();
        String backend = System.getProperty("jdy.backend.url");
        System.setProperty("jdy.backend.url", "http://127.0.0.1:1");   // the backend can't be reached
        SplashActivity splash = Host.start(Host.launcher());
        FavoriteTypeActivity picker = Host.next(splash);
        ShadowDialog.getLatestDialog().findViewById(R.id.agreeButton).performClick();
        View retry = picker.findViewById(R.id.global_retry);
        Host.waitFor("the retry button", retry::isShown);
        assertTrue(param.getAppId().isEmpty());

        System.setProperty("jdy.backend.url", backend);
        retry.performClick();                        // still no appId: refused, and init starts again
        Host.waitFor("appInitParam and autoLogin", () -> !param.getAppId().isEmpty() && !param.getCurToken().isEmpty());
        retry.performClick();
        RecyclerView types = picker.findViewById(R.id.rv_type);
        Host.waitFor("the categories", () -> types.getChildCount() == 6);
        LaunchTest.tap(picker, 0);
        LaunchTest.tap(picker, 1);
        picker.findViewById(R.id.ft_commit).performClick();
        Host.next(picker);

        Host.login("13910000201");
        String login = param.getRegisteredToken();
        // The same account renews its session elsewhere: this one's token is now unknown.
        assertEquals(1, Host.api("logon/v1/AppLogonAction!refreshLogin").get("code").getAsInt());
        HomeActivity home = Host.next(Host.start(Host.launcher()));
        Host.waitFor("the fallback to a visitor", () -> !LoginManager.getInstance().checkLogin());
        Host.waitFor("a visitor's token", () -> !param.getCurToken().isEmpty());
        assertNotEquals(login, param.getCurToken());
        assertEquals(1, Host.api("guide/v1/AppGuideAction!getUserVideoCategoryList").get("code").getAsInt());
        CommonTabLayout tabs = home.findViewById(R.id.home_tab_layout);
        Host.waitFor("the tabs", () -> tabs.getTabCount() == 5);
        tabs.getChildAt(4).performClick();
        assertTrue(Host.next(home) instanceof LoginActivity);
        assertFalse(param.isExistRegisterToken());
    }
}
