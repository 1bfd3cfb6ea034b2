/*
 * Stand-in for ExoPlayer 2's DefaultTrackSelector (ExoPlayer isn't served here): handed to
 * ExoPlayerFactory; MediaPlayer picks its own tracks, so it holds nothing.
 */
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
