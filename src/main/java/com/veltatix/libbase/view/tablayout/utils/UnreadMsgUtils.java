/*
 * Sets up a tab badge: its text and its text size in sp.
 */
package com.veltatix.libbase.view.tablayout.utils;

import android.util.TypedValue;

import com.veltatix.libbase.view.tablayout.widget.MsgView;

public final class UnreadMsgUtils {
    private UnreadMsgUtils() {
    }

    public static void initMsg(MsgView msgView, String text, int textSizeSp) {
        if (msgView == null) {
            return;
        }
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        msgView.setText(text);
    }
}
