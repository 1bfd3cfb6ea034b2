/*
 * A PopupWindow built from a layout through PopupWindowBuilder; the screens use it for the
 * download / duet progress card (layout download_progress_layout with its RoundProgress and text).
 */
package com.cn.ralvazo.jdy.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cn.ralvazo.jdy.R;

public class CustomPopWindow {
    private final PopupWindow mPopupWindow;
    private final View mContentView;

    private CustomPopWindow(Context context, int layoutId) {
        mContentView = LayoutInflater.from(context).inflate(layoutId, null);
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(false);
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    /** The progress ring of the download card. */
    public View getRoundProgress() {
        return findViewById(R.id.download_video_progress);
    }

    /** The text under the progress ring of the download card. */
    public View getDownloadTextView() {
        return findViewById(R.id.download_text);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dissmiss() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public static class PopupWindowBuilder {
        private final Context mContext;
        private int mLayoutId;

        public PopupWindowBuilder(Context context) {
            mContext = context;
        }

        public PopupWindowBuilder setView(int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(mContext, mLayoutId);
        }
    }
}
