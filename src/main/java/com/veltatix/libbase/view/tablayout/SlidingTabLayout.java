/*
 * Scrollable row of text tabs bound to a ViewPager, with a line under the current tab. The tabs
 * follow the pager's page changes; tapping a tab turns the pager to it and tells the
 * OnTabSelectListener (setCurrentTab from code does not). updateTitles rebuilds the tabs after the
 * pager's lists changed (and tells the pager's adapter), updateTitlesOnly renames existing tabs.
 */
package com.veltatix.libbase.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.veltatix.libbase.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabLayout extends HorizontalScrollView {
    private static final int TEXT_SELECT_COLOR = Color.parseColor("#1A1A1A");
    private static final int TEXT_UNSELECT_COLOR = Color.parseColor("#999999");
    private static final int INDICATOR_COLOR = Color.parseColor("#00AFFF");

    private final LinearLayout mTabsContainer;
    private final List<String> mTitles = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * May be null; setCurrentTab then only restyles and scrolls.
     */
    private ViewPager mViewPager;
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    /**
     * Page changes, from swipes or from code, keep the selected tab, its styling and the scroll
     * position in step with the pager.
     */
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mCurrentTab = position;
            updateTabStyles();
            scrollToCurrentTab();
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // fillViewport stretches the tab row to the full width when the tabs are narrower than the
        // view, so their weights can spread them out.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // HorizontalScrollView, as a ViewGroup, skips onDraw by default; this turns it on so the
        // indicator is drawn.
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(INDICATOR_COLOR);
    }

    /**
     * Binds the tabs to the pager; the titles are the adapter's page titles.
     */
    public void setViewPager(ViewPager viewPager) {
        // The listener is taken off the previous pager so that pager no longer moves these tabs.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        mTitles.clear();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                CharSequence title = adapter.getPageTitle(i);
                // A null page title becomes an empty tab.
                mTitles.add(title == null ? "" : title.toString());
            }
        }
        mCurrentTab = viewPager.getCurrentItem();
        buildTabs();
    }

    /**
     * The pager's pages changed along with these titles: refresh the pager and rebuild the tabs.
     */
    public void updateTitles(List<String> titles) {
        // The titles are copied first, so passing mTitles itself still works after it is cleared
        // below.
        List<String> copy = new ArrayList<>(titles);
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            // notifyDataSetChanged can move the pager's current item, so the item is read only
            // after it.
            mViewPager.getAdapter().notifyDataSetChanged();
            mCurrentTab = mViewPager.getCurrentItem();
        }
        mTitles.clear();
        mTitles.addAll(copy);
        buildTabs();
    }

    /**
     * Renames the existing tabs in order; the pager is left as it is.
     */
    public void updateTitlesOnly(List<String> titles) {
        // Stops at the shorter of the new list and the existing tabs; extra titles are ignored and
        // no tab is added or removed.
        for (int i = 0; i < titles.size() && i < mTabsContainer.getChildCount(); i++) {
            mTitles.set(i, titles.get(i));
            ((TextView) mTabsContainer.getChildAt(i)).setText(titles.get(i));
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public int getTabCount() {
        return mTabsContainer.getChildCount();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setCurrentTab(int index) {
        setCurrentTab(index, false);
    }

    /**
     * mCurrentTab is set before the pager moves, so an onPageSelected fired by setCurrentItem sets
     * the same index; onTabSelect is not called here.
     */
    public void setCurrentTab(int index, boolean smoothScroll) {
        mCurrentTab = index;
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index, smoothScroll);
        }
        updateTabStyles();
        scrollToCurrentTab();
    }

    private void buildTabs() {
        mTabsContainer.removeAllViews();
        int padding = dp2px(12);
        for (int i = 0; i < mTitles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(mTitles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            final int position = i;
            tab.setOnClickListener(v -> onTabClick(position));
            // WRAP_CONTENT with weight 1: when the tabs fit, leftover width is shared among them;
            // when they don't, each keeps its text width and the row scrolls.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabStyles();
    }

    private void onTabClick(int position) {
        // Tapping the current tab only reports a reselect; another tab is selected first and then
        // reported.
        if (position != mCurrentTab) {
            setCurrentTab(position);
            if (mListener != null) {
                mListener.onTabSelect(position);
            }
        } else if (mListener != null) {
            mListener.onTabReselect(position);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            boolean selected = i == mCurrentTab;
            tab.setTextColor(selected ? TEXT_SELECT_COLOR : TEXT_UNSELECT_COLOR);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        // Invalidating makes onDraw move the indicator under the new tab.
        invalidate();
    }

    private void scrollToCurrentTab() {
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab != null) {
            // Scrolls so the tab is centred: a tab at left 300 with width 100 in a 400 px view
            // scrolls to 150, and HorizontalScrollView clamps to its scroll range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null with no tabs or an out-of-range index, and then no indicator is
        // drawn.
        View tab = mTabsContainer.getChildAt(mCurrentTab);
        if (tab == null) {
            return;
        }
        // The indicator is a 20x3 dp bar centred under the tab, 2 dp above the bottom; a corner
        // radius of half its height rounds both ends fully.
        int width = dp2px(20);
        int height = dp2px(3);
        float left = tab.getLeft() + (tab.getWidth() - width) / 2f;
        float bottom = getHeight() - dp2px(2);
        canvas.drawRoundRect(left, bottom - height, left + width, bottom, height / 2f, height / 2f, mIndicatorPaint);
    }

    private int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel for the non-negative sizes used
        // here.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
