/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (ExoPlayer isn't served here). It plays the prepared
 * source through android.media.MediaPlayer: prepare loads the file or stream, play/pause, seek,
 * speed and repeat mode go to MediaPlayer once it is ready and are kept until then (a seek made
 * before that is applied when it gets ready). Position and duration come from MediaPlayer. Load,
 * loading, player state, error, first frame and video size events go to the AnalyticsListeners on
 * the looper of the thread that made the player (the main looper for the app's players).
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    /** ExoPlayer's C.TIME_UNSET: the duration before the source is ready. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Context context;
    private final Handler handler;
    private final CopyOnWriteArrayList<AnalyticsListener> analyticsListeners = new CopyOnWriteArrayList<>();
    private final MediaLoadData mediaLoadData = new MediaLoadData(MediaLoadData.DATA_TYPE_MEDIA);

    private MediaPlayer mediaPlayer;
    private ExtractorMediaSource source;
    private boolean prepared;
    private volatile boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private int repeatMode = REPEAT_MODE_OFF;
    private long pendingSeekMs;
    private long loadStartMs;
    private PlaybackParameters playbackParameters = new PlaybackParameters(1f, 1f);
    private Format videoFormat;
    private SurfaceHolder surfaceHolder;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            setDisplay(null);
        }
    };

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** Starts loading the source from its beginning; the player is ready once MediaPlayer is. */
    public void prepare(ExtractorMediaSource mediaSource) {
        releaseMediaPlayer();
        source = mediaSource;
        videoFormat = null;
        pendingSeekMs = 0;
        playbackState = STATE_BUFFERING;
        notifyState();
        loadStartMs = SystemClock.elapsedRealtime();
        EventTime eventTime = eventTime();
        LoadEventInfo info = new LoadEventInfo(mediaSource.getUri(), loadStartMs, 0);
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onLoadStarted(eventTime, info, mediaLoadData);
            listener.onLoadingChanged(eventTime, true);
        }

        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(this::onPrepared);
        player.setOnCompletionListener(this::onCompletion);
        player.setOnInfoListener(this::onInfo);
        player.setOnVideoSizeChangedListener(this::onVideoSizeChanged);
        player.setOnErrorListener((mp, what, extra) -> {
            // Every MediaPlayer error, decoding failures included, is reported here as a
            // TYPE_SOURCE error, while ExoPlayer also raises TYPE_RENDERER and TYPE_UNEXPECTED
            // errors.
            onLoadFailed(mp, new IOException("MediaPlayer error " + what + ", " + extra));
            return true;
        });
        try {
            setDataSource(player, mediaSource);
            if (surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                player.setDisplay(surfaceHolder);
            }
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // Reported later, as ExoPlayer does, so listeners added right after prepare hear it.
            final IOException error = e instanceof IOException ? (IOException) e : new IOException(e);
            handler.post(() -> onLoadFailed(player, error));
        }
    }

    private void setDataSource(MediaPlayer player, ExtractorMediaSource mediaSource) throws IOException {
        Uri uri = mediaSource.getUri();
        String scheme = uri.getScheme();
        if (scheme == null) {
            player.setDataSource(uri.toString());
        } else if ("file".equals(scheme)) {
            player.setDataSource(uri.getPath());
        } else if (("http".equals(scheme) || "https".equals(scheme)) && mediaSource.getUserAgent() != null) {
            player.setDataSource(context, uri, Collections.singletonMap("User-Agent", mediaSource.getUserAgent()));
        } else {
            player.setDataSource(context, uri);
        }
    }

    private void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        mp.setLooping(repeatMode != REPEAT_MODE_OFF);
        if (pendingSeekMs > 0) {
            mp.seekTo((int) pendingSeekMs);
        }
        long now = SystemClock.elapsedRealtime();
        EventTime eventTime = eventTime();
        LoadEventInfo info = new LoadEventInfo(source.getUri(), now, now - loadStartMs);
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onLoadCompleted(eventTime, info, mediaLoadData);
            listener.onLoadingChanged(eventTime, false);
        }
        playbackState = STATE_READY;
        if (playWhenReady) {
            startMediaPlayer();
        }
        notifyState();
    }

    private void onLoadFailed(MediaPlayer mp, IOException error) {
        if (mp != mediaPlayer) {
            return;
        }
        releaseMediaPlayer();
        long now = SystemClock.elapsedRealtime();
        EventTime eventTime = eventTime();
        LoadEventInfo info = new LoadEventInfo(source.getUri(), now, now - loadStartMs);
        ExoPlaybackException playbackException = ExoPlaybackException.createForSource(error);
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onLoadError(eventTime, info, mediaLoadData, error, false);
            listener.onLoadingChanged(eventTime, false);
            listener.onPlayerError(eventTime, playbackException);
        }
        source.notifyLoadError(error);
        playbackState = STATE_IDLE;
        notifyState();
    }

    private void onCompletion(MediaPlayer mp) {
        // A looping MediaPlayer (repeat mode one or all) never completes.
        if (mp != mediaPlayer) {
            return;
        }
        playbackState = STATE_ENDED;
        notifyState();
    }

    private boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mp != mediaPlayer) {
            return false;
        }
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            EventTime eventTime = eventTime();
            Surface surface = surfaceHolder != null ? surfaceHolder.getSurface() : null;
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onRenderedFirstFrame(eventTime, surface);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && playbackState == STATE_READY) {
            playbackState = STATE_BUFFERING;
            notifyState();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && playbackState == STATE_BUFFERING && prepared) {
            playbackState = STATE_READY;
            notifyState();
        }
        return false;
    }

    private void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mp != mediaPlayer || width <= 0 || height <= 0) {
            return;
        }
        videoFormat = new Format(width, height);
        EventTime eventTime = eventTime();
        for (AnalyticsListener listener : analyticsListeners) {
            // This stub always sends 0 for the unapplied rotation and 1 for the pixel ratio, where
            // ExoPlayer passes the values read from the stream.
            listener.onVideoSizeChanged(eventTime, width, height, 0, 1f);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                startMediaPlayer();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        notifyState();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /** Like ExoPlayer, an ended player stays ended until it is seeked. */
    private void startMediaPlayer() {
        if (playbackState == STATE_ENDED) {
            return;
        }
        mediaPlayer.start();
        applyPlaybackParameters();
    }

    /** Setting a speed on a paused MediaPlayer would start it, so it is applied only while playing. */
    private void applyPlaybackParameters() {
        // Below API 23 this stub ignores speed and pitch, while ExoPlayer changes them on every
        // API level it runs on.
        if (Build.VERSION.SDK_INT < 23 || !prepared || !mediaPlayer.isPlaying()) {
            return;
        }
        try {
            mediaPlayer.setPlaybackParams(new PlaybackParams()
                    .setSpeed(playbackParameters.speed).setPitch(playbackParameters.pitch));
        } catch (RuntimeException ignored) {
            // A speed or pitch this device can't play keeps the current one.
        }
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        // This stub sends no onPlaybackParametersChanged, unlike ExoPlayer, which tells its
        // analytics listeners of the new parameters.
        this.playbackParameters = playbackParameters != null ? playbackParameters : new PlaybackParameters(1f, 1f);
        applyPlaybackParameters();
    }

    public void setRepeatMode(int repeatMode) {
        // This stub sends no onRepeatModeChanged, unlike ExoPlayer, which reports each new repeat
        // mode to its analytics listeners.
        this.repeatMode = repeatMode;
        if (prepared) {
            mediaPlayer.setLooping(repeatMode != REPEAT_MODE_OFF);
        }
    }

    public void seekTo(long positionMs) {
        pendingSeekMs = Math.max(0, positionMs);
        if (!prepared) {
            return;
        }
        // MediaPlayer.seekTo(int) moves to the previous sync frame, while ExoPlayer seeks exactly
        // by default. This stub also sends no onSeekStarted or onSeekProcessed, though ExoPlayer
        // sends both.
        mediaPlayer.seekTo((int) pendingSeekMs);
        if (playbackState == STATE_ENDED) {
            playbackState = STATE_READY;
            if (playWhenReady) {
                startMediaPlayer();
            }
            notifyState();
        }
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingSeekMs;
    }

    public long getDuration() {
        if (!prepared) {
            return TIME_UNSET;
        }
        int duration = mediaPlayer.getDuration();
        return duration < 0 ? TIME_UNSET : duration;
    }

    /** The size of the video being played, or null before MediaPlayer reports one. */
    public Format getVideoFormat() {
        return videoFormat;
    }

    /** Stops loading and playing; play-when-ready is kept, and prepare starts over. */
    public void stop() {
        releaseMediaPlayer();
        if (playbackState != STATE_IDLE) {
            playbackState = STATE_IDLE;
            notifyState();
        }
    }

    public void release() {
        releaseMediaPlayer();
        setVideoSurfaceHolder(null);
        analyticsListeners.clear();
        playbackState = STATE_IDLE;
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.addIfAbsent(listener);
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.remove(listener);
    }

    /** Shows the video on the holder's surface once it exists; null detaches the current one. */
    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
        surfaceHolder = holder;
        if (holder == null) {
            setDisplay(null);
            return;
        }
        holder.addCallback(surfaceCallback);
        Surface surface = holder.getSurface();
        if (surface != null && surface.isValid()) {
            setDisplay(holder);
        }
    }

    public void clearVideoSurfaceHolder(SurfaceHolder holder) {
        if (holder != null && holder == surfaceHolder) {
            setVideoSurfaceHolder(null);
        }
    }

    private void setDisplay(SurfaceHolder holder) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.setDisplay(holder);
        } catch (RuntimeException ignored) {
            // The surface went away meanwhile; the next surfaceCreated sets it again.
        }
    }

    private void releaseMediaPlayer() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        prepared = false;
        if (player != null) {
            player.release();
        }
    }

    private void notifyState() {
        EventTime eventTime = eventTime();
        for (AnalyticsListener listener : analyticsListeners) {
            listener.onPlayerStateChanged(eventTime, playWhenReady, playbackState);
        }
    }

    private EventTime eventTime() {
        return new EventTime(SystemClock.elapsedRealtime(), getCurrentPosition());
    }
}
