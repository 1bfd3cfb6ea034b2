/*
 * Spaces the cells of a RecyclerView grid whose rows hold rowCount items, keeping the first and
 * last columns flush with the edges.
 */
package com.cn.ralvazo.jdy.Fragment.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SixGridItemDecoration extends RecyclerView.ItemDecoration {
    private int rowCount;//宫格条数
    private int horSpace;//格子间横向间隔
    private int verSpace;//格子间纵向间隔

    public SixGridItemDecoration(int rowCount, int horSpace) {
        this.rowCount = rowCount;
        this.horSpace = horSpace;
        // With this constructor, vertical spacing equals horizontal spacing.
        verSpace = horSpace;
    }

    public SixGridItemDecoration(int rowCount, int horSpace, int verSpace) {
        this.rowCount = rowCount;
        this.horSpace = horSpace;
        this.verSpace = verSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With horSpace 30 and rowCount 3, index is 20: inner cells get 10 on each side, the first
        // column gets 0 left and 20 right, and the last gets 20 left and 0 right, so every gap
        // between neighbours totals 30. rowCount must be positive for the modulo below.
        int index = horSpace * (rowCount - 1) / rowCount;
        // Top and bottom both get verSpace, so adjacent rows sit 2 * verSpace apart.
        outRect.bottom = outRect.top = verSpace;
        //这里的position指的是，当前item是第几条，从0开始。
        int position = parent.getChildLayoutPosition(view);
        outRect.left = position % rowCount * horSpace / rowCount;
        outRect.right = index - outRect.left;
        // With rowCount 1, every position is column 0, so each item gets 0 on the left and index
        // on the right.
        if (position % rowCount == 0) {//第一列，左边没有间隔，但是右边有
            outRect.left = 0;
            outRect.right = index;
        } else if (position % rowCount == rowCount - 1) {//最后一列，右边没有间隔，但是左边有
            outRect.right = 0;
            outRect.left = index;
        }
    }
}
