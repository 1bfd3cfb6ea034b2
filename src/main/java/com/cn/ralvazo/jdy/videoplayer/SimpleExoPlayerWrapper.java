/*
 * One video's ExoPlayer: prepared for its address (backend media addresses go to the backend the
 * app is set to; local files play as they are) and looping, as the feed plays a video over and
 * over. Once addAnalyticsListener has been called, the player's events reach the
 * PlayerEventListener: buffering, ready, every play / pause change, errors and the first frame.
 */
package com.cn.ralvazo.jdy.videoplayer;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

/**
 * The constructor builds the player, sets it to loop and prepares the media source in one go, so a
 * wrapper starts loading as soon as it exists; start and pause only switch playWhenReady. One
 * anonymous AnalyticsListener turns the player's events into PlayerEventListener calls. It reads
 * the listener field at each event, so setPlayerEventListener works before or after
 * addAnalyticsListener. Size events fill two fields that the size getters prefer over the player's
 * format. release detaches the analytics listener and drops the callback before releasing the
 * player.
 */
public class SimpleExoPlayerWrapper {
    private final String mUrl;
    private final SimpleExoPlayer mPlayer;
    private PlayerEventListener mPlayerEventListener;
    /**
     * True while mAnalyticsListener is registered with the player; add and remove check it, so
     * repeated calls never register the listener twice or remove it when it is absent.
     */
    private boolean mListening;
    /**
     * Display size taken from onVideoSizeChanged, already swapped for rotation; 0 until the first
     * such event, which the size getters use as their cue to fall back.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    public interface PlayerEventListener {
        void onRenderedFirstFrame();

        void onStateBuffering();

        void onStateReady();

        void onPlayStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException error);
    }

    /**
     * Each callback reads mPlayerEventListener when the event arrives and does nothing while it is
     * null, so a wrapper without a listener still plays.
     */
    private final AnalyticsListener mAnalyticsListener = new AnalyticsListener() {
        @Override
        public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
            if (mPlayerEventListener == null) {
                return;
            }
            // Buffering and ready also get their own callbacks. onPlayStateChanged follows for
            // every state, idle and ended included, so on ready a listener gets onStateReady and
            // then onPlayStateChanged(..., STATE_READY).
            if (playbackState == Player.STATE_BUFFERING) {
                mPlayerEventListener.onStateBuffering();
            } else if (playbackState == Player.STATE_READY) {
                mPlayerEventListener.onStateReady();
            }
            mPlayerEventListener.onPlayStateChanged(playWhenReady, playbackState);
        }

        @Override
        public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onPlayerError(eventTime, error);
            }
        }

        @Override
        public void onRenderedFirstFrame(EventTime eventTime, Surface surface) {
            if (mPlayerEventListener != null) {
                mPlayerEventListener.onRenderedFirstFrame();
            }
        }

        @Override
        public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees,
                                       float pixelWidthHeightRatio) {
            // The renderer did not apply this rotation, so the frame is shown turned. For 90 or
            // 270 degrees width and height are swapped: a 1920x1080 frame with 90 is stored as
            // 1080 wide and 1920 high.
            boolean rotated = unappliedRotationDegrees == 90 || unappliedRotationDegrees == 270;
            mVideoWidth = rotated ? height : width;
            mVideoHeight = rotated ? width : height;
        }
    };

    public SimpleExoPlayerWrapper(Context context, String url) {
        mUrl = url;
        // The same meter feeds adaptive track selection and the data source, so the throughput
        // measured while loading drives the track choice.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        mPlayer = ExoPlayerFactory.newSimpleInstance(context,
                new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter)));
        // REPEAT_MODE_ONE starts the same item over at its end instead of stopping.
        mPlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
        // Only http and https addresses pass through OkHttpClientManager.toBackend; local paths
        // and other schemes are kept as given.
        String address = url != null && (url.startsWith("http://") || url.startsWith("https://"))
                ? OkHttpClientManager.toBackend(url) : url;
        // An address starting with "/" is an absolute file path and becomes a file Uri; anything
        // else is parsed as a Uri.
        Uri uri = address != null && address.startsWith("/") ? Uri.fromFile(new File(address)) : Uri.parse(address);
        // ExtractorMediaSource plays plain media files rather than adaptive streams; the two nulls
        // mean no event handler and no event listener.
        ExtractorMediaSource source = new ExtractorMediaSource(uri,
                new DefaultDataSourceFactory(context, Util.getUserAgent(context, "jdy"), bandwidthMeter),
                new DefaultExtractorsFactory(), null, null);
        // prepare starts loading at once, even while playWhenReady is false, so the video buffers
        // before start is called.
        mPlayer.prepare(source);
    }

    public String getUrl() {
        return mUrl;
    }

    public SimpleExoPlayer getPlayer() {
        return mPlayer;
    }

    public void setPlayerEventListener(PlayerEventListener listener) {
        mPlayerEventListener = listener;
    }

    /**
     * No PlayerEventListener callback fires until this is called; a second call changes nothing.
     */
    public void addAnalyticsListener() {
        if (!mListening) {
            mPlayer.addAnalyticsListener(mAnalyticsListener);
            mListening = true;
        }
    }

    public void removeAnalyticsListener() {
        if (mListening) {
            mPlayer.removeAnalyticsListener(mAnalyticsListener);
            mListening = false;
        }
    }

    public void start() {
        mPlayer.setPlayWhenReady(true);
    }

    public void pause() {
        mPlayer.setPlayWhenReady(false);
    }

    /**
     * playWhenReady alone is not enough, because an idle or ended player is not playing even when
     * asked to. Buffering with playWhenReady true counts as playing.
     */
    public boolean isPlaying() {
        int state = mPlayer.getPlaybackState();
        return mPlayer.getPlayWhenReady() && state != Player.STATE_IDLE && state != Player.STATE_ENDED;
    }

    public int getPlaybackState() {
        return mPlayer.getPlaybackState();
    }

    public void seekTo(long positionMs) {
        mPlayer.seekTo(positionMs);
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    /**
     * Without a size event yet, the width comes from the current video format, which is not
     * swapped for rotation, and is 0 while there is no video format.
     */
    public int getVideoWidth() {
        if (mVideoWidth == 0) {
            Format format = mPlayer.getVideoFormat();
            return format == null ? 0 : format.width;
        }
        return mVideoWidth;
    }

    public int getVideoHeight() {
        // Same fallback as getVideoWidth, using the format's height.
        if (mVideoHeight == 0) {
            Format format = mPlayer.getVideoFormat();
            return format == null ? 0 : format.height;
        }
        return mVideoHeight;
    }

    /**
     * The listener is detached and cleared first, so no callback reaches it from this point on.
     */
    public void release() {
        removeAnalyticsListener();
        mPlayerEventListener = null;
        mPlayer.release();
    }
}
