/*
 * Progress bar of the effect screen. In time-effect mode it shows the effect point handle for
 * repeat and slow motion. In filter mode it paints every held filter as a coloured range (one
 * colour per effect), plus the filter being held, growing from where it started to the play
 * position. Ranges recorded while playing in reverse are mirrored, as the bar always shows the
 * source's time.
 */
package com.cn.ralvazo.jdy.captureAndEdit.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.cn.ralvazo.jdy.captureAndEdit.utils.TimeFilterInfo;

import java.util.ArrayList;
import java.util.List;

public class FxSeekView extends RangeProgressBar {
    private static final int TIMEMODE_REPEAT = 1;
    private static final int TIMEMODE_SLOW = 2;
    private static final int[] FILTER_COLORS = {0xCCFE2C55, 0xCC25F4EE, 0xCCFFC107, 0xCC8BC34A, 0xCC9C27B0, 0xCC2196F3};

    private final Paint mRangePaint = new Paint();
    private final List<float[]> mRanges = new ArrayList<>();
    private final List<Integer> mRangeColors = new ArrayList<>();
    private boolean mFilterMode;
    private boolean mAddingFilter;
    private float mAddingStart;
    private int mAddingColor;

    public FxSeekView(Context context) {
        super(context);
    }

    public FxSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FxSeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Filter mode: filter ranges shown, no effect point.
     */
    public void setFilterMode() {
        mFilterMode = true;
        setSecondVisible(false);
    }

    /**
     * Time-effect mode for mode (0 none, 1 repeat, 2 slow, 3 reverse): the effect point shows for
     * repeat and slow.
     */
    public void setFxMode(int mode) {
        mFilterMode = false;
        setSecondVisible(mode == TIMEMODE_REPEAT || mode == TIMEMODE_SLOW);
    }

    /**
     * A filter named fxId starts being held at the current play position.
     */
    public void addingFilter(String fxId) {
        mAddingFilter = true;
        mAddingStart = getFirstValue();
        mAddingColor = colorOf(fxId);
        invalidate();
    }

    public boolean isAddingFilter() {
        return mAddingFilter;
    }

    /**
     * Ends holding and shows filters, whose points are in µs of a timeline of duration.
     */
    public void endAddingFilter(List<TimeFilterInfo> filters, long duration) {
        mAddingFilter = false;
        mRanges.clear();
        mRangeColors.clear();
        if (filters != null && duration > 0) {
            for (TimeFilterInfo info : filters) {
                float in = info.getInPoint() * 100f / duration;
                float out = info.getOutPoint() * 100f / duration;
                if (info.addInReverseMode()) {
                    float mirroredIn = 100f - out;
                    out = 100f - in;
                    in = mirroredIn;
                }
                mRanges.add(new float[]{in, out});
                mRangeColors.add(colorOf(info.getName()));
            }
        }
        invalidate();
    }

    @Override
    protected void drawOnTrack(Canvas canvas, float top, float bottom) {
        if (!mFilterMode) {
            return;
        }
        for (int i = 0; i < mRanges.size(); i++) {
            float[] range = mRanges.get(i);
            mRangePaint.setColor(mRangeColors.get(i));
            canvas.drawRect(valueToX(range[0]), top, valueToX(range[1]), bottom, mRangePaint);
        }
        if (mAddingFilter) {
            float start = Math.min(mAddingStart, getFirstValue());
            float end = Math.max(mAddingStart, getFirstValue());
            mRangePaint.setColor(mAddingColor);
            canvas.drawRect(valueToX(start), top, valueToX(end), bottom, mRangePaint);
        }
    }

    private static int colorOf(String fxId) {
        int hash = fxId == null ? 0 : fxId.hashCode();
        return FILTER_COLORS[(hash & 0x7FFFFFFF) % FILTER_COLORS.length];
    }
}
