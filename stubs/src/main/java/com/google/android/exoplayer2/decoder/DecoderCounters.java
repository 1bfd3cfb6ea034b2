/*
 * Stand-in for ExoPlayer 2's DecoderCounters (ExoPlayer isn't served here): named only in
 * AnalyticsListener's decoder callbacks, which the MediaPlayer-backed SimpleExoPlayer never sends.
 */
package com.google.android.exoplayer2.decoder;

public final class DecoderCounters {
}
