/*
 * Drawing and layout hooks that a rounding strategy implements, called around a container's child
 * drawing.
 */
package com.veltatix.libbase.view.roundview.policy;

import android.graphics.Canvas;

public interface IRoundViewPolicy {
    void afterDispatchDraw(Canvas canvas);

    void beforeDispatchDraw(Canvas canvas);

    void onLayout(int left, int top, int right, int bottom);

    void setCornerRadius(float radius);
}
