/*
 * A five-star score display (merchant score, comment score). setStar shows a score from 0 to 5,
 * halves included; while clickable, a tap on a star sets the score to that star.
 */
package com.cn.ralvazo.jdy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * setStar clamps the score and redraws. onDraw splits the width into five equal cells, draws a
 * grey star in each, then repaints part of it in the full colour under a clip, so a score of 3.5
 * fills three stars and half of the fourth. A touch acts only on release and feeds a whole-star
 * score back through setStar.
 */
public class RatingBar extends View {
    private static final int STAR_COUNT = 5;
    private final Paint mFullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();
    /**
     * Current score, within 0..5 once set through setStar, and 0 before that.
     */
    private float mStar;
    private boolean mClickable = true;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFullPaint.setColor(Color.parseColor("#FFB400"));
        mEmptyPaint.setColor(Color.parseColor("#DDDDDD"));
    }

    /**
     * @param star the score, kept within 0..5
     */
    public void setStar(float star) {
        mStar = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public void setmClickable(boolean clickable) {
        mClickable = clickable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int height = resolveSize((int) (14 * density), heightMeasureSpec);
        // The default width is five square stars plus four 4dp gaps: at density 2 with a 28 px
        // height, 5*28 + 4*8 = 172 px.
        int width = resolveSize((int) (height * STAR_COUNT + 4 * density * (STAR_COUNT - 1)), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mClickable) {
            // Returning false when not clickable leaves the touch to the views behind this one.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cell = getWidth() / (float) STAR_COUNT;
            // The cell under the finger becomes the score. With a width of 500 and x = 230, the
            // cell index is 2, so the score is 3. A release past the right edge is clamped to 5 by
            // setStar.
            setStar((int) (event.getX() / cell) + 1);
            performClick();
        }
        // Down and move must be consumed as well, or the up event never arrives.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) STAR_COUNT;
        // The side is the smaller of the cell width and the view height, so each star stays square
        // and sits centred in its cell.
        float size = Math.min(cell, getHeight());
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = i * cell + (cell - size) / 2;
            buildStar(left, (getHeight() - size) / 2, size);
            canvas.drawPath(mStarPath, mEmptyPaint);
            // This star's share of the score: with 3.5, stars 0 to 2 get 1, star 3 gets 0.5 and
            // star 4 gets 0.
            float fill = Math.max(0, Math.min(1, mStar - i));
            if (fill > 0) {
                canvas.save();
                // Clipping to the left fill fraction of the star's square paints only that part
                // over the grey star. save and restore remove the clip before the next star is
                // drawn.
                canvas.clipRect(left, 0, left + size * fill, getHeight());
                canvas.drawPath(mStarPath, mFullPaint);
                canvas.restore();
            }
        }
    }

    /** A five-pointed star in the square at (left, top) with the given side. */
    private void buildStar(float left, float top, float size) {
        mStarPath.reset();
        float cx = left + size / 2;
        float cy = top + size / 2;
        float outer = size / 2;
        // An inner radius of 0.4 times the outer one sets how deeply the points are cut.
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten corners 36 degrees apart alternate between the outer and inner radius, starting
            // straight up. y is subtracted because screen y grows downward.
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float r = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy - (float) (r * Math.sin(angle));
            if (i == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }
}
