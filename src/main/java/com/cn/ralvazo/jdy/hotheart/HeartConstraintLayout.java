/*
 * The touch surface over a playing video. A single tap goes to the SimpleClickListener (play or
 * pause); a double tap goes to the DoubleClickListener (like) and pops a red heart where the finger
 * touched, which grows, rises and fades away.
 */
package com.cn.ralvazo.jdy.hotheart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cn.ralvazo.jdy.R;

import java.util.Random;

/**
 * Turns the raw touches into taps; it tells a lone tap from a double tap by waiting for the
 * system's double-tap timeout.
 */
public class HeartConstraintLayout extends ConstraintLayout {
    private final GestureDetector mGestureDetector;
    private final Random mRandom = new Random();
    private SimpleClickListener mSimpleClickListener;
    private DoubleClickListener mDoubleClickListener;

    public HeartConstraintLayout(Context context) {
        this(context, null);
    }

    public HeartConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors pass through here, so the detector exists whichever one is used.
     */
    public HeartConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes onTouchEvent return true, so this view keeps
                // getting the rest of the gesture; without it no tap would be seen.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mSimpleClickListener != null) {
                    mSimpleClickListener.onSimpleClick(HeartConstraintLayout.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The heart shows even when no double-tap listener is set.
                showHeart(e.getX(), e.getY());
                if (mDoubleClickListener != null) {
                    mDoubleClickListener.onDoubleClick(HeartConstraintLayout.this);
                }
                return true;
            }
        });
    }

    public void setOnSimpleClickListener(SimpleClickListener listener) {
        mSimpleClickListener = listener;
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        mDoubleClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; the layout's own handling runs only for events it
        // did not consume.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void showHeart(float x, float y) {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.mipmap.home_yizan);
        // 90 dp in pixels, e.g. 270 at density 3.
        int size = (int) (90 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.topToTop = LayoutParams.PARENT_ID;
        params.startToStart = LayoutParams.PARENT_ID;
        heart.setLayoutParams(params);
        // Pinned to the parent's top left, so translation is position: centred across the finger,
        // bottom edge on it; a touch at (500, 800) with size 270 puts the corner at (365, 530).
        heart.setTranslationX(x - size / 2f);
        heart.setTranslationY(y - size);
        // A slight random tilt, as if stamped by hand.
        heart.setRotation(mRandom.nextInt(41) - 20);
        addView(heart);
        heart.setScaleX(0.6f);
        heart.setScaleY(0.6f);
        // Two steps: 150 ms growing from 0.6 to 1.2, then 500 ms growing to 1.8 while fading and
        // rising by its own size; the view is then removed, so repeated double taps leave no
        // hearts behind.
        heart.animate().scaleX(1.2f).scaleY(1.2f).setDuration(150).withEndAction(() ->
                heart.animate().scaleX(1.8f).scaleY(1.8f).alpha(0f).translationYBy(-size)
                        .setDuration(500).withEndAction(() -> removeView(heart)).start()).start();
    }
}
