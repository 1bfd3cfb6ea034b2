/*
 * Steps of the capture and edit tests: the way from the launcher to the publish screen and on to
 * its tabs and the editor, and what a new app process would not carry over from the test before.
 */
package com.cn.ralvazo.jdy.studio;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.captureAndEdit.EditActivity;
import com.cn.ralvazo.jdy.captureAndEdit.activity.MediaActivity;
import com.meicam.sdk.NvsStreamingContext;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

final class Studio {
    private Studio() {
    }

    /** The launcher to the home screen as a user who allowed what the camera screens ask, signed in. */
    static HomeActivity openHome(String phone) {
        Host.grantDevicePermissions();
        HomeActivity home = Host.home();
        Host.login(phone);
        return home;
    }

    /** Home, its publish tab, and the publish button: the publish screen (on its album tab). */
    static MediaActivity openPublish(String phone) {
        HomeActivity home = openHome(phone);
        home.findViewById(R.id.to_capture).performClick();
        Host.waitFor("the publish tab", () -> home.findViewById(R.id.tv_publish) != null);
        home.findViewById(R.id.tv_publish).performClick();
        return Host.next(home);
    }

    /** Taps a tab of the publish screen: 0 autocue, 1 album, 2 capture. */
    static void tab(MediaActivity media, int index) {
        ((ViewGroup) ((ViewGroup) media.findViewById(R.id.media_tab)).getChildAt(0)).getChildAt(index).performClick();
    }

    /** The capture tab, once the camera previews. */
    static View openCaptureTab(MediaActivity media) {
        tab(media, 2);
        NvsStreamingContext engine = NvsStreamingContext.getInstance();
        Host.waitFor("the camera preview", () -> engine.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW);
        // the screen lays out its controls 100 ms after it opens
        Host.elapse(500);
        return (View) media.findViewById(R.id.recordButton).getParent();
    }

    /** A video of the given length in the gallery, picked on the album tab: the editor. */
    static EditActivity openEditor(String phone, int videoSeconds) {
        Gallery.install();
        Gallery.addVideo("clip.mp4", videoSeconds);
        MediaActivity media = openPublish(phone);
        RecyclerView all = media.findViewById(R.id.recycler_image);
        Host.waitFor("the album", () -> all.getChildCount() == 2);
        all.getChildAt(1).performClick();
        media.findViewById(R.id.next_button).performClick();
        return Host.next(media);
    }

    /** Taps the record button, lets the clock run, taps it again. */
    static void record(View screen, long ms) {
        NvsStreamingContext engine = NvsStreamingContext.getInstance();
        screen.findViewById(R.id.recordButton).performClick();
        Host.waitFor("recording", () -> engine.getStreamingEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING);
        Host.elapse(ms);
        screen.findViewById(R.id.recordButton).performClick();
    }

    /**
     * Ends what a test leaves running that a new app process would not have: the engine, and the
     * endless animators of its screens (the looper would run their frames forever).
     */
    static void tearDown() {
        NvsStreamingContext.close();
        try {
            Object handler = Class.forName("android.animation.AnimationHandler").getMethod("getInstance").invoke(null);
            Field callbacks = handler.getClass().getDeclaredField("mAnimationCallbacks");
            callbacks.setAccessible(true);
            for (Object callback : new ArrayList<>((List<?>) callbacks.get(handler))) {
                if (callback instanceof ValueAnimator) {
                    ((ValueAnimator) callback).cancel();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The first view of the type under view, depth first. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
