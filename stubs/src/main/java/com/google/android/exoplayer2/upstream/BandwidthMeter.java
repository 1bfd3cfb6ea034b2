/*
 * Stand-in for ExoPlayer 2's BandwidthMeter (ExoPlayer isn't served here): the callers only hand
 * one to DefaultDataSourceFactory and AdaptiveTrackSelection.Factory, and MediaPlayer does its own
 * buffering, so it has no members.
 */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
