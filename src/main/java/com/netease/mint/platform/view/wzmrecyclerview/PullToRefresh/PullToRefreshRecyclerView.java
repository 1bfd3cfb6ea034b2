/*
 * HeaderAndFooterRecyclerView with pull-down refresh: pulling down at the top of the list opens a
 * header ("下拉刷新", then "释放立即刷新" once pulled far enough); releasing past that point keeps it
 * open as "正在刷新..." and calls OnRefreshListener.onStartRefreshing until completeRefresh().
 * setRefreshEnable(false) removes the header.
 */
package com.netease.mint.platform.view.wzmrecyclerview.PullToRefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.mint.platform.view.wzmrecyclerview.HeaderAndFooter.HeaderAndFooterRecyclerView;

/**
 * A zero-height TextView is added as the first header, and its layout height follows the finger.
 * onTouchEvent sets the height while the user pulls at the top of the list. startRefreshing fixes
 * the height at mRefreshHeight and sets mRefreshing, which makes onTouchEvent pass every event
 * straight to the RecyclerView. This lasts until completeRefresh sets the height back to zero.
 */
public class PullToRefreshRecyclerView extends HeaderAndFooterRecyclerView {
    private final TextView mRefreshHeader;
    /**
     * Pull distance in pixels at which a release starts a refresh: 56 dp, which is 168 px at
     * density 3.
     */
    private final int mRefreshHeight;
    private boolean mRefreshEnable = true;
    private boolean mRefreshing;
    /**
     * -1 while no gesture start is known.
     */
    private float mDownY = -1;
    private OnRefreshListener mOnRefreshListener;

    public interface OnRefreshListener {
        void onStartRefreshing();
    }

    public PullToRefreshRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRefreshHeight = (int) (56 * getResources().getDisplayMetrics().density);
        mRefreshHeader = new TextView(context);
        mRefreshHeader.setGravity(Gravity.CENTER);
        mRefreshHeader.setTextColor(Color.GRAY);
        mRefreshHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // A height of 0 keeps the header row invisible until a pull.
        mRefreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mRefreshHeader);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setRefreshEnable(boolean enable) {
        mRefreshEnable = enable;
        if (enable && !hasHeaderView(mRefreshHeader)) {
            addHeaderView(mRefreshHeader);
        } else if (!enable && hasHeaderView(mRefreshHeader)) {
            removeHeaderView(mRefreshHeader);
        }
    }

    /**
     * The refresh is over: close the header.
     */
    public void completeRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mRefreshEnable || mRefreshing) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY < 0) {
                    // A gesture whose DOWN wasn't seen here measures from its first MOVE.
                    mDownY = e.getRawY();
                }
                // The header grows at half the finger's distance: a 336 px drag gives a 168 px
                // header.
                float pulled = (e.getRawY() - mDownY) / 2;
                // Only a downward pull while the list can't scroll further up opens the header.
                // The event is then consumed so the list doesn't scroll as well.
                if (pulled > 0 && !canScrollVertically(-1)) {
                    setHeaderHeight((int) pulled);
                    mRefreshHeader.setText(pulled >= mRefreshHeight ? "释放立即刷新" : "下拉刷新");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                // Only a release with the header at or past the threshold starts a refresh; a
                // CANCEL always closes the header.
                if (mRefreshHeader.getLayoutParams().height >= mRefreshHeight && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefreshing();
                    return true;
                }
                setHeaderHeight(0);
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    private void startRefreshing() {
        mRefreshing = true;
        // Holds the header at exactly the threshold height while refreshing.
        setHeaderHeight(mRefreshHeight);
        mRefreshHeader.setText("正在刷新...");
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onStartRefreshing();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mRefreshHeader.getLayoutParams();
        // setLayoutParams requests a new layout, so it is skipped when the height is unchanged.
        if (params.height != height) {
            params.height = height;
            mRefreshHeader.setLayoutParams(params);
        }
    }
}
