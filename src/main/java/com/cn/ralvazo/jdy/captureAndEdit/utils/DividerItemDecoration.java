/*
 * Draws a drawable between the items of a linear RecyclerView: a horizontal line under each item
 * for VERTICAL lists (1), a vertical line after each item for HORIZONTAL lists (0). The line is as
 * thick as the drawable's intrinsic size (1 px when it has none).
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The gap reserved in getItemOffsets and the line drawn in onDraw both use thickness(), so each
 * line fills the space below or to the right of its item instead of covering it. Any orientation
 * other than LinearLayoutManager.VERTICAL is treated as horizontal.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final int mOrientation;

    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        // May be null; then thickness() is 0, no offset is reserved and onDraw draws nothing.
        mDivider = ContextCompat.getDrawable(context, drawableId);
        mOrientation = orientation;
    }

    private int thickness() {
        if (mDivider == null) {
            return 0;
        }
        int size = mOrientation == LinearLayoutManager.VERTICAL ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
        // Drawables without an intrinsic size, such as a ColorDrawable, report -1, so they fall
        // back to a 1 px line.
        return size > 0 ? size : 1;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int thickness = thickness();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Adding the bottom margin and the rounded translationY keeps the line under the
                // item while it is offset or animated: bottom 200, margin 8 and translation 0 put
                // the line at y 208 to 208 + thickness.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + thickness);
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(left, parent.getPaddingTop(), left + thickness, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Reserved under every item, the last one too.
            outRect.set(0, 0, 0, thickness());
        } else {
            outRect.set(0, 0, thickness(), 0);
        }
    }
}
