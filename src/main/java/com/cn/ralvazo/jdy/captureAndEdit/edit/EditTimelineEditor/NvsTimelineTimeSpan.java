/*
 * One range (in and out point in µs) on an NvsTimelineEditor, drawn as a framed band with a handle
 * at each end and the played length ((out - in) / speed) in seconds. With a trim listener set, the
 * handles can be dragged: the range stays within 0..duration and its played length within the
 * min/max dragged durations, and the listener hears the new point while dragging and once more
 * (isCompleted) when the finger lifts. A selected span is drawn highlighted.
 */
package com.cn.ralvazo.jdy.captureAndEdit.edit.EditTimelineEditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * Points are timeline µs; pixel sizes come from the editor's scale. A span must be attached, as
 * NvsTimelineEditor.addTimeSpan does, before it can lay itself out or be dragged.
 */
public class NvsTimelineTimeSpan extends View {
    private static final int HANDLE_NONE = 0;
    private static final int HANDLE_LEFT = 1;
    private static final int HANDLE_RIGHT = 2;

    private NvsTimelineEditor m_editor;
    /**
     * Upper bound for the out point; Long.MAX_VALUE means no bound until attach gets a positive
     * duration.
     */
    private long m_duration = Long.MAX_VALUE;
    private boolean m_followScroll = true;
    private long m_inPoint;
    private long m_outPoint;
    private float m_speed = 1.0f;
    /**
     * Limits on the played length in µs. dragTo multiplies them by the speed to get timeline
     * length, and Long.MAX_VALUE marks no maximum.
     */
    private long m_minDraggedDuration;
    private long m_maxDraggedDuration = Long.MAX_VALUE;
    private boolean m_hasSelected;
    private String m_timeText = "";

    private OnTrimInChangeListener m_trimInListener;
    private OnTrimOutChangeListener m_trimOutListener;

    /**
     * Drag state set on ACTION_DOWN: the held handle, the raw screen x of the press and that
     * handle's point at that moment. Each move is measured from the press, not from the previous
     * move. Raw x is used because relayout moves the view under the finger, which would shift
     * event.getX().
     */
    private int m_dragHandle = HANDLE_NONE;
    private float m_downRawX;
    private long m_downPoint;

    private final Paint m_bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint m_textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF m_rect = new RectF();
    private final float m_handleWidth;

    public NvsTimelineTimeSpan(Context context) {
        this(context, null);
    }

    public NvsTimelineTimeSpan(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NvsTimelineTimeSpan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        m_handleWidth = 12 * density;
        m_bandPaint.setStyle(Paint.Style.FILL);
        m_framePaint.setStyle(Paint.Style.STROKE);
        m_framePaint.setStrokeWidth(2 * density);
        m_handlePaint.setStyle(Paint.Style.FILL);
        m_textPaint.setColor(Color.WHITE);
        m_textPaint.setTextSize(11 * density);
        m_textPaint.setTextAlign(Paint.Align.CENTER);
    }

    void attach(NvsTimelineEditor editor, long duration, boolean followScroll) {
        m_editor = editor;
        m_duration = duration > 0 ? duration : Long.MAX_VALUE;
        m_followScroll = followScroll;
    }

    boolean isFollowScroll() {
        return m_followScroll;
    }

    public long getInPoint() {
        return m_inPoint;
    }

    public void setInPoint(long inPoint) {
        // Only the lower bound is applied here, and nothing is relaid out; call
        // updateInAndOutPoint afterwards for the change to show.
        m_inPoint = Math.max(0, inPoint);
    }

    public long getOutPoint() {
        return m_outPoint;
    }

    public void setOutPoint(long outPoint) {
        // Clamped to the attached duration; before attach any value passes.
        m_outPoint = Math.min(outPoint, m_duration);
    }

    /**
     * Places the span again at its (changed) in and out points.
     */
    public void updateInAndOutPoint() {
        if (m_editor != null) {
            m_editor.layoutTimeSpan(this);
        } else {
            // A detached span has no scale to lay itself out with, so only its text is refreshed.
            updateTime();
        }
    }

    /**
     * Playback speed of the clip; the shown length and the dragged-duration limits are in played
     * time, i.e. divided by it.
     */
    public void setmSpeed(float speed) {
        // Zero or negative speeds are ignored, which keeps updateTime from dividing by zero.
        if (speed > 0) {
            m_speed = speed;
        }
    }

    public void setMinDraggedTimeSpanDuration(long minDuration) {
        m_minDraggedDuration = Math.max(0, minDuration);
    }

    public void setMaxDraggedTimeSpanDuration(long maxDuration) {
        m_maxDraggedDuration = maxDuration > 0 ? maxDuration : Long.MAX_VALUE;
    }

    /**
     * Refreshes the shown played length, e.g. after a speed change.
     */
    public void updateTime() {
        // Example: in 1,000,000, out 4,000,000 and speed 2 give 3,000,000 / 2 / 1,000,000 = 1.5,
        // shown as 1.5s with the locale's decimal sign.
        double seconds = (m_outPoint - m_inPoint) / m_speed / 1000000.0;
        m_timeText = String.format(Locale.getDefault(), "%.1fs", seconds);
        invalidate();
    }

    public void setHasSelected(boolean hasSelected) {
        m_hasSelected = hasSelected;
        invalidate();
    }

    /**
     * The setOnChangeListener overloads share one name; the argument's listener type picks the
     * handle it serves.
     */
    public void setOnChangeListener(OnTrimInChangeListener listener) {
        m_trimInListener = listener;
    }

    public void setOnChangeListener(OnTrimOutChangeListener listener) {
        m_trimOutListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        m_bandPaint.setColor(m_hasSelected ? 0x66FFC107 : 0x40FFFFFF);
        m_framePaint.setColor(m_hasSelected ? 0xFFFFC107 : 0xCCFFFFFF);
        m_handlePaint.setColor(m_hasSelected ? 0xFFFFC107 : 0xFFFFFFFF);
        m_rect.set(0, 0, width, height);
        canvas.drawRect(m_rect, m_bandPaint);
        canvas.drawRect(m_rect, m_framePaint);
        // Handles appear on spans that can be dragged or are selected. Each is at most a third of
        // the width, so the two never overlap.
        if (hasTrimListener() || m_hasSelected) {
            float handle = Math.min(m_handleWidth, width / 3f);
            canvas.drawRect(0, 0, handle, height, m_handlePaint);
            canvas.drawRect(width - handle, 0, width, height, m_handlePaint);
        }
        // The text is drawn only if it fits between two full handle widths, so narrow spans show
        // no length.
        if (m_textPaint.measureText(m_timeText) < width - 2 * m_handleWidth) {
            // Ascent is negative, so subtracting the mean of descent and ascent puts the text's
            // middle on the band's middle.
            float y = height / 2f - (m_textPaint.descent() + m_textPaint.ascent()) / 2f;
            canvas.drawText(m_timeText, width / 2f, y, m_textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasTrimListener() || m_editor == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                // The grab zone is wider than the drawn handle: at least a quarter of the width.
                // For example, a 200 px span with 36 px handles reacts within 50 px of either end.
                // The left zone is tested first, and a side without its listener cannot be
                // grabbed.
                float handle = Math.max(m_handleWidth, getWidth() / 4f);
                if (x <= handle && m_trimInListener != null) {
                    m_dragHandle = HANDLE_LEFT;
                    m_downPoint = m_inPoint;
                } else if (x >= getWidth() - handle && m_trimOutListener != null) {
                    m_dragHandle = HANDLE_RIGHT;
                    m_downPoint = m_outPoint;
                } else {
                    m_dragHandle = HANDLE_NONE;
                    // A press in the middle is refused, so the rest of that gesture is not
                    // delivered to this span.
                    return false;
                }
                m_downRawX = event.getRawX();
                // Keeps the ancestors, the scrolling strip included, from taking over the gesture
                // while a handle is held.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragTo(event.getRawX(), false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both UP and CANCEL report the last position with completed true, giving the
                // listener its closing call.
                dragTo(event.getRawX(), true);
                m_dragHandle = HANDLE_NONE;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    private void dragTo(float rawX, boolean completed) {
        if (m_dragHandle == HANDLE_NONE) {
            return;
        }
        // Finger travel in pixels is turned into µs with the editor's current scale. For example,
        // 30 px at 0.00018 px/µs is about 166,666 µs.
        long delta = (long) ((rawX - m_downRawX) / m_editor.getPixelPerMicrosecond());
        // Played-length limits become timeline length: at speed 2, a 1 s minimum needs 2 s of
        // range.
        long minSpan = (long) (m_minDraggedDuration * m_speed);
        long maxSpan = m_maxDraggedDuration == Long.MAX_VALUE ? Long.MAX_VALUE : (long) (m_maxDraggedDuration * m_speed);
        if (m_dragHandle == HANDLE_LEFT) {
            // The clamps run in order: not before 0, then leaving at least minSpan before the out
            // point, then covering at most maxSpan. When the limits conflict the later clamp wins,
            // and the final max(0) keeps the start non-negative.
            long inPoint = Math.max(0, m_downPoint + delta);
            inPoint = Math.min(inPoint, m_outPoint - minSpan);
            if (maxSpan != Long.MAX_VALUE) {
                inPoint = Math.max(inPoint, m_outPoint - maxSpan);
            }
            m_inPoint = Math.max(0, inPoint);
            m_editor.layoutTimeSpan(this);
            m_trimInListener.onChange(m_inPoint, completed);
        } else {
            // Mirrors the left handle: not past duration, then at least minSpan and at most
            // maxSpan after the in point, then capped at duration again.
            long outPoint = Math.min(m_duration, m_downPoint + delta);
            outPoint = Math.max(outPoint, m_inPoint + minSpan);
            if (maxSpan != Long.MAX_VALUE) {
                outPoint = Math.min(outPoint, m_inPoint + maxSpan);
            }
            m_outPoint = Math.min(m_duration, outPoint);
            m_editor.layoutTimeSpan(this);
            m_trimOutListener.onChange(m_outPoint, completed);
        }
    }

    /**
     * Either listener enables touch handling, but each handle reacts only when its own listener is
     * set.
     */
    private boolean hasTrimListener() {
        return m_trimInListener != null || m_trimOutListener != null;
    }

    public interface OnTrimInChangeListener {
        void onChange(long timeStamp, boolean isCompleted);
    }

    public interface OnTrimOutChangeListener {
        void onChange(long timeStamp, boolean isCompleted);
    }
}
