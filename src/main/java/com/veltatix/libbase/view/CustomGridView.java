/*
 * Sizes a GridView to the full height of all its rows rather than to the height its parent offers.
 */
package com.veltatix.libbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public final class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        this(context, null);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest possible height so that every row is laid out
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        // The shift keeps the size within the 30 bits MeasureSpec leaves after its two mode bits.
        // With AT_MOST the grid reports its rows' total height, and the width spec passes through
        // unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
