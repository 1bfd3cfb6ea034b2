/*
 * Adds fixed spacing around every RecyclerView item by giving each side of every item the same
 * inset.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView item空格间距
 */

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int m_widthSpace;
    int m_heightSpace;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Each item gets the space on both sides, so neighbours end up twice that far apart; e.g.
        // 10 px gives 20 px between items and 10 px at the edges.
        outRect.left = m_widthSpace;
        outRect.right = m_widthSpace;
        outRect.bottom = m_heightSpace;
        outRect.top = m_heightSpace;
    }

    public SpaceItemDecoration(int widthSpace, int heightSpace) {
        this.m_widthSpace = widthSpace;
        this.m_heightSpace = heightSpace;
    }

}
