/*
 * Even gaps between the cells of a grid with a fixed column count. With includeEdge the outer
 * edges get the same gap as between cells; without it only inner gaps are left.
 */
package com.veltatix.libbase.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpanCount;
    private final int mSpacing;
    private final boolean mIncludeEdge;

    public GridItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        mSpanCount = spanCount;
        mSpacing = spacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        setOffsets(outRect, position, position % mSpanCount, mSpanCount, mSpacing, mIncludeEdge);
    }

    /**
     * Splits the gaps so every cell keeps the same width: with 3 columns, 30 px and edges, the
     * columns get left/right 30/10, 20/20 and 10/30.
     */
    static void setOffsets(Rect outRect, int index, int column, int spanCount, int spacing, boolean includeEdge) {
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.top = index < spanCount ? spacing : 0;
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            outRect.top = index >= spanCount ? spacing : 0;
            outRect.bottom = 0;
        }
    }
}
