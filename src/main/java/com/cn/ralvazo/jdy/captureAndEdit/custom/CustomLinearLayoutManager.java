/*
 * LinearLayoutManager for lists whose adapters replace all their data and call
 * notifyDataSetChanged while scrolling (music strip, caption colours): it asks for no predictive
 * item animations, which need stable item positions across such changes.
 */
package com.cn.ralvazo.jdy.captureAndEdit.custom;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
