/*
 * Cover picker image: shows a picture under a square clip frame (centred vertically, inset by the
 * clip padding on the left and right) with the area outside the frame masked. The picture can be
 * dragged and pinch-zoomed, but always covers the frame; clip() returns the part inside it.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Everything about where the picture sits lives in mMatrix. Each gesture changes the matrix,
 * keepFrameCovered corrects it, and setImageMatrix then applies it.
 */
public class ClipImageView extends AppCompatImageView {
    /**
     * Upper zoom limit as a multiple of mMinScale; for example, when mMinScale is 0.5 the picture
     * can grow to a scale of 2.0.
     */
    private static final float MAX_SCALE_FACTOR = 4f;

    private final Matrix mMatrix = new Matrix();
    private final Paint mMaskPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mClipBorder = new Rect();
    /**
     * Scratch array that currentScale reuses on each scale event, so no new array is made per
     * event.
     */
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;

    private int mClipPadding;
    /**
     * The scale at which the picture just covers the frame, set by resetImageMatrix. Pinching
     * never goes below it.
     */
    private float mMinScale = 1f;
    /**
     * Last pointer position, used to work out the step of each drag.
     */
    private float mLastX;
    private float mLastY;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        mMaskPaint.setColor(0xB2000000);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mBorderPaint.setColor(0xFFFFFFFF);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The current scale is read from the matrix's x scale, which is enough here
                // because every scaling in this class is uniform.
                float scale = currentScale();
                float factor = detector.getScaleFactor();
                // The requested scale is clamped, and the factor is recomputed so the matrix lands
                // exactly on the limit. For example, at scale 1.8 with a limit of 2.0, a factor of
                // 1.25 would give 2.25, so the factor applied is 2.0 / 1.8, about 1.11.
                float target = Math.max(mMinScale, Math.min(mMinScale * MAX_SCALE_FACTOR, scale * factor));
                factor = target / scale;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Scaling about the fingers' focus point can uncover an edge of the frame, so the
                // position is corrected right away.
                keepFrameCovered();
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    public void setMaskColor(int color) {
        mMaskPaint.setColor(color);
        invalidate();
    }

    /**
     * Distance of the clip frame from the left and right edges, in pixels.
     */
    public void setClipPadding(int padding) {
        // A negative padding is treated as 0.
        mClipPadding = Math.max(0, padding);
        updateClipBorder();
        invalidate();
    }

    /**
     * The clip frame in view coordinates.
     */
    public Rect getClipBorder() {
        // The frame is recomputed from the current size first, and a copy is returned, so callers
        // cannot change the rectangle the view uses.
        updateClipBorder();
        return new Rect(mClipBorder);
    }

    /**
     * The 9 values of the picture's matrix (Matrix.MSCALE_X, MTRANS_X, ...).
     */
    public float[] getClipMatrixValues() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        return values;
    }

    /**
     * Scales the picture to just cover the frame and centres it on the frame.
     */
    public void resetImageMatrix() {
        Drawable drawable = getDrawable();
        updateClipBorder();
        mMatrix.reset();
        // With no usable picture, or with an empty frame such as before layout, the matrix is left
        // as the identity.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || mClipBorder.isEmpty()) {
            setImageMatrix(mMatrix);
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // The larger of the two ratios makes the picture cover the frame in both directions. For
        // example, a 600×600 frame and a 1200×800 picture give max(0.5, 0.75) = 0.75, so the
        // picture becomes 900×600 and overflows sideways.
        mMinScale = Math.max(mClipBorder.width() / (float) dw, mClipBorder.height() / (float) dh);
        mMatrix.postScale(mMinScale, mMinScale);
        // Centres the scaled picture on the frame's centre, so the overflow is split evenly
        // between the two sides.
        mMatrix.postTranslate(mClipBorder.centerX() - dw * mMinScale / 2f, mClipBorder.centerY() - dh * mMinScale / 2f);
        setImageMatrix(mMatrix);
    }

    /**
     * The part of the picture inside the frame, at screen size; null without a picture.
     */
    public Bitmap clip() {
        Drawable drawable = getDrawable();
        updateClipBorder();
        if (drawable == null || mClipBorder.isEmpty()) {
            return null;
        }
        // The bitmap has the frame's size in view pixels, not the picture's own resolution.
        Bitmap bitmap = Bitmap.createBitmap(mClipBorder.width(), mClipBorder.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The frame's top-left corner becomes the bitmap's origin, and the view's own matrix is
        // then applied, so drawing reproduces exactly what shows inside the frame.
        canvas.translate(-mClipBorder.left, -mClipBorder.top);
        canvas.concat(mMatrix);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Before the first layout the width is 0; onSizeChanged does the fitting once a size
        // exists.
        if (bm != null && getWidth() > 0) {
            resetImageMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change fits the picture again and drops the user's pan and zoom.
        resetImageMatrix();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture, touches are not used, so they can reach other handlers.
        if (getDrawable() == null) {
            return false;
        }
        // The scale detector sees every event first, because it needs the whole stream to follow a
        // pinch.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging happens only with one finger and no pinch in progress, so the two
                // gestures do not fight over the matrix.
                if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    keepFrameCovered();
                    setImageMatrix(mMatrix);
                }
                // The last position is updated even when nothing moved, so the next drag step does
                // not jump.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, tracking carries on from the finger that stays
                // down, so a drag after a pinch does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateClipBorder();
        int w = getWidth();
        int h = getHeight();
        // Four rectangles cover the area outside the frame: full-width strips above and below it,
        // then side pieces between its top and bottom, so no part is masked twice.
        canvas.drawRect(0, 0, w, mClipBorder.top, mMaskPaint);
        canvas.drawRect(0, mClipBorder.bottom, w, h, mMaskPaint);
        canvas.drawRect(0, mClipBorder.top, mClipBorder.left, mClipBorder.bottom, mMaskPaint);
        canvas.drawRect(mClipBorder.right, mClipBorder.top, w, mClipBorder.bottom, mMaskPaint);
        canvas.drawRect(mClipBorder, mBorderPaint);
    }

    private float currentScale() {
        mMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    private void updateClipBorder() {
        // The side is the smaller of the width minus both paddings and the height, and never
        // negative. For example, a 720×1280 view with padding 60 gives side 600, left 60 and top
        // 340.
        int side = Math.max(0, Math.min(getWidth() - 2 * mClipPadding, getHeight()));
        int top = (getHeight() - side) / 2;
        int left = (getWidth() - side) / 2;
        mClipBorder.set(left, top, left + side, top + side);
    }

    /**
     * Moves the picture back so that it covers the whole frame.
     */
    private void keepFrameCovered() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // The intrinsic bounds are mapped through the matrix to get the picture's rectangle on
        // screen.
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        // Pinching keeps the scale at or above mMinScale, so the picture is at least as wide as
        // the frame, and at most one side can show a gap; this shift moves that edge back onto the
        // frame's edge. The vertical check below works the same way.
        if (bounds.left > mClipBorder.left) {
            dx = mClipBorder.left - bounds.left;
        } else if (bounds.right < mClipBorder.right) {
            dx = mClipBorder.right - bounds.right;
        }
        if (bounds.top > mClipBorder.top) {
            dy = mClipBorder.top - bounds.top;
        } else if (bounds.bottom < mClipBorder.bottom) {
            dy = mClipBorder.bottom - bounds.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }
}
