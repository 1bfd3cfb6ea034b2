/*
 * Shows a bitmap under a translucent mask with a rounded crop window cut out of it, lets the user
 * pan, pinch and double-tap to zoom the bitmap under that window, and cuts the window's pixels out
 * of the bitmap. One of the setters stores showBitmap, and onSizeChanged then creates the paints
 * and calls init. init computes the fit matrix and the window rect, and refreshPath rebuilds the
 * mask, border and touch paths from circleRectF. Every touch goes to both gesture detectors, and
 * each handler edits showBitmapMatrix and then re-maps showBitmapRectF from the full bitmap
 * bounds. clipBitmap inverts the matrix to find the window in bitmap pixels, which is why a bitmap
 * must be set before layout or followed by reset().
 */
package com.cn.ralvazo.jdy.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.utils.CropViewUtils;
import com.cn.ralvazo.jdy.utils.Util;

import java.io.FileDescriptor;
import java.io.InputStream;

import androidx.core.content.ContextCompat;

/**
 * Three pieces of state drive the view: showBitmapMatrix (bitmap to view coordinates),
 * showBitmapRectF (the bitmap's bounds after that matrix) and circleRectF (the crop window in view
 * coordinates). Every matrix change must be followed by re-mapping showBitmapRectF, because the
 * touch tests and clamps read the rect, not the matrix.
 */
public class CropCircleView extends View {

    /**
     * Crop window in view coordinates; getCircleRectFByBitmapRectF always gives it left 0 and
     * right getWidth(), so only its vertical extent depends on the bitmap.
     */
    private RectF circleRectF;

    /**
     * View center, set in init; it is the pivot for zoom-out by double tap, for scroll zoom and
     * for the three flip methods.
     */
    private float centerX, centerY;
    private int borderColor;
    private Paint circleBorderPaint;
    private Path circlePath;
    private Path outsidePath;
    private Path circleBorderPath;
    private Paint bgPaint;
    private int maskColor;
    private Paint paint;
    /**
     * Ring between bigCirclePath and circlePath, clipped to the view bounds; it is rebuilt by
     * every refreshPath call.
     */
    private Region touchRegion;
    private Path bigCirclePath;
    private RectF bigCircleRectF;
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;
    /**
     * When true, a scroll rescales the bitmap around the center and recomputes the window instead
     * of panning; ACTION_UP clears it.
     */
    private boolean canZoomCircle;
    /**
     * Set on ACTION_DOWN only when the finger lands on the displayed bitmap, and cleared on
     * ACTION_UP, so a drag that starts off the bitmap does not pan.
     */
    private boolean canMoveBitmap;
    /**
     * Any negative value, including this default, is replaced in refreshPath by half the window
     * width, which gives a full circle.
     */
    private float radius = -1;
    private Paint showBitmapPaint;
    private Bitmap showBitmap;
    /**
     * Fit transform computed by init; initScale is also the target that a double tap animates back
     * to when the image is zoomed in.
     */
    private float initScale = 1, initTranslateX, initTranslateY;
    private RectF showBitmapRectF;
    private Matrix showBitmapMatrix;
    /**
     * Holds the most recently started double-tap animation.
     */
    private ValueAnimator valueAnimator;
    //图片放大的最大值
    private float maxScale = 3;
    //双击时 期望放大到的scale，可以小于initScale
    public float doubleClickX, doubleClickY, doubleClickScale = 1.8f;
    //在这个view没显示在界面上前就调用了裁切圆内部图片的函数，所以先保存尺寸变换，默认false,这时什么也不做
    private boolean sizeChanged;
    /**
     * Inset in pixels taken off the window's top and bottom; 0 leaves the window at the bitmap's
     * shorter side.
     */
    private float cropHeight = 0;

    public CropCircleView(Context context) {
        this(context, null);
    }

    public CropCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGesture();
        initAttr(attrs);
    }

    private int getTouchAreaWidth() {
        return dip2px(getContext(), 10);
    }

    /**
     * Returns a new rect grown by the touch margin on all four sides; the argument is copied, not
     * changed. At density 3 the margin is 30 px, so 0..1080 becomes -30..1110.
     */
    private RectF getBigCircleRectF(RectF circleRectF) {
        RectF bigCircleRectF = new RectF();
        bigCircleRectF.set(circleRectF);
        bigCircleRectF.left = bigCircleRectF.left - getTouchAreaWidth();
        bigCircleRectF.top = bigCircleRectF.top - getTouchAreaWidth();
        bigCircleRectF.right = bigCircleRectF.right + getTouchAreaWidth();
        bigCircleRectF.bottom = bigCircleRectF.bottom + getTouchAreaWidth();
        return bigCircleRectF;
    }

    /**
     * Inset that keeps the border stroke inside the window edge; dip2px rounds, so at density 2
     * this is (int)(0.5*2+0.5) = 1 px.
     */
    private float getPathInterval() {
        return dip2px(getContext(), 0.5f);
    }

    private float getRectLength(RectF rect) {
        return Math.abs(rect.right - rect.left);
    }

    private void initGesture() {
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                // Double-tap events arrive for both the down and the up of the second tap; acting
                // only on ACTION_UP over the bitmap starts one animation per double tap.
                if (e.getAction() == MotionEvent.ACTION_UP && showBitmapRectF.contains(e.getX(), e.getY())) {
                    // If the image is zoomed beyond its fit scale, it animates back to initScale
                    // around the view center; otherwise it animates to doubleClickScale around the
                    // tap point.
                    if (getCurrentScale() > initScale) {
                        // Slot 0 holds the previous animated value and slot 1 the current one,
                        // with -1 meaning unset. postScale multiplies, so each frame applies only
                        // current/previous and the product telescopes to target/start. For frames
                        // 2.0, 1.5 and 1.0 the frames apply 1, 0.75 and 0.667, which multiply to
                        // 0.5 = 1.0/2.0.
                        final SparseArray<Float> scales = new SparseArray<>();
                        scales.put(0, -1f);
                        scales.put(1, -1f);
                        valueAnimator = ValueAnimator.ofFloat(getCurrentScale(), initScale);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float value = (float) animation.getAnimatedValue();
                                float scaleXY;
                                // On the first frame there is no previous value, so only the value
                                // is recorded and the identity ratio 1 is applied.
                                if (scales.get(0) == -1 && scales.get(1) == -1) {
                                    scales.put(0, value);
                                    scaleXY = (float) 1;
                                } else {
                                    if (scales.get(1) == -1) {
                                        scales.put(1, value);
                                        scaleXY = scales.get(1) / scales.get(0);
                                    } else {
                                        // On later frames the current value moves into the
                                        // previous slot before the new value is stored.
                                        scales.put(0, scales.get(1));
                                        scales.put(1, value);
                                        scaleXY = scales.get(1) / scales.get(0);
                                    }
                                }
                                // Zoom-out frames pass through zoomBitmap, so each step is refused
                                // once the bitmap is within 30 px of the window, and the edges are
                                // pulled back over the window; the animation can therefore end
                                // above initScale.
                                zoomBitmap(scaleXY, centerX, centerY);
                                invalidate();
                            }
                        });
                        valueAnimator.setInterpolator(new DecelerateInterpolator());
                        valueAnimator.setDuration(300);
                        valueAnimator.start();
                    } else {
                        // The tap point is kept in fields so that the listener, which runs on
                        // later frames, pivots on this tap.
                        doubleClickX = e.getX();
                        doubleClickY = e.getY();
                        final SparseArray<Float> scales = new SparseArray<>();
                        scales.put(0, -1f);
                        scales.put(1, -1f);
                        valueAnimator = ValueAnimator.ofFloat(getCurrentScale(), doubleClickScale);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float value = (float) animation.getAnimatedValue();
                                float scaleXY;
                                if (scales.get(0) == -1 && scales.get(1) == -1) {
                                    scales.put(0, value);
                                    scaleXY = (float) 1;
                                } else {
                                    if (scales.get(1) == -1) {
                                        scales.put(1, value);
                                        scaleXY = scales.get(1) / scales.get(0);
                                    } else {
                                        scales.put(0, scales.get(1));
                                        scales.put(1, value);
                                        scaleXY = scales.get(1) / scales.get(0);
                                    }
                                }
                                // Zoom-in frames call postScale directly and skip the maxScale cap
                                // in zoomBitmap; the cap still holds because the setters and
                                // initAttr clamp doubleClickScale to at most maxScale.
                                showBitmapMatrix.postScale(scaleXY, scaleXY, doubleClickX, doubleClickY);
                                showBitmapRectF = new RectF(0, 0, showBitmap.getWidth(), showBitmap.getHeight());
                                showBitmapMatrix.mapRect(showBitmapRectF);
                                invalidate();
                            }
                        });
                        valueAnimator.setInterpolator(new DecelerateInterpolator());
                        valueAnimator.setDuration(300);
                        valueAnimator.start();
                    }
                }
                return super.onDoubleTapEvent(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (canZoomCircle) {
                    //zoom circle
                    float distance = Math.abs(distanceX) > Math.abs(distanceY) ? distanceX : distanceY;
                    float circleWidth = circleRectF.bottom - circleRectF.top;
                    // GestureDetector reports distance as previous minus current position, so
                    // moving the finger by +10 px gives -10. The window height then grows by twice
                    // that, once per side: a 500 px window gives (500+20)/500 = 1.04.
                    float scale = (circleWidth + (-distance * 2)) / (circleWidth);
                    showBitmapMatrix.postScale(scale, scale, centerX, centerY);
                    showBitmapRectF = new RectF(0, 0, showBitmap.getWidth(), showBitmap.getHeight());
                    showBitmapMatrix.mapRect(showBitmapRectF);

                    // The window is recomputed from the new bitmap bounds, because its height
                    // follows the bitmap's shorter side.
                    circleRectF = new RectF();
                    circleRectF.set(getCircleRectFByBitmapRectF(showBitmapRectF));
                    bigCircleRectF = getBigCircleRectF(circleRectF);

                    refreshPath();
                    invalidate();
                }

                // Each component is clamped to the room left between the window edge and the
                // bitmap edge on the side the bitmap moves toward. Example: negative distanceX
                // moves the bitmap right; with 15 px between the bitmap's left and the window's
                // left, distanceX of -40 becomes -15.
                if (canMoveBitmap && !canZoomCircle) {
                    if (distanceX < 0) {
                        if (circleRectF.left - showBitmapRectF.left < Math.abs(distanceX)) {
                            distanceX = -(circleRectF.left - showBitmapRectF.left);
                        }
                    }
                    if (distanceX > 0) {
                        if (showBitmapRectF.right - circleRectF.right < distanceX) {
                            distanceX = showBitmapRectF.right - circleRectF.right;
                        }
                    }
                    if (distanceY < 0) {
                        if (circleRectF.top - showBitmapRectF.top < Math.abs(distanceY)) {
                            distanceY = -(circleRectF.top - showBitmapRectF.top);
                        }
                    }
                    if (distanceY > 0) {
                        if (showBitmapRectF.bottom - circleRectF.bottom < Math.abs(distanceY)) {
                            distanceY = showBitmapRectF.bottom - circleRectF.bottom;
                        }
                    }
                    showBitmapRectF = new RectF(0, 0, showBitmap.getWidth(), showBitmap.getHeight());
                    // The translation is negated because scroll distances run opposite to the
                    // finger.
                    showBitmapMatrix.postTranslate(-distanceX, -distanceY);
                    showBitmapMatrix.mapRect(showBitmapRectF);
                    invalidate();
                }
                // Always true, so every scroll counts as handled.
                return true;
            }
        });

        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                getCurrentScale();
                // The factor is relative to the previous onScale callback, not to the start of the
                // pinch, so it can be passed straight to postScale in zoomBitmap.
                float scaleXY = detector.getScaleFactor();
                zoomBitmap(scaleXY, detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning false here makes the detector ignore the rest of this pinch, so only
                // pinches centered on the bitmap zoom it.
                if (showBitmapRectF.contains(detector.getFocusX(), detector.getFocusY())) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Rounds half up; 10 dp at density 2.75 gives (int)(27.5+0.5) = 28 px.
     */
    private int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Copies the stored colors into the paints, which exist only after onSizeChanged has created
     * them.
     */
    private void refreshPaint() {
        circleBorderPaint.setColor(borderColor);
        bgPaint.setColor(maskColor);
    }

    /**
     * Defaults are set before the null check so that a view built in code still has colors.
     * Attributes from XML then override them, and the scales are clamped so that 1 <=
     * doubleClickScale <= maxScale.
     */
    private void initAttr(AttributeSet attrs) {
        maskColor = Color.parseColor("#60000000");
        borderColor = ContextCompat.getColor(getContext(), android.R.color.white);
        if (attrs == null) {
            return;
        }
        TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.CropCircleView);
        maskColor = t.getColor(R.styleable.CropCircleView_maskColor, Color.parseColor("#60000000"));
        borderColor = t.getColor(R.styleable.CropCircleView_borderColor, ContextCompat.getColor(getContext(), android.R.color.white));
        radius = t.getDimension(R.styleable.CropCircleView_radius, -1f);
        maxScale = t.getFloat(R.styleable.CropCircleView_maxScale, 3);
        doubleClickScale = t.getFloat(R.styleable.CropCircleView_doubleClickScale, 1.8f);
        cropHeight = t.getDimension(R.styleable.CropCircleView_cropHeight, 0);
        if (maxScale < 1) {
            maxScale = 1;
        }
        if (doubleClickScale < 1) {
            doubleClickScale = 1;
        }
        if (doubleClickScale > maxScale) {
            doubleClickScale = maxScale;
        }
        t.recycle();
    }

    private int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Paints and the touch region are recreated on every size change, and init then recomputes the
     * fit for the new size. sizeChanged unlocks clipBitmap.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        touchRegion = new Region();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);

        circleBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleBorderPaint.setColor(borderColor);
        circleBorderPaint.setStyle(Paint.Style.STROKE);
        circleBorderPaint.setStrokeWidth(dip2px(getContext(), 1f));

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(maskColor);

        showBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        showBitmapPaint.setStyle(Paint.Style.STROKE);
        showBitmapPaint.setStrokeWidth(2);

        init();
        sizeChanged = true;
    }

    /**
     * Does nothing until a bitmap is set. A bitmap smaller than the view in both dimensions stays
     * at 1:1 and is centered. Any other bitmap is scaled to the view width and centered
     * vertically: for a 1080x1920 view and a 2160x1080 bitmap, initScale is 0.5, the height
     * becomes 540 and initTranslateY is (1920-540)/2 = 690.
     */
    private void init() {
        if (showBitmap == null) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        centerX = w / 2;
        centerY = h / 2;
        // Fresh path objects are made on each init, and refreshPath only resets and refills them.
        circleBorderPath = new Path();
        circlePath = new Path();
        outsidePath = new Path();
        bigCirclePath = new Path();

        if (showBitmap.getHeight() < getHeight() && showBitmap.getWidth() < getWidth()) {
            initScale = 1f;
            initTranslateX = (getWidth() - showBitmap.getWidth()) / 2f;
            initTranslateY = (getHeight() - showBitmap.getHeight()) / 2f;
        } else {
            initScale = (getWidth() * 1f) / (showBitmap.getWidth() * 1f);
            initTranslateX = 0;
            initTranslateY = (getHeight() - (showBitmap.getHeight() * initScale)) / 2f;
        }
        showBitmapRectF = new RectF(0, 0, showBitmap.getWidth(), showBitmap.getHeight());
        // A new matrix drops any earlier zoom, pan or flip, which is what reset() relies on.
        showBitmapMatrix = new Matrix();
        // The scale is applied before the translate, so the translation is in view pixels, not
        // bitmap pixels.
        showBitmapMatrix.postScale(initScale, initScale);
        showBitmapMatrix.postTranslate(initTranslateX, initTranslateY);
        showBitmapMatrix.mapRect(showBitmapRectF);

        circleRectF = getCircleRectFByBitmapRectF(showBitmapRectF);
        refreshPath();
    }

    /**
     * The window's side is the shorter side of the displayed bitmap, centered vertically on
     * centerY and spanning the full view width. With a displayed bitmap of 1080x540 in a view 1920
     * tall, circleWidth is 540, so top = 960-270 = 690 and bottom = 1230.
     */
    private RectF getCircleRectFByBitmapRectF(RectF showBitmapRectF) {
        float bitmapWidth = showBitmapRectF.right - showBitmapRectF.left;
        float bitmapHeight = showBitmapRectF.bottom - showBitmapRectF.top;
        float circleWidth;
        if (bitmapWidth > bitmapHeight) {
            circleWidth = bitmapHeight;
        } else {
            circleWidth = bitmapWidth - Util.dip2px(getContext(), 0);
        }
        float top = centerY - circleWidth / 2;
        float bottom = top + circleWidth;
        // 宽图且设置了cropHeight时不裁高度，其余情况上下各缩进cropHeight
        if (!(cropHeight > 0) || !(bitmapWidth > bitmapHeight)) {
            top += cropHeight;
            bottom -= cropHeight;
        }
        return new RectF(0, top, getWidth(), bottom);
    }

    /**
     * Rebuilds every path from circleRectF. The mask is the view rect minus the window, the border
     * is the window inset by getPathInterval, and the touch ring is the enlarged window minus the
     * window. It must run after init has created the paths and touchRegion.
     */
    private void refreshPath() {
        if (!outsidePath.isEmpty()) {
            outsidePath.reset();
        }
        outsidePath.addRect(new RectF(0, 0, getWidth(), getHeight()), Path.Direction.CW);
        if (!circlePath.isEmpty()) {
            circlePath.reset();
        }
        // An unset (negative) radius, or one above half the window width, becomes half the width;
        // because the window spans the whole view, that is half the view width.
        if (radius > getRectLength(circleRectF) / 2 || radius < 0) {
            radius = getRectLength(circleRectF) / 2;
        }
        circlePath.addRoundRect(circleRectF, radius, radius, Path.Direction.CW);
        if (!circleBorderPath.isEmpty()) {
            circleBorderPath.reset();
        }
        // The border radius is scaled by the inset ratio so its curve stays concentric with the
        // window: a 1080 px window with radius 540 and a 1 px inset gives 1078 px and radius
        // 540*1078/1080 = 539.
        RectF borderRectF = new RectF(circleRectF.left + getPathInterval(), circleRectF.top + getPathInterval(), circleRectF.right - getPathInterval(), circleRectF.bottom - getPathInterval());
        //根据rect边长变化radius
        circleBorderPath.addRoundRect(borderRectF, radius * getRectLength(borderRectF) / getRectLength(circleRectF), radius * getRectLength(borderRectF) / getRectLength(circleRectF), Path.Direction.CW);
        // XOR of the full view rect with the window inside it leaves the rect with a hole, which
        // onDraw fills with the mask color.
        outsidePath.op(circlePath, Path.Op.XOR);

        bigCircleRectF = getBigCircleRectF(circleRectF);
        if (!bigCirclePath.isEmpty()) {
            bigCirclePath.reset();
        }
        // The enlarged window always gets a radius of half its own width, whatever radius the
        // window has.
        bigCirclePath.addRoundRect(bigCircleRectF, (bigCircleRectF.right - bigCircleRectF.left) / 2, (bigCircleRectF.right - bigCircleRectF.left) / 2, Path.Direction.CW);
        bigCirclePath.op(circlePath, Path.Op.XOR);
        // Region.setPath needs a clip region; the view bounds keep the ring's parts outside the
        // view out of the region.
        touchRegion.setPath(bigCirclePath, new Region(0, 0, getWidth(), getHeight()));
    }

    /**
     * Reads MSCALE_X, which equals the zoom only because the shown code applies just scales and
     * translations; abs() removes the sign that a horizontal flip puts on it.
     */
    private float getCurrentScale() {
        float[] values = new float[9];
        showBitmapMatrix.getValues(values);
        return Math.abs(values[0]);
    }

    /**
     * 缩放
     */
    private void zoomBitmap(float scale, float x, float y) {
        // Zoom-in is capped so the total stays at maxScale: at a current scale of 2.5, a factor of
        // 1.5 with maxScale 3 becomes 3/2.5 = 1.2.
        if (scale > 1) {
            if (getCurrentScale() * scale > maxScale) {
                scale = maxScale / getCurrentScale();
            }
        }
        if (scale > 1) {
            showBitmapMatrix.postScale(scale, scale, x, y);
            showBitmapRectF = new RectF(0, 0, showBitmap.getWidth(), showBitmap.getHeight());
            showBitmapMatrix.mapRect(showBitmapRectF);
        } else {
            // Shrinking is refused when either displayed side is already within 30 px of the
            // window's side. A 1100 px wide bitmap over a 1080 px window gives 1100-30 = 1070 <
            // 1080, so nothing changes.
            float scaleTemp = 30f;
            if (Math.abs(showBitmapRectF.right - showBitmapRectF.left) - scaleTemp < Math.abs(circleRectF.right - circleRectF.left)) {
                return;
            }
            if (Math.abs(showBitmapRectF.bottom - showBitmapRectF.top) - scaleTemp < Math.abs(circleRectF.bottom - circleRectF.top)) {
                return;
            }
            showBitmapMatrix.postScale(scale, scale, x, y);
            showBitmapRectF = new RectF(0, 0, showBitmap.getWidth(), showBitmap.getHeight());
            showBitmapMatrix.mapRect(showBitmapRectF);
        }

        // After a shrink, any bitmap edge that has moved inside the window is translated back out
        // to the window edge. All four checks use the bounds from before these corrections, and
        // the bounds are re-mapped once at the end.
        if (scale < 1) {
            if (showBitmapRectF.left - circleRectF.left > 0) {
                showBitmapMatrix.postTranslate(-(showBitmapRectF.left - circleRectF.left), 0);
            }
            if (showBitmapRectF.top - circleRectF.top > 0) {
                showBitmapMatrix.postTranslate(0, -(showBitmapRectF.top - circleRectF.top));
            }
            if (circleRectF.right - showBitmapRectF.right > 0) {
                showBitmapMatrix.postTranslate(circleRectF.right - showBitmapRectF.right, 0);
            }
            if (circleRectF.bottom - showBitmapRectF.bottom > 0) {
                showBitmapMatrix.postTranslate(0, circleRectF.bottom - showBitmapRectF.bottom);
            }
            showBitmapRectF = new RectF(0, 0, showBitmap.getWidth(), showBitmap.getHeight());
            showBitmapMatrix.mapRect(showBitmapRectF);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = getScreenWidth() / 2;
        int height = getScreenWidth() / 2;
        // -2 is LayoutParams.WRAP_CONTENT; each wrapped dimension gets half the screen width, and
        // the other dimension takes its spec size.
        if (-2 == this.getLayoutParams().width && -2 == this.getLayoutParams().height) {
            setMeasuredDimension(width, height);
        } else if (-2 == this.getLayoutParams().width) {
            setMeasuredDimension(width, heightSpecSize);
        } else if (-2 == this.getLayoutParams().height) {
            setMeasuredDimension(widthSpecSize, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 裁剪圆圈内的图片
     */
    public Bitmap clipBitmap() {
        // 如果尺寸变换没生效
        if (!sizeChanged) {
            return null;
        }
        Matrix m = new Matrix();
        showBitmapMatrix.invert(m);
        //circleRectF 是当前新的位置
        RectF dst = new RectF();
        dst.set(circleRectF);
        m.mapRect(dst);
        dst.intersect(0, 0, showBitmap.getWidth(), showBitmap.getHeight());
        Bitmap b = Bitmap.createBitmap(showBitmap, (int) dst.left, (int) dst.top, (int) (dst.right - dst.left), (int) (dst.bottom - dst.top));
        float[] value = new float[9];
        showBitmapMatrix.getValues(value);
        // mapRect returns a sorted rect, so the crop picks the right region but unmirrored pixels;
        // the sign of each scale entry shows which flips have to be reapplied to the result.
        if (value[Matrix.MSCALE_X] < 0 && value[Matrix.MSCALE_Y] < 0) {
            b = getFlipBitmap(b, -1, -1);
        } else if (value[Matrix.MSCALE_X] < 0) {
            b = getFlipBitmap(b, -1, 1);
        } else if (value[Matrix.MSCALE_Y] < 0) {
            b = getFlipBitmap(b, 1, -1);
        }
        return b;
    }

    /**
     * Scales the whole bitmap by -1 on the requested axes and returns the new bitmap that
     * createBitmap builds from it.
     */
    private Bitmap getFlipBitmap(Bitmap showBitmap, int x, int y) {
        Matrix m = new Matrix();
        float xCenter = showBitmap.getWidth() / (float) 2;
        m.postScale(x, y, xCenter, xCenter);
        return Bitmap.createBitmap(showBitmap, 0, 0, showBitmap.getWidth(), showBitmap.getHeight(), m, true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBitmap == null) {
            return;
        }
        // The drawing order matters: the bitmap first, then the mask over it, then the border last
        // so that it stays visible over the mask.
        canvas.drawBitmap(showBitmap, showBitmapMatrix, null);
        canvas.drawPath(outsidePath, bgPaint);
        canvas.drawPath(circleBorderPath, circleBorderPaint);
    }

    /**
     * Like every bitmap setter below, this only replaces showBitmap and does not touch the matrix
     * or the window. A bitmap set after layout shows only after reset().
     */
    public CropCircleView setBitmap(int resId, int maxWidth, int maxHeight) {
        showBitmap = CropViewUtils.compressBitmap(getContext(), resId, maxWidth, maxHeight);
        return this;
    }

    public CropCircleView setBitmapForHeight(int resId, int maxHeight) {
        showBitmap = CropViewUtils.compressBitmapForHeight(getContext(), resId, maxHeight);
        return this;
    }

    public CropCircleView setBitmapForWidth(int resId, int maxWidth) {
        showBitmap = CropViewUtils.compressBitmapForWidth(getContext(), resId, maxWidth);
        return this;
    }

    public CropCircleView setBitmapForScale(int resId, int maxWidth) {
        showBitmap = CropViewUtils.compressBitmapForScale(getContext(), resId, maxWidth);
        return this;
    }

    public CropCircleView setBitmap(String pathName, int maxWidth, int maxHeight) {
        showBitmap = CropViewUtils.compressBitmap(pathName, maxWidth, maxHeight);
        return this;
    }

    public CropCircleView setBitmap(byte[] data, int offset, int length, int maxWidth, int maxHeight) {
        showBitmap = CropViewUtils.compressBitmap(data, offset, length, maxWidth, maxHeight);
        return this;
    }

    public CropCircleView setBitmap(FileDescriptor fd, Rect outPadding, int maxWidth, int maxHeight) {
        showBitmap = CropViewUtils.compressBitmap(fd, outPadding, maxWidth, maxHeight);
        return this;
    }

    public CropCircleView setBitmap(Resources res, TypedValue value, InputStream is, Rect pad, int maxWidth, int maxHeight) {
        showBitmap = CropViewUtils.compressBitmap(res, value, is, pad, maxWidth, maxHeight);
        return this;
    }

    public CropCircleView setBitmap(InputStream inInputStream, Rect outPadding, int maxWidth, int maxHeight) {
        showBitmap = CropViewUtils.compressBitmap(inInputStream, outPadding, maxWidth, maxHeight);
        return this;
    }

    /**
     * The argument is clamped to at least 1 before doubleClickScale is compared with it, so a
     * double tap can never aim above the new cap.
     */
    public CropCircleView setMaxScale(float maxScale) {
        if (maxScale < 1) {
            maxScale = 1;
        }
        if (doubleClickScale > maxScale) {
            doubleClickScale = maxScale;
        }
        this.maxScale = maxScale;
        return this;
    }

    /**
     * Clamped into [1, maxScale] against the current maxScale; set maxScale first when changing
     * both.
     */
    public CropCircleView setDoubleClickScale(float doubleClickScale) {
        if (doubleClickScale < 1) {
            doubleClickScale = 1;
        }
        if (doubleClickScale > maxScale) {
            doubleClickScale = maxScale;
        }
        this.doubleClickScale = doubleClickScale;
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the flags are updated. Returning true keeps the
        // rest of the gesture coming to this view.
        if (showBitmapRectF == null) {
            return true;
        }
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (showBitmapRectF.contains(event.getX(), event.getY())) {
                    canMoveBitmap = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                canMoveBitmap = false;
                canZoomCircle = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Zero and negative values are ignored and keep the previous inset. The new value takes effect
     * the next time the window is recomputed, by init or by a scroll zoom.
     */
    public CropCircleView setCropHeight(float height) {
        if (height <= 0) {
            return this;
        }
        this.cropHeight = height;
        return this;
    }

    /**
     * The window always spans the view, so this returns the view width once init has run.
     */
    public float getClipWidth() {
        return getRectLength(circleRectF);
    }

    public float getMaxScale() {
        return maxScale;
    }

    public float getDoubleClickScale() {
        return doubleClickScale;
    }

    /**
     * Returns the stored value, which after a refresh is the clamped radius that is actually
     * drawn.
     */
    public float getRadius() {
        return radius;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    /**
     * The refresh is posted to the view's message queue instead of run inline. refreshPath clamps
     * the value: a negative radius or one above half the window width becomes half the width.
     */
    public CropCircleView setRadius(float radius) {
        this.radius = radius;
        post(new Runnable() {
            @Override
            public void run() {
                refreshPath();
                invalidate();
            }
        });
        return this;
    }

    public CropCircleView setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        // The new color reaches the paint only when the posted refreshPaint runs.
        post(new Runnable() {
            @Override
            public void run() {
                refreshPaint();
                invalidate();
            }
        });
        return this;
    }

    public CropCircleView setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        post(new Runnable() {
            @Override
            public void run() {
                refreshPaint();
                invalidate();
            }
        });
        return this;
    }

    public Bitmap getBitmap() {
        return showBitmap;
    }

    /**
     * Same contract as the other bitmap setters: the decoded result replaces showBitmap, and the
     * geometry waits for onSizeChanged or reset().
     */
    public CropCircleView setBitmapForHeight(String pathName, int maxHeight) {
        showBitmap = CropViewUtils.compressBitmapForHeight(pathName, maxHeight);
        return this;
    }

    public CropCircleView setBitmapForWidth(String pathName, int maxWidth) {
        showBitmap = CropViewUtils.compressBitmapForWidth(pathName, maxWidth);
        return this;
    }

    public CropCircleView setBitmapForScale(String pathName, int maxWidth) {
        showBitmap = CropViewUtils.compressBitmapForScale(pathName, maxWidth);
        return this;
    }

    public CropCircleView setBitmapSqForWidth(String pathName, int maxWidth) {
        showBitmap = CropViewUtils.compressBitmapSqForWidth(pathName, maxWidth);
        return this;
    }

    public CropCircleView setBitmapForHeight(byte[] data, int offset, int length, int maxHeight) {
        showBitmap = CropViewUtils.compressBitmapForHeight(data, offset, length, maxHeight);
        return this;
    }

    public CropCircleView setBitmapForWidth(byte[] data, int offset, int length, int maxWidth) {
        showBitmap = CropViewUtils.compressBitmapForWidth(data, offset, length, maxWidth);
        return this;
    }

    public CropCircleView setBitmapForScale(byte[] data, int offset, int length, int maxWidth) {
        showBitmap = CropViewUtils.compressBitmapForScale(data, offset, length, maxWidth);
        return this;
    }

    public CropCircleView setBitmapForHeight(FileDescriptor fd, Rect outPadding, int maxHeight) {
        showBitmap = CropViewUtils.compressBitmapForHeight(fd, outPadding, maxHeight);
        return this;
    }

    public CropCircleView setBitmapForWidth(FileDescriptor fd, Rect outPadding, int maxWidth) {
        showBitmap = CropViewUtils.compressBitmapForWidth(fd, outPadding, maxWidth);
        return this;
    }

    public CropCircleView setBitmapForScale(FileDescriptor fd, Rect outPadding, int maxWidth) {
        showBitmap = CropViewUtils.compressBitmapForScale(fd, outPadding, maxWidth);
        return this;
    }

    public CropCircleView setBitmapForHeight(Resources res, TypedValue value, InputStream is, Rect pad, int maxHeight) {
        showBitmap = CropViewUtils.compressBitmapForHeight(res, value, is, pad, maxHeight);
        return this;
    }

    public CropCircleView setBitmapForWidth(Resources res, TypedValue value, InputStream is, Rect pad, int maxWidth) {
        showBitmap = CropViewUtils.compressBitmapForWidth(res, value, is, pad, maxWidth);
        return this;
    }

    public CropCircleView setBitmapForScale(Resources res, TypedValue value, InputStream is, Rect pad, int maxWidth) {
        showBitmap = CropViewUtils.compressBitmapForScale(res, value, is, pad, maxWidth);
        return this;
    }

    public CropCircleView setBitmapForHeight(InputStream inInputStream, Rect outPadding, int maxHeight) {
        showBitmap = CropViewUtils.compressBitmapForHeight(inInputStream, outPadding, maxHeight);
        return this;
    }

    public CropCircleView setBitmapForWidth(InputStream inInputStream, Rect outPadding, int maxWidth) {
        showBitmap = CropViewUtils.compressBitmapForWidth(inInputStream, outPadding, maxWidth);
        return this;
    }

    public CropCircleView setBitmapForScale(InputStream inInputStream, Rect outPadding, int maxWidth) {
        showBitmap = CropViewUtils.compressBitmapForScale(inInputStream, outPadding, maxWidth);
        return this;
    }

    /**
     * Calls the same helper as setBitmapForHeight(String, int), so the result is identical.
     */
    @Deprecated
    public CropCircleView setBitmapForHeightToRotate(String pathName, int maxHeight) {
        showBitmap = CropViewUtils.compressBitmapForHeight(pathName, maxHeight);
        return this;
    }

    @Deprecated
    public CropCircleView setBitmapForWidthToRotate(String pathName, int maxWidth) {
        showBitmap = CropViewUtils.compressBitmapForWidth(pathName, maxWidth);
        return this;
    }

    @Deprecated
    public CropCircleView setBitmapForScaleToRotate(String pathName, int maxWidth) {
        showBitmap = CropViewUtils.compressBitmapForScale(pathName, maxWidth);
        return this;
    }

    @Deprecated
    public CropCircleView setBitmapToRotate(String pathName, int maxWidth, int maxHeight) {
        showBitmap = CropViewUtils.compressBitmap(pathName, maxWidth, maxHeight);
        return this;
    }

    /**
     * Stores the caller's bitmap itself; clipBitmap crops from it.
     */
    @Deprecated
    public CropCircleView setBitmap(Bitmap bitmap) {
        showBitmap = bitmap;
        return this;
    }

    /**
     * Returns a rotated copy of the argument; it neither touches showBitmap nor recomputes any
     * geometry. When createBitmap made a new bitmap, the input is recycled and must not be used
     * again. When it returned the same instance, the input is returned untouched. A null input
     * returns null.
     */
    public Bitmap rotateBitmap(int degree, Bitmap originBitmap) {
        if (originBitmap == null) {
            return null;
        }
        Matrix m = new Matrix();
        m.postRotate(degree);
        Bitmap bitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(), originBitmap.getHeight(), m, true);
        if (bitmap != originBitmap) {
            if (!originBitmap.isRecycled()) {
                originBitmap.recycle();
            }
            return bitmap;
        }
        return originBitmap;
    }

    /**
     * Mirrors the matrix around the view center, which re-maps the bitmap bounds. getCurrentScale
     * takes abs(), so the zoom limits still work after flips, and clipBitmap reads the negative
     * scales to mirror its output.
     */
    public void verticalFlip() {
        post(new Runnable() {
            @Override
            public void run() {
                showBitmapMatrix.postScale(1, -1, centerX, centerY);
                showBitmapRectF = new RectF(0, 0, showBitmap.getWidth(), showBitmap.getHeight());
                showBitmapMatrix.mapRect(showBitmapRectF);
                invalidate();
            }
        });
    }

    public void horizontalFlip() {
        post(new Runnable() {
            @Override
            public void run() {
                showBitmapMatrix.postScale(-1, 1, centerX, centerY);
                showBitmapRectF = new RectF(0, 0, showBitmap.getWidth(), showBitmap.getHeight());
                showBitmapMatrix.mapRect(showBitmapRectF);
                invalidate();
            }
        });
    }

    public void verticalAndHorizontalFlip() {
        post(new Runnable() {
            @Override
            public void run() {
                showBitmapMatrix.postScale(-1, -1, centerX, centerY);
                showBitmapRectF = new RectF(0, 0, showBitmap.getWidth(), showBitmap.getHeight());
                showBitmapMatrix.mapRect(showBitmapRectF);
                invalidate();
            }
        });
    }

    /**
     * Discards zoom, pan and flips: it recomputes the fit and the window from the current bitmap
     * and size, then redraws. It needs a set bitmap and a completed size change, since init and
     * refreshPath use the paths and touchRegion that these create.
     */
    public void reset() {
        init();
        invalidate();
    }

}
