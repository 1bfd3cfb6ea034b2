/*
 * XPopup stand-in: a centred confirm box with a title, a message and 取消 / 确定 buttons; either
 * button closes it, and its listener is told which.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    private CharSequence mTitle;
    private CharSequence mContent;
    private OnConfirmListener mConfirm;
    private OnCancelListener mCancel;

    public ConfirmPopupView(Context context) {
        super(context);
    }

    public ConfirmPopupView setTitleContent(CharSequence title, CharSequence content) {
        mTitle = title;
        mContent = content;
        return this;
    }

    public ConfirmPopupView setListener(OnConfirmListener confirm, OnCancelListener cancel) {
        mConfirm = confirm;
        mCancel = cancel;
        return this;
    }

    @Override
    protected View createImplView() {
        Context context = getContext();
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setMinimumWidth((int) (280 * dp));
        int pad = (int) (20 * dp);
        box.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(10 * dp);
        box.setBackground(background);
        if (!TextUtils.isEmpty(mTitle)) {
            TextView title = new TextView(context);
            title.setText(mTitle);
            title.setTextColor(Color.BLACK);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setGravity(Gravity.CENTER);
            box.addView(title);
        }
        TextView content = new TextView(context);
        content.setText(mContent);
        content.setTextColor(Color.DKGRAY);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        content.setGravity(Gravity.CENTER);
        content.setPadding(0, pad / 2, 0, pad / 2);
        box.addView(content);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button confirm = new Button(context);
        confirm.setText("确定");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        box.addView(buttons);
        // Each button closes the box before its listener is told, and confirm always closes it.
        // XPopup does it the other way round: it tells the listener first and then closes the box,
        // and on confirm it closes the box only when auto-dismiss is on.
        cancel.setOnClickListener(v -> {
            dismiss();
            if (mCancel != null) {
                mCancel.onCancel();
            }
        });
        confirm.setOnClickListener(v -> {
            dismiss();
            if (mConfirm != null) {
                mConfirm.onConfirm();
            }
        });
        return box;
    }
}
