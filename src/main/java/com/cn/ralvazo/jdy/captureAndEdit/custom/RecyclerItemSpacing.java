/*
 * Fixed space in pixels around every item of a RecyclerView: left, top, right, bottom.
 */
package com.cn.ralvazo.jdy.captureAndEdit.custom;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemSpacing extends RecyclerView.ItemDecoration {
    private final int mLeft;
    private final int mTop;
    private final int mRight;
    private final int mBottom;

    /**
     * Values are pixels as passed, with no dp scaling here, so callers must convert
     * density-independent sizes first.
     */
    public RecyclerItemSpacing(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    /**
     * Every item gets the same four insets whatever its position, so two neighbours are separated
     * by right plus left (8 and 8 give 16 px), and the first and last items also get space at the
     * list's edges.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(mLeft, mTop, mRight, mBottom);
    }
}
