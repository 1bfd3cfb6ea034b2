/*
 * Stand-in for ExoPlayer 2's AnalyticsListener (ExoPlayer isn't served here). SimpleExoPlayer
 * sends the load, loading, player state, error, first frame and video size events; the other
 * callbacks are here because the app's listeners override them, and this player never sends them.
 * Every callback does nothing unless overridden.
 */
package com.google.android.exoplayer2.analytics;

import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSourceEventListener.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaSourceEventListener.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;

public interface AnalyticsListener {

    /** When an event happened: the realtime clock and the playback position at that moment. */
    final class EventTime {
        /**
         * This EventTime holds only these two values, while ExoPlayer's also names the timeline,
         * window index and media period that the event belongs to.
         */
        public final long realtimeMs;
        public final long currentPlaybackPositionMs;

        public EventTime(long realtimeMs, long currentPlaybackPositionMs) {
            this.realtimeMs = realtimeMs;
            this.currentPlaybackPositionMs = currentPlaybackPositionMs;
        }
    }

    default void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {}

    default void onTimelineChanged(EventTime eventTime, int reason) {}

    default void onPositionDiscontinuity(EventTime eventTime, int reason) {}

    default void onSeekStarted(EventTime eventTime) {}

    default void onSeekProcessed(EventTime eventTime) {}

    default void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters playbackParameters) {}

    default void onRepeatModeChanged(EventTime eventTime, int repeatMode) {}

    default void onShuffleModeChanged(EventTime eventTime, boolean shuffleModeEnabled) {}

    default void onLoadingChanged(EventTime eventTime, boolean isLoading) {}

    default void onPlayerError(EventTime eventTime, ExoPlaybackException error) {}

    default void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

    default void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

    default void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

    default void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}

    default void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData,
                             IOException error, boolean wasCanceled) {}

    default void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) {}

    default void onMediaPeriodCreated(EventTime eventTime) {}

    default void onMediaPeriodReleased(EventTime eventTime) {}

    default void onReadingStarted(EventTime eventTime) {}

    default void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {}

    default void onMetadata(EventTime eventTime, Metadata metadata) {}

    default void onDecoderEnabled(EventTime eventTime, int trackType, DecoderCounters decoderCounters) {}

    default void onDecoderInitialized(EventTime eventTime, int trackType, String decoderName, long initializationDurationMs) {}

    default void onDecoderInputFormatChanged(EventTime eventTime, int trackType, Format format) {}

    default void onDecoderDisabled(EventTime eventTime, int trackType, DecoderCounters decoderCounters) {}

    default void onAudioSessionId(EventTime eventTime, int audioSessionId) {}

    default void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {}

    default void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {}

    default void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees,
                                    float pixelWidthHeightRatio) {}

    default void onRenderedFirstFrame(EventTime eventTime, Surface surface) {}

    default void onDrmKeysLoaded(EventTime eventTime) {}

    default void onDrmKeysRestored(EventTime eventTime) {}

    default void onDrmSessionManagerError(EventTime eventTime, Exception error) {}
}
