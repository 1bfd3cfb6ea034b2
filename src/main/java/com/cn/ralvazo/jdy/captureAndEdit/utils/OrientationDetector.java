/*
 * Snaps raw orientation readings to 0, 90, 180 or 270 degrees and passes each result to one
 * listener. That listener must be set before the detector is enabled, because every reading calls
 * it.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationDetector extends OrientationEventListener {
    public OrientationDetector(Context context, int rate) {
        super(context, rate);
    }

    private OnOritationChangeListener mOnOritationChangeListener;

    @Override
    public void onOrientationChanged(int orientation) {
        int newOrientation = 0;
        // Any reading outside the open range (45, 315) maps to 0, including the -1 reported for an
        // unknown orientation. For example, 100 gives 90, anything from 135 to 225 gives 180, and
        // 300 gives 270.
        if (orientation > 45 && orientation < 315) {
            if (orientation < 135) {
                newOrientation = 90;
            } else if (orientation <= 225) {
                newOrientation = 180;
            } else {
                newOrientation = 270;
            }
        }
        mOnOritationChangeListener.onChange(newOrientation);
    }


    public void setOnOritationChangeListener(OnOritationChangeListener listener) {
        mOnOritationChangeListener = listener;
    }

    public interface OnOritationChangeListener {
        void onChange(int newOrientation);
    }
}
