/*
 * LetterBar stand-in: a vertical A-Z (and #) bar. Touching or sliding over it tells the listener
 * each letter reached (onLetterChanged) and the letter the finger lifts on (onLetterChoosed); the
 * touched letter is highlighted, on a grey background unless isShowHighlightBg(false).
 */
package com.eric.android.view.letterbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LetterBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowHighlightBg = true;
    private int mChosen = -1;
    private OnLetterChangeListner mListener;

    public LetterBar(Context context) {
        this(context, null);
    }

    public LetterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void isShowHighlightBg(boolean show) {
        mShowHighlightBg = show;
        invalidate();
    }

    public void setOnLetterChangeListener(OnLetterChangeListner listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChosen >= 0 && mShowHighlightBg) {
            canvas.drawColor(Color.argb(0x33, 0, 0, 0));
        }
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChosen ? Color.rgb(0x2E, 0x86, 0xDE) : Color.GRAY);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.75f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = (int) (event.getY() / Math.max(1, getHeight()) * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != mChosen) {
                    mChosen = index;
                    if (mListener != null) {
                        mListener.onLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mListener != null) {
                    mListener.onLetterChoosed(LETTERS[index]);
                }
                mChosen = -1;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mChosen = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnLetterChangeListner {
        void onLetterChoosed(String letter);

        void onLetterChanged(String letter);
    }
}
