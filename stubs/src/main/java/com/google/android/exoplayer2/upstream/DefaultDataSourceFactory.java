/*
 * Stand-in for ExoPlayer 2's DefaultDataSourceFactory (ExoPlayer isn't served here): it keeps the
 * user agent, which SimpleExoPlayer sends as the User-Agent header when it streams over http(s).
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, BandwidthMeter bandwidthMeter) {
        this.userAgent = userAgent;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
