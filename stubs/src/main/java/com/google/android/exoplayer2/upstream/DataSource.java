/*
 * Stand-in for ExoPlayer 2's DataSource (ExoPlayer isn't served here): only the factory type
 * that an ExtractorMediaSource is built with. MediaPlayer reads files, content and http(s) URIs
 * itself.
 */
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
