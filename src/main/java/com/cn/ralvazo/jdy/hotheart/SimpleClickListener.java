/*
 * Told when the user taps a HeartConstraintLayout once (and no second tap follows).
 */
package com.cn.ralvazo.jdy.hotheart;

import android.view.View;

public interface SimpleClickListener {
    void onSimpleClick(View v);
}
