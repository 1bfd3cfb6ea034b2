/*
 * Draws a short mark text (such as a topic's mark) as a coloured rounded label in place of the
 * characters it spans. Text size and horizontal padding are given in sp and dp; the label keeps a
 * small gap to the text after it, and getWidth gives the whole width in pixels.
 */
package com.cn.ralvazo.jdy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;

import androidx.annotation.NonNull;

public class IconTextSpan extends ReplacementSpan {
    private final int mBgColor;
    private final int mTextColor;
    private final String mText;
    private final float mTextSize;
    private final float mPadding;
    private final float mGap;
    private final float mRadius;
    private final Paint mTextPaint;
    private final Paint mBgPaint;
    private final int mWidth;

    public IconTextSpan(Context context, int bgColor, int textColor, String text, float textSizeSp, float paddingDp) {
        mBgColor = bgColor;
        mTextColor = textColor;
        mText = text == null ? "" : text;
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, context.getResources().getDisplayMetrics());
        mPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp, context.getResources().getDisplayMetrics()) / 2;
        mGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(mBgColor);
        mWidth = (int) Math.ceil(mTextPaint.measureText(mText) + mPadding * 2 + mGap);
    }

    /**
     * @return the label width plus the gap after it, in pixels
     */
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return mWidth;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        Paint.FontMetrics lineMetrics = paint.getFontMetrics();
        Paint.FontMetrics labelMetrics = mTextPaint.getFontMetrics();
        float labelHeight = labelMetrics.descent - labelMetrics.ascent;
        float lineCenter = y + (lineMetrics.ascent + lineMetrics.descent) / 2;
        RectF rect = new RectF(x, lineCenter - labelHeight / 2, x + mWidth - mGap, lineCenter + labelHeight / 2);
        canvas.drawRoundRect(rect, mRadius, mRadius, mBgPaint);
        float baseline = lineCenter - (labelMetrics.ascent + labelMetrics.descent) / 2;
        canvas.drawText(mText, x + mPadding, baseline, mTextPaint);
    }
}
