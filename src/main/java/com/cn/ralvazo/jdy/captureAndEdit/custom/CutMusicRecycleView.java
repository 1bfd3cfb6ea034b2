/*
 * Horizontal strip for choosing where the background music starts: the music is laid out in
 * screen-wide cells, each standing for one video length, and the screen shows the part that will
 * play with the video. It keeps the total scroll in pixels; when scrolling stops it reports the
 * first visible cell (refreshAdapter) and the cell index with the pixel offset into it
 * (scrollChange), from which the owner works out the music's trim-in. While the video plays, an
 * animation moves the played mark across the cell at position 0 over one video length.
 */
package com.cn.ralvazo.jdy.captureAndEdit.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;

public class CutMusicRecycleView extends RecyclerView {
    private long mTotalMusic;
    private CutMusicRecycleViewAdapter mAdapter;
    private int mTotalScroll;
    private int mYushu;
    private boolean mFromDraftNeedScroll;
    private int mFromDraftYuShu;
    private ScrollChangedListener mScrollChangedListener;
    private ValueAnimator mAnimator;
    private boolean mAnimaPause;

    public CutMusicRecycleView(Context context) {
        super(context);
    }

    public CutMusicRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CutMusicRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Length of the video (µs): the music one screen width stands for.
     */
    public void setTotalMusic(long totalMusic) {
        mTotalMusic = totalMusic;
    }

    public void setmAdapter(CutMusicRecycleViewAdapter adapter) {
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.setLastCellWidth(mYushu);
        }
    }

    /**
     * Lays the cells out with layoutManager (horizontal).
     */
    public void setLinearLayoutManager(LinearLayoutManager layoutManager) {
        if (getLayoutManager() != layoutManager) {
            setLayoutManager(layoutManager);
        }
    }

    /**
     * Total scroll in pixels, e.g. after scrollToPosition, which reports no distance.
     */
    public void setTotalScroll(int totalScroll) {
        mTotalScroll = Math.max(0, totalScroll);
    }

    /**
     * Width in pixels of the music left over after the last whole cell.
     */
    public void setYushu(int yushu) {
        mYushu = yushu;
        if (mAdapter != null) {
            mAdapter.setLastCellWidth(yushu);
        }
    }

    /**
     * When true, the next layout scrolls on by the draft's pixel offset (setFromDraftYuShu), to
     * restore a draft's music start after scrollToPosition.
     */
    public void setFromDraftNeedScroll(boolean needScroll) {
        mFromDraftNeedScroll = needScroll;
    }

    public void setFromDraftYuShu(int yuShu) {
        mFromDraftYuShu = yuShu;
    }

    public void setScrollChangedListener(ScrollChangedListener listener) {
        mScrollChangedListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mFromDraftNeedScroll && getChildCount() > 0) {
            mFromDraftNeedScroll = false;
            if (mFromDraftYuShu != 0) {
                scrollBy(mFromDraftYuShu, 0);
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        mTotalScroll = Math.max(0, mTotalScroll + dx);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mScrollChangedListener == null) {
            return;
        }
        int cellWidth = CaptureAndEditUtil.getScreenWidth(getContext());
        if (cellWidth <= 0) {
            return;
        }
        int currentCount = mTotalScroll / cellWidth;
        int leftOffset = mTotalScroll % cellWidth;
        mScrollChangedListener.refreshAdapter(currentCount);
        mScrollChangedListener.scrollChange(leftOffset, currentCount);
    }

    /**
     * Starts the played mark from the left of the cell at position 0, over one video length.
     */
    public void startAnimations() {
        clearAnimation_all();
        if (mAdapter == null || mTotalMusic <= 0) {
            return;
        }
        final int cellWidth = CaptureAndEditUtil.getScreenWidth(getContext());
        mAnimator = ValueAnimator.ofInt(0, cellWidth);
        mAnimator.setDuration(mTotalMusic / 1000);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                CutMusicRecycleViewAdapter.WaveView view = mAdapter == null ? null : mAdapter.getView_position0();
                if (view != null) {
                    view.setSrcW((Integer) animation.getAnimatedValue());
                }
            }
        });
        mAnimator.start();
        mAnimaPause = false;
    }

    public void pauseAnimation() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.pause();
        }
    }

    public void resumeAnimation() {
        if (mAnimator == null) {
            startAnimations();
        } else if (mAnimator.isPaused()) {
            mAnimator.resume();
        }
        mAnimaPause = false;
    }

    /**
     * Stops the animation and clears the played mark.
     */
    public void clearAnimation_all() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        CutMusicRecycleViewAdapter.WaveView view = mAdapter == null ? null : mAdapter.getView_position0();
        if (view != null) {
            view.setSrcW(0);
        }
    }

    /**
     * Whether the animation was paused with the screen (and must not restart by itself).
     */
    public boolean isAnimaPause() {
        return mAnimaPause;
    }

    public void setAnimaPause(boolean animaPause) {
        mAnimaPause = animaPause;
    }

    public interface ScrollChangedListener {
        /**
         * Cells before currentIndex have been scrolled past.
         */
        void refreshAdapter(int currentIndex);

        /**
         * Scrolling stopped leftOffset pixels into cell currentCount.
         */
        void scrollChange(int leftOffset, int currentCount);
    }
}
