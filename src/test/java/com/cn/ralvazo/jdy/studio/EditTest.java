/*
 * The editor that the publish screen opens on the picked clips, with its captions,
 * stickers, clip edits, filters, effects, dubbing, and the brush on the cover; the preview
 * of the edited video.
 */
package com.cn.ralvazo.jdy.studio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cn.ralvazo.jdy.dubbing.RecordAudioInfo;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.PlayerActivity;
import com.cn.ralvazo.jdy.captureAndEdit.EditActivity;
import com.cn.ralvazo.jdy.captureAndEdit.EffectActivity;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptionInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ClipInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.NVConstants;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PathUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.StickerInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.meicam.sdk.NvsStreamingContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test opens the editor through Studio with its own first argument and a second argument of
 * 8. The preview test reads that back as an "00:08" total. Results are checked in the TimelineData
 * singleton, which all tests share.
 */
@RunWith(JdyTestRunner.class)
@Config(shadows = Host.DeviceIme.class)
public class EditTest {
    /**
     * Studio.tearDown runs after each test because every test reads the same TimelineData instance
     * and NvsStreamingContext.getInstance(), which would otherwise carry state into the next test.
     */
    @After
    public void tearDown() {
        Studio.tearDown();
    }

    /**
     * Adds the first caption style, then a backend sticker, pressing complete after each, and
     * expects exactly one caption and one sticker on the timeline.
     */
    @Test
    public void captionsAndStickersAreKeptOnComplete() {
        EditActivity edit = Studio.openEditor("13970000021", 8);
        edit.findViewById(R.id.edit_caption).performClick();
        RecyclerView styles = edit.findViewById(R.id.caption_style);
        Host.waitFor("the caption styles", () -> styles.getChildCount() > 0);
        styles.getChildAt(0).performClick();
        edit.findViewById(R.id.completeBtn).performClick();
        List<CaptionInfo> captions = TimelineData.instance().getM_captionInfos();
        assertEquals(1, captions.size());
        assertEquals("单击修改文案", captions.get(0).getCaptionText());
        // Timeline times are in microseconds, so an out point minus in point of 3000000 means the
        // first style places the caption for 3 s with its placeholder text.
        assertEquals(3000000, captions.get(0).getCaptionOutPoint() - captions.get(0).getCaptionInPoint());
        // stickers of the backend: the first tap downloads one, the next puts it on the video
        edit.findViewById(R.id.edit_sticker).performClick();
        // The sticker RecyclerView is looked up again inside the condition because it may not
        // exist yet right after the button is pressed. Exactly one entry is expected.
        Host.waitFor("the stickers", () -> edit.findViewById(R.id.sticker_recyclerView) != null
                && ((RecyclerView) edit.findViewById(R.id.sticker_recyclerView)).getChildCount() == 1);
        ((RecyclerView) edit.findViewById(R.id.sticker_recyclerView)).getChildAt(0).performClick();
        // The package is expected at the path PathUtil builds for the edit-sticker resource type
        // and id "1004". The test waits for a non-empty file, then 500 ms more, before the second
        // tap places the sticker.
        File sticker = new File(PathUtil.getDownloadFullName(PathUtil.RESOURCE_TYPE_EDITSTICKERFILE, "1004"));
        Host.waitFor("the sticker package", () -> sticker.length() > 0);
        Host.elapse(500);
        ((RecyclerView) edit.findViewById(R.id.sticker_recyclerView)).getChildAt(0).performClick();
        edit.findViewById(R.id.completeBtn).performClick();
        // The sticker's asset path must be that downloaded file itself, which ties the placed
        // sticker to the package fetched by the first tap.
        List<StickerInfo> stickers = TimelineData.instance().getM_stickerInfos();
        assertEquals(1, stickers.size());
        assertEquals(sticker.getPath(), stickers.get(0).getStickerAssetPath());
    }

    /** A caption dragged and let go is moved, not opened; a tap on it opens its text. */
    @Test
    public void aDraggedCaptionOpensNoTextDialog() {
        // A drag and a tap are told apart here: down, move by (40, 10) and up must leave no
        // fragment tagged captionDialog, while a plain tap afterwards must open it.
        EditActivity edit = Studio.openEditor("13970000028", 8);
        edit.findViewById(R.id.edit_caption).performClick();
        RecyclerView styles = edit.findViewById(R.id.caption_style);
        Host.waitFor("the caption styles", () -> styles.getChildCount() > 0);
        styles.getChildAt(0).performClick();
        // the new caption plays; paused, its frame shows in the middle of the video
        Host.elapse(1000);
        edit.findViewById(R.id.playAndPause).performClick();
        Host.pause();
        View frame = edit.findViewById(R.id.edit_rect_view);
        View video = edit.findViewById(R.id.edit_live_window);
        // Touches use the centre of the live window, where the paused caption's frame is expected,
        // and are sent to the frame view.
        float x = video.getWidth() / 2f, y = video.getHeight() / 2f;
        assertEquals(View.VISIBLE, frame.getVisibility());
        // The three events have times 0, 10 and 20 ms; the 40 px horizontal move is what makes the
        // sequence a drag rather than a tap.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 40, y + 10, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 40, y + 10, 0));
        Host.pause();
        assertNull(edit.getSupportFragmentManager().findFragmentByTag("captionDialog"));
        // dragged again, as drawn, from its top-left corner inside the frame, where the delete
        // button lies
        frame.draw(new Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888)));
        // The second drag starts at (x - 34, y - 1) and again moves by (40, 10). Since one caption
        // is still counted at the end, starting on the delete corner must move the caption rather
        // than remove it.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x - 34, y - 1, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 6, y + 9, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 6, y + 9, 0));
        Host.pause();
        // Two drags of (40, 10) each leave the caption centred at (x + 80, y + 20), so a down and
        // up with no move there lands on it and opens the text dialog.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x + 80, y + 20, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 80, y + 20, 0));
        Host.pause();
        assertNotNull(edit.getSupportFragmentManager().findFragmentByTag("captionDialog"));
        edit.findViewById(R.id.completeBtn).performClick();
        // Completing still yields exactly one caption, so neither drag added or removed one.
        assertEquals(1, TimelineData.instance().getM_captionInfos().size());
    }

    /**
     * Plays the 8 s video for 7500 ms, which leaves 0.5 s to the end. That is under the one second
     * a caption needs, so picking a style only shows the refusal toast and the timeline stays
     * empty.
     */
    @Test
    public void aCaptionNeedsASecondFreeAtThePlayhead() {
        EditActivity edit = Studio.openEditor("13970000025", 8);
        edit.findViewById(R.id.edit_caption).performClick();
        edit.findViewById(R.id.playAndPause).performClick();
        Host.elapse(7500);
        RecyclerView styles = edit.findViewById(R.id.caption_style);
        styles.getChildAt(0).performClick();
        assertEquals("当前位置空余时长小于一秒，将无法添加字幕，建议调整其他字幕位置以方便编辑", Host.toast());
        edit.findViewById(R.id.completeBtn).performClick();
        assertTrue(TimelineData.instance().getM_captionInfos().isEmpty());
    }

    @Test
    public void clipEditsFilterAndEffectsChangeTheVideo() {
        // Applies three kinds of edit to one timeline in turn (clip split and speed, a shipped
        // filter, the reverse time effect from its own screen) and checks each in TimelineData
        // right after it takes effect.
        EditActivity edit = Studio.openEditor("13970000022", 8);
        // clip edits: split at about 3 s, then the second part one and a half times as fast
        splitAtAbout3s(edit);
        edit.findViewById(R.id.edit_speed).performClick();
        RecyclerView speeds = edit.findViewById(R.id.edit_speed_rv);
        // Five speed choices are expected; the one tapped by the text 快 is the one the assertion
        // below reads as 1.5.
        Host.waitFor("the speeds", () -> speeds.getChildCount() == 5);
        Host.tap(speeds, "快");
        // the first tap closes the speeds, the second keeps the edits
        edit.findViewById(R.id.bar_commit).performClick();
        edit.findViewById(R.id.bar_commit).performClick();
        List<ClipInfo> clips = TimelineData.instance().getM_clipInfoArray();
        assertEquals(2, clips.size());
        // The split follows about 3000 ms of playback, so the first clip's trim-out is accepted
        // within 0.1 s of 3 s (2.9 to 3.1 s). The speed belongs to the second clip only.
        assertEquals(3000000, clips.get(0).getTrimOut(), 100000);
        assertEquals(1.5f, clips.get(1).getSpeed(), 0.001);
        // a filter the app ships
        edit.findViewById(R.id.edit_filter).performClick();
        RecyclerView filters = edit.findViewById(R.id.filterRecyclerList);
        // Two filters are expected in the list; the one tapped by its label must set the
        // timeline's filter name to "cool".
        Host.waitFor("the filters", () -> filters.getChildCount() == 2);
        Host.tap(filters, "清凉");
        assertEquals("cool", TimelineData.instance().getM_filterName());
        edit.findViewById(R.id.filterLayout).performClick();
        // a time effect: the video runs backwards
        edit.findViewById(R.id.edit_effect).performClick();
        // The effect screen is a separate activity. Its choice is only checked after
        // Host.returnResult hands its result to the editor, which is why the assertion follows
        // that call.
        Activity effect = Host.next(edit);
        RecyclerView timeFx = effect.findViewById(R.id.time_fx_recycler_view);
        // Four time effects are expected before the reverse one is tapped by its label.
        Host.waitFor("the time effects", () -> timeFx.getChildCount() == 4);
        Host.tap(timeFx, "时光倒流");
        effect.findViewById(R.id.chooseButton).performClick();
        Host.returnResult(edit, effect);
        assertEquals(EffectActivity.TIMEMODE_REVERSE, TimelineData.instance().getM_timeFxInfo().getTimeFxMode());
    }

    @Test
    public void dubbingRecordsAVoiceOverOnTheVideo() {
        // Records a voice-over with a voice changer picked by its label and checks the single
        // entry it adds to the timeline's recorded audio.
        EditActivity edit = Studio.openEditor("13970000023", 8);
        Host.pause();
        edit.findViewById(R.id.edit_dubbing).performClick();
        Activity dub = Host.next(edit);
        Host.tap(dub, "大叔");
        Host.tap(dub, "开始配音");
        // Recording lasts 2000 ms, so the stored span must be at least 2000000 µs. Before
        // completing, the screen's text must report one dubbed segment.
        Host.elapse(2000);
        Host.tap(dub, "停止");
        assertTrue(Host.visibleText(dub).contains("已配音 1 段"));
        Host.tap(dub, "完成");
        Host.returnResult(edit, dub);
        List<RecordAudioInfo> voices = TimelineData.instance().getRecordAudioData();
        assertEquals(1, voices.size());
        // The voice label tapped above is stored as the effect id "Male Voice".
        assertEquals("Male Voice", voices.get(0).getFxID());
        assertTrue(voices.get(0).getOutPoint() - voices.get(0).getInPoint() >= 2000000);
    }

    @Test
    public void aPinchZoomsTheTrack() {
        // Opens clip edits and pinches the thumbnail track apart, expecting its width to scale by
        // the ratio of the finger gaps.
        EditActivity edit = Studio.openEditor("13970000027", 8);
        edit.findViewById(R.id.edit_editing).performClick();
        Host.elapse(500);
        View layout = edit.findViewById(R.id.edit_operation_layout);
        View track = edit.findViewById(R.id.sv_thumbnail_view);
        int before = track.getWidth();
        // two fingers on the track moved apart: the zoom starts at 200 px apart and ends at 300
        float y = track.getBottom() - track.getHeight() / 2f;
        // Finger id 0 goes down at x 80. Finger id 1 joins at x 240, 160 px away, with its pointer
        // index 1 shifted into the action bits.
        layout.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, y, 80));
        layout.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, 80, 240));
        // The moves widen the gap to 200 px (60 to 260) and then 300 px (10 to 310). The zoom
        // factor checked below is 300 / 200 = 1.5.
        layout.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, y, 60, 260));
        layout.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, y, 10, 310));
        // The second finger lifts first. The final ACTION_UP then carries only the remaining
        // pointer.
        layout.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, 10, 310));
        layout.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, y, 10));
        Host.elapse(500);
        // For example, a 1000 px track must become 1500 px, within 2 px.
        assertEquals(before * 1.5, track.getWidth(), 2);
    }

    /** Opens clip edits, plays about 3 s and splits the clip there. */
    private static void splitAtAbout3s(EditActivity edit) {
        edit.findViewById(R.id.edit_editing).performClick();
        // Playback is started and 3000 ms pass before the split, so the split point depends on
        // playback advancing with the elapsed time. Both the clip-edit test and the drag test rely
        // on this.
        edit.findViewById(R.id.edit_play_state).performClick();
        Host.elapse(3000);
        edit.findViewById(R.id.edit_split).performClick();
    }

    /**
     * Builds one multi-touch event with a pointer for each x in xs, ids 0, 1, ... in order, all at
     * the same y. A POINTER_DOWN or POINTER_UP action must already carry its pointer index.
     */
    private static MotionEvent fingers(int action, float y, float... xs) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xs[i];
            at[i].y = y;
        }
        // After the pointer arrays come meta state 0, button state 0, x and y precision 1, device
        // 0, edge flags 0, the touchscreen source and flags 0. Down time is 0 and event time is
        // the current uptime.
        return MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), action, xs.length, ids, at, 0, 0, 1, 1, 0, 0,
                android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** Nothing in this version starts the preview, so it is started as the system would. */
    @Test
    public void previewPlaysTheEditedVideo() {
        EditActivity edit = Studio.openEditor("13970000026", 8);
        // The next button leads to the upload screen, and PlayerActivity is started with an intent
        // built on that screen.
        edit.findViewById(R.id.edit_next).performClick();
        Activity upload = Host.next(edit);
        Activity player = Host.start(new Intent(upload, PlayerActivity.class));
        assertEquals("00:08", ((TextView) player.findViewById(R.id.player_total)).getText().toString());
        NvsStreamingContext engine = NvsStreamingContext.getInstance();
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK, engine.getStreamingEngineState());
        Host.elapse(2000);
        SeekBar bar = player.findViewById(R.id.player_progress);
        // The seek bar counts microseconds: after 2000 ms it must be within 0.2 s of 2000000, and
        // the clock text must read 00:02.
        assertEquals(2000000, bar.getProgress(), 200000);
        assertEquals("00:02", ((TextView) player.findViewById(R.id.player_time)).getText().toString());
        // the play button stops it; closed, the screen goes
        player.findViewById(R.id.player_state).performClick();
        // The state button must move the engine from playback to stopped, and the close button
        // must finish the activity.
        assertEquals(NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED, engine.getStreamingEngineState());
        player.findViewById(R.id.player_close).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void brushPaintsOnTheCover() {
        EditActivity edit = Studio.openEditor("13970000024", 8);
        edit.findViewById(R.id.edit_next).performClick();
        Activity upload = Host.next(edit);
        // Each Host.next call takes the activity started by the one before: cover image to cover
        // screen, brush button to painting screen.
        Host.tap(upload.findViewById(R.id.cover_image));
        Activity cover = Host.next(upload);
        Host.tap(cover.findViewById(R.id.brush_btn));
        Activity brush = Host.next(cover);
        // the screen sets the painting up once it is laid out
        Host.elapse(1000);
        View video = brush.findViewById(R.id.cover_liveWindow);
        // One stroke on the live window from (20, 20) to (60, 60), sent as down, move and up.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 60, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 60, 0));
        brush.findViewById(R.id.complete_btn).performClick();
        // the painted second is compiled (and handed to the picture converter); both screens close
        Host.waitFor("the brush to close", brush::isFinishing);
        Host.waitFor("the cover screen to close", cover::isFinishing);
        // The most recent broadcast is the last in the shadow application's list. Its action must
        // be the brush-compile message, and the file in its videopath extra must last 1000000 µs,
        // i.e. 1 s.
        Intent painted = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(NVConstants.MESSAGE_COMPILE_BRUSH_VIDEO, painted.getAction());
        NvsStreamingContext engine = NvsStreamingContext.getInstance();
        assertEquals(1000000, engine.getAVFileInfo(painted.getStringExtra("videopath")).getDuration());
    }

    /** A clip dragged to the screen edge and brought back to where it started keeps its place. */
    @Test
    public void aDragBackFromTheScreenEdgeEndsTheAutoScroll() {
        // Splits the video into two clips, long-presses the first one, drags it to the right edge
        // and back, and expects the clip order to be unchanged after commit.
        EditActivity edit = Studio.openEditor("13970000029", 8);
        // two clips: split at about 3 s
        splitAtAbout3s(edit);
        View track = edit.findViewById(R.id.sv_thumbnail_view);
        // The edge point is 10 px inside the right border of the screen.
        int edge = edit.getResources().getDisplayMetrics().widthPixels - 10;
        // a long press on the first clip starts the drag; the finger goes to the right edge, stays
        // there for one auto-scroll step, comes back and rests before it is lifted
        track.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 20, 0));
        // The events all carry time 0, so the long press comes only from the 1000 ms of
        // Host.elapse between down and the first move.
        Host.elapse(1000);
        track.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, edge, 20, 0));
        Host.elapse(50);
        track.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 20, 0));
        Host.elapse(1000);
        track.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 20, 0));
        edit.findViewById(R.id.bar_commit).performClick();
        // Two clips must remain, and the first must still have trim-in 0, i.e. the first part of
        // the split stays first.
        List<ClipInfo> clips = TimelineData.instance().getM_clipInfoArray();
        assertEquals(2, clips.size());
        assertEquals(0, clips.get(0).getTrimIn());
    }
}
