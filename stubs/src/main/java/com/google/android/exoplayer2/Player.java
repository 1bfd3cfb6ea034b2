/*
 * Stand-in for ExoPlayer 2's Player (ExoPlayer isn't served here): the playback state and repeat
 * mode constants, with ExoPlayer's values, that SimpleExoPlayer reports and accepts.
 */
package com.google.android.exoplayer2;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;
}
