/*
 * Measurements shared by the track views.
 */
package com.meicam.libtrack.utils;

import android.content.Context;

public final class TrackUtils {
    private TrackUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
