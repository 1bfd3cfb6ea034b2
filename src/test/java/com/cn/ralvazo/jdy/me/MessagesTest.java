/*
 * The messages tab of HomeActivity (notice counts, system messages, likes with the
 * liked video) and private chats between two users through the IM stand-in.
 */
package com.cn.ralvazo.jdy.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Fragment.MessageFragment;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.activity.UserActivity;
import com.cn.ralvazo.jdy.activity.VideoDetailsInfoActivity;
import com.cn.ralvazo.jdy.Bean.LikedItem;
import com.cn.ralvazo.jdy.Bean.SuggestVideoItem;
import com.cn.ralvazo.jdy.Bean.VideoInfo;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.conversation.IMManager;
import com.cn.ralvazo.jdy.conversation.activity.SearchContactsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.cn.ralvazo.jdy.me.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * CommonData holds whichever user signed in last, so each test reads user ids right after the
 * login they belong to.
 */
@RunWith(JdyTestRunner.class)
public class MessagesTest {

    @Test
    public void messagesTabCountsNoticesAndOpensWhatTheyConcern() {
        Host.login("13950000031");
        // The reply to setVideoInfo carries the new id under result.data.videoId; it is kept so
        // the like can be matched against it later.
        String videoId = Host.api("video/v1/AppVideoAction!setVideoInfo", "title", "海边日落", "aliUrl", "/media/video1.mp4",
                "aliCoverUrl", "/media/cover1.png").getAsJsonObject("result").getAsJsonObject("data").get("videoId").getAsString();
        // This is read before the next login, since CommonData then holds the other user.
        String me = CommonData.getInstance().getUserInfo().getUserId();
        Host.login("13950000032");
        Host.api("video/v1/AppVideoAction!praiseVideo", "videoId", videoId, "action", "1");
        Host.api("comment/v1/AppCommentAction!addComment", "videoId", videoId, "comment", "拍得真好");
        Host.api("follow/v1/AppFollowAction!focusUser", "userId", me, "action", "1");

        HomeActivity home = home("13950000031");
        // Index 3 is the messages tab, as on the bottom bar.
        MessageFragment messages = tab(home, 3, MessageFragment.class);
        View header = messages.getView();
        // Only the like count is waited for; the comment and follow counts are asserted right
        // after it, without a wait of their own.
        Host.waitFor("the counts", () -> "1".equals(((TextView) header.findViewById(R.id.zan_count_btn)).getText().toString()));
        assertEquals("1", ((TextView) header.findViewById(R.id.common_count_btn)).getText().toString());
        assertEquals("1", ((TextView) header.findViewById(R.id.follow_count_btn)).getText().toString());

        Host.tap(header.findViewById(R.id.zan_btn));
        Activity likes = Host.next(home);
        Host.waitFor("the like", () -> Host.texts(likes.getWindow().getDecorView()).contains("@用户0032"));
        assertTrue(Host.texts(likes.getWindow().getDecorView()).contains("赞了你的作品"));
        Host.tap(likes.findViewById(R.id.follow_btn));
        Intent video = shadowOf(likes).getNextStartedActivity();
        assertEquals(VideoDetailsInfoActivity.class.getName(), video.getComponent().getClassName());
        // String.valueOf turns the item's numeric id into the string form that setVideoInfo
        // returned.
        assertEquals(videoId, String.valueOf(((LikedItem) video.getParcelableExtra("LikedItem")).getVideoId()));

        Host.tap(header.findViewById(R.id.common_btn));
        Activity comments = Host.next(home);
        // The string form of the texts is searched, so a match inside a longer text also passes,
        // unlike contains on the texts themselves.
        Host.waitFor("the comment", () -> Host.texts(comments.getWindow().getDecorView()).toString().contains("拍得真好"));
        Host.tap(header.findViewById(R.id.fllower_btn));
        Activity fans = Host.next(home);
        Host.waitFor("the fan", () -> Host.texts(fans.getWindow().getDecorView()).toString().contains("用户0032"));

        Host.tap(header.findViewById(R.id.sys_msg_layout));
        Activity system = Host.next(home);
        Host.waitFor("the system messages", () -> Host.texts(system.getWindow().getDecorView()).contains("欢迎来到这里，开始记录你的生活吧"));
        // The retry text must be absent; the screen's texts serve as the failure message.
        assertFalse(Host.texts(system.getWindow().getDecorView()).toString(), Host.texts(system.getWindow().getDecorView()).contains("重试连接网络"));
    }

    @Test
    public void chatTextSentByOneUserIsReadByTheOther() throws Exception {
        signIn("13950000021");
        UserInfo bob = CommonData.getInstance().getUserInfo();
        signIn("13950000022");
        // The profile screen takes the user as a Serializable extra under userInfo.
        Activity profile = Host.start(new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("userInfo", (java.io.Serializable) bob));
        Host.tap(profile.findViewById(R.id.user_edit_chat));
        Activity chat = next(profile);
        Host.waitFor("the chat box", () -> Host.find(chat.getWindow().getDecorView(), "发送") != null);
        say(chat, "周末一起拍视频吗");
        Host.waitFor("the message to be sent", () -> Host.texts(chat.getWindow().getDecorView()).contains("周末一起拍视频吗"));
        // The sender's chat token is saved before the next login, so that a message can later be
        // posted as that user.
        String aliceChat = CommonData.getInstance().getCommonParam().getChatToken();

        HomeActivity home = home("13950000021");
        MessageFragment messages = tab(home, 3, MessageFragment.class);
        android.widget.ListView list = messages.getView().findViewById(R.id.rc_list);
        // rowTexts joins each row's texts with a space, so the row must show the sender's name
        // followed by the last message.
        Host.waitFor("the conversation with Alice", () -> rowTexts(list).toString().contains("用户0022 周末一起拍视频吗"));
        int row = list.getHeaderViewsCount();
        // The first data row comes right after the headers; performItemClick needs a view, so one
        // is built from the adapter for that row.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        Activity reply = next(home);
        Host.waitFor("the message", () -> Host.texts(reply.getWindow().getDecorView()).contains("周末一起拍视频吗"));
        say(reply, "好呀");
        Host.waitFor("the reply", () -> Host.texts(reply.getWindow().getDecorView()).contains("好呀"));
        // Alice answers from her other device; the open chat receives it as the IM polls.
        Host.post("/standin/im/send", "token", aliceChat, "targetId", bob.getUserId(),
                "type", "private", "objectName", "RC:TxtMsg", "content", "{\"content\":\"三点见\"}");
        Host.waitFor("the answer", () -> Host.texts(reply.getWindow().getDecorView()).contains("三点见"));
    }

    @Test
    public void videoSharedToAFriendArrivesAsAVideoCard() throws Exception {
        signIn("13950000051");
        String me = CommonData.getInstance().getUserInfo().getUserId();
        signIn("13950000052");
        Host.api("follow/v1/AppFollowAction!focusUser", "userId", me, "action", "1");
        String friend = CommonData.getInstance().getUserInfo().getUserId();
        home("13950000051");
        Host.api("follow/v1/AppFollowAction!focusUser", "userId", friend, "action", "1");

        Activity contacts = shareVideo();
        Host.waitFor("the friend", () -> Host.find(contacts.getWindow().getDecorView(), "用户0052") != null);
        Host.tap(contacts.findViewById(R.id.headerLayout));
        // Tapping headerLayout and then 完成 sends the video and opens the chat with the chosen
        // contact.
        Host.tap(Host.find(contacts.getWindow().getDecorView(), "完成"));
        Activity chat = next(contacts);
        Host.waitFor("the video card", () -> Host.texts(chat.getWindow().getDecorView()).contains("胡同里的早晨"));
        assertTrue(Host.texts(chat.getWindow().getDecorView()).contains("城市漫游者"));
        // After sending, IMManager must hold no video item, so the video cannot be carried into a
        // later chat.
        assertEquals(null, IMManager.getInstance().getVideoItem());
    }

    @Test
    public void videoHeldBackFromAStrangerIsNotSentToTheNextFriend() throws Exception {
        signIn("13950000061");
        String me = CommonData.getInstance().getUserInfo().getUserId();
        signIn("13950000062");
        Host.api("follow/v1/AppFollowAction!focusUser", "userId", me, "action", "1");
        UserInfo friend = CommonData.getInstance().getUserInfo();
        signIn("13950000063");
        // The message is posted with the third account's chat token and addressed to the first
        // account's id.
        Host.post("/standin/im/send", "token", CommonData.getInstance().getCommonParam().getChatToken(), "targetId", me,
                "type", "private", "objectName", "RC:TxtMsg", "content", "{\"content\":\"你好\"}");
        home("13950000061");
        Host.api("follow/v1/AppFollowAction!focusUser", "userId", friend.getUserId(), "action", "1");

        // The video goes to a recent contact who is no friend: the chat only shows the tip.
        Activity contacts = shareVideo();
        Host.tap(contacts.getWindow().getDecorView(), "用户0063");
        Host.tap(Host.find(contacts.getWindow().getDecorView(), "完成"));
        Activity stranger = next(contacts);
        // Only the tip shows in the stranger's chat, and the check after it makes sure the video
        // title is absent.
        Host.waitFor("the tip", () -> Host.texts(stranger.getWindow().getDecorView()).contains("未相互关注，仅支持发送文字和图片"));
        assertFalse(Host.texts(stranger.getWindow().getDecorView()).contains("胡同里的早晨"));

        // A later chat with a friend starts without the video.
        Activity profile = Host.start(new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("userInfo", (java.io.Serializable) friend));
        Host.tap(profile.findViewById(R.id.user_edit_chat));
        Activity chat = next(profile);
        Host.waitFor("the chat box", () -> Host.find(chat.getWindow().getDecorView(), "发送") != null);
        say(chat, "在吗");
        Host.waitFor("the message to be sent", () -> Host.texts(chat.getWindow().getDecorView()).contains("在吗"));
        // The pause after the text appears leaves time for a late card to show before the final
        // check.
        Host.pause();
        assertFalse(Host.texts(chat.getWindow().getDecorView()).contains("胡同里的早晨"));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the contacts screen with video 101, as the share sheet of the video page hands it on. */
    private static Activity shareVideo() {
        // The VideoItem is assembled from the backend's JSON files for video 101 and user 10001,
        // fetched from the URL in the jdy.backend.url system property, with a suggest item that
        // carries the same id and file path.
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String base = System.getProperty("jdy.backend.url");
        VideoItem video = new VideoItem();
        video.setVideoInfo(gson.fromJson(Host.page(base + "/files/video/101.json"), VideoInfo.class));
        video.setUserInfo(gson.fromJson(Host.page(base + "/files/user/10001.json"), UserInfo.class));
        SuggestVideoItem item = new SuggestVideoItem();
        item.setVideoId(101);
        item.setFilepath("video/101.json");
        video.setSuggestVideoItem(item);
        // The contacts screen takes the item as a Serializable extra under video_item.
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), SearchContactsActivity.class)
                .putExtra("video_item", (java.io.Serializable) video));
    }

    /** What each row of a list shows, the list's headers left out. */
    private static List<String> rowTexts(android.widget.ListView list) {
        List<String> rows = new ArrayList<>();
        // The loop starts after the headers, because a ListView's adapter counts its header views
        // among its items.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            // Passing null as the convertView makes the adapter build a new row view for each
            // position.
            rows.add(String.join(" ", Host.texts(list.getAdapter().getView(i, null, list))));
        }
        return rows;
    }

    /** Types the text in the chat's input box and taps 发送. */
    private static void say(Activity chat, String text) {
        View send = Host.find(chat.getWindow().getDecorView(), "发送");
        // The input box is found as an EditText sibling of the 发送 button, and every such sibling
        // gets the text.
        for (int i = 0; i < ((ViewGroup) send.getParent()).getChildCount(); i++) {
            if (((ViewGroup) send.getParent()).getChildAt(i) instanceof EditText) {
                ((EditText) ((ViewGroup) send.getParent()).getChildAt(i)).setText(text);
            }
        }
        Host.tap(send);
    }

}
