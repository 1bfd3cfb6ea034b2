/*
 * Ads: the home screen fetches a random ad from the backend and stores its picture, the
 * next launch shows it as the splash ad whose detail button opens the ad's topic; the mining tab's
 * carousel (AdCarouselView) shows the backend's carousel ads and a tap opens the ad's target.
 */
package com.cn.ralvazo.jdy.discover;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.activity.SplashActivity;
import com.cn.ralvazo.jdy.activity.TopicDetailActivity;
import com.cn.ralvazo.jdy.utils.PathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(JdyTestRunner.class)
public class AdTest {

    @Test
    public void randomAdShowsAtTheNextLaunch() {
        HomeActivity home = Host.home();
        File picture = new File(PathUtils.getADMediaDirectory(), "banner.png");
        Host.waitFor("the random ad's picture", () -> picture.length() > 0);
        home.finish();

        SplashActivity splash = Host.start(Host.launcher());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_image).getVisibility());
        assertTrue(Ui.shows(splash, "跳过"));
        View detail = splash.findViewById(R.id.splash_ad_detail);
        Host.waitFor("the ad's detail button", () -> detail.getVisibility() == View.VISIBLE);
        Host.tap(detail);
        Intent topic = Host.started(splash);
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("1", topic.getStringExtra("topic_id"));
    }

    @Test
    public void carouselAdOpensItsTopic() {
        HomeActivity home = Host.home();
        Ui.homeTab(home, 1);
        Host.waitFor("the mining page", () -> home.findViewById(R.id.mining_carousel) != null);
        View carousel = home.findViewById(R.id.mining_carousel);
        ViewPager pages = (ViewPager) ((ViewGroup) carousel).getChildAt(0);
        Host.waitFor("the carousel ads", () -> pages.getAdapter().getCount() == 3 && pages.getChildCount() > 0);
        assertEquals(View.VISIBLE, carousel.getVisibility());
        // The first ad shows first; a tap on it opens its topic.
        Host.tap(shownPage(pages));
        Intent topic = Host.started(home);
        assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("1", topic.getStringExtra("topic_id"));
    }

    /** The page of the pager that is on screen now. */
    private static View shownPage(ViewPager pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            View page = pages.getChildAt(i);
            if (page.getLeft() == pages.getScrollX()) {
                return page;
            }
        }
        throw new AssertionError("no page on screen");
    }
}
