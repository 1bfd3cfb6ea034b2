/*
 * Stand-in for ExoPlayer 2's DefaultBandwidthMeter (ExoPlayer isn't served here); see
 * BandwidthMeter.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {
}
