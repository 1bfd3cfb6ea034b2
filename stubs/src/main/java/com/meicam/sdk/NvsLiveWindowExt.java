/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): the live window used for the camera preview; it
 * behaves as NvsLiveWindow.
 */
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class NvsLiveWindowExt extends NvsLiveWindow {
    public NvsLiveWindowExt(Context context) {
        super(context);
    }

    public NvsLiveWindowExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NvsLiveWindowExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
