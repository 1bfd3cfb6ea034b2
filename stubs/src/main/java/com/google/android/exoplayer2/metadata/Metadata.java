/*
 * Stand-in for ExoPlayer 2's Metadata (ExoPlayer isn't served here): named only in
 * AnalyticsListener.onMetadata, which the MediaPlayer-backed SimpleExoPlayer never sends.
 */
package com.google.android.exoplayer2.metadata;

public final class Metadata {
}
