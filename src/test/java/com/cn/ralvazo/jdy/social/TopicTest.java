/*
 * Topics: the home screen's topic tab (TopicFragment) lists topics and opens their detail
 * (TopicDetailActivity with its videos), search and publish; the recommended topics
 * (TopicRecommendActivity); the topic picker of the publish screen (AddTopicActivity); the
 * full-screen player of a topic video (TopicVideoFullScreenActivity).
 */
package com.cn.ralvazo.jdy.social;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Bean.VideoInfo;
import com.cn.ralvazo.jdy.Fragment.TopicFragment;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.AddTopicActivity;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.activity.SearchActivity;
import com.cn.ralvazo.jdy.activity.TopicDetailActivity;
import com.cn.ralvazo.jdy.activity.TopicRecommendActivity;
import com.cn.ralvazo.jdy.activity.TopicVideoFullScreenActivity;
import com.cn.ralvazo.jdy.activity.VideoDetailsInfoActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.CaptureActivity;
import com.cn.ralvazo.jdy.captureAndEdit.activity.MediaActivity;
import com.cn.ralvazo.jdy.utils.DataBackup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests run by JdyTestRunner against the backend. Each test either signs in or calls
 * Host.home first, then starts a topic screen and polls with Host.waitFor until the answers from
 * the backend are shown.
 */
@RunWith(JdyTestRunner.class)
public class TopicTest {
    @Test
    public void topicTabListsTopicsAndOpensDetailSearchAndPublish() {
        Host.login("13930000401");
        // The permissions are granted before the home screen starts, so the camera and publish
        // screens started later in this test find them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // Index 2 of the bottom bar is the topic tab. tapTab first waits until the bar has that
        // many tabs.
        tapTab(home, 2);
        // The tab switch is asynchronous, so fragment() polls until a visible TopicFragment with a
        // view exists.
        TopicFragment topics = fragment(home);
        RecyclerView list = topics.getView().findViewById(R.id.topic_view);
        // The backend lists six topics. The first row carries the topic title and a participation
        // label.
        Host.waitFor("the topics", () -> list.getAdapter().getItemCount() == 6);
        List<String> first = Host.texts(Social.row(list, 0));
        assertTrue(first.toString(), first.contains("城市漫步") && first.contains("参与"));

        Social.row(list, 0).performClick();
        // Clicking the first topic row starts TopicDetailActivity, which Host.next returns from
        // the home activity.
        TopicDetailActivity detail = Host.next(home);
        Host.waitFor("the topic", () -> Host.visibleText(detail).contains("用镜头记录城市的角落"));
        assertTrue(Host.visibleText(detail).contains("城市漫步"));
        RecyclerView videos = detail.findViewById(R.id.recyclerView);
        Host.waitFor("the topic's videos", () -> videos.getAdapter().getItemCount() > 0);
        Host.pause();
        assertFalse(Host.texts(Social.row(videos, 0)).contains("示例视频"));
        // The click goes to the row's R.id.root child, not the row view itself. The started intent
        // must target VideoDetailsInfoActivity and carry isFromTopic as true; because the default
        // is false, a missing extra fails the assert.
        Social.row(videos, 0).findViewById(R.id.root).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoDetailsInfoActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("isFromTopic", false));
        // Shooting for the topic carries the topic to the camera.
        Host.pause();
        detail.findViewById(R.id.fab).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The fab starts CaptureActivity and leaves the topic in the DataBackup singleton, so its
        // title must be the topic just opened.
        assertEquals("城市漫步", DataBackup.getInstance().getTopicInfo().getTitle());

        topics.getView().findViewById(R.id.searchEditText).performClick();
        // The search box and the publish button sit on the fragment's view, but the intents they
        // start are read from the home activity.
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        topics.getView().findViewById(R.id.tv_publish).performClick();
        assertEquals(MediaActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recommendedTopicsOpenTheirDetail() {
        Host.home();                  // the app's start makes the session these screens ask with
        Activity recommend = Host.start(new Intent(RuntimeEnvironment.getApplication(), TopicRecommendActivity.class));
        RecyclerView list = recommend.findViewById(R.id.recyclerView);
        // A header row (the update date) comes first.
        Host.waitFor("the recommended topics", () -> list.getAdapter().getItemCount() == 7);
        // Because the header row takes position 0, the seven items are the header plus six topics,
        // and the first topic is at position 1.
        assertTrue(Host.texts(Social.row(list, 1)).contains("城市漫步"));
        Host.pause();
        Social.row(list, 1).performClick();
        TopicDetailActivity detail = Host.next(recommend);
        Host.waitFor("the topic", () -> Host.visibleText(detail).contains("用镜头记录城市的角落"));
    }

    @Test
    public void thePickerReturnsAPickedOrTypedTopic() {
        Host.home();
        Activity picker = Host.start(new Intent(RuntimeEnvironment.getApplication(), AddTopicActivity.class));
        RecyclerView list = picker.findViewById(R.id.rv_topic);
        Host.waitFor("the six-grid topics", () -> list.getAdapter().getItemCount() > 0);
        // The picker shows each topic with a leading "#". The first text of row 0 is "#城市漫步".
        assertEquals("#城市漫步", Host.texts(Social.row(list, 0)).get(0));
        Social.row(list, 0).performClick();
        EditText typed = picker.findViewById(R.id.topic_desc);
        // Tapping a topic copies its title into the input without the "#".
        assertEquals("城市漫步", typed.getText().toString());
        typed.setText("  我的新话题 ");
        picker.findViewById(R.id.add_topic_submit).performClick();
        // The typed text is trimmed and gets a leading "#" before it is returned under TOPIC_DESC.
        // For example, "  我的新话题 " comes back as "#我的新话题" with RESULT_OK.
        assertEquals("#我的新话题", shadowOf(picker).getResultIntent().getStringExtra(AddTopicActivity.TOPIC_DESC));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }

    @Test
    public void aTopicVideoPlaysFullScreen() {
        // Every media source is reported as 1000 ms long with no preparation delay, so the player
        // can start on any link.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoInfo video = new VideoInfo();
        video.setVideoWidth("90");
        video.setVideoHeight("160");
        video.setVideoLink(OkHttpClientManager.toBackend("http://media.example/media/video1.mp4"));
        Bundle bundle = new Bundle();
        // These are the extras the full-screen player reads: music_name, video_info and pos. The
        // music name is shown on screen straight away.
        bundle.putString("music_name", "原声乐队-晨光");
        bundle.putSerializable("video_info", video);
        bundle.putInt("pos", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicVideoFullScreenActivity.class);
        intent.putExtras(bundle);
        Activity full = Host.start(intent);
        assertEquals("原声乐队-晨光", ((TextView) full.findViewById(R.id.music_name)).getText().toString());
        // The test waits for the play button to show as the sign that playback of the 1 s video
        // has been handled.
        Host.waitFor("the playback", () -> full.findViewById(R.id.video_play_btn).getVisibility() == View.VISIBLE);
    }

    private static TopicFragment fragment(HomeActivity home) {
        // A one-element array lets the polling lambda hand back the fragment it found, since a
        // lambda cannot assign a local variable.
        TopicFragment[] found = new TopicFragment[1];
        Host.waitFor("the topic tab", () -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                // Every fragment is scanned on each poll, and the last visible TopicFragment that
                // has a view wins.
                if (f instanceof TopicFragment && f.getView() != null && f.isVisible()) {
                    found[0] = (TopicFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps a tab of the home screen's bottom bar (one view per tab, in tab order). */
    private static void tapTab(HomeActivity home, int index) {
        ViewGroup bar = home.findViewById(R.id.home_tab_layout);
        // For index 2 this waits until the bar has at least three children, because tabs are added
        // after the home screen starts.
        Host.waitFor("the bottom bar", () -> bar.getChildCount() > index);
        bar.getChildAt(index).performClick();
    }

    @Test
    public void openTopicGivenAnotherTopicShowsThatTopic() {
        Host.login("13930000451");
        Intent first = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
        first.putExtra("topic_id", "1");
        org.robolectric.android.controller.ActivityController<TopicDetailActivity> controller =
                org.robolectric.Robolectric.buildActivity(TopicDetailActivity.class, first).setup();
        // The topic's description text shows that topic 1 has loaded in this instance.
        Host.waitFor("the first topic", () -> Host.visibleText(controller.get()).contains("用镜头记录城市的角落"));

        // The open screen is handed another topic.
        Intent second = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class);
        second.putExtra("topic_id", "2");
        // newIntent hands topic 2 to the running instance from the same controller, and its
        // description must replace topic 1's on the same screen.
        controller.newIntent(second);
        Host.waitFor("the second topic", () -> Host.visibleText(controller.get()).contains("分享你的拿手菜"));
    }

    @Test
    public void sharingATopicWithoutDetailsLeavesNoLoadingView() {
        Host.login("13930000452");
        // A link to a topic the backend no longer has: its details never load.
        TopicDetailActivity topic = Host.start(new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra("topic_id", "999"));
        // The share item is clicked through the options menu, and Social.dialog returns the share
        // sheet it opens.
        View sheet = Social.dialog(() -> shadowOf(topic).clickMenuItem(R.id.share));
        Host.tap(sheet, "微信");
        // After a share target is chosen without details, the loading view must end up anything
        // but VISIBLE.
        Host.waitFor("the loading view to go", () -> topic.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
    }
}
