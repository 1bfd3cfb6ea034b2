/*
 * Another user's profile (UserActivity as the app's lists open it): header and counters,
 * works and likes tabs, follow, chat and blacklist, each stored by the backend and read back by
 * the next screen.
 */
package com.cn.ralvazo.jdy.social;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.FollowersFansActivity;
import com.cn.ralvazo.jdy.activity.LoginActivity;
import com.cn.ralvazo.jdy.activity.UserActivity;
import com.cn.ralvazo.jdy.manager.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests run by JdyTestRunner against the backend. Each test signs in with a different
 * number through Host.login, drives UserActivity or the screen it opens, and polls with
 * Host.waitFor until the answers show on screen.
 */
@RunWith(JdyTestRunner.class)
public class ProfileTest {
    @Test
    public void profileShowsCountersAndTabsAndFollowReachesTheirFans() {
        Host.login("13930000101");
        // Social.profile returns only once a "作品 " counter is visible, so the header, counters and
        // works list are already loaded when the asserts below run.
        UserActivity profile = Social.profile("10001");
        List<String> shown = Host.visibleText(profile);
        assertTrue(shown.toString(), shown.contains("城市漫游者"));
        // Each counter is shown as a label, a space and the count, so "作品 2" is two works and "喜欢
        // 3" is three likes. The two titles on the next line are those two works.
        assertTrue(shown.toString(), shown.contains("作品 2") && shown.contains("喜欢 3"));
        assertTrue(shown.toString(), shown.contains("胡同里的早晨") && shown.contains("周末爬山"));
        TextView fans = profile.findViewById(R.id.user_fans);
        // The fans count is read before the follow. Afterwards the test looks for the new fan in
        // the list, not at this counter.
        assertEquals("3", fans.getText().toString());

        TextView follow = profile.findViewById(R.id.user_edit_follow);
        follow.performClick();
        // The label changes only when the follow call has answered, so the test polls for it
        // instead of asserting right after the click.
        Host.waitFor("the followed state", () -> follow.getText().toString().equals("已关注"));

        profile.findViewById(R.id.user_layout_fans).performClick();
        // Host.next gives the activity the profile started: the fans list of user 10001, opened
        // from the fans counter.
        FollowersFansActivity list = Host.next(profile);
        // CommonData holds the user that Host.login signed in, so this is the nickname the fans
        // list must show.
        String me = CommonData.getInstance().getUserInfo().getNickName();
        Host.waitFor("me among the fans", () -> Host.visibleText(list).contains(me));
        assertTrue(Host.visibleText(list).contains("TA的粉丝"));
        // Following another fan from the list (I am the newest fan, in the first row).
        RecyclerView fansList = list.findViewById(R.id.followers_list);
        // Row 0 is the signed-in user as the newest fan, so row 1 is another fan with "关注" still
        // on its button. Social.row scrolls the list and lays it out so that the row's views
        // exist.
        TextView other = Social.row(fansList, 1).findViewById(R.id.follow_btn);
        assertEquals("关注", other.getText().toString());
        other.performClick();
        // The row is fetched again on every poll, because Social.row lays the list out anew and
        // picks up the row as bound after the follow.
        Host.waitFor("the follow from the list", () -> Host.texts(Social.row(fansList, 1)).contains("已关注"));
    }

    @Test
    public void blacklistFromTheShareSheetIsStoredAndFollowingLiftsIt() {
        Host.login("13930000102");
        UserActivity profile = Social.profile("10002");
        // Social.dialog runs the share tap and returns the decor view of the dialog it shows.
        // Host.tap therefore looks for "拉黑" in the sheet and not in the activity.
        Host.tap(Social.dialog(() -> profile.findViewById(R.id.user_toolbar_share).performClick()), "拉黑");
        Host.waitFor("the blacklist to be stored", () -> Host.toast().equals("已拉黑"));

        // The next visit reads the blacklist from the backend: the tabs are hidden, the sheet
        // offers to lift it and a follow asks to lift it first.
        UserActivity again = Social.profile("10002");
        // This is a new activity, so the hidden-tabs message can only come from the blacklist that
        // the backend stored, not from the first screen's memory.
        Host.waitFor("the blacklisted tabs", () -> Host.visibleText(again).contains("你们之间存在拉黑关系，无法查看作品和喜欢"));
        Host.tap(Social.dialog(() -> again.findViewById(R.id.user_toolbar_share).performClick()), "取消拉黑");
        Host.waitFor("the blacklist to be lifted", () -> Host.toast().equals("已解除拉黑"));

        TextView follow = again.findViewById(R.id.user_edit_follow);
        // Once the blacklist is lifted, a follow goes through directly and the label turns to
        // "已关注".
        follow.performClick();
        Host.waitFor("the follow", () -> follow.getText().toString().equals("已关注"));
    }

    @Test
    public void chatOpensTheConversationWithThisUser() {
        Host.login("13930000103");
        UserActivity profile = Social.profile("10003");
        profile.findViewById(R.id.user_edit_chat).performClick();
        // Host.started gives the intent the profile started. The chat screen is addressed by the
        // targetId query parameter of its data URI, which must be the profile's own user id.
        Intent chat = Host.started(profile);
        assertEquals("10003", chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void ownProfileHidesFollowAndAVisitorIsSentToLogin() {
        Host.login("13930000104");
        // Social.me is the signed-in user's id, so this is the user's own profile, where the whole
        // follow and chat block is GONE.
        UserActivity own = Social.profile(Social.me());
        assertEquals(View.GONE, own.findViewById(R.id.layout_user_edit).getVisibility());

        // After logout the same follow button must start LoginActivity instead of following, as
        // the next started activity shows.
        LoginManager.getInstance().logout(own);
        UserActivity visited = Social.profile("10001");
        visited.findViewById(R.id.user_edit_follow).performClick();
        Intent next = shadowOf(visited).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void personalInfoGivenAnotherUserShowsThatUser() {
        Host.login("13930000151");
        Intent first = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.cn.ralvazo.jdy.activity.PersonalInfoActivity.class);
        com.cn.ralvazo.jdy.Bean.UserInfo user = new com.cn.ralvazo.jdy.Bean.UserInfo();
        user.setUserId("10001");
        first.putExtra("userInfo", (java.io.Serializable) user);
        // setup() takes the activity through create, start and resume, and the controller is kept
        // so a second intent can reach this same instance.
        org.robolectric.android.controller.ActivityController<com.cn.ralvazo.jdy.activity.PersonalInfoActivity> controller =
                org.robolectric.Robolectric.buildActivity(com.cn.ralvazo.jdy.activity.PersonalInfoActivity.class, first).setup();
        TextView name = controller.get().findViewById(R.id.nickname);
        Host.waitFor("the first user", () -> name.getText().toString().equals("城市漫游者"));

        // The running screen is handed another user's profile.
        Intent second = new Intent(first);
        com.cn.ralvazo.jdy.Bean.UserInfo other = new com.cn.ralvazo.jdy.Bean.UserInfo();
        other.setUserId("10002");
        second.putExtra("userInfo", (java.io.Serializable) other);
        controller.newIntent(second);
        // The same nickname view, found once before newIntent, must switch to the second user's
        // name. This only happens if the running screen reloads on a new intent.
        Host.waitFor("the second user", () -> name.getText().toString().equals("阿福的厨房"));
    }
}
