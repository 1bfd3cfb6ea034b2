/*
 * Follow and fans: following from the video feed and from the lists, the follow and fans
 * lists of the Mine tab (FansActivity) and the profile a followed user opens there, the profile's
 * lists (FollowersFansActivity) and the messages tab's new-fans and likes lists
 * (FollowersActivity, LikedActivity), each reading back what the backend stored, and the gold a
 * follow earns.
 */
package com.cn.ralvazo.jdy.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Bean.AddCommonResult;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.FansActivity;
import com.cn.ralvazo.jdy.activity.FollowersActivity;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.activity.LikedActivity;
import com.cn.ralvazo.jdy.activity.UserActivity;
import com.cn.ralvazo.jdy.activity.UserInfoActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.personalFragment.UserLikeVideos;
import com.cn.ralvazo.jdy.personalFragment.UserVideos;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each test signs in with its own phone number, so the follows, fans, likes and blacklists one
 * test stores on the backend do not show up in the lists another test reads.
 */
@RunWith(JdyTestRunner.class)
public class FollowTest {
    @Test
    public void followFromTheFeedThenUnfollowFromMyFocusList() {
        Host.login("13930000201");
        UserActivity profile = Social.profile("10001");
        Activity detail = openWork(profile, 0);
        TextView follow = shownFollowButton(detail);
        // A successful follow hides the feed's follow button rather than changing its text, so the
        // wait checks visibility.
        follow.performClick();
        Host.waitFor("the follow button to go", () -> follow.getVisibility() != View.VISIBLE);

        Activity focus = mineList("FocusActivity");
        Host.waitFor("the followed user", () -> Host.visibleText(focus).contains("城市漫游者"));
        assertTrue(Host.visibleText(focus).contains("我的关注"));
        // The user followed above is the only entry, so row 0 of the focus list holds them; its
        // button reads "已关注" while the follow stands.
        TextView row = Social.row(focus.findViewById(R.id.followers_list), 0).findViewById(R.id.follow_btn);
        assertEquals("已关注", row.getText().toString());
        // Unfollowing here only flips the button back to "关注" and keeps the row in place, which is
        // why the list still counts one item after the load below.
        row.performClick();
        Host.waitFor("the unfollow", () -> row.getText().toString().equals("关注"));

        // Loading past the last page keeps the list as it is.
        RecyclerView list = focus.findViewById(R.id.followers_list);
        ((SmartRefreshLayout) focus.findViewById(R.id.refresh_layout)).autoLoadMore();
        Host.pause();
        assertEquals(1, list.getAdapter().getItemCount());

        // A freshly started focus list asks the backend again, and with no follows left it shows
        // the empty tip instead of rows.
        Activity again = mineList("FocusActivity");
        Host.waitFor("the empty list", () -> again.findViewById(R.id.no_data_tip).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aNewFanShowsInMessagesAndFollowingBackMakesThemMutual() {
        // Signing in as the first user only records their id through Social.me(); the second user
        // then follows that id, so the first user gains a new fan.
        Host.login("13930000202");
        String me = Social.me();
        Host.login("13930000203");
        String fan = CommonData.getInstance().getUserInfo().getNickName();
        Social.follow(me);

        Host.login("13930000202");
        // FollowersActivity is started directly with no extras and lists the signed-in user's new
        // fans.
        Activity fans = Host.start(new Intent(RuntimeEnvironment.getApplication(), FollowersActivity.class));
        Host.waitFor("the new fan", () -> Host.visibleText(fans).contains(fan));
        // The row shows no filler, and a tap on the fan's name opens the fan.
        View row = Social.row(fans.findViewById(R.id.followers_list), 0);
        assertFalse(Host.texts(row).toString(), Host.texts(row).contains("粉丝"));
        Host.tap(Host.find(row, fan));
        // Host.started(fans) is the intent the tap on the name launched; its "userInfo" extra
        // carries the fan's UserInfo, so its nickname must match the name tapped.
        assertEquals(fan, ((UserInfo) Host.started(fans).getSerializableExtra("userInfo")).getNickName());
        TextView back = row.findViewById(R.id.follow_btn);
        assertEquals("关注", back.getText().toString());
        back.performClick();
        // Following back someone who already follows me turns the button into "相互关注" instead of
        // "已关注", and the same mutual label shows in the Mine tab's fans list below.
        Host.waitFor("the follow back", () -> back.getText().toString().equals("相互关注"));

        Activity myFans = mineList("FansActivity");
        Host.waitFor("the fan in my fans", () -> Host.visibleText(myFans).contains(fan));
        assertTrue(Host.visibleText(myFans).contains("相互关注"));
    }

    @Test
    public void aLikeOnMyVideoShowsInTheLikesList() {
        Host.login("13930000204");
        String me = Social.me();
        // The video is published under the first user, so it is the only work and position 0 on
        // their profile; its like count starts at "0" and a single tap raises it to "1".
        publish("我的第一条视频");
        Host.login("13930000205");
        String liker = CommonData.getInstance().getUserInfo().getNickName();
        Activity detail = openWork(Social.profile(me), 0);
        View like = Social.shown(detail, R.id.zan_layout);
        TextView count = (TextView) Social.shown(detail, R.id.zan_number);
        Host.waitFor("the counts", () -> count.getText().toString().equals("0"));
        like.performClick();
        Host.waitFor("the like", () -> count.getText().toString().equals("1"));

        Host.login("13930000204");
        // The same activity class serves the likes list when "isLikedPage" is true; the row names
        // the liker with an "@" prefix, followed by "赞了你的作品".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LikedActivity.class);
        intent.putExtra("isLikedPage", true);
        Activity likes = Host.start(intent);
        Host.waitFor("the like", () -> Host.visibleText(likes).contains("@" + liker));
        assertTrue(Host.visibleText(likes).contains("赞了你的作品"));
    }

    @Test
    public void aUserWhoBlacklistedMeRefusesMyFollow() {
        Host.login("13930000206");
        String blocked = Social.me();
        Host.login("13930000207");
        String otherName = CommonData.getInstance().getUserInfo().getNickName();
        // He follows me, then blacklists me.
        Social.follow(blocked);
        UserActivity profile = Social.profile(blocked);
        // The blacklist entry is reached through the profile toolbar's share button, which opens a
        // dialog holding the "拉黑" option.
        Host.tap(Social.dialog(() -> profile.findViewById(R.id.user_toolbar_share).performClick()), "拉黑");
        Host.waitFor("the blacklist", () -> Host.toast().equals("已拉黑"));

        Host.login("13930000206");
        Activity fans = Host.start(new Intent(RuntimeEnvironment.getApplication(), FollowersActivity.class));
        Host.waitFor("the fan", () -> Host.visibleText(fans).contains(otherName));
        TextView back = Social.row(fans.findViewById(R.id.followers_list), 0).findViewById(R.id.follow_btn);
        back.performClick();
        // The refusal arrives as a toast and leaves the button at "关注"; no mutual state is stored.
        Host.waitFor("the refusal", () -> Host.toast().equals("你已将对方拉黑，无法关注"));
        assertEquals("关注", back.getText().toString());
    }

    @Test
    public void aFollowedUsersProfileFromMyFocusListShowsTheirWorksAndLikes() {
        // The home screen is created before any sign-in and kept across the logins below, so its
        // Mine tab shows the counts of the last user signed in.
        HomeActivity home = Host.home();
        Host.login("13930000208");
        String noWorks = CommonData.getInstance().getUserInfo().getNickName();
        String noWorksId = Social.me();
        Host.login("13930000209");
        Social.follow("10001");
        // Two follows, the seeded user 10001 and the user without works, make the follow count on
        // the Mine tab read "2".
        Social.follow(noWorksId);
        ((ViewGroup) home.findViewById(R.id.home_tab_layout)).getChildAt(4).performClick();
        TextView follows = home.findViewById(R.id.follow_number);
        Host.waitFor("my follows", () -> follows.isShown() && follows.getText().toString().equals("2"));
        Host.tap(home.findViewById(R.id.follow_layout));
        Activity focus = Host.next(home);

        UserInfoActivity profile = profileFromFocus(focus, "城市漫游者");
        RecyclerView works = grid(profile, UserVideos.class);
        RecyclerView likes = grid(profile, UserLikeVideos.class);
        // Cells are counted by their root id, not by adapter size; the seeded user has 2 works and
        // 3 likes, matching the "作品2" and "喜欢3" tab titles.
        Host.waitFor("the works and likes cells", () -> Host.views(works, v -> v.getId() == R.id.root).size() == 2
                && Host.views(likes, v -> v.getId() == R.id.root).size() == 3);
        assertTrue(Host.visibleText(profile).containsAll(Arrays.asList("作品2", "喜欢3")));

        UserInfoActivity empty = profileFromFocus(focus, noWorks);
        RecyclerView none = grid(empty, UserVideos.class);
        // With no works the works grid is hidden entirely (GONE) and the tip text takes its place.
        Host.waitFor("the empty works", () -> none.getVisibility() == View.GONE);
        assertTrue(Host.visibleText(empty).contains("还没有发布过视频~"));
    }

    @Test
    public void aFollowEarnsTheFollowTasksGold() {
        Host.login("13930000210");
        Social.follow("10001");
        CommonParam param = CommonData.getInstance().getCommonParam();
        // The credits call is polled because the gold is granted after the follow; it passes once
        // the reply's result field reads 10.
        Host.waitFor("the follow task's gold", () -> Host.post("/jdypoints2020/api/duibaApiAction!getCredits.do",
                "appId", param.getAppId(), "api_token", param.getCurToken()).contains("\"result\":10"));
    }

    /** Opens one of my lists the way the Mine tab does. */
    private static Activity mineList(String pageName) {
        // FansActivity serves both of my lists; the "PageName" value, "FocusActivity" or
        // "FansActivity", picks which one, and "UserId" is the id that Social.me() returns for the
        // signed-in user.
        Bundle bundle = new Bundle();
        bundle.putString("PageName", pageName);
        bundle.putString("UserId", Social.me());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansActivity.class);
        intent.putExtras(bundle);
        return Host.start(intent);
    }

    /** Taps a video in the profile's works tab and returns the video screen it opens. */
    static Activity openWork(UserActivity profile, int position) {
        // The first fragment of the profile is taken as its works tab, and its grid is the
        // "root_rv" list.
        Fragment works = profile.getSupportFragmentManager().getFragments().get(0);
        RecyclerView grid = works.getView().findViewById(R.id.root_rv);
        // Waiting for more than position items means, for example, that position 0 needs at least
        // one work before the tap.
        Host.waitFor("the works", () -> grid.getAdapter().getItemCount() > position);
        Social.row(grid, position).performClick();
        return Host.next(profile);
    }

    /**
     * Taps the user's avatar in my focus list and opens the profile it starts, the works and likes
     * replies let arrive while the screen is made, before its pager's first layout.
     */
    private static UserInfoActivity profileFromFocus(Activity focus, String name) {
        RecyclerView list = focus.findViewById(R.id.followers_list);
        Host.waitFor(name + " in my focus list", () -> Host.visibleText(focus).contains(name));
        View row = Social.row(list, 0);
        // The wait above has already seen the name on screen, so this scan from row 0 stops at the
        // first row whose texts contain it.
        for (int i = 1; !Host.texts(row).contains(name); i++) {
            row = Social.row(list, i);
        }
        Host.tap(row.findViewById(R.id.user_head_portrait));
        // The activity is built by hand from the intent the avatar tap started; only create() runs
        // first, then Host.pause() lets the works and likes replies arrive, and only after that do
        // start, postCreate, resume and visible run, so the pager's first layout already has the
        // data.
        ActivityController<UserInfoActivity> opening = Robolectric.buildActivity(UserInfoActivity.class, Host.started(focus)).create();
        Host.pause();
        return opening.start().postCreate(null).resume().visible().get();
    }

    /** The grid of the profile's tab that holds the fragment of this type. */
    private static RecyclerView grid(UserInfoActivity profile, Class<? extends Fragment> tab) {
        // Only a fragment of the requested type that already has a view counts; if none matches,
        // the test fails with the tab's class name.
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.video_recycler);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName() + " view");
    }

    private static TextView shownFollowButton(Activity detail) {
        // A one-element array lets the lambda hand the found view back out, since a lambda can
        // only capture effectively final locals; the cast is made before the null check, which a
        // cast of null allows.
        TextView[] button = new TextView[1];
        Host.waitFor("the follow button", () -> {
            View v = Social.shown(detail, R.id.follow_btn);
            button[0] = (TextView) v;
            return v != null;
        });
        return button[0];
    }

    /** Publishes a video as the app's upload does once the file is in cloud storage. */
    private static void publish(String title) {
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("title", title));
        // "aliPath" names the video file in cloud storage as "video/" plus the title plus ".mp4",
        // and visibility "0" is sent with it.
        params.add(new OkHttpClientManager.Param("aliPath", "video/" + title + ".mp4"));
        params.add(new OkHttpClientManager.Param("visibility", "0"));
        // code[0] stays 0 until the callback runs: an error stores -1, a reply stores its code,
        // and the test expects 1.
        int[] code = new int[1];
        RequestUtils.getInstance().postAsyn("https://api.video-platform.example/mi/jdy_app/api/video/v1/AppVideoAction!setVideoInfo.do?",
                new RequestUtils.DataResultCallback<AddCommonResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        code[0] = -1;
                    }

                    @Override
                    public void onResponse(AddCommonResult response) {
                        code[0] = response.getCode();
                    }
                }, params);
        Host.waitFor("the video to publish", () -> code[0] != 0);
        assertEquals(1, code[0]);
    }
}
