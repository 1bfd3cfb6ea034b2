/*
 * Timeline strip of the edit screens: a scrolling row of clip thumbnails (MultiSequenceViewPlus)
 * with time spans (NvsTimelineTimeSpan) laid over it, one per caption, sticker or trim range.
 * Positions map to microseconds through one pixels-per-microsecond scale. Spans added with
 * addTimeSpan(in, out) move with the thumbnails; a trim span (addTimeSpan(duration, in, out,
 * followScroll) with followScroll false) stays in place while the thumbnails scroll under it.
 * While the strip scrolls, the time under the sequence's start padding is reported to an
 * OnScrollChangeListener.
 */
package com.cn.ralvazo.jdy.captureAndEdit.edit.EditTimelineEditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cn.ralvazo.jdy.captureAndEdit.utils.MultiSequenceViewPlus;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;

import java.util.ArrayList;
import java.util.List;

public class NvsTimelineEditor extends RelativeLayout {
    private static final String TAG = "NvsTimelineEditor";
    /**
     * Scale used until setPixelPerMicrosecond: 60 dp per second.
     */
    private static final float DEFAULT_DP_PER_SECOND = 60f;
    /**
     * scaleWithAnchor never shrinks the scale below this many pixels per second.
     */
    private static final double MIN_PIXEL_PER_SECOND = 4;

    private final MultiSequenceViewPlus m_sequenceView;
    private final FrameLayout m_spanLayer;
    private final List<NvsTimelineTimeSpan> m_timeSpans = new ArrayList<>();

    private double m_pixelPerMicrosecond;
    private long m_sequenceDuration;
    private int m_sequenceLeftPadding;
    private int m_sequenceRightPadding;
    private int m_timeSpanLeftPadding;
    private int m_lastScrollX;
    private OnScrollChangeListener m_scrollListener;

    public NvsTimelineEditor(Context context) {
        this(context, null);
    }

    public NvsTimelineEditor(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NvsTimelineEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        m_pixelPerMicrosecond = DEFAULT_DP_PER_SECOND * getResources().getDisplayMetrics().density / 1000000.0;
        m_sequenceView = new MultiSequenceViewPlus(context);
        addView(m_sequenceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        m_spanLayer = new FrameLayout(context);
        m_spanLayer.setClipChildren(false);
        addView(m_spanLayer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        m_sequenceView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollX = m_sequenceView.getScrollX();
                if (scrollX == m_lastScrollX) {
                    return;
                }
                m_lastScrollX = scrollX;
                for (NvsTimelineTimeSpan span : m_timeSpans) {
                    if (span.isFollowScroll()) {
                        span.setTranslationX(-scrollX);
                    }
                }
                if (m_scrollListener != null) {
                    m_scrollListener.onScrollX(getCurrentShowTime());
                }
            }
        });
    }

    public MultiSequenceViewPlus getMultiThumbnailSequenceView() {
        return m_sequenceView;
    }

    public void setPixelPerMicrosecond(double pixelPerMicrosecond) {
        if (pixelPerMicrosecond <= 0) {
            return;
        }
        m_pixelPerMicrosecond = pixelPerMicrosecond;
        m_sequenceView.setPixelPerMicrosecond(pixelPerMicrosecond);
        layoutAllTimeSpans();
    }

    public double getPixelPerMicrosecond() {
        return m_pixelPerMicrosecond;
    }

    public void setSequencLeftPadding(int padding) {
        m_sequenceLeftPadding = padding;
        m_sequenceView.setStartPadding(padding);
    }

    public void setSequencRightPadding(int padding) {
        m_sequenceRightPadding = padding;
        m_sequenceView.setEndPadding(padding);
    }

    /**
     * x, in the strip's content, of timeline position 0 for the spans; normally the sequence's
     * left padding.
     */
    public void setTimeSpanLeftPadding(int padding) {
        m_timeSpanLeftPadding = padding;
        layoutAllTimeSpans();
    }

    /**
     * Shows the thumbnails of descArray over a sequence duration (µs) and scrolls back to the
     * start.
     */
    public void initTimelineEditor(ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> descArray, long duration) {
        m_sequenceDuration = duration;
        m_sequenceView.setPixelPerMicrosecond(m_pixelPerMicrosecond);
        m_sequenceView.setStartPadding(m_sequenceLeftPadding);
        m_sequenceView.setEndPadding(m_sequenceRightPadding);
        m_sequenceView.setThumbnailSequenceDescArray(descArray);
        m_sequenceView.scrollTo(0, 0);
        m_lastScrollX = 0;
        layoutAllTimeSpans();
    }

    /**
     * Width in pixels of the whole sequence (without paddings).
     */
    public int getSequenceWidth() {
        return (int) Math.floor(m_sequenceDuration * m_pixelPerMicrosecond + 0.5);
    }

    /**
     * Adds a span from inPoint to outPoint (µs) that scrolls with the thumbnails.
     */
    public NvsTimelineTimeSpan addTimeSpan(long inPoint, long outPoint) {
        return addTimeSpan(m_sequenceDuration, inPoint, outPoint, true);
    }

    /**
     * Adds a span from inPoint to outPoint (µs) whose handles cannot pass 0 and duration. With
     * followScroll false it keeps its place on screen while the thumbnails scroll.
     */
    public NvsTimelineTimeSpan addTimeSpan(long duration, long inPoint, long outPoint, boolean followScroll) {
        if (inPoint < 0 || outPoint <= inPoint) {
            return null;
        }
        NvsTimelineTimeSpan span = new NvsTimelineTimeSpan(getContext());
        span.attach(this, duration, followScroll);
        span.setInPoint(inPoint);
        span.setOutPoint(outPoint);
        m_spanLayer.addView(span, new FrameLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
        m_timeSpans.add(span);
        layoutTimeSpan(span);
        return span;
    }

    public void deleteSelectedTimeSpan(NvsTimelineTimeSpan span) {
        if (span != null && m_timeSpans.remove(span)) {
            m_spanLayer.removeView(span);
        }
    }

    public void deleteAllTimeSpan() {
        m_timeSpans.clear();
        m_spanLayer.removeAllViews();
    }

    /**
     * Places span at its in and out points.
     */
    public void layoutTimeSpan(NvsTimelineTimeSpan span) {
        if (span == null) {
            return;
        }
        int width = Math.max(1, (int) Math.round((span.getOutPoint() - span.getInPoint()) * m_pixelPerMicrosecond));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) span.getLayoutParams();
        if (params == null) {
            return;
        }
        if (span.isFollowScroll()) {
            params.leftMargin = m_timeSpanLeftPadding + (int) Math.round(span.getInPoint() * m_pixelPerMicrosecond);
            span.setTranslationX(-m_sequenceView.getScrollX());
        } else {
            params.leftMargin = m_sequenceView.mapXFromTimelinePos(span.getInPoint());
            span.setTranslationX(0);
        }
        params.width = width;
        span.setLayoutParams(params);
        span.updateTime();
    }

    /**
     * Whether zooming out (scale below 1) still leaves the sequence wider than the strip.
     */
    public boolean isCanScale() {
        return getSequenceWidth() > getWidth() && m_pixelPerMicrosecond * 1000000.0 > MIN_PIXEL_PER_SECOND;
    }

    /**
     * Multiplies the scale by scale while the timeline position under x stays under x. Spans are
     * laid out again.
     */
    public void scaleWithAnchor(double scale, int anchorX) {
        if (scale <= 0) {
            return;
        }
        double newScale = Math.max(m_pixelPerMicrosecond * scale, MIN_PIXEL_PER_SECOND / 1000000.0);
        long anchorTime = m_sequenceView.mapTimelinePosFromX(anchorX);
        m_pixelPerMicrosecond = newScale;
        m_sequenceView.setPixelPerMicrosecond(newScale);
        int newX = m_sequenceView.mapXFromTimelinePos(anchorTime);
        int scrollX = Math.max(0, m_sequenceView.getScrollX() + newX - anchorX);
        m_sequenceView.scrollTo(scrollX, 0);
        layoutAllTimeSpans();
    }

    public void setOnScrollListener(OnScrollChangeListener listener) {
        m_scrollListener = listener;
    }

    /**
     * Timeline position (µs) for a point x on the strip, used by the span handles.
     */
    long mapTimelinePosFromX(int x) {
        return m_sequenceView.mapTimelinePosFromX(x);
    }

    /**
     * Time at the sequence's start padding: what the strip's cursor points at.
     */
    private long getCurrentShowTime() {
        return (long) Math.floor(m_sequenceView.getScrollX() / m_pixelPerMicrosecond + 0.5);
    }

    private void layoutAllTimeSpans() {
        for (NvsTimelineTimeSpan span : m_timeSpans) {
            layoutTimeSpan(span);
        }
    }

    public interface OnScrollChangeListener {
        /**
         * currentShowTime: timeline position in µs under the cursor.
         */
        void onScrollX(long currentShowTime);
    }
}
