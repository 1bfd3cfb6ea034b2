/*
 * A tappable @mention in a shown comment or video description: drawn in the mention colour
 * without underline, a tap reports the mentioned user's id to the listener.
 */
package com.cn.ralvazo.jdy.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class AtClickableSpan extends ClickableSpan {
    private final String mUserId;
    private final int mColor;
    private final OnAtClickSpanListener mListener;

    public interface OnAtClickSpanListener {
        void onAtClickSpan(String atUserId);
    }

    public AtClickableSpan(String userId, int color, OnAtClickSpanListener listener) {
        mUserId = userId;
        mColor = color;
        mListener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (mListener != null) {
            mListener.onAtClickSpan(mUserId);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(mColor);
        ds.setUnderlineText(false);
    }
}
