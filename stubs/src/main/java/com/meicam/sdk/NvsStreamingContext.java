/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): the streaming engine. The real one is a camera,
 * player, renderer and encoder; this one keeps the engine's state and answers its callbacks so
 * that capture, edit, preview and compile run through the app's code, rendering nothing.
 * - Capture: two devices (0 back, 1 front). Preview start reports caps, resolution and start;
 *   recording creates the file, reports its start and elapsed time, and on stop writes a small MP4
 *   (720x1280) as long as the recording was, then reports it finished.
 * - Playback moves the timeline's position with the clock (SystemClock.uptimeMillis), reports it
 *   about every 40 ms and reports EOF at the end point; seeking sets the position.
 * - Starting any of these stops what ran before, as stop() does.
 * - Compile reports progress in ten steps, then writes a small MP4 as long as the compiled range
 *   at the chosen height and reports it finished (or failed, or cancelled by stop()).
 * Every callback is posted to the main looper. No licensed functionality is authorised, and face
 * detection starts only when its model and licence files can be read.
 */
package com.meicam.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class NvsStreamingContext {
    public static final int STREAMING_ENGINE_STATE_STOPPED = 0;
    public static final int STREAMING_ENGINE_STATE_CAPTUREPREVIEW = 1;
    public static final int STREAMING_ENGINE_STATE_CAPTURERECORDING = 2;
    public static final int STREAMING_ENGINE_STATE_PLAYBACK = 3;
    public static final int STREAMING_ENGINE_STATE_SEEKING = 4;
    private static final int STREAMING_ENGINE_STATE_COMPILE = 5;

    public static final int VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE = 1;

    private static final int COMPILE_VIDEO_RESOLUTION_GRADE_CUSTOM = 256;
    private static final int[] COMPILE_HEIGHTS = {360, 480, 720, 1080};
    private static final int RECORD_WIDTH = 720;
    private static final int RECORD_HEIGHT = 1280;
    private static final long PLAYBACK_TICK_MS = 40;
    private static final long RECORDING_TICK_MS = 100;
    private static final long COMPILE_STEP_MS = 30;
    /** The built-in effects the app asks for by name. */
    private static final List<String> BUILTIN_VIDEO_FX = Arrays.asList("Video Echo", "Cartoon",
            "Painting Effect", "AR Scene", "Transform 2D", "Set Alpha", "Storyboard", "Storyboard 3D");

    private static NvsStreamingContext instance;
    private static Context appContext;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NvsAssetPackageManager assetPackageManager;
    private int state = STREAMING_ENGINE_STATE_STOPPED;

    private CaptureDeviceCallback captureDeviceCallback;
    private CaptureRecordingStartedCallback recordingStartedCallback;
    private CaptureRecordingDurationCallback recordingDurationCallback;
    private StreamingEngineCallback streamingEngineCallback;
    private PlaybackCallback playbackCallback;
    private PlaybackCallback2 playbackCallback2;
    private CompileCallback compileCallback;
    private CompileCallback2 compileCallback2;
    private CompileCallback3 compileCallback3;

    // capture
    private int captureDevice;
    private boolean flashOn;
    private int zoom;
    private final List<NvsCaptureVideoFx> captureFx = new ArrayList<>();
    private String recordingPath;
    private long recordingStartMs;
    // playback
    private NvsTimeline playTimeline;
    private long playStart;
    private long playEnd;
    private long playStartMs;
    // compile
    private NvsTimeline compileTimeline;
    private int customCompileHeight;
    private Hashtable<String, Object> compileConfigurations;
    /** Bumped by every start and stop, so that ticks of an earlier run end themselves. */
    private int run;

    private NvsStreamingContext(Context context) {
        assetPackageManager = new NvsAssetPackageManager(context);
    }

    public static NvsStreamingContext init(Context context, String licenseFilePath) {
        return init(context, licenseFilePath, 0);
    }

    /**
     * licenseFilePath and flags are ignored in this stub, which never checks a licence. A later
     * call returns the first instance, whatever context or arguments it is given.
     */
    public static NvsStreamingContext init(Context context, String licenseFilePath, int flags) {
        if (instance == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            instance = new NvsStreamingContext(appContext);
        }
        return instance;
    }

    public static NvsStreamingContext getInstance() {
        return instance;
    }

    public static void close() {
        if (instance != null) {
            instance.stop();
            instance = null;
        }
    }

    /** Licensed functionality needs the maker's licence; the stand-in authorises none. */
    public static boolean functionalityAuthorised(String name) {
        return false;
    }

    /** 1: the AR (face) module is there. */
    public static int hasARModule() {
        return 1;
    }

    /** Loads the face model; it succeeds only when the model and its licence file can be read. */
    public static boolean initHumanDetection(Context context, String modelPath, String licensePath, int features) {
        // Only checks that both paths can be opened. No model is loaded and features is ignored,
        // so later face tracking has nothing behind it.
        return readable(context, modelPath) && readable(context, licensePath);
    }

    public static boolean setupHumanDetectionData(int type, String dataPath) {
        return readable(appContext, dataPath);
    }

    private static boolean readable(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        if (path.startsWith("assets:/")) {
            if (context == null) {
                return false;
            }
            try (InputStream in = context.getAssets().open(path.substring("assets:/".length()))) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return new File(path).canRead();
    }

    // Objects and state

    public NvsAssetPackageManager getAssetPackageManager() {
        return assetPackageManager;
    }

    public NvsAVFileInfo getAVFileInfo(String path) {
        return NvsAVFileInfo.read(path);
    }

    public List<String> getAllBuiltinVideoFxNames() {
        return BUILTIN_VIDEO_FX;
    }

    public int getStreamingEngineState() {
        return state;
    }

    public NvsTimeline createTimeline(NvsVideoResolution videoRes, NvsRational fps, NvsAudioResolution audioRes) {
        if (videoRes == null || videoRes.imageWidth <= 0 || videoRes.imageHeight <= 0) {
            return null;
        }
        return new NvsTimeline(videoRes);
    }

    public boolean removeTimeline(NvsTimeline timeline) {
        if (timeline != null && (timeline == playTimeline || timeline == compileTimeline)) {
            stop();
        }
        return timeline != null;
    }

    /** Nothing is cached by the stand-in. */
    public void clearCachedResources(boolean asynchronous) {
    }

    public long getTimelineCurrentPosition(NvsTimeline timeline) {
        if (timeline == null) {
            return 0;
        }
        if (state == STREAMING_ENGINE_STATE_PLAYBACK && timeline == playTimeline) {
            timeline.position = Math.min(playEnd, playStart + (SystemClock.uptimeMillis() - playStartMs) * 1000);
        }
        return timeline.position;
    }

    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow liveWindow) {
        if (timeline == null || liveWindow == null) {
            return false;
        }
        liveWindow.connect(timeline);
        return true;
    }

    public boolean connectCapturePreviewWithLiveWindow(NvsLiveWindow liveWindow) {
        if (liveWindow == null) {
            return false;
        }
        liveWindow.connect(null);
        return true;
    }

    public boolean connectCapturePreviewWithLiveWindowExt(NvsLiveWindowExt liveWindow) {
        return connectCapturePreviewWithLiveWindow(liveWindow);
    }

    /** The frame of the first video track at this time: the image or video frame, else a grey picture. */
    public Bitmap grabImageFromTimeline(NvsTimeline timeline, long time, NvsRational proxyScale) {
        // Unlike the SDK, which renders the timeline with its effects and every track, this stub
        // only decodes the source file of the clip on the first video track. It maps time to file
        // time through trimIn and speed, ignores proxyScale, and returns the frame at the source's
        // own size rather than the timeline's.
        if (timeline == null) {
            return null;
        }
        NvsVideoTrack track = timeline.getVideoTrackByIndex(0);
        NvsVideoClip clip = track == null ? null : track.getClipByTimelinePosition(Math.min(time, timeline.getDuration() - 1));
        Bitmap frame = null;
        if (clip != null) {
            long fileTime = clip.trimIn + Math.round((time - clip.inPoint) * clip.getSpeed());
            frame = NvsIconGenerator.frame(clip.filePath, clip.still, fileTime, 0);
        }
        if (frame == null) {
            frame = Bitmap.createBitmap(timeline.getVideoRes().imageWidth, timeline.getVideoRes().imageHeight,
                    Bitmap.Config.ARGB_8888);
            frame.eraseColor(0xFF808080);
        }
        return frame;
    }

    // Callbacks

    public void setCaptureDeviceCallback(CaptureDeviceCallback callback) {
        captureDeviceCallback = callback;
    }

    public void setCaptureRecordingStartedCallback(CaptureRecordingStartedCallback callback) {
        recordingStartedCallback = callback;
    }

    public void setCaptureRecordingDurationCallback(CaptureRecordingDurationCallback callback) {
        recordingDurationCallback = callback;
    }

    public void setStreamingEngineCallback(StreamingEngineCallback callback) {
        streamingEngineCallback = callback;
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        playbackCallback = callback;
    }

    public void setPlaybackCallback2(PlaybackCallback2 callback) {
        playbackCallback2 = callback;
    }

    public void setCompileCallback(CompileCallback callback) {
        compileCallback = callback;
    }

    public void setCompileCallback2(CompileCallback2 callback) {
        compileCallback2 = callback;
    }

    public void setCompileCallback3(CompileCallback3 callback) {
        compileCallback3 = callback;
    }

    private void setState(final int newState) {
        if (state != newState) {
            state = newState;
            handler.post(() -> {
                if (streamingEngineCallback != null) {
                    streamingEngineCallback.onStreamingEngineStateChanged(newState);
                }
            });
        }
    }

    // Capture

    public int getCaptureDeviceCount() {
        // Fixed at two in this stub, whereas the SDK reports the cameras the device actually has.
        return 2;
    }

    public CaptureDeviceCapability getCaptureDeviceCapability(int deviceIndex) {
        if (deviceIndex < 0 || deviceIndex >= getCaptureDeviceCount()) {
            return null;
        }
        // The values are fixed per index here rather than read from the camera. Only device 0
        // autofocuses, and every device zooms up to 20.
        CaptureDeviceCapability capability = new CaptureDeviceCapability();
        capability.supportAutoFocus = deviceIndex == 0;
        capability.supportAutoExposure = true;
        capability.supportZoom = true;
        capability.maxZoom = 20;
        return capability;
    }

    public boolean startCapturePreview(int deviceIndex, int videoResolutionGrade, int flags, NvsRational aspectRatio) {
        if (deviceIndex < 0 || deviceIndex >= getCaptureDeviceCount()) {
            return false;
        }
        // videoResolutionGrade, flags and aspectRatio are ignored and no camera is opened. The
        // three device callbacks below are posted back to back rather than as a camera comes up.
        stop();
        captureDevice = deviceIndex;
        setState(STREAMING_ENGINE_STATE_CAPTUREPREVIEW);
        handler.post(() -> {
            CaptureDeviceCallback cb = captureDeviceCallback;
            if (cb != null) {
                cb.onCaptureDeviceCapsReady(deviceIndex);
                cb.onCaptureDevicePreviewResolutionReady(deviceIndex);
                cb.onCaptureDevicePreviewStarted(deviceIndex);
            }
        });
        return true;
    }

    public boolean startRecording(String outputFilePath, int flags) {
        return startRecording(outputFilePath, flags, null);
    }

    public boolean startRecording(String outputFilePath, int flags, Hashtable<String, Object> options) {
        // Nothing is captured. The file gets only what writeMp4 produces, at a fixed 720x1280
        // whatever the preview settings, and options and flags are ignored.
        if (state != STREAMING_ENGINE_STATE_CAPTUREPREVIEW || outputFilePath == null || outputFilePath.isEmpty()
                || !NvsAVFileInfo.writeMp4(outputFilePath, 0, RECORD_WIDTH, RECORD_HEIGHT)) {
            return false;
        }
        recordingPath = outputFilePath;
        recordingStartMs = SystemClock.uptimeMillis();
        final int device = captureDevice;
        final int thisRun = ++run;
        setState(STREAMING_ENGINE_STATE_CAPTURERECORDING);
        handler.post(() -> {
            if (recordingStartedCallback != null) {
                recordingStartedCallback.onCaptureRecordingStarted(device);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (thisRun != run) {
                    return;
                }
                if (recordingDurationCallback != null) {
                    recordingDurationCallback.onCaptureRecordingDuration(device,
                            (SystemClock.uptimeMillis() - recordingStartMs) * 1000);
                }
                handler.postDelayed(this, RECORDING_TICK_MS);
            }
        }, RECORDING_TICK_MS);
        return true;
    }

    public void stopRecording() {
        if (state != STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            return;
        }
        run++;
        final int device = captureDevice;
        final boolean written = NvsAVFileInfo.writeMp4(recordingPath,
                (SystemClock.uptimeMillis() - recordingStartMs) * 1000, RECORD_WIDTH, RECORD_HEIGHT);
        setState(STREAMING_ENGINE_STATE_CAPTUREPREVIEW);
        handler.post(() -> {
            CaptureDeviceCallback cb = captureDeviceCallback;
            if (cb != null && written) {
                cb.onCaptureRecordingFinished(device);
            } else if (cb != null) {
                cb.onCaptureRecordingError(device);
            }
        });
    }

    public NvsCaptureVideoFx appendBuiltinCaptureVideoFx(String name) {
        // Only the name is recorded; no effect is applied to any picture, so a name the SDK does
        // not know is still accepted.
        return name == null || name.isEmpty() ? null : addCaptureFx(new NvsCaptureVideoFx(NvsFx.TYPE_BUILTIN, name));
    }

    public NvsCaptureVideoFx appendPackagedCaptureVideoFx(String packageId) {
        return !NvsAssetPackageManager.isInstalled(packageId) ? null
                : addCaptureFx(new NvsCaptureVideoFx(NvsFx.TYPE_PACKAGE, packageId));
    }

    private NvsCaptureVideoFx addCaptureFx(NvsCaptureVideoFx fx) {
        captureFx.add(fx);
        return fx;
    }

    public int getCaptureVideoFxCount() {
        return captureFx.size();
    }

    public NvsCaptureVideoFx getCaptureVideoFxByIndex(int index) {
        return index >= 0 && index < captureFx.size() ? captureFx.get(index) : null;
    }

    public boolean removeCaptureVideoFx(int index) {
        if (index < 0 || index >= captureFx.size()) {
            return false;
        }
        captureFx.remove(index);
        return true;
    }

    public void removeAllCaptureVideoFx() {
        captureFx.clear();
    }

    public void toggleFlash(boolean on) {
        // Only the flag is kept; no torch is switched on.
        flashOn = on;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public void setZoom(int zoom) {
        // The value is clamped to 0..20 and stored, but nothing is zoomed.
        this.zoom = Math.max(0, Math.min(zoom, 20));
    }

    /** Focus is reported done at once, as a success on a device that focuses. */
    public void startAutoFocus(RectF focusRect) {
        // No focusing takes place and focusRect is ignored. The result is decided by the device
        // index alone: true for device 0, false for device 1.
        final int device = captureDevice;
        handler.post(() -> {
            if (captureDeviceCallback != null) {
                captureDeviceCallback.onCaptureDeviceAutoFocusComplete(device, device == 0);
            }
        });
    }

    /** No picture is metered by the stand-in. */
    public void setAutoExposureRect(RectF exposureRect) {
    }

    // Playback

    public boolean seekTimeline(NvsTimeline timeline, long position, int videoSizeMode, int flags) {
        if (timeline == null) {
            return false;
        }
        if (state != STREAMING_ENGINE_STATE_SEEKING) {
            stop();
        }
        // Only the position is clamped and stored; videoSizeMode and flags are ignored, and no
        // frame is drawn into a live window.
        timeline.position = Math.max(0, Math.min(position, timeline.getDuration()));
        final int thisRun = ++run;
        setState(STREAMING_ENGINE_STATE_SEEKING);
        handler.post(() -> {
            if (thisRun == run) {
                setState(STREAMING_ENGINE_STATE_STOPPED);
            }
        });
        return true;
    }

    /** endTime -1 (or past the end) plays to the end of the timeline. */
    public boolean playbackTimeline(final NvsTimeline timeline, long startTime, long endTime, int videoSizeMode,
                                    boolean preload, int flags) {
        if (timeline == null) {
            return false;
        }
        // videoSizeMode and flags are ignored. The position advances with the clock alone,
        // whatever the clips hold, and no picture or sound is produced.
        stop();
        long duration = timeline.getDuration();
        playEnd = endTime < 0 || endTime > duration ? duration : endTime;
        playStart = Math.max(0, Math.min(startTime, playEnd));
        if (playStart >= playEnd) {
            return false;
        }
        playTimeline = timeline;
        timeline.position = playStart;
        playStartMs = SystemClock.uptimeMillis();
        final int thisRun = ++run;
        setState(STREAMING_ENGINE_STATE_PLAYBACK);
        handler.post(() -> {
            if (preload && playbackCallback != null) {
                playbackCallback.onPlaybackPreloadingCompletion(timeline);
            }
            if (streamingEngineCallback != null) {
                streamingEngineCallback.onFirstVideoFramePresented(timeline);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (thisRun != run) {
                    return;
                }
                long position = getTimelineCurrentPosition(timeline);
                if (position >= playEnd) {
                    run++;
                    setState(STREAMING_ENGINE_STATE_STOPPED);
                    if (playbackCallback != null) {
                        playbackCallback.onPlaybackEOF(timeline);
                    }
                    return;
                }
                if (playbackCallback2 != null) {
                    playbackCallback2.onPlaybackTimelinePosition(timeline, position);
                }
                handler.postDelayed(this, PLAYBACK_TICK_MS);
            }
        }, PLAYBACK_TICK_MS);
        return true;
    }

    /** Stops whatever runs: playback, recording and preview, or a compile (which then counts as cancelled). */
    public void stop() {
        final int was = state;
        if (was == STREAMING_ENGINE_STATE_STOPPED) {
            return;
        }
        if (was == STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            stopRecording();
        }
        if (was == STREAMING_ENGINE_STATE_PLAYBACK) {
            getTimelineCurrentPosition(playTimeline);
        }
        run++;
        final NvsTimeline played = playTimeline;
        final NvsTimeline compiled = compileTimeline;
        final int device = captureDevice;
        compileTimeline = null;
        setState(STREAMING_ENGINE_STATE_STOPPED);
        handler.post(() -> {
            if (was == STREAMING_ENGINE_STATE_PLAYBACK && playbackCallback != null) {
                playbackCallback.onPlaybackStopped(played);
            } else if ((was == STREAMING_ENGINE_STATE_CAPTUREPREVIEW || was == STREAMING_ENGINE_STATE_CAPTURERECORDING)
                    && captureDeviceCallback != null) {
                captureDeviceCallback.onCaptureDeviceStopped(device);
            } else if (was == STREAMING_ENGINE_STATE_COMPILE) {
                if (compileCallback2 != null) {
                    compileCallback2.onCompileCompleted(compiled, true);
                }
                if (compileCallback3 != null) {
                    compileCallback3.onCompileCompleted(compiled, false, 0, "cancelled", 0);
                }
            }
        });
    }

    // Compile

    public void setCompileConfigurations(Hashtable<String, Object> configurations) {
        compileConfigurations = configurations;
    }

    public void setCustomCompileVideoHeight(int height) {
        customCompileHeight = height;
    }

    /**
     * Compiles [startTime, endTime) of the timeline to outputFilePath. videoResolutionGrade 0-3 gives
     * a height of 360, 480, 720 or 1080; 256 the custom height (the timeline's when none is set).
     */
    public boolean compileTimeline(final NvsTimeline timeline, long startTime, long endTime, final String outputFilePath,
                                   int videoResolutionGrade, int videoBitrateGrade, int flags) {
        // videoBitrateGrade, flags and any map passed to setCompileConfigurations play no part.
        // The output holds no rendered picture, only what writeMp4 writes for the range, width and
        // height. For a 720x1280 timeline at grade 2, height is 720 and width is round(720 × 720 /
        // 1280 / 2) × 2 = 406.
        if (timeline == null || outputFilePath == null || outputFilePath.isEmpty()) {
            return false;
        }
        final long end = Math.min(endTime, timeline.getDuration());
        final long start = Math.max(0, startTime);
        if (end <= start) {
            return false;
        }
        NvsVideoResolution res = timeline.getVideoRes();
        final int height = videoResolutionGrade == COMPILE_VIDEO_RESOLUTION_GRADE_CUSTOM
                ? (customCompileHeight > 0 ? customCompileHeight : res.imageHeight)
                : COMPILE_HEIGHTS[Math.max(0, Math.min(videoResolutionGrade, COMPILE_HEIGHTS.length - 1))];
        final int width = Math.round(res.imageWidth * (float) height / res.imageHeight / 2) * 2;
        stop();
        compileTimeline = timeline;
        final int thisRun = ++run;
        setState(STREAMING_ENGINE_STATE_COMPILE);
        handler.postDelayed(new Runnable() {
            int progress;

            @Override
            public void run() {
                if (thisRun != run) {
                    return;
                }
                progress += 10;
                if (compileCallback != null) {
                    compileCallback.onCompileProgress(timeline, progress);
                }
                if (progress < 100) {
                    handler.postDelayed(this, COMPILE_STEP_MS);
                    return;
                }
                boolean ok = NvsAVFileInfo.writeMp4(outputFilePath, end - start, width, height);
                run++;
                compileTimeline = null;
                setState(STREAMING_ENGINE_STATE_STOPPED);
                if (compileCallback != null) {
                    if (ok) {
                        compileCallback.onCompileFinished(timeline);
                    } else {
                        compileCallback.onCompileFailed(timeline);
                    }
                }
                if (compileCallback2 != null) {
                    compileCallback2.onCompileCompleted(timeline, false);
                }
                if (compileCallback3 != null) {
                    compileCallback3.onCompileCompleted(timeline, ok, ok ? 0 : 1, ok ? "" : "cannot write " + outputFilePath, 0);
                }
            }
        }, COMPILE_STEP_MS);
        return true;
    }

    // Types

    public static class CaptureDeviceCapability {
        public boolean supportAutoFocus;
        public boolean supportAutoExposure;
        public boolean supportZoom;
        public int maxZoom;
    }

    public interface CaptureDeviceCallback {
        void onCaptureDeviceCapsReady(int captureDeviceIndex);

        void onCaptureDevicePreviewResolutionReady(int captureDeviceIndex);

        void onCaptureDevicePreviewStarted(int captureDeviceIndex);

        void onCaptureDeviceError(int captureDeviceIndex, int errorCode);

        void onCaptureDeviceStopped(int captureDeviceIndex);

        void onCaptureDeviceAutoFocusComplete(int captureDeviceIndex, boolean succeeded);

        void onCaptureRecordingFinished(int captureDeviceIndex);

        void onCaptureRecordingError(int captureDeviceIndex);
    }

    public interface CaptureRecordingStartedCallback {
        void onCaptureRecordingStarted(int captureDeviceIndex);
    }

    public interface CaptureRecordingDurationCallback {
        void onCaptureRecordingDuration(int captureDeviceIndex, long duration);
    }

    public interface StreamingEngineCallback {
        void onStreamingEngineStateChanged(int state);

        void onFirstVideoFramePresented(NvsTimeline timeline);
    }

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface PlaybackCallback2 {
        void onPlaybackTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    public interface CompileCallback2 {
        void onCompileCompleted(NvsTimeline timeline, boolean isCanceled);
    }

    public interface CompileCallback3 {
        void onCompileCompleted(NvsTimeline timeline, boolean succeeded, int errorType, String errorString, int flags);
    }
}
