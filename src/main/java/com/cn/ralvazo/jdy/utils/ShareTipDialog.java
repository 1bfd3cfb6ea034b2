/*
 * Shown after a video was saved for sharing: it says where the video is and offers to open
 * WeChat (or, after setWeiboTip, Weibo) to share it from there. The share and close buttons report
 * to the OnBtnClickListener and close the dialog.
 */
package com.cn.ralvazo.jdy.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views are built in onCreate, which Dialog runs when the dialog is first shown, so
 * setWeiboTip() and the listener must be set before that to affect the texts.
 */
public class ShareTipDialog extends Dialog {
    /**
     * Inserted into both the tip text and the share button label.
     */
    private String mAppName = "微信";
    private OnBtnClickListener mListener;

    public interface OnBtnClickListener {
        void onShareBtnClicked();

        void onCloseBtnClicked();
    }

    public ShareTipDialog(Context context) {
        super(context);
    }

    /** Shares to Weibo instead of WeChat. */
    public void setWeiboTip() {
        mAppName = "微博";
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Sizes are converted from dp by multiplying by the density and truncating, e.g. 20dp at
        // density 2.75 gives 55px.
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(10 * density);
        root.setBackground(background);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (20 * density);
        // The top padding gets an extra 10dp, so at density 2 it is 40 + 20 = 60px; this leaves
        // room for the close button that overlays the top-right corner.
        content.setPadding(padding, padding + (int) (10 * density), padding, padding);
        TextView tip = new TextView(context);
        tip.setText("视频已保存到相册，打开" + mAppName + "即可分享给好友");
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tip.setTextColor(Color.parseColor("#333333"));
        tip.setGravity(Gravity.CENTER);
        content.addView(tip);
        TextView share = new TextView(context);
        share.setText("去" + mAppName + "分享");
        share.setTextColor(Color.WHITE);
        share.setGravity(Gravity.CENTER);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#FF4A6C"));
        shape.setCornerRadius(20 * density);
        share.setBackground(shape);
        // The share button is 40dp tall and fills the width, with one padding (20dp) of space
        // above it.
        LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density));
        shareParams.topMargin = padding;
        content.addView(share, shareParams);
        root.addView(content);

        TextView close = new TextView(context);
        // The close button shows only a cross glyph, so the content description gives screen
        // readers a name for it.
        close.setText("\u2715");
        close.setContentDescription("关闭");
        close.setTextColor(Color.parseColor("#999999"));
        close.setPadding((int) (12 * density), (int) (8 * density), (int) (12 * density), (int) (8 * density));
        // As a FrameLayout child with END | TOP gravity, it is drawn over the content in the
        // corner.
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));

        // Unlike IosDialog, the dialog is dismissed first and the listener is told afterwards; a
        // null listener just closes it.
        share.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onShareBtnClicked();
            }
        });
        close.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onCloseBtnClicked();
            }
        });
        // The width is fixed at 280dp (840px at density 3) and the height wraps the content.
        setContentView(root, new ViewGroup.LayoutParams((int) (280 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            // A transparent window background lets the 10dp rounded corners of the root show.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
}
