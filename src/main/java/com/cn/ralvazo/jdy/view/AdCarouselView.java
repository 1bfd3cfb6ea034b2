/*
 * The advertising carousel of the mining and ranking pages: the ads' pictures in a pager that moves
 * on by itself every few seconds while playing and round again at the end, with a dot per ad
 * showing the current one. A tap on a picture reports its ad's index to the OnPagerClickListener.
 */
package com.cn.ralvazo.jdy.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.cn.ralvazo.jdy.Bean.AdCarouselInfo;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter builds each page straight from mData, and setAdCarouselInfoDatas replaces that list,
 * rebuilds the dots and restarts the timer. Auto-advance is a single Runnable posted on this view.
 * schedule always removes a pending copy before posting again, and posts only while playing,
 * attached and holding at least two ads. So new data, setPlaying and attaching never stack timers,
 * and detaching cancels the move. Every page change, from a swipe or from the timer, recolours the
 * dots through the page change listener.
 */
public class AdCarouselView extends FrameLayout {
    /**
     * Delay in milliseconds between automatic page moves.
     */
    private static final long INTERVAL = 3000;
    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final List<AdCarouselInfo> mData = new ArrayList<>();
    private OnPagerClickListener mListener;
    /**
     * True from the start, so the carousel moves on as soon as it is attached and has at least two
     * ads, without a setPlaying call.
     */
    private boolean mPlaying = true;
    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            int count = mData.size();
            // With one ad or none there is nowhere to move. The modulo wraps the last page back to
            // the first: with 3 ads the pages go 0, 1, 2, 0.
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            }
            // Reposts itself for the next step; schedule drops the post once the carousel is
            // stopped, detached or short of ads.
            schedule();
        }
    };

    public interface OnPagerClickListener {
        void onAdCarouselClick(View view, int position);
    }

    public AdCarouselView(Context context) {
        this(context, null);
    }

    public AdCarouselView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdCarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Added after the pager, the dots are drawn on top of the pictures, 8dp above the bottom
        // edge.
        indicatorParams.bottomMargin = dp(8);
        addView(mIndicator, indicatorParams);
        mViewPager.setAdapter(new CarouselAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 6dp at density 2.75 is 16.5, plus
     * 0.5 gives 17.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnPagerClickListener(OnPagerClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows these ads from the first one on.
     */
    public void setAdCarouselInfoDatas(List<AdCarouselInfo> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager rebuild every page,
        // so no picture from the old list remains.
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
        mIndicator.removeAllViews();
        // A single ad gets no dots. With no dots, updateIndicator has nothing to colour.
        if (mData.size() > 1) {
            for (int i = 0; i < mData.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.leftMargin = dp(3);
                params.rightMargin = dp(3);
                mIndicator.addView(dot, params);
            }
        }
        // Called directly because setCurrentItem(0) does not fire onPageSelected when the pager is
        // already on page 0.
        updateIndicator(0);
        // Restarts the timer, so the first move comes a full interval after the new data.
        schedule();
    }

    /**
     * Starts (true) or stops (false) moving on by itself.
     */
    public void setPlaying(boolean playing) {
        mPlaying = playing;
        schedule();
    }

    /**
     * Removing first leaves at most one move pending, whichever of the callers ran last.
     */
    private void schedule() {
        removeCallbacks(mNextPage);
        // Checking attachment keeps a detached view from posting; onAttachedToWindow calls
        // schedule again to resume.
        if (mPlaying && mData.size() > 1 && isAttachedToWindow()) {
            postDelayed(mNextPage, INTERVAL);
        }
    }

    private void updateIndicator(int current) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            // Each dot gets a fresh oval: opaque white for the current page and half-transparent
            // white for the others.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            mIndicator.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending move is cancelled before the parent's detach, so it cannot run while the
        // view is off the window.
        removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }

    private class CarouselAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Marks every page stale after notifyDataSetChanged, so each page is recreated from
            // the current list instead of being kept.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The dark grey background shows while the picture loads, and stays when the ad has no
            // picture address.
            imageView.setBackgroundColor(Color.parseColor("#333333"));
            AdCarouselInfo info = mData.get(position);
            if (info != null && info.getAdUrl() != null) {
                Glide.with(container.getContext()).load(OkHttpClientManager.toBackend(info.getAdUrl())).into(imageView);
            }
            imageView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onAdCarouselClick(v, position);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // isViewFromObject compares identity with the returned ImageView, so removing that
            // view undoes instantiateItem.
            container.removeView((View) object);
        }
    }
}
