/*
 * Stand-in for ExoPlayer 2's ExtractorsFactory (ExoPlayer isn't served here): the container
 * parsers an ExtractorMediaSource would use. MediaPlayer parses the file itself, so it has no
 * members.
 */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
