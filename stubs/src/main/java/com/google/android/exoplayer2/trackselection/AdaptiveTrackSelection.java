/*
 * Stand-in for ExoPlayer 2's AdaptiveTrackSelection (ExoPlayer isn't served here): only its
 * Factory, which the callers hand to DefaultTrackSelector. MediaPlayer picks its own tracks.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection {
    private AdaptiveTrackSelection() {
    }

    public static final class Factory {
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
