/*
 * Size conversion used by the player pages and the lists next to them.
 */
package com.cn.ralvazo.jdy.videoplayer;

import android.content.Context;

public class Utils {
    private Utils() {
    }

    /**
     * @return dpValue density-independent pixels in pixels, rounded
     */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
