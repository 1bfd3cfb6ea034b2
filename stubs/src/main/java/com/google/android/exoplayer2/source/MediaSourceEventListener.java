/*
 * Stand-in for ExoPlayer 2's MediaSourceEventListener (ExoPlayer isn't served here): only the
 * load descriptions that SimpleExoPlayer passes to AnalyticsListener's load callbacks.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSourceEventListener {

    /** The loaded URI, when the event happened and how long the load had run by then. */
    final class LoadEventInfo {
        public final Uri uri;
        public final long elapsedRealtimeMs;
        public final long loadDurationMs;

        public LoadEventInfo(Uri uri, long elapsedRealtimeMs, long loadDurationMs) {
            this.uri = uri;
            this.elapsedRealtimeMs = elapsedRealtimeMs;
            this.loadDurationMs = loadDurationMs;
        }
    }

    /** What was loaded: this player loads whole media files, so the data type is always media. */
    final class MediaLoadData {
        public static final int DATA_TYPE_MEDIA = 1;

        public final int dataType;

        public MediaLoadData(int dataType) {
            this.dataType = dataType;
        }
    }
}
