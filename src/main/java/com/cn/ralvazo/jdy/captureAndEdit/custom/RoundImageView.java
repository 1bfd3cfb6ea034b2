/*
 * ImageView drawn with rounded corners (4 dp), used for covers, music icons and code pictures.
 */
package com.cn.ralvazo.jdy.captureAndEdit.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView {
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The corner radius is converted from 4 dp once per view; at density 3 it is 12 px.
        mRadius = 4 * getResources().getDisplayMetrics().density;
    }

    /**
     * The clip path is rebuilt from the current size on every draw, so it follows any resize
     * without needing onSizeChanged.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // The clip applies only to what super.onDraw paints, the image drawable. The background is
        // painted before onDraw, so it stays square. Restoring to the saved count keeps the clip
        // from affecting anything drawn after onDraw.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
