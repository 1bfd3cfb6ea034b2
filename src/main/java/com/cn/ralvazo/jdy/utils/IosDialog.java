/*
 * A two-button confirm dialog in the iOS style: an optional title, a message, and a cancel and a
 * confirm button side by side (default texts 取消 / 确定). It is set up through DialogBuilder,
 * whose create() builds and shows it. Either button reports to the OnButtonClickListener and then
 * closes the dialog; a shown dialog can be shown again with show().
 */
package com.cn.ralvazo.jdy.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Every field below is read only when createDialog() builds the views, so a value changed after
 * that has no effect on the dialog already built.
 */
public class IosDialog extends Dialog {
    private String title;
    private String text;
    private String cancelText = "取消";
    private String asureText = "确定";
    private int titleTextSize = 17;
    private int textSize = 15;
    private int buttonCancelTextColor = Color.parseColor("#666666");
    private int buttonAsureTextColor = Color.parseColor("#FF4A6C");
    /**
     * Window width and height in pixels; 0 stands for the default that createDialog() picks for
     * that side.
     */
    private int width;
    private int height;
    /**
     * May stay null; the buttons then only close the dialog.
     */
    private OnButtonClickListener listener;

    public interface OnButtonClickListener {
        void onAsureClick();

        void onCancelClick();
    }

    public IosDialog(Context context) {
        super(context);
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel, e.g. dp(270) at density 2.75 gives
     * 742.5 + 0.5 = 743.
     */
    private int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Builds the content, shows the dialog and sizes its window: the set size, or 270dp wide and
     * as tall as its content.
     */
    public IosDialog createDialog() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(12));
        // The white rounded background sits on the content, and the window background is made
        // transparent further down so these corners show.
        root.setBackground(background);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER);
        body.setPadding(dp(18), dp(18), dp(18), dp(18));
        // With a null or empty title no title view is added, and the message sits alone in the
        // body.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
            titleView.setTextColor(Color.parseColor("#222222"));
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(0, 0, 0, dp(10));
            body.addView(titleView);
        }
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setGravity(Gravity.CENTER);
        body.addView(textView);
        // Height 0 with weight 1 lets the body take whatever height is left once the line and the
        // 44dp button row are placed, which matters when a fixed height is set.
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // The separator is one pixel thick, not one dp, so it stays a hairline on every density.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(context, cancelText, buttonCancelTextColor);
        TextView asure = button(context, asureText, buttonAsureTextColor);
        // Both buttons have width 0 and weight 1, so they split the row evenly on either side of
        // the 1px divider.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
        buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(asure, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        // The listener runs before dismiss(); with no listener the click just closes the dialog.
        cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancelClick();
            }
            dismiss();
        });
        asure.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAsureClick();
            }
            dismiss();
        });

        // show() comes before setContentView and setLayout, so the content and the window size are
        // applied to a window that is already showing.
        show();
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // For example, setDialogSize(0, 600) gives a window dp(270) wide and 600px tall, and
            // (0, 0) gives 270dp wide with the height wrapping the content.
            getWindow().setLayout(width == 0 ? dp(270) : width,
                    height == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : height);
        }
        // Touches outside are ignored, but since setCancelable is never called the back key can
        // still close the dialog, and then neither listener method runs.
        setCanceledOnTouchOutside(false);
        return this;
    }

    /**
     * Builds a plain centered 16sp label; its click handler is attached by createDialog().
     */
    private TextView button(Context context, String label, int color) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    /**
     * Holds one IosDialog from its constructor on and writes straight into its fields, so every
     * setter call shapes that same instance; calling create() again builds and shows it again.
     */
    public static class DialogBuilder {
        private final IosDialog dialog;

        public DialogBuilder(Context context) {
            dialog = new IosDialog(context);
        }

        public DialogBuilder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public DialogBuilder setText(String text) {
            dialog.text = text;
            return this;
        }

        public DialogBuilder setCancelText(String cancelText) {
            dialog.cancelText = cancelText;
            return this;
        }

        public DialogBuilder setAsureText(String asureText) {
            dialog.asureText = asureText;
            return this;
        }

        /** In sp. */
        public DialogBuilder setTitleTextSize(int textSize) {
            dialog.titleTextSize = textSize;
            return this;
        }

        /** In sp. */
        public DialogBuilder setTextSize(int textSize) {
            dialog.textSize = textSize;
            return this;
        }

        public DialogBuilder setButtonCancelTextColor(int color) {
            dialog.buttonCancelTextColor = color;
            return this;
        }

        public DialogBuilder setButtonAsureTextColor(int color) {
            dialog.buttonAsureTextColor = color;
            return this;
        }

        /**
         * In pixels; 0 keeps the default for that side.
         */
        public DialogBuilder setDialogSize(int width, int height) {
            dialog.width = width;
            dialog.height = height;
            return this;
        }

        /**
         * Only one listener is kept; a later call replaces the earlier one.
         */
        public DialogBuilder addListener(OnButtonClickListener listener) {
            dialog.listener = listener;
            return this;
        }

        /**
         * Builds and shows the dialog.
         */
        public IosDialog create() {
            // Returns the dialog after it has been shown, so the caller can keep it for show() or
            // dismiss().
            return dialog.createDialog();
        }
    }
}
