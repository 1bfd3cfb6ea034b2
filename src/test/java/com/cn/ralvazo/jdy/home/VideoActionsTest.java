/*
 * What a viewer does with a video on its page (VideoDetailsInfoActivity, opened from the
 * 推荐 feed): like it, share it from the share sheet (copy the
 * share code, or save a watermarked copy for 微信), mark someone else's video 不感兴趣
 * (DislikeDialog) and delete one's own. Each change is read back from the backend or the feed.
 */
package com.cn.ralvazo.jdy.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each test calls Host.home() and then signs in with its own number, so likes, shares, dislikes
 * and deletions land on separate users; the effects are read back through active and suggested.
 */
@RunWith(JdyTestRunner.class)
public class VideoActionsTest {
    @Test
    public void likeCountsOnPageAndFeed() {
        HomeActivity home = Host.home();
        Host.login("13920000603");
        RecyclerView feed = recommend(home);
        String likes = active("106", "beenPraised");
        Activity detail = open(home, feed, 0, "@官方小助手");
        View page = page(detail, 0);
        page.findViewById(R.id.zan_layout).performClick();
        String liked = String.valueOf(Integer.parseInt(likes) + 1);
        TextView count = page.findViewById(R.id.zan_number);
        Host.waitFor("the like", () -> liked.equals(count.getText().toString()));
        // The backend is read only after the page shows the new count, so the stored value is
        // checked once the client's request has gone through.
        assertEquals(liked, active("106", "beenPraised"));
        assertEquals("1", active("106", "ifPraised"));
        detail.onBackPressed();
        TextView cell = feed.getChildAt(0).findViewById(R.id.item_water_flow_zan_number);
        // The feed cell is waited for rather than asserted, because its count is checked after
        // returning from the video page.
        Host.waitFor("the feed's count", () -> liked.equals(cell.getText().toString()));
    }

    @Test
    public void shareCopiesCodeAndSavesWatermarkedCopy() {
        // Every media source gets a 10 000 ms duration and no preparation delay, so the player on
        // the page can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        HomeActivity home = Host.home();
        Host.login("13920000604");
        Activity detail = open(home, recommend(home), 0, "@官方小助手");
        View page = page(detail, 0);
        // Both share choices below add one forward each, so the test ends by expecting forwards +
        // 2 from the backend.
        int forwards = Integer.parseInt(active("106", "forward"));

        choose(detail, page, "复制链接");
        TextView shares = page.findViewById(R.id.share_number);
        Host.waitFor("the forward", () -> String.valueOf(forwards + 1).equals(shares.getText().toString()));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The matcher starts on an empty input and is reset to the clipboard text inside the wait;
        // once the wait passes, group(1) holds the word characters between <$ and $>.
        Matcher code = Pattern.compile("<\\$(\\w+)\\$>").matcher("");
        Host.waitFor("the share code", () -> clipboard.hasPrimaryClip()
                && code.reset(clipboard.getPrimaryClip().getItemAt(0).coerceToText(detail)).find());
        // Decoding the copied code through the backend must give 106 as its targetId.
        assertTrue(Host.api("share/v1/AppShareAction!decode", "code", code.group(1)).toString().contains("\"targetId\":\"106\""));

        File album = new File(PathUtils.getAblumVideoDirectory());
        // count gives 0 for a missing directory, so the first saved copy still makes saved + 1.
        int saved = count(album);
        choose(detail, page, "微信");
        // The latest dialog is checked for null and for showing before its texts are read.
        Host.waitFor("the 微信 tip", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("去微信分享"));
        assertEquals(saved + 1, count(album));
        assertEquals(String.valueOf(forwards + 2), active("106", "forward"));
    }

    @Test
    public void dislikeDropsTheVideoForThisUser() {
        HomeActivity home = Host.home();
        Host.login("13920000605");
        RecyclerView feed = recommend(home);
        Activity detail = open(home, feed, 1, "@阿福的厨房");
        RecyclerView pages = detail.findViewById(R.id.pager_snap_recycler_view);
        int count = pages.getAdapter().getItemCount();
        assertTrue(Host.texts(page(detail, 1)).contains("最简单的家常菜 #家常菜"));
        choose(detail, page(detail, 1), "不感兴趣");
        Dialog dislike = ShadowDialog.getLatestDialog();
        dislike.findViewById(R.id.dislike_confirm).performClick();
        Host.waitFor("the page to go", () -> pages.getAdapter().getItemCount() == count - 1);
        // The backend's suggested list for this user must no longer hold the quoted id 102.
        assertFalse(suggested().contains("\"102\""));
        detail.onBackPressed();
        ((SmartRefreshLayout) HomeSteps.feed(home, -1).getView().findViewById(R.id.refresh)).autoRefresh();
        Host.waitFor("the feed without it", () -> !Host.texts(feed).contains("番茄炒蛋"));
    }

    @Test
    public void deleteOwnVideo() {
        HomeActivity home = Host.home();
        Host.login("13920000606");
        Host.api("video/v1/AppVideoAction!setVideoInfo", "title", "我的第一条", "description", "我的第一条", "aliPath", "video/mine.mp4");
        RecyclerView feed = recommend(home);
        ((SmartRefreshLayout) HomeSteps.feed(home, -1).getView().findViewById(R.id.refresh)).autoRefresh();
        Host.waitFor("my video in the feed", () -> feed.getAdapter().getItemCount() == 9);
        feed.scrollToPosition(8);
        Host.waitFor("its cell", () -> feed.findViewHolderForAdapterPosition(8) != null);
        feed.findViewHolderForAdapterPosition(8).itemView.performClick();
        Activity detail = Host.next(home);
        RecyclerView pages = detail.findViewById(R.id.pager_snap_recycler_view);
        Host.waitFor("my video's page", () -> pages.findViewHolderForAdapterPosition(8) != null
                && Host.texts(pages.findViewHolderForAdapterPosition(8).itemView).contains("我的第一条"));
        // The page view's tag is taken as the video id, for the check against the backend's feed
        // after the deletion.
        String id = String.valueOf(pages.findViewHolderForAdapterPosition(8).itemView.getTag());
        choose(detail, pages.findViewHolderForAdapterPosition(8).itemView, "删除");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(confirm.getWindow().getDecorView()).contains("确认删除吗？"));
        Host.tap(confirm.getWindow().getDecorView(), "确定");
        // Eight pages left means exactly one page is gone.
        Host.waitFor("the page to go", () -> pages.getAdapter().getItemCount() == 8);
        assertFalse(suggested().contains("\"" + id + "\""));
    }

    private static RecyclerView recommend(HomeActivity home) {
        RecyclerView feed = HomeSteps.feed(home, -1).getView().findViewById(R.id.rv_home_type);
        // The wait asks for more than one child, so that position 1, which the dislike test opens,
        // already has a laid-out cell.
        Host.waitFor("the recommended videos", () -> feed.getChildCount() > 1);
        return feed;
    }

    /** Taps a feed cell and waits for the video page it opens to show the author. */
    private static Activity open(HomeActivity home, RecyclerView feed, int position, String author) {
        // findViewHolderForAdapterPosition gives null for a cell that is not laid out, so callers
        // pass a position that is already on screen.
        feed.findViewHolderForAdapterPosition(position).itemView.performClick();
        Activity detail = Host.next(home);
        Host.waitFor("the video page", () -> Host.visibleText(detail).contains(author));
        return detail;
    }

    private static View page(Activity detail, int position) {
        return ((RecyclerView) detail.findViewById(R.id.pager_snap_recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the page's share sheet and picks one of its choices. */
    private static void choose(Activity detail, View page, String choice) {
        // The page ignores a second tap within 800 ms (of real time).
        Host.pause();
        page.findViewById(R.id.share_layout).performClick();
        DialogFragment[] sheet = new DialogFragment[1];
        // Each poll looks the sheet up by the fragment tag "dialog" and keeps it in the
        // one-element array, because the lambda cannot assign a local; the wait passes only once
        // its Dialog exists and is showing.
        Host.waitFor("the share sheet", () -> (sheet[0] = (DialogFragment) ((FragmentActivity) detail)
                .getSupportFragmentManager().findFragmentByTag("dialog")) != null && sheet[0].getDialog() != null
                && sheet[0].getDialog().isShowing());
        // The test fails here when tap returns false for the choice.
        assertTrue(Host.tap(sheet[0].getDialog().getWindow().getDecorView(), choice));
    }

    private static String active(String videoId, String key) {
        // videoIds and keys are sent as JSON array text, for example "[106]" and "[\"forward\"]";
        // the value is read as a string from the first entry of result.data.
        JsonArray data = Host.api("video/v1/AppVideoAction!videoActive", "videoIds", "[" + videoId + "]",
                "keys", "[\"" + key + "\"]").getAsJsonObject("result").getAsJsonArray("data");
        return data.get(0).getAsJsonObject().get(key).getAsString();
    }

    /** The current user's recommended feed as the backend serves it. */
    private static String suggested() {
        JsonObject reply = Host.api("video/v1/AppVideoAction!suggestVideoList", "lastOrder", "", "pageSize", "50");
        // The data is kept as raw JSON text, so callers can search it for a quoted id.
        return reply.getAsJsonObject("result").get("data").toString();
    }

    private static int count(File dir) {
        // File.list returns null when the directory is missing or unreadable, and that counts as
        // 0.
        String[] names = dir.list();
        return names == null ? 0 : names.length;
    }
}
