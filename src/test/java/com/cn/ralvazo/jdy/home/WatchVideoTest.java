/*
 * Watching videos. A cell of the 推荐 feed opens VideoDetailsInfoActivity on that video,
 * which plays (the device's decoder stands in as Robolectric's ShadowMediaPlayer); watching past
 * 20% and 50% counts two views (scanVideo) that the backend keeps, a tap pauses and resumes, and
 * swiping up plays the next video. A visitor who taps like is sent to log in.
 */
package com.cn.ralvazo.jdy.home;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.activity.LoginSystemActivity;
import com.cn.ralvazo.jdy.videoplayer.JDYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(JdyTestRunner.class)
public class WatchVideoTest {
    @Test
    public void playCountPauseAndNext() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        HomeActivity home = Host.home();
        RecyclerView recommend = HomeSteps.feed(home, -1).getView().findViewById(R.id.rv_home_type);
        Host.waitFor("the recommended videos", () -> recommend.getChildCount() > 0);
        recommend.getChildAt(0).performClick();
        Activity detail = Host.next(home);
        RecyclerView pages = detail.findViewById(R.id.pager_snap_recycler_view);
        Host.waitFor("the video page", () -> Host.visibleText(detail).contains("@官方小助手"));
        JDYVideoPlayer first = pages.getChildAt(0).findViewById(R.id.video_player);
        Host.waitFor("the video to play", first::isPlaying);
        // 500 views in the seed; 20% and 50% of the video count one each.
        Host.waitFor("two more views", () -> "502".equals(active("106", "play")));

        View touch = pages.getChildAt(0).findViewById(R.id.hot_heart_layout);
        tap(touch);
        Host.waitFor("the pause", () -> !first.isPlaying());
        tap(touch);
        Host.waitFor("playing again", first::isPlaying);

        pages.smoothScrollToPosition(1);
        Host.waitFor("the next video", () -> Host.visibleText(detail).contains("@阿福的厨房"));
        JDYVideoPlayer second = pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_player);
        Host.waitFor("the next video to play", second::isPlaying);
        assertTrue(second.hasExoPlayer());
        assertFalse(Host.visibleText(detail).contains("@官方小助手"));

        // A visitor's like sends him to log in, and nothing is stored.
        String likes = active("102", "beenPraised");
        pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.zan_layout).performClick();
        assertEquals(LoginSystemActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(likes, active("102", "beenPraised"));
    }

    private static String active(String videoId, String key) {
        return Host.api("video/v1/AppVideoAction!videoActive", "videoIds", "[" + videoId + "]", "keys", "[\"" + key + "\"]")
                .getAsJsonObject("result").getAsJsonArray("data").get(0).getAsJsonObject().get(key).getAsString();
    }

    /** A finger's tap in the middle of the view. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
