/*
 * Rounds a container's content by painting the area outside a rounded-rectangle path with a DST_OUT
 * paint once its children have drawn. onLayout sizes the rect to the container and rebuilds the path.
 * setCornerRadius rebuilds the path with the new radius. beforeDispatchDraw saves an offscreen layer, and
 * afterDispatchDraw paints the path and then restores it, so the two must be called as a pair
 * around the children's drawing.
 */
package com.veltatix.libbase.view.roundview.policy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Canvas >= 18 的setXfermode 和 创建层级的方式去实现的
 */
public final class GeneralRoundView18Policy extends AbsRoundViewPolicy {
    private Paint mPaint;
    private Path mPath;
    private RectF mRectF;

    public GeneralRoundView18Policy(View container, Context context, AttributeSet attrs, int[] roundViewStyle, int cornerRadius) {
        super(container, context, attrs, roundViewStyle, cornerRadius);
        Intrinsics.checkNotNullParameter(container, "view");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(roundViewStyle, "attrs");
        initViewData();
    }

    private final void initViewData() {
        this.mRectF = new RectF();
        this.mPaint = new Paint(5);
        // DST_OUT clears already drawn content where the inverse-filled path is painted, so pixels
        // outside the rounded rect are cleared.
        this.mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.mPath = new Path();
    }

    /**
     * Rebuilds the path from the current rect and radius; until onLayout runs, the rect is empty
     * and the inverse-filled path covers everything.
     */
    private final void resetRoundPath() {
        Path path = this.mPath;
        if (path == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPath");
            path = null;
        }
        path.reset();
        Path path2 = this.mPath;
        if (path2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPath");
            path2 = null;
        }
        RectF rectF = this.mRectF;
        if (rectF == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRectF");
            rectF = null;
        }
        path2.addRoundRect(rectF, getMCornerRadius(), getMCornerRadius(), Path.Direction.CW);
        path2.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    public void beforeDispatchDraw(Canvas canvas) {
        if (canvas != null) {
            canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        }
    }

    @Override
    public void afterDispatchDraw(Canvas canvas) {
        if (canvas != null) {
            Path path = this.mPath;
            if (path == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPath");
                path = null;
            }
            Paint paint = this.mPaint;
            if (paint == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mPaint");
                paint = null;
            }
            canvas.drawPath(path, paint);
        }
        if (canvas != null) {
            canvas.restore();
        }
    }

    @Override
    public void onLayout(int l, int t, int r, int b) {
        RectF rectF = this.mRectF;
        if (rectF == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRectF");
            rectF = null;
        }
        // Uses the container's own coordinates from 0,0 and its width and height, not the l, t, r,
        // b arguments; for example, a 200x100 view gives a rect from 0,0 to 200,100.
        rectF.set(0.0F, 0.0F, getMContainer().getWidth(), getMContainer().getHeight());
        resetRoundPath();
    }

    @Override
    public void setCornerRadius(float radius) {
        setMCornerRadius(radius);
        resetRoundPath();
    }
}
