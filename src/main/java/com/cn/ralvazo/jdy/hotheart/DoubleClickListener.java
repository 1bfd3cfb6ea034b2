/*
 * Told when the user taps a HeartConstraintLayout twice in quick succession.
 */
package com.cn.ralvazo.jdy.hotheart;

import android.view.View;

public interface DoubleClickListener {
    void onDoubleClick(View v);
}
