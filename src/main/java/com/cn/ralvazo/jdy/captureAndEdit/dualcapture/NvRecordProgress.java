/*
 * Progress bar of the duet capture: the recorded segments as filled blocks with a gap between
 * them, the segment being recorded after them, on a track that stands for the maximum duration.
 */
package com.cn.ralvazo.jdy.captureAndEdit.dualcapture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NvRecordProgress extends View {
    private static final int TRACK_COLOR = 0x33FFFFFF;
    private static final int CLIP_COLOR = 0xFFFE2C55;
    private static final int GAP_COLOR = 0xFFFFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Long> mClipEnds = new ArrayList<>();
    private long mMaxDuration = 15 * 1000000L;
    private long mCurDuration;
    private final float mGapWidth;

    public NvRecordProgress(Context context) {
        this(context, null);
    }

    public NvRecordProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NvRecordProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGapWidth = 2 * getResources().getDisplayMetrics().density;
    }

    /**
     * Duration (µs) that fills the whole bar.
     */
    public void setCaptureMaxDuration(long maxDuration) {
        if (maxDuration > 0) {
            mMaxDuration = maxDuration;
            invalidate();
        }
    }

    /**
     * Shows the finished segments of info; the current length starts where they end.
     */
    public void updateRecordClipsInfo(NvRecordClipsInfo info) {
        mClipEnds.clear();
        long end = 0;
        if (info != null) {
            for (NvRecordClip clip : info.getClipList()) {
                end += clip.getDurationBySpeed();
                mClipEnds.add(end);
            }
        }
        mCurDuration = end;
        invalidate();
    }

    /**
     * Total recorded length (µs), the segment in progress included.
     */
    public void setCurVideoDuration(long duration) {
        mCurDuration = duration;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        mPaint.setColor(TRACK_COLOR);
        canvas.drawRect(0, 0, width, height, mPaint);
        mPaint.setColor(CLIP_COLOR);
        float filled = Math.min(width, width * mCurDuration / (float) mMaxDuration);
        canvas.drawRect(0, 0, filled, height, mPaint);
        mPaint.setColor(GAP_COLOR);
        for (long end : mClipEnds) {
            float x = Math.min(width, width * end / (float) mMaxDuration);
            canvas.drawRect(Math.max(0, x - mGapWidth), 0, x, height, mPaint);
        }
    }
}
