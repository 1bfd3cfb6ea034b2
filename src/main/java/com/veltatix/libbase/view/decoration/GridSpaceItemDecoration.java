/*
 * Even gaps between the cells of a grid or staggered grid. The column count comes from the layout
 * manager. With includeEdge the outer edges get the same gap as between cells. setNoShowSpace
 * leaves the first and last items (headers, footers) without gaps.
 */
package com.veltatix.libbase.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpacing;
    private final boolean mIncludeEdge;
    private int mStartNoSpace;
    private int mEndNoSpace;

    public GridSpaceItemDecoration(int spacing, boolean includeEdge) {
        mSpacing = spacing;
        mIncludeEdge = includeEdge;
    }

    /**
     * @param startCount number of leading items without gaps
     * @param endCount   number of trailing items without gaps
     */
    public GridSpaceItemDecoration setNoShowSpace(int startCount, int endCount) {
        mStartNoSpace = startCount;
        mEndNoSpace = endCount;
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        if (position == RecyclerView.NO_POSITION || position < mStartNoSpace || position >= itemCount - mEndNoSpace) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int index = position - mStartNoSpace;
        int spanCount = 1;
        int column = 0;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
            column = index % spanCount;
        } else if (manager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
            column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        }
        GridItemDecoration.setOffsets(outRect, index, column, spanCount, mSpacing, mIncludeEdge);
    }
}
