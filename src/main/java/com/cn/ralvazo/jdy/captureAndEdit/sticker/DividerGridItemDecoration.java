/*
 * Grid lines for a GridLayoutManager list: the drawable is drawn along the right and the bottom
 * edge of every cell, as thick as its intrinsic size (1 px when it has none).
 */
package com.cn.ralvazo.jdy.captureAndEdit.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final int mWidth;
    private final int mHeight;

    public DividerGridItemDecoration(Context context, int drawableId) {
        mDivider = ContextCompat.getDrawable(context, drawableId);
        // If the drawable is missing or has no intrinsic size, the width and height fall back to 1
        // px, so the item offsets never become zero.
        mWidth = mDivider != null && mDivider.getIntrinsicWidth() > 0 ? mDivider.getIntrinsicWidth() : 1;
        mHeight = mDivider != null && mDivider.getIntrinsicHeight() > 0 ? mDivider.getIntrinsicHeight() : 1;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without a drawable, getItemOffsets still leaves the gaps, but nothing is painted in
        // them.
        if (mDivider == null) {
            return;
        }
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            // The bottom line runs mWidth past the cell's right margin, so it also fills the
            // corner square under the vertical line.
            int right = child.getRight() + params.rightMargin + mWidth;
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + mHeight);
            mDivider.draw(c);
            // The vertical line spans only the cell and its top and bottom margins; the bottom
            // line covers the corner below it.
            int vTop = child.getTop() - params.topMargin;
            int vBottom = child.getBottom() + params.bottomMargin;
            int vLeft = child.getRight() + params.rightMargin;
            mDivider.setBounds(vLeft, vTop, vLeft + mWidth, vBottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Every item reserves mWidth on its right and mHeight at its bottom, including the last
        // column and the last row, and onDraw paints into exactly those strips.
        outRect.set(0, 0, mWidth, mHeight);
    }
}
