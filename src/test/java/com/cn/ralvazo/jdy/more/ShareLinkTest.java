/*
 * Incoming shares: a shared profile link opens ReceiveShareActivity (the manifest's jdy:
 * link), which gets the link's scene from MobLink and opens the profile; a share code copied from
 * a topic's share sheet and pasted by a friend is decoded when the app starts and opens the topic.
 */
package com.cn.ralvazo.jdy.more;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.PersonalInfoActivity;
import com.cn.ralvazo.jdy.activity.ReceiveShareActivity;
import com.cn.ralvazo.jdy.activity.TopicDetailActivity;
import com.cn.ralvazo.jdy.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test signs in with its own phone number before reaching the home screen, and then follows
 * the activities the app starts one after another through Host.next.
 */
@RunWith(JdyTestRunner.class)
public class ShareLinkTest {

    @Test
    public void sharedProfileLinkOpensTheProfile() {
        Host.login("13960000031");
        MoreHost.home();
        // Someone shared the profile of user 10002: MobLink keeps its scene under the link's id.
        UserInfo shared = new UserInfo();
        shared.setUserId("10002");
        // Util.getUserScene builds the profile's scene for the user id, and Host.storedLink stores
        // that scene and returns a link that carries only its id, so the receiver must fetch the
        // scene to know which profile to open.
        Intent link = new Intent(Intent.ACTION_VIEW, Host.storedLink(Util.getUserScene(shared)));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        // Resolving the view intent through the package manager checks that the manifest maps this
        // link to an activity; naming that activity explicitly lets Host.start launch it directly.
        link.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Activity receiver = Host.start(link);
        assertTrue(receiver instanceof ReceiveShareActivity);
        // The receiver hands off to the profile screen as its next activity.
        Activity profile = Host.next(receiver);
        assertTrue(profile instanceof PersonalInfoActivity);
        // The profile's name shows only after the profile loads, hence the wait rather than a
        // direct check.
        Host.waitFor("the profile", () -> Host.visibleText(profile).contains("阿福的厨房"));
    }

    @Test
    public void pastedShareCodeOpensTheTopic() {
        Host.login("13960000032");
        Activity home = MoreHost.home();
        ((ViewGroup) home.findViewById(R.id.home_tab_layout)).getChildAt(1).performClick();
        // The second tab of the home layout holds the six-grid topic list, which fills in after
        // the tab opens; the wait needs the list to exist and to have at least one row before the
        // first row is tapped.
        Host.waitFor("the topics", () -> home.findViewById(R.id.six_grid_topic_list) != null
                && ((RecyclerView) home.findViewById(R.id.six_grid_topic_list)).getChildCount() > 0);
        ((RecyclerView) home.findViewById(R.id.six_grid_topic_list)).getChildAt(0).performClick();
        Activity topic = Host.next(home);
        assertTrue(topic instanceof TopicDetailActivity);
        Host.waitFor("the topic", () -> Host.visibleText(topic).stream().anyMatch(t -> t.contains("城市漫步")));

        // The share menu item shows the share sheet as a dialog fragment, whose window sheet()
        // finds so its copy entry can be tapped by its text.
        shadowOf(topic).clickMenuItem(R.id.share);
        Host.tap(sheet((FragmentActivity) topic), "复制链接");
        MoreHost.toast("分享口令已复制，快去粘贴给好友吧");
        ClipboardManager clipboard = (ClipboardManager) topic.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clip item is the share message holding the code that the sheet just copied.
        String message = clipboard.getPrimaryClip().getItemAt(0).getText().toString();

        // A friend copies the message from the chat and opens the app.
        clipboard.setPrimaryClip(ClipData.newPlainText("chat", message));
        // Putting the message back under a new label mimics a friend copying it from a chat;
        // starting the app again makes it read the clipboard, decode the code and open the topic
        // as the home screen's next activity.
        Activity again = MoreHost.home();
        Activity opened = Host.next(again);
        assertTrue(opened instanceof TopicDetailActivity);
        Host.waitFor("the shared topic", () -> Host.visibleText(opened).stream().anyMatch(t -> t.contains("城市漫步")));
    }

    /** The window of the share sheet (a dialog fragment) that the screen shows. */
    private static View sheet(FragmentActivity screen) {
        // The one-element array carries the result out of the lambda, which may only capture
        // effectively final locals.
        View[] found = new View[1];
        Host.waitFor("the share sheet", () -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                // Only a dialog fragment whose dialog already exists counts, and the wait repeats
                // the scan until one is attached.
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                    // The decor view is the root of the dialog's window, so every view of the
                    // sheet lies under it.
                    found[0] = ((DialogFragment) f).getDialog().getWindow().getDecorView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void appScreenWithASharedLinkStaysInFrontAndOpensTheProfile() {
        Host.login("13960000033");
        MoreHost.home();
        UserInfo shared = new UserInfo();
        shared.setUserId("10002");
        Uri link = Host.storedLink(Util.getUserScene(shared));

        // The home screen is opened with the link and hands it on.
        Activity home = Host.start(new Intent(RuntimeEnvironment.getApplication(),
                com.cn.ralvazo.jdy.activity.HomeActivity.class).setData(link));
        Activity receiver = Host.next(home);
        assertTrue(receiver instanceof ReceiveShareActivity);
        // The app must stay in front at both steps: neither the hand-off to the receiver nor the
        // opening of the profile may move the task to the back.
        org.junit.Assert.assertFalse(shadowOf(receiver).isTaskMovedToBack());
        Activity profile = Host.next(receiver);
        assertTrue(profile instanceof PersonalInfoActivity);
        org.junit.Assert.assertFalse(shadowOf(receiver).isTaskMovedToBack());
        // The receiver finishes once it has started the profile.
        assertTrue(receiver.isFinishing());
    }

    @Test
    public void sharedTopicLinkOpensTheTopicInFront() {
        Host.login("13960000034");
        MoreHost.home();
        // A scene built by hand, with path topic/single and topic id 1, makes the receiver open
        // the topic screen instead of a profile.
        com.mob.moblink.Scene scene = new com.mob.moblink.Scene();
        scene.path = "topic/single";
        scene.params = new java.util.HashMap<>();
        scene.params.put("topId", "1");
        Intent link = new Intent(Intent.ACTION_VIEW, Host.storedLink(scene));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        link.setClassName(target.activityInfo.packageName, target.activityInfo.name);

        Activity receiver = Host.start(link);
        Activity topic = Host.next(receiver);
        assertTrue(topic instanceof TopicDetailActivity);
        Host.waitFor("the topic", () -> Host.visibleText(topic).stream().anyMatch(t -> t.contains("城市漫步")));
        org.junit.Assert.assertFalse(shadowOf(receiver).isTaskMovedToBack());
        assertTrue(receiver.isFinishing());
    }
}
