/*
 * Stand-in for ExoPlayer 2's PlaybackParameters (ExoPlayer isn't served here): the speed and pitch
 * that SimpleExoPlayer applies to its MediaPlayer while playing.
 */
package com.google.android.exoplayer2;

public final class PlaybackParameters {
    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
