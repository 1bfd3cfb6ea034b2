/*
 * Rounds the corners of the view that owns it: on Android 5.0 and later through outline clipping
 * (GeneralRoundView21Policy), before that by masking the drawn children with a rounded path
 * (GeneralRoundView18Policy). The owner forwards its layout, radius changes and child drawing.
 */
package com.veltatix.libbase.view.roundview.abs;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.veltatix.libbase.view.roundview.policy.GeneralRoundView18Policy;
import com.veltatix.libbase.view.roundview.policy.GeneralRoundView21Policy;
import com.veltatix.libbase.view.roundview.policy.IRoundViewPolicy;

public class GeneralRoundViewImpl implements IRoundView {
    private final IRoundViewPolicy mPolicy;

    public GeneralRoundViewImpl(View view, Context context, AttributeSet attrs, int[] roundViewStyle, int cornerRadius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPolicy = new GeneralRoundView21Policy(view, context, attrs, roundViewStyle, cornerRadius);
        } else {
            mPolicy = new GeneralRoundView18Policy(view, context, attrs, roundViewStyle, cornerRadius);
        }
    }

    @Override
    public void setCornerRadius(float cornerRadius) {
        mPolicy.setCornerRadius(cornerRadius);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        mPolicy.onLayout(l, t, r, b);
    }

    public void beforeDispatchDraw(Canvas canvas) {
        mPolicy.beforeDispatchDraw(canvas);
    }

    public void afterDispatchDraw(Canvas canvas) {
        mPolicy.afterDispatchDraw(canvas);
    }
}
