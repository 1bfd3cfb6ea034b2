/*
 * Stand-in for ExoPlayer 2's ExoPlayerFactory (ExoPlayer isn't served here): makes the
 * MediaPlayer-backed SimpleExoPlayer. MediaPlayer picks its own tracks, so the selector is unused.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }
}
