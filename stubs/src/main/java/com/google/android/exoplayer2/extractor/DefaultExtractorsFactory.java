/*
 * Stand-in for ExoPlayer 2's DefaultExtractorsFactory (ExoPlayer isn't served here): every
 * container that MediaPlayer reads.
 */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
