/*
 * The launch: from the launcher activity through the splash screen, the first launch's
 * privacy dialog and interest picker, to the home screen with its five tabs and the feed; the next
 * launches show the splash ads (an image, then a video) that the home screen fetched and go
 * straight home.
 */
package com.cn.ralvazo.jdy.account;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.FavoriteTypeActivity;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.activity.SplashActivity;
import com.cn.ralvazo.jdy.home.HomeSteps;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.veltatix.libbase.view.tablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(JdyTestRunner.class)
public class LaunchTest {
    /** The first launch up to the picker with the privacy dialog agreed to. */
    static FavoriteTypeActivity firstLaunchToPicker() {
        SplashActivity splash = Host.start(Host.launcher());
        // appInitParam and autoLogin answer within the splash screen's half second on a device;
        // here the looper's clock runs ahead of the network, so they are let answer first.
        Host.waitFor("the visitor's token", () -> !CommonData.getInstance().getCommonParam().getCurToken().isEmpty());
        FavoriteTypeActivity picker = Host.next(splash);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.agreeButton).performClick();
        assertFalse(privacy.isShowing());
        RecyclerView types = picker.findViewById(R.id.rv_type);
        Host.waitFor("the categories", () -> types.getChildCount() == 6);
        return picker;
    }

    static void tap(FavoriteTypeActivity picker, int position) {
        ((RecyclerView) picker.findViewById(R.id.rv_type)).getChildAt(position).performClick();
    }

    @Test
    public void firstLaunchReachesHomeAndLaterLaunchesShowSplashAds() {
        FavoriteTypeActivity picker = firstLaunchToPicker();
        tap(picker, 0);
        tap(picker, 1);
        picker.findViewById(R.id.ft_commit).performClick();
        HomeActivity home = Host.next(picker);
        CommonTabLayout tabs = home.findViewById(R.id.home_tab_layout);
        Host.waitFor("the five tabs and the feed", () -> tabs.getTabCount() == 5
                && Host.visibleText(home).contains("番茄炒蛋"));
        assertTrue(Host.visibleText(home).containsAll(java.util.Arrays.asList("首页", "挖矿", "消息", "我的", "推荐")));

        // The home screen fetched the next splash ad (an image) and downloaded it.
        SharedPreferencesUtil sp = new SharedPreferencesUtil(home);
        Host.waitFor("the splash ad download", () -> sp.getBoolean("isSuccessDownload", false));
        SplashActivity splash = Host.start(Host.launcher());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_image).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_over).getVisibility());
        assertFalse(sp.getBoolean("isSuccessDownload", false));
        splash.findViewById(R.id.splash_over).performClick();
        HomeActivity second = (HomeActivity) Host.next(splash);

        // That home screen fetched the ad after it, a video: the launch after plays it, then goes on.
        RecyclerView feed = HomeSteps.feed(second, -1).getView().findViewById(R.id.rv_home_type);
        Host.waitFor("the video ad download and the feed", () -> sp.getBoolean("isSuccessDownload", false)
                && feed.getChildCount() > 0);
        // A feed refresh made once the ad is ready counts toward showing it every second launch;
        // whether that refresh came before the download is the network's timing, so the count
        // is set back to a showing launch.
        sp.putInt("adShowNumber", 0);
        SplashActivity video = Host.start(Host.launcher());
        assertEquals(View.VISIBLE, video.findViewById(R.id.splash_video_player).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.splash_image).getVisibility());
        assertTrue(Host.next(video) instanceof HomeActivity);
    }
}
