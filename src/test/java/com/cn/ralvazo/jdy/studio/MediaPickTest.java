/*
 * Picking media and trimming: the album tab of the publish screen lists the device's
 * gallery and hands the picks to the editor, the autocue tab reads a script out to record over, the
 * editor adds clips from the album, and a local video is trimmed before editing.
 */
package com.cn.ralvazo.jdy.studio;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.EditActivity;
import com.cn.ralvazo.jdy.captureAndEdit.EditMediaActivity;
import com.cn.ralvazo.jdy.captureAndEdit.activity.MediaActivity;
import com.cn.ralvazo.jdy.captureAndEdit.edit.EditTimelineEditor.NvsTimelineEditor;
import com.cn.ralvazo.jdy.captureAndEdit.edit.EditTimelineEditor.NvsTimelineTimeSpan;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ClipInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.meicam.sdk.NvsStreamingContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(JdyTestRunner.class)
public class MediaPickTest {
    @After
    public void tearDown() {
        Studio.tearDown();
    }

    /**
     * In the album list, child 0 is the camera cell and the gallery items follow. Clip order comes
     * from the pick order, not the list order.
     */
    @Test
    public void albumPicksGoToTheEditorInPickOrder() {
        Gallery.install();
        String video = Gallery.addVideo("trip.mp4", 6);
        String photo = Gallery.addPhoto("sky.jpg", Color.BLUE);
        MediaActivity media = Studio.openPublish("13970000011");
        RecyclerView all = media.findViewById(R.id.recycler_image);
        Host.waitFor("the album", () -> all.getChildCount() == 3);
        // newest first after the camera cell: the photo, then the video; the video is picked first
        all.getChildAt(2).performClick();
        all.getChildAt(1).findViewById(R.id.item_select_yes_image).performClick();
        Button next = media.findViewById(R.id.next_button);
        assertEquals("下一步(2)", next.getText().toString());
        next.performClick();
        assertTrue(Host.next(media) instanceof EditActivity);
        List<ClipInfo> clips = TimelineData.instance().getM_clipInfoArray();
        assertEquals(video, clips.get(0).getFilePath());
        // The video keeps its full 6 s as trim-out 6000000 µs, and the photo gets 4 s, or 4000000.
        assertEquals(6000000, clips.get(0).getTrimOut());
        assertEquals(photo, clips.get(1).getFilePath());
        assertEquals(4000000, clips.get(1).getTrimOut());
    }

    @Test
    public void photosAloneBecomeOneVideoWithMusic() {
        Gallery.install();
        Gallery.addPhoto("a.jpg", Color.RED);
        Gallery.addPhoto("b.jpg", Color.GREEN);
        MediaActivity media = Studio.openPublish("13970000014");
        RecyclerView all = media.findViewById(R.id.recycler_image);
        Host.waitFor("the album", () -> all.getChildCount() == 3);
        // Children 1 and 2 are the two photos, each picked through its select mark.
        all.getChildAt(1).findViewById(R.id.item_select_yes_image).performClick();
        all.getChildAt(2).findViewById(R.id.item_select_yes_image).performClick();
        media.findViewById(R.id.next_button).performClick();
        assertTrue(Host.next(media) instanceof EditActivity);
        List<ClipInfo> clips = TimelineData.instance().getM_clipInfoArray();
        assertEquals(1, clips.size());
        // the photos take turns, 4 s each, up to 36 s, to a music the backend recommends
        assertEquals(36000000, NvsStreamingContext.getInstance().getAVFileInfo(clips.get(0).getFilePath()).getDuration());
        assertTrue(new File(TimelineData.instance().getM_music().getM_filePath()).isFile());
    }

    @Test
    public void tooShortVideosAreRefused() {
        Gallery.install();
        Gallery.addVideo("blink.mp4", 2);
        MediaActivity media = Studio.openPublish("13970000015");
        RecyclerView all = media.findViewById(R.id.recycler_image);
        // The two rows are the camera cell and the 2 s video.
        Host.waitFor("the album", () -> all.getChildCount() == 2);
        all.getChildAt(1).performClick();
        // Nothing gets selected, so the bottom selection bar stays gone.
        assertEquals(media.getString(R.string.media_select_video_min_duration), Host.toast());
        assertEquals(View.GONE, media.findViewById(R.id.select_bottom_layout).getVisibility());
        // nor can it be trimmed
        View capture = Studio.openCaptureTab(media);
        capture.findViewById(R.id.plocalButton).performClick();
        Activity local = Host.next(media);
        Host.waitFor("the local videos", () -> local.findViewById(R.id.recycler_local) != null
                && ((RecyclerView) local.findViewById(R.id.recycler_local)).getChildCount() == 1);
        ((RecyclerView) local.findViewById(R.id.recycler_local)).getChildAt(0).performClick();
        // The local-video screen refuses the same 2 s video with its own toast and starts no
        // activity.
        assertEquals("请选择3秒以上的视频", Host.toast());
        assertNull(shadowOf(local).getNextStartedActivity());
    }

    @Test
    public void autocueScriptIsReadOutAndRecordedOver() {
        MediaActivity media = Studio.openPublish("13970000013");
        // Tab 0 holds the autocue.
        Studio.tab(media, 0);
        media.findViewById(R.id.cue_voice).performClick();
        RecyclerView voices = media.findViewById(R.id.cue_rv);
        Host.waitFor("the voices", () -> voices.getChildCount() > 1);
        voices.getChildAt(1).performClick();
        EditText title = media.findViewById(R.id.cue_edit_title);
        // Committing with an empty title and script is refused with a toast; both are filled
        // before the second commit.
        media.findViewById(R.id.edit_bar_commit).performClick();
        assertEquals("标题和内容不能为空", Host.toast());
        title.setText("开场白");
        ((EditText) media.findViewById(R.id.cue_edit)).setText("大家好，今天带你们逛老街。");
        media.findViewById(R.id.edit_bar_commit).performClick();
        // text to speech makes the voice; the capture screen records over it
        Activity capture = Host.next(media);
        NvsStreamingContext engine = NvsStreamingContext.getInstance();
        Host.waitFor("the camera preview", () -> engine.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW);
        Host.elapse(500);
        // 3500 ms are recorded before the ready button is pressed.
        Studio.record(capture.getWindow().getDecorView(), 3500);
        capture.findViewById(R.id.readyButton).performClick();
        // (the editor is not started: its wave animation restarts on each loop of the playback,
        // which the looper's frames here would run for ever)
        assertEquals(EditMediaActivity.class.getName(), Host.started(capture).getComponent().getClassName());
        // The music on the timeline carries the script title, and its file must have a positive
        // duration.
        MusicInfo voice = TimelineData.instance().getM_music();
        assertEquals("开场白", voice.getM_title());
        assertTrue(engine.getAVFileInfo(voice.getM_filePath()).getDuration() > 0);
    }

    @Test
    public void theEditorAddsAClipFromTheAlbum() {
        // The editor starts from a 6 s video. The photo is added to the gallery after that, and
        // the album screen opened from the editor must list it.
        EditActivity edit = Studio.openEditor("13970000016", 6);
        Gallery.addPhoto("more.jpg", Color.YELLOW);
        edit.findViewById(R.id.edit_editing).performClick();
        edit.findViewById(R.id.iv_add_material).performClick();
        Activity single = Host.next(edit);
        RecyclerView all = single.findViewById(R.id.recycler_image);
        Host.waitFor("the album", () -> all.getChildCount() == 2);
        // Child 0 is picked in this single-pick album.
        all.getChildAt(0).findViewById(R.id.item_select_yes_image).performClick();
        single.findViewById(R.id.next_button).performClick();
        Host.returnResult(edit, single);
        Host.elapse(500);
        edit.findViewById(R.id.bar_commit).performClick();
        List<ClipInfo> clips = TimelineData.instance().getM_clipInfoArray();
        assertEquals(2, clips.size());
        // The new clip comes second, after the existing one.
        assertTrue(clips.get(1).getFilePath().endsWith("more.jpg"));
    }

    @Test
    public void picturesTabOfTheLocalMediaScreenHandsAPickToTheEditor() {
        Gallery.install();
        Gallery.addVideo("walk.mp4", 6);
        String photo = Gallery.addPhoto("tree.jpg", Color.GREEN);
        MediaActivity media = Studio.openPublish("13970000017");
        View capture = Studio.openCaptureTab(media);
        capture.findViewById(R.id.plocalButton).performClick();
        Activity local = Host.next(media);
        // Switching to the pictures tab leaves one row for the single photo, although the gallery
        // also holds a video.
        local.findViewById(R.id.image_media_text).performClick();
        // the pictures alone, not the video
        RecyclerView pictures = local.findViewById(R.id.recycler_image);
        Host.waitFor("the pictures", () -> pictures.getChildCount() == 1);
        pictures.getChildAt(0).findViewById(R.id.item_select_yes_image).performClick();
        // The bottom bar becomes visible once a picture is selected.
        assertEquals(View.VISIBLE, local.findViewById(R.id.select_bottom_layout).getVisibility());
        local.findViewById(R.id.next_button).performClick();
        assertTrue(Host.next(local) instanceof EditMediaActivity);
        List<ClipInfo> clips = TimelineData.instance().getM_clipInfoArray();
        assertEquals(1, clips.size());
        assertEquals(photo, clips.get(0).getFilePath());
    }

    @Test
    public void localVideoIsTrimmedBeforeEditing() {
        Gallery.install();
        Gallery.addVideo("long.mp4", 20);
        MediaActivity media = Studio.openPublish("13970000012");
        View capture = Studio.openCaptureTab(media);
        capture.findViewById(R.id.plocalButton).performClick();
        Activity local = Host.next(media);
        Host.waitFor("the local videos", () -> local.findViewById(R.id.recycler_local) != null
                && ((RecyclerView) local.findViewById(R.id.recycler_local)).getChildCount() == 1);
        ((RecyclerView) local.findViewById(R.id.recycler_local)).getChildAt(0).performClick();
        Activity cut = Host.next(local);
        // the span starts on the first 15 s (the longest a video may be)
        NvsTimelineEditor editor = cut.findViewById(R.id.timelineEditor);
        NvsTimelineTimeSpan span = Studio.find(editor, NvsTimelineTimeSpan.class);
        assertEquals(15000000, span.getOutPoint());
        // dragged as short as it goes, 3 s, it can't be sped up
        dragRightHandle(editor, span, -15);
        assertEquals(3000000, span.getOutPoint());
        cut.findViewById(R.id.fastButton).performClick();
        assertEquals("编辑长度不能小于3秒", Host.toast());
        // 10 s twice as fast: 5 s
        dragRightHandle(editor, span, 7);
        assertEquals(10000000, span.getOutPoint(), 100000);
        cut.findViewById(R.id.fasterButton).performClick();
        cut.findViewById(R.id.nextBtn).performClick();
        Activity edit = Host.next(cut);
        assertTrue(edit instanceof EditMediaActivity);
        String trimmed = TimelineData.instance().getM_clipInfoArray().get(0).getFilePath();
        assertEquals(5000000, NvsStreamingContext.getInstance().getAVFileInfo(trimmed).getDuration(), 100000);
        // the second editor keeps a caption too
        edit.findViewById(R.id.captionBtn).performClick();
        RecyclerView styles = edit.findViewById(R.id.caption_style);
        Host.waitFor("the caption styles", () -> styles.getChildCount() > 0);
        styles.getChildAt(0).performClick();
        edit.findViewById(R.id.completeBtn).performClick();
        assertEquals(1, TimelineData.instance().getM_captionInfos().size());
        assertFalse(TimelineData.instance().getM_captionInfos().get(0).getCaptionText().isEmpty());
    }

    private static void dragRightHandle(NvsTimelineEditor editor, NvsTimelineTimeSpan span, int seconds) {
        // x is the span's last pixel, where its right handle is pressed. dx turns seconds into
        // pixels through the editor's scale, e.g. 7 s at 0.0001 px/µs is 700 px. Only a down and
        // an up are sent, with no move between them.
        float x = span.getWidth() - 1;
        float dx = (float) (editor.getPixelPerMicrosecond() * 1000000 * seconds);
        span.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        span.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x + dx, 5, 0));
    }

    /** A track chosen on its music page, then photos made into a video twice (the editor left in between). */
    @Test
    public void aChosenTrackKeepsItsLengthForEachPhotoVideo() {
        Gallery.install();
        Gallery.addPhoto("c.jpg", Color.RED);
        Gallery.addPhoto("d.jpg", Color.GREEN);
        MediaActivity media = Studio.openPublish("13970000041");
        // as the music page keeps it: the backend's second track, its length in milliseconds
        MusicInfo chosen = new MusicInfo();
        chosen.setM_musicId(2);
        chosen.setM_title("午后");
        chosen.setM_musicUrl("http://127.0.0.1/media/music2.mp3");
        // Each build must turn 1000 ms into 1000000 µs exactly once.
        chosen.setM_duration(1000);
        chosen.setTrimOut(1000);
        chosen.setM_filePath(new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "music2.mp3").getPath());
        com.cn.ralvazo.jdy.utils.DataBackup.getInstance().setSelectedMusic(chosen);
        RecyclerView all = media.findViewById(R.id.recycler_image);
        Host.waitFor("the album", () -> all.getChildCount() == 3);
        all.getChildAt(1).findViewById(R.id.item_select_yes_image).performClick();
        all.getChildAt(2).findViewById(R.id.item_select_yes_image).performClick();
        // Two builds use the same selection, and both must see 1000000. Converting the stored
        // values a second time would give 1000000000.
        for (int build = 0; build < 2; build++) {
            // The looper is paused before each build.
            Host.pause();
            media.findViewById(R.id.next_button).performClick();
            assertTrue(Host.next(media) instanceof EditActivity);
            MusicInfo music = TimelineData.instance().getM_music();
            assertEquals("午后", music.getM_title());
            assertEquals(1000000, music.getTrimOut());
            assertEquals(1000000, music.getM_duration());
        }
    }
}
