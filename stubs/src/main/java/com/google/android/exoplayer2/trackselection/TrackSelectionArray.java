/*
 * Stand-in for ExoPlayer 2's TrackSelectionArray (ExoPlayer isn't served here): named only in
 * AnalyticsListener.onTracksChanged, which the MediaPlayer-backed SimpleExoPlayer never sends.
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
