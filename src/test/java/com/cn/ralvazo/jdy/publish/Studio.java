/*
 * The way a user of this package's tests gets around the studio: from the launcher, signed in, to
 * the publish screen's capture tab, a recorded clip, the editor, the upload screen and my works.
 */
package com.cn.ralvazo.jdy.publish;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.captureAndEdit.EditActivity;
import com.cn.ralvazo.jdy.captureAndEdit.UploadActivity;
import com.cn.ralvazo.jdy.captureAndEdit.activity.MediaActivity;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.libbase.view.tablayout.CommonTabLayout;

final class Studio {
    HomeActivity home;
    MediaActivity media;

    /** Launches the app as the host does, to the home screen, and signs in with the phone. */
    static Studio signIn(String phone) {
        Host.grantDevicePermissions();
        Studio studio = new Studio();
        studio.home = Host.home();
        Host.login(phone);
        return studio;
    }

    /** The home bar's capture button, its publish entry, then the capture tab; records and edits. */
    EditActivity openCapture() {
        openCaptureTab();
        return recordAndEdit();
    }

    /** The home bar's capture button, its publish entry, then the capture tab with the camera on. */
    void openCaptureTab() {
        home.findViewById(R.id.to_capture).performClick();
        Host.waitFor("the publish tab", () -> home.findViewById(R.id.tv_publish) != null);
        home.findViewById(R.id.tv_publish).performClick();
        media = Host.next(home);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) media.findViewById(R.id.media_tab)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        Host.waitFor("the capture tab", () -> media.findViewById(R.id.recordButton) != null);
        NvsStreamingContext engine = NvsStreamingContext.getInstance();
        Host.waitFor("the camera", () -> engine.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW);
    }

    /** Records a clip of 3.5 s on the capture tab and goes on to the editor. */
    EditActivity recordAndEdit() {
        NvsStreamingContext engine = NvsStreamingContext.getInstance();
        Host.waitFor("the camera", () -> engine.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW);
        View record = media.findViewById(R.id.recordButton);
        record.performClick();
        Host.waitFor("recording", () -> engine.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING);
        Host.elapse(3500);
        record.performClick();
        media.findViewById(R.id.readyButton).performClick();
        EditActivity edit = Host.next(media);
        Host.elapse(500);
        return edit;
    }

    /** The editor's mark tool, then its add button: the screen to pick a mark. */
    static Activity addMark(EditActivity edit) {
        edit.findViewById(R.id.edit_mark).performClick();
        Host.pause();
        edit.findViewById(R.id.add_mark).performClick();
        return Host.next(edit);
    }

    static UploadActivity upload(EditActivity edit) {
        edit.findViewById(R.id.edit_next).performClick();
        UploadActivity upload = Host.next(edit);
        Host.elapse(1000);
        return upload;
    }

    /** Taps the mine tab; returns the list of my works once it has loaded. */
    RecyclerView mine() {
        CommonTabLayout bar = home.findViewById(R.id.home_tab_layout);
        bar.getChildAt(4).performClick();
        Host.waitFor("my works", () -> {
            RecyclerView works = home.findViewById(R.id.video_recycler);
            return works != null && works.getChildCount() > 1;
        });
        return home.findViewById(R.id.video_recycler);
    }

    Activity openMyWork(int index) {
        RecyclerView works = mine();
        Host.waitFor("the count of my works", () -> Host.visibleText(home).contains("作品1"));
        Host.pause();
        works.getChildAt(index).findViewById(R.id.root).performClick();
        Activity details = Host.next(home);
        Host.elapse(1000);
        return details;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
