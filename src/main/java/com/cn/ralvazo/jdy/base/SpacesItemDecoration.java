/*
 * Puts a fixed gap between the items of a linear list: below each item in a vertical list, to the
 * right of each item in a horizontal one. The last item gets no gap.
 */
package com.cn.ralvazo.jdy.base;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;
    private final boolean mIsVertical;

    /**
     * @param space      gap in pixels
     * @param isVertical true for a vertical list, false for a horizontal one
     */
    public SpacesItemDecoration(int space, boolean isVertical) {
        mSpace = space;
        mIsVertical = isVertical;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position == RecyclerView.NO_POSITION || position == count - 1) {
            return;
        }
        if (mIsVertical) {
            outRect.bottom = mSpace;
        } else {
            outRect.right = mSpace;
        }
    }
}
