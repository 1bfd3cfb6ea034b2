/*
 * Stand-in for ExoPlayer 2's ExoPlaybackException (ExoPlayer isn't served here): the error that
 * SimpleExoPlayer hands to AnalyticsListener.onPlayerError when its source can't be played.
 */
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    /** The error came from loading the source. */
    public static final int TYPE_SOURCE = 0;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause);
    }
}
