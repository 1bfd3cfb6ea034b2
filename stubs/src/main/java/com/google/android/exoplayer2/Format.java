/*
 * Stand-in for ExoPlayer 2's Format (ExoPlayer isn't served here): the video size that
 * SimpleExoPlayer learns from MediaPlayer once the source is known.
 */
package com.google.android.exoplayer2;

public final class Format {
    public final int width;
    public final int height;

    Format(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
