/*
 * An empty RelativeLayout that adds no behaviour of its own.
 */
package com.cn.ralvazo.jdy.captureAndEdit.sticker;

import android.content.Context;
import android.widget.RelativeLayout;

public class GridViewPager extends RelativeLayout {
    public GridViewPager(Context context) {
        super(context);
    }
}
