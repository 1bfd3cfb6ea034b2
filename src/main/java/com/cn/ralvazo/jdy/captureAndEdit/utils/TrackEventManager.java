/*
 * Declares the USEMUSIC event name beside a static trackEvent entry point.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

public class TrackEventManager {
    public static final String USEMUSIC="USEMUSIC";

    public static void trackEvent() {
    }
}
