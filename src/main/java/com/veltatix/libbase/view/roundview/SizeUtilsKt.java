/*
 * Converts dp to pixels using the display density and adds 0.5; for example, 10 dp at density 1.5
 * gives 15.5.
 */
package com.veltatix.libbase.view.roundview;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class SizeUtilsKt {
    public static final float dip2px(Context context, float dpValue) {
        Intrinsics.checkNotNullParameter(context, "context");
        float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
        return (dpValue * scale + 0.5F);
    }
}
