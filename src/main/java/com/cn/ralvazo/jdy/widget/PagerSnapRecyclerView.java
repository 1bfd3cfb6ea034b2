/*
 * The full-screen video list: a vertical RecyclerView that snaps one page at a time. It reports to
 * its onScrollStateChanged listener when a drag starts, while it scrolls (with the view nearest
 * the snap position) and when it comes to rest (with the snapped view and its adapter position).
 */
package com.cn.ralvazo.jdy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class PagerSnapRecyclerView extends RecyclerView {
    /**
     * The snap helper settles each fling or drag onto a single item, and findSnapView asks it
     * which child is nearest the snap point.
     */
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private onScrollStateChanged mListener;

    public interface onScrollStateChanged {
        void onIdle(View snapView, int snapPosition);

        void onScrolled(View currentView);

        void onDragging();
    }

    public PagerSnapRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public PagerSnapRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSnapRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout manager is vertical, so each snap moves one item up or down. findSnapView
        // reads whichever layout manager is current, so replacing this one later changes what it
        // sees.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mSnapHelper.attachToRecyclerView(this);
    }

    public void setScrollStateChangedListener(onScrollStateChanged listener) {
        mListener = listener;
    }

    /**
     * Returns null when no layout manager is set or no child is near the snap point. Callers then
     * skip the listener for that event.
     */
    private View findSnapView() {
        LayoutManager layoutManager = getLayoutManager();
        return layoutManager == null ? null : mSnapHelper.findSnapView(layoutManager);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (mListener == null) {
            return;
        }
        // Only the idle and dragging states reach the listener; SCROLL_STATE_SETTLING is ignored.
        // onIdle fires only if the snapped view still has an adapter position, so it is skipped
        // while that view reports NO_POSITION.
        if (state == SCROLL_STATE_IDLE) {
            View snapView = findSnapView();
            if (snapView != null) {
                int position = getChildAdapterPosition(snapView);
                if (position != NO_POSITION) {
                    mListener.onIdle(snapView, position);
                }
            }
        } else if (state == SCROLL_STATE_DRAGGING) {
            mListener.onDragging();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mListener == null) {
            return;
        }
        View snapView = findSnapView();
        if (snapView != null) {
            mListener.onScrolled(snapView);
        }
    }
}
