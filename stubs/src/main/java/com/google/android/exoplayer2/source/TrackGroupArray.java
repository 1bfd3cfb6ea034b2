/*
 * Stand-in for ExoPlayer 2's TrackGroupArray (ExoPlayer isn't served here): named only in
 * AnalyticsListener.onTracksChanged, which the MediaPlayer-backed SimpleExoPlayer never sends.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
