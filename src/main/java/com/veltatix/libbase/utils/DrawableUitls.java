/*
 * Builds rounded-rectangle backgrounds in code: a solid fill, or a fill with a stroke. Sizes are
 * in pixels, colours are ARGB values.
 */
package com.veltatix.libbase.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public final class DrawableUitls {
    private DrawableUitls() {
    }

    public static Drawable getRadiusDrawable(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable getRadiusDrawable(int strokeWidth, int strokeColor, int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}
