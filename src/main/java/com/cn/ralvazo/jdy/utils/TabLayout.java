/*
 * The works / likes tab bar of the profile pages: a material TabLayout whose indicator keeps a
 * fixed width, centred under the selected tab, instead of spanning the whole tab.
 */
package com.cn.ralvazo.jdy.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TabLayout extends com.google.android.material.tabs.TabLayout {

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param widthDp the indicator's width in dp
     */
    public void setIndictorWidth(int widthDp) {
        float density = getResources().getDisplayMetrics().density;
        setSelectedTabIndicator(new FixedWidthIndicator(widthDp * density, Math.round(2 * density)));
    }

    /**
     * Draws a bar of the given width in the middle of the bounds the tab bar gives it, in the
     * colour the tab bar tints it with.
     */
    private static class FixedWidthIndicator extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mWidth;
        private final int mHeight;

        FixedWidthIndicator(float width, int height) {
            mWidth = width;
            mHeight = height;
        }

        @Override
        public int getIntrinsicHeight() {
            return mHeight;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            float width = Math.min(mWidth, bounds.width());
            float left = bounds.exactCenterX() - width / 2;
            float radius = bounds.height() / 2f;
            canvas.drawRoundRect(left, bounds.top, left + width, bounds.bottom, radius, radius, mPaint);
        }

        @Override
        public void setTintList(@Nullable ColorStateList tint) {
            if (tint != null) {
                mPaint.setColor(tint.getDefaultColor());
                invalidateSelf();
            }
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
