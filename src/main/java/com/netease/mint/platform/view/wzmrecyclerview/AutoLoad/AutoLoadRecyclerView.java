/*
 * PullToRefreshRecyclerView that loads the next page by itself: when the list is scrolled to its
 * end a footer shows "正在加载..." and OnLoadListener.onStartLoading gets the number of items held.
 * The screen calls completeLoad() (or finishLoad()) when the page has arrived and setNoMore(true)
 * when there is none left, which stops loading and shows the "no more" line instead.
 */
package com.netease.mint.platform.view.wzmrecyclerview.AutoLoad;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.netease.mint.platform.view.wzmrecyclerview.PullToRefresh.PullToRefreshRecyclerView;

public class AutoLoadRecyclerView extends PullToRefreshRecyclerView {
    private final LinearLayout mFooter;
    private final LinearLayout mLoadView;
    private final TextView mNoMoreView;
    private boolean mLoadMoreEnable = true;
    private boolean mLoading;
    private boolean mNoMore;
    private OnLoadListener mOnLoadListener;

    public interface OnLoadListener {
        /**
         * @param loadedCount number of items the list holds now
         */
        void onStartLoading(int loadedCount);
    }

    public AutoLoadRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public AutoLoadRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLoadRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int height = (int) (44 * getResources().getDisplayMetrics().density);
        mFooter = new LinearLayout(context);
        mFooter.setOrientation(LinearLayout.VERTICAL);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        mLoadView = new LinearLayout(context);
        mLoadView.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context);
        int barSize = height / 2;
        mLoadView.addView(progressBar, new LinearLayout.LayoutParams(barSize, barSize));
        mLoadView.addView(grayText(context, "正在加载..."));
        mLoadView.setVisibility(GONE);
        mFooter.addView(mLoadView);

        mNoMoreView = grayText(context, "没有更多了");
        mNoMoreView.setVisibility(GONE);
        mFooter.addView(mNoMoreView);
        addFooterView(mFooter);
    }

    private static TextView grayText(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        if (enable && !hasFooterView(mFooter)) {
            addFooterView(mFooter);
        } else if (!enable && hasFooterView(mFooter)) {
            removeFooterView(mFooter);
        }
    }

    /**
     * Marks a page request as running (no other load starts meanwhile) or as over.
     */
    public void setIsLoading(boolean loading) {
        mLoading = loading;
        mLoadView.setVisibility(loading && !mNoMore ? VISIBLE : GONE);
    }

    /**
     * The requested page has arrived.
     */
    public void completeLoad() {
        setIsLoading(false);
    }

    public void finishLoad() {
        completeLoad();
    }

    /**
     * Hides the loading line of the footer.
     */
    public void setLoadViewNUll() {
        mLoadView.setVisibility(GONE);
    }

    /**
     * true: every page is loaded, no further load starts and the "no more" line shows.
     */
    public void setNoMore(boolean noMore) {
        mNoMore = noMore;
        mNoMoreView.setVisibility(noMore ? VISIBLE : GONE);
        if (noMore) {
            mLoadView.setVisibility(GONE);
        }
    }

    public void setNoMoreVisiable(int visibility) {
        mNoMoreView.setVisibility(visibility);
    }

    public void setNoMoreViewText(String text) {
        mNoMoreView.setText(text);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy <= 0 || !mLoadMoreEnable || mLoading || mNoMore || mOnLoadListener == null) {
            return;
        }
        int dataCount = getDataItemCount();
        if (dataCount == 0 || getAdapter() == null || lastVisiblePosition() < getAdapter().getItemCount() - 1) {
            return;
        }
        setIsLoading(true);
        mOnLoadListener.onStartLoading(dataCount);
    }

    private int lastVisiblePosition() {
        RecyclerView.LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return -1;
    }
}
