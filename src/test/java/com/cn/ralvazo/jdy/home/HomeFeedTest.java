/*
 * The home feeds. 推荐 shows the backend's videos by heat, a category tab only its own, and
 * 关注 sends a visitor to the login screen; signed in, it shows the videos of the users one
 * follows. Pull to refresh brings newly published videos, a page of 20, and scrolling to the end
 * loads the next page, in the grid and on the video page opened from it. A category without videos shows the empty view.
 */
package com.cn.ralvazo.jdy.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Fragment.HomeFollowFragment;
import com.cn.ralvazo.jdy.Fragment.HomeFragment;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.activity.LoginActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(JdyTestRunner.class)
public class HomeFeedTest {
    @Test
    public void feedsLoadByTabRefreshAndPage() {
        HomeActivity home = Host.home();
        HomeFragment homeFragment = HomeSteps.homeFragment(home);
        RecyclerView recommend = HomeSteps.feed(home, -1).getView().findViewById(R.id.rv_home_type);
        Host.waitFor("the recommended videos", () -> recommend.getAdapter().getItemCount() == 8);
        assertEquals(Arrays.asList("新功能上线", "番茄炒蛋"), titles(recommend));

        ViewGroup tabs = (ViewGroup) ((ViewGroup) homeFragment.getView().findViewById(R.id.home_tab)).getChildAt(0);
        tabs.getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Host.waitFor("推荐 again", () -> homeFragment.getCurrentTab() == 1);

        tabs.getChildAt(2).performClick();
        RecyclerView food = HomeSteps.feed(home, 1).getView().findViewById(R.id.rv_home_type);
        Host.waitFor("the 美食 videos", () -> food.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("番茄炒蛋", "红烧肉"), titles(food));

        // Signed in, the user follows the author of the top video on its page; 关注 shows his video.
        Host.login("13920000602");
        tabs.getChildAt(1).performClick();
        recommend.getChildAt(0).performClick();
        Activity detail = Host.next(home);
        Host.waitFor("the video page", () -> Host.visibleText(detail).contains("@官方小助手"));
        ((RecyclerView) detail.findViewById(R.id.pager_snap_recycler_view)).getChildAt(0).findViewById(R.id.follow_btn).performClick();
        Host.waitFor("the follow", () -> !Host.visibleText(detail).contains("关注"));
        detail.onBackPressed();
        tabs.getChildAt(0).performClick();
        HomeFollowFragment follow = (HomeFollowFragment) homeFragment.getChildFragmentManager().getFragments().get(0);
        Host.waitFor("the followed videos", () -> Host.texts(follow.getView()).contains("官方小助手"));
        assertTrue(!Host.texts(follow.getView()).contains("还没有关注的人发布视频"));

        // Thirteen new videos make 21: a refresh shows the first 20, the end of the grid the last.
        for (int i = 1; i <= 13; i++) {
            Host.api("video/v1/AppVideoAction!setVideoInfo", "title", "新作" + i, "aliPath", "video/new" + i + ".mp4");
        }
        tabs.getChildAt(1).performClick();
        SmartRefreshLayout refresh = HomeSteps.feed(home, -1).getView().findViewById(R.id.refresh);
        refresh.autoRefresh();
        Host.waitFor("the refreshed page", () -> recommend.getAdapter().getItemCount() == 20);
        // The video page opened from the feed's last cell pages on through the feed's endpoint.
        recommend.scrollToPosition(19);
        Host.waitFor("the last cell", () -> recommend.findViewHolderForAdapterPosition(19) != null);
        recommend.findViewHolderForAdapterPosition(19).itemView.performClick();
        Activity pages = Host.next(home);
        RecyclerView pager = pages.findViewById(R.id.pager_snap_recycler_view);
        Host.waitFor("the feed's 20 videos", () -> pager.getAdapter().getItemCount() == 20);
        ((SmartRefreshLayout) pages.findViewById(R.id.refresh_layout)).autoLoadMore();
        Host.waitFor("the video page's next page", () -> pager.getAdapter().getItemCount() == 21);
        pages.onBackPressed();

        recommend.smoothScrollToPosition(19);
        Host.waitFor("the next page", () -> recommend.getAdapter().getItemCount() == 21);
        recommend.scrollToPosition(20);
        Host.waitFor("the last cell", () -> recommend.findViewHolderForAdapterPosition(20) != null);
        TextView last = recommend.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.item_water_flow_title);
        assertEquals("新作1", last.getText().toString());
    }

    @Test
    public void emptyCategoryShowsEmptyView() {
        HomeActivity home = Host.home();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) HomeSteps.homeFragment(home).getView().findViewById(R.id.home_tab)).getChildAt(0);
        tabs.getChildAt(6).performClick();
        View music = HomeSteps.feed(home, 5).getView();
        Host.waitFor("the empty view", () -> music.findViewById(R.id.root_global_empty).isShown());
        assertEquals(View.GONE, music.findViewById(R.id.root_global_retry).getVisibility());
        assertEquals(0, ((RecyclerView) music.findViewById(R.id.rv_home_type)).getAdapter().getItemCount());
    }

    /** The titles of the videos a feed grid shows, top to bottom. */
    private static List<String> titles(RecyclerView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(((TextView) grid.getChildAt(i).findViewById(R.id.item_water_flow_title)).getText().toString());
        }
        return out;
    }
}
