/*
 * Rounds a container through Android outline clipping instead of painting. Each draw turns on
 * clipToOutline and installs an outline provider. That provider reads the container's current
 * width, height and corner radius whenever the outline is requested, so layout needs no work here.
 */
package com.veltatix.libbase.view.roundview.policy;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import kotlin.jvm.internal.Intrinsics;

/**
 * Canvas 21 之后的外形裁剪去实现的
 */
public final class GeneralRoundView21Policy extends AbsRoundViewPolicy {
    /**
     * Nothing to do on layout, because the outline provider reads the size only when the outline
     * is requested.
     */
    @Override
    public void onLayout(int l, int t, int r, int b) {
    }

    public GeneralRoundView21Policy(View container, Context context, AttributeSet attrs, int[] roundViewStyle, int cornerRadius) {
        super(container, context, attrs, roundViewStyle, cornerRadius);
        Intrinsics.checkNotNullParameter(container, "view");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(roundViewStyle, "attrs");
    }

    @Override
    @TargetApi(21)
    public void beforeDispatchDraw(Canvas canvas) {
        getMContainer().setClipToOutline(true);
    }

    @Override
    @TargetApi(21)
    public void afterDispatchDraw(Canvas canvas) {
        // A new provider is installed after every draw, and the radius used is whatever
        // getMCornerRadius returns when the outline is computed.
        getMContainer().setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(outline, "outline");
                outline.setRoundRect(0, 0, getMContainer().getWidth(), getMContainer().getHeight(), getMCornerRadius());
            }
        });
    }
}
