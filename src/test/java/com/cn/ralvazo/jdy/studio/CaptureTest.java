/*
 * Capture and duet: the capture tab of the publish screen records clips through the
 * Meishe stand-in and hands them to the editor; a video of the feed is recorded beside.
 */
package com.cn.ralvazo.jdy.studio;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.captureAndEdit.EditActivity;
import com.cn.ralvazo.jdy.captureAndEdit.EditMediaActivity;
import com.cn.ralvazo.jdy.captureAndEdit.activity.MediaActivity;
import com.cn.ralvazo.jdy.captureAndEdit.superzoom.SuperZoomActivity;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ClipInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PathUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.google.android.material.tabs.TabLayout;
import com.meicam.sdk.NvsStreamingContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric tests of recording through NvsStreamingContext. Each test starts from a Studio
 * helper, records with Studio.record, and checks the thumbnail bar, TimelineData and the engine's
 * own file info.
 */
@RunWith(JdyTestRunner.class)
public class CaptureTest {
    @After
    public void tearDown() {
        Studio.tearDown();
    }

    @Test
    public void recordsClipsAndHandsThemToTheEditor() {
        MediaActivity media = Studio.openPublish("13970000001");
        // Studio.openPublish signs in with the given number and opens the publish screen.
        // openCaptureTab returns the view of its capture tab.
        View capture = Studio.openCaptureTab(media);
        // The permission prompt view is GONE only while every permission is held.
        assertEquals("every permission is held", View.GONE, capture.findViewById(R.id.permission).getVisibility());
        // The engine is a singleton, so the same instance reports the recording state and the info
        // of the recorded files.
        NvsStreamingContext engine = NvsStreamingContext.getInstance();
        // fast: 3 s recorded count as 2 s
        capture.findViewById(R.id.speed_layout).performClick();
        capture.findViewById(R.id.fastButton).performClick();
        // With the fast speed, 1.5 is stored on the clip, which is checked below. A 3000 ms take
        // divided by 1.5 counts as 2 s.
        Studio.record(capture, 3000);
        // the timer counts down, then records
        capture.findViewById(R.id.countDownLayout).performClick();
        // Nothing records while the countdown runs. The engine state turns to recording only when
        // it has finished.
        Host.waitFor("the timer to start recording", () -> engine.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING);
        Host.elapse(1000);
        // One simulated second of recording passes, then the record button stops this second take.
        capture.findViewById(R.id.recordButton).performClick();
        LinearLayout bar = capture.findViewById(R.id.thumbnail_view);
        // Each segment adds a thumbnail and a separator, so two segments give 4 children.
        assertEquals("two segments, each with its separator", 4, bar.getChildCount());
        // the last clip goes after a confirmation
        capture.findViewById(R.id.deleteButton).performClick();
        Host.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Confirming the delete removes the last segment with its separator: 4 children become 2.
        assertEquals(2, bar.getChildCount());
        capture.findViewById(R.id.standardButton).performClick();
        Studio.record(capture, 1500);
        // Standard speed with 1500 ms adds one more segment, so the bar again holds 2 + 2 = 4
        // children.
        assertEquals("the kept clip and the new one, each with one separator", 4, bar.getChildCount());

        capture.findViewById(R.id.readyButton).performClick();
        assertTrue(Host.next(media) instanceof EditActivity);
        // The editor reads the clips from TimelineData: the kept fast clip first, then the
        // standard one.
        List<ClipInfo> clips = TimelineData.instance().getM_clipInfoArray();
        assertEquals(2, clips.size());
        assertEquals(1.5f, clips.get(0).getSpeed(), 0.001);
        // File durations are in microseconds. The first file holds the full 3 s that was recorded,
        // with a tolerance of 0.1 s, while the speed of 1.5 is kept on the clip.
        assertEquals(3000000, engine.getAVFileInfo(clips.get(0).getFilePath()).getDuration(), 100000);
        assertEquals(1.0f, clips.get(1).getSpeed(), 0.001);
        assertEquals(1500000, engine.getAVFileInfo(clips.get(1).getFilePath()).getDuration(), 100000);
    }

    @Test
    public void filtersBeautyAndPropsWorkOnThePreview() {
        MediaActivity media = Studio.openPublish("13970000002");
        View capture = Studio.openCaptureTab(media);
        NvsStreamingContext engine = NvsStreamingContext.getInstance();
        // the filters the app ships: one is put on the camera, then none
        capture.findViewById(R.id.filter_layout).performClick();
        View filters = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView list = filters.findViewById(R.id.filter_recycler_list);
        // The app ships two filters, so the dialog's list must hold two rows before one of them is
        // tapped.
        Host.waitFor("the filters", () -> list.getChildCount() == 2);
        Host.tap(list, "清凉");
        assertEquals(1, engine.getCaptureVideoFxCount());
        // Tapping "清凉" puts exactly one capture effect on the camera, with package id "cool".
        // has_no_filter then removes it.
        assertEquals("cool", engine.getCaptureVideoFxByIndex(0).getCaptureVideoFxPackageId());
        filters.findViewById(R.id.has_no_filter).performClick();
        assertEquals(0, engine.getCaptureVideoFxCount());
        // The dialog is cancelled so that the next getLatestDialog returns the beauty dialog, not
        // the filter one.
        ShadowDialog.getLatestDialog().cancel();
        // beauty: the sliders keep their values for the session
        capture.findViewById(R.id.beautyLayout).performClick();
        RecyclerView beauty = ShadowDialog.getLatestDialog().findViewById(R.id.beautifyRecyclerList);
        Host.waitFor("the beauty items", () -> beauty.getChildCount() == 5);
        assertEquals("磨皮", Host.texts(beauty).get(0));
        ((SeekBar) beauty.getChildAt(0).findViewById(R.id.beautySeekBar)).setProgress(40);
        // The first slider is the "磨皮" item, and progress 40 is stored as strength 0.4 in
        // TimelineData.
        assertEquals(0.4f, TimelineData.instance().getStrengthValue(), 0.001);
        ShadowDialog.getLatestDialog().cancel();
        // props: categories and items of the backend; a tapped one is downloaded
        capture.findViewById(R.id.FuSelect).performClick();
        // The props panel opens inside the capture view, so its TabLayout is found there and not
        // in a dialog.
        TabLayout tabs = capture.findViewById(R.id.tab_layout);
        Host.waitFor("the prop categories", () -> tabs.getTabCount() == 2);
        assertEquals("热门", tabs.getTabAt(0).getText().toString());
        Host.tap(capture, "小星星");
        // The tapped prop "小星星" is package 1001, saved at the path PathUtil derives for AR scene
        // resources.
        File prop = new File(PathUtil.getDownloadFullName(PathUtil.RESOURCE_TYPE_ARSCENE, "1001"));
        // The file length is 0 until the download has written the file, so a non-empty file means
        // the package has arrived.
        Host.waitFor("the prop package", () -> prop.length() > 0);
    }

    @Test
    public void theEditorWaitsForThreeSecondsAndAModeChangeAsksFirst() {
        MediaActivity media = Studio.openPublish("13970000004");
        View capture = Studio.openCaptureTab(media);
        Studio.record(capture, 2000);
        capture.findViewById(R.id.readyButton).performClick();
        // The ready button is pressed on 2 s of recording. Half a second later still no activity
        // has started, because the clips are shorter than 3 s.
        Host.elapse(500);
        assertNull("under 3 s nothing opens", shadowOf(media).getNextStartedActivity());
        // another mode clears the clips, once the user agrees
        capture.findViewById(R.id.record_60second).performClick();
        Host.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        ViewGroup bar = capture.findViewById(R.id.thumbnail_view);
        // Switching to the 60-second mode after the confirmation clears every segment, and the
        // delete button is then hidden.
        Host.waitFor("the clips to go", () -> bar.getChildCount() == 0);
        assertEquals(View.GONE, capture.findViewById(R.id.deleteButton).getVisibility());
    }

    @Test
    public void duetRecordsBesideAVideoOfTheFeed() {
        HomeActivity home = Studio.openHome("13970000003");
        RecyclerView[] feed = new RecyclerView[1];
        // shownFeed searches only shown views, so the recommended list is found once it is visible
        // and has rows. The array lets the lambda hand it back.
        Host.waitFor("the recommended videos", () -> (feed[0] = shownFeed(home.getWindow().getDecorView())) != null);
        feed[0].getChildAt(0).performClick();
        Activity video = Host.next(home);
        Host.waitFor("the video page", () -> video.findViewById(R.id.share_layout) != null && video.findViewById(R.id.share_layout).isShown());
        // The first recommended item of DataBackup is the video just opened. Its heat is read
        // before the duet so the rise can be measured afterwards.
        String videoId = String.valueOf(DataBackup.getInstance().getVideoItems().get(0).getSuggestVideoItem().getVideoId());
        double heat = heat(videoId);
        Host.tap(video.findViewById(R.id.share_layout));
        DialogFragment[] shown = new DialogFragment[1];
        // The share sheet is a DialogFragment tagged "dialog". The test waits until both the
        // fragment and its dialog exist, because they are created asynchronously.
        Host.waitFor("the share sheet", () -> (shown[0] = (DialogFragment) ((FragmentActivity) video)
                .getSupportFragmentManager().findFragmentByTag("dialog")) != null && shown[0].getDialog() != null);
        DialogFragment sheet = shown[0];
        Host.tap(sheet.getDialog().getWindow().getDecorView(), "合拍");
        // the video is downloaded; the camera records beside it; both make one clip
        Activity duet = Host.next(video);
        NvsStreamingContext engine = NvsStreamingContext.getInstance();
        // The duet screen first downloads the feed video. The camera preview state shows that
        // recording can begin.
        Host.waitFor("the camera preview", () -> engine.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW);
        Studio.record(duet.getWindow().getDecorView(), 4000);
        duet.findViewById(R.id.next).performClick();
        assertTrue(Host.next(duet) instanceof EditMediaActivity);
        // A duet must raise the video's heat on the backend by at least 20.
        assertTrue("a duet warms the video up", heat(videoId) >= heat + 20);
        String feedVideo = TimelineData.instance().getDualVideoPath();
        assertTrue(new File(feedVideo).isFile());
        String sideBySide = TimelineData.instance().getDualCompileClipInfos().get(0).getFilePath();
        // the editor works on the side-by-side clip: as long as the shorter of the two, the feed's 1 s video
        assertEquals(engine.getAVFileInfo(feedVideo).getDuration(), engine.getAVFileInfo(sideBySide).getDuration(), 10000);
    }

    @Test
    public void pushZoomLeftWhileRecordingOpensNoEditor() {
        Host.grantDevicePermissions();
        // setup() takes the zoom screen through create, start and resume, so the camera preview
        // starts up.
        ActivityController<SuperZoomActivity> zoom = Robolectric.buildActivity(SuperZoomActivity.class).setup();
        NvsStreamingContext engine = NvsStreamingContext.getInstance();
        Host.waitFor("the camera preview", () -> engine.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW);
        Host.tap(zoom.get(), "推镜");
        Host.elapse(1000);
        // the user leaves the screen before the zoom clip is done: the clip is dropped
        zoom.pause();
        Host.elapse(500);
        assertNull("no editor on the cut-off clip", shadowOf(zoom.get()).getNextStartedActivity());
    }

    private static double heat(String videoId) {
        // The heat is read from result.data.heat of the backend's answer. If either object is
        // missing, the chained call fails the test with an exception.
        return Host.api("video/v1/AppVideoAction!heatAndTags", "videoId", videoId)
                .getAsJsonObject("result").getAsJsonObject("data").get("heat").getAsDouble();
    }

    private static RecyclerView shownFeed(View view) {
        // A hidden view cannot contain a shown feed, so the search skips its whole subtree.
        if (!view.isShown()) {
            return null;
        }
        // The match must carry the rv_home_type id and already have at least one child row. The
        // cast assumes that this id sits on a RecyclerView.
        if (view.getId() == R.id.rv_home_type && ((RecyclerView) view).getChildCount() > 0) {
            return (RecyclerView) view;
        }
        // The search is depth-first in child order, and the first shown match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = shownFeed(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
