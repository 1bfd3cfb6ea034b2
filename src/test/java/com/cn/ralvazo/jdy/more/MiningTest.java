/*
 * Mining and points: the mining tab (MiningMainFragment, MiningFragment) shows the gold
 * count, the tasks with their progress, the six-grid topics and the ads from the backend; the
 * points rules (GoldRulesPop), the points shop page and the welfare officer ad open their pages;
 * a signed-out user is sent to login.
 */
package com.cn.ralvazo.jdy.more;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.activity.LoginActivity;
import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity;
import com.cn.ralvazo.jdy.manager.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(JdyTestRunner.class)
public class MiningTest {

    @Test
    public void miningTabShowsGoldTasksTopicsAndOpensRulesAndShop() {
        Host.login("13960000011");
        // A comment task done on another device earns the user 10 gold.
        CommonParam param = CommonData.getInstance().getCommonParam();
        Host.post("/jdyp20", "appId", param.getAppId(), "api_token", param.getCurToken(), "ruleId", "comment");
        HomeActivity home = miningTab();
        TextView gold = home.findViewById(R.id.mine_gold_num);
        Host.waitFor("the gold count", () -> "10".equals(gold.getText().toString()));
        List<String> shown = Host.visibleText(home);
        assertTrue(shown.toString(), shown.contains("每天完成可获得15金币 1/5") && shown.contains("签到")
                && shown.stream().anyMatch(t -> t.contains("周末去哪儿")));

        home.findViewById(R.id.gold_rules).performClick();
        Host.waitFor("the rules", () -> home.findViewById(R.id.gr_webview) != null);
        String rules = shadowOf((WebView) home.findViewById(R.id.gr_webview)).getLastLoadedUrl();
        assertTrue(rules, rules.startsWith(System.getProperty("jdy.backend.url")));
        assertTrue(Host.page(rules).contains("积分规则"));
        home.findViewById(R.id.gold_rules_close).performClick();

        gold.performClick();
        Activity shop = Host.next(home);
        assertTrue(shop instanceof WebViewActivity);
        assertEquals("商城", ((TextView) shop.findViewById(R.id.webTitle)).getText().toString());
        String page = Host.page(shadowOf((WebView) shop.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(page, page.contains("你的积分：10"));
    }

    @Test
    public void welfareOfficerAdOpensItsSharablePage() {
        Host.login("13960000012");
        HomeActivity home = miningTab();
        ViewGroup carousel = home.findViewById(R.id.mining_carousel);
        ViewPager pager = (ViewPager) carousel.getChildAt(0);
        Host.waitFor("the ads", () -> pager.getAdapter().getCount() == 3);
        // The user swipes to the third ad and taps it.
        pager.setCurrentItem(2, false);
        Host.waitFor("the third ad", () -> page(pager) != null);
        page(pager).performClick();

        Activity web = Host.next(home);
        assertEquals("福利官", ((TextView) web.findViewById(R.id.webTitle)).getText().toString());
        assertEquals(View.VISIBLE, web.findViewById(R.id.shareButton).getVisibility());
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.contains("/pages/mi/welfareofficer.jsp?mobid="));
        assertTrue(Host.page(url).contains("每周五晚八点发放福利"));
    }

    @Test
    public void signedOutUserIsAskedToLogIn() {
        LoginManager.getInstance().logout(RuntimeEnvironment.getApplication());
        HomeActivity home = miningTab();
        TextView gold = home.findViewById(R.id.mine_gold_num);
        assertEquals(home.getString(R.string.please_login), gold.getText().toString());
        home.findViewById(R.id.gold_exchange).performClick();
        assertTrue(Host.next(home) instanceof LoginActivity);
    }

    /** Launches the app to the home screen and taps the mining tab; returns once its tasks show. */
    private static HomeActivity miningTab() {
        HomeActivity home = MoreHost.home();
        ((ViewGroup) home.findViewById(R.id.home_tab_layout)).getChildAt(1).performClick();
        Host.waitFor("the tasks", () -> home.findViewById(R.id.mining_recyclerView) != null
                && ((ViewGroup) home.findViewById(R.id.mining_recyclerView)).getChildCount() == 3);
        return home;
    }

    /** The ad page the pager shows now. */
    private static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX() && child.getWidth() > 0) {
                return child;
            }
        }
        return null;
    }
}
