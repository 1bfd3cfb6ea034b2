/*
 * Tells the user that a new version is out: the version, what changed, and the choice between
 * updating now and leaving. It can't be dismissed any other way.
 */
package com.cn.ralvazo.jdy.updateversion;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The fields are only read in onCreate, which runs once on the first show, so setTitle, setDesc
 * and setButtonClickListener must be called before show; later calls don't reach the views already
 * built.
 */
public class UpdateVersionDialog extends Dialog {
    /**
     * Null leaves the heading without the version suffix.
     */
    private String mVersion;
    private String mDesc;
    /**
     * May be null; either button then only dismisses.
     */
    private ButtonClickListener mListener;

    public interface ButtonClickListener {
        void onUpdateBtnClicked();

        void onCancelBtnClicked();
    }

    public UpdateVersionDialog(Context context) {
        super(context);
        // Together with the next line this blocks the back key and taps outside, so the two
        // buttons are the only way to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * @param version the new version's name
     */
    public void setTitle(String version) {
        // This overloads Dialog.setTitle(CharSequence) rather than overriding it: a String
        // argument lands here and only stores the version, while the window title is left
        // untouched.
        mVersion = version;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Sizes are given in dp and multiplied by density, then truncated to int; for example, 20
        // dp at density 3.0 gives 60 px of padding.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        root.setBackground(background);

        TextView title = new TextView(context);
        // A version such as "2.1.0" is appended with a "V" prefix to the fixed heading.
        title.setText(mVersion == null ? "发现新版本" : "发现新版本 V" + mVersion);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.parseColor("#222222"));
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        TextView desc = new TextView(context);
        // A null description shows as empty text.
        desc.setText(mDesc);
        desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        desc.setTextColor(Color.parseColor("#555555"));
        // Half the padding goes above the description and the full padding below it, which is 10
        // dp and 20 dp.
        desc.setPadding(0, padding / 2, 0, padding);
        root.addView(desc);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = button(context, "退出", Color.parseColor("#EEEEEE"), Color.parseColor("#555555"), density);
        TextView update = button(context, "立即更新", Color.parseColor("#FF4A6C"), Color.WHITE, density);
        // A width of 0 with weight 1 splits the row equally between the two buttons; the 6 dp
        // margins on their facing sides leave a 12 dp gap.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (40 * density), 1);
        params.rightMargin = (int) (6 * density);
        buttons.addView(cancel, params);
        // A new params object is needed because addView keeps the one passed in; changing that
        // same object would also give the cancel button a left margin.
        params = new LinearLayout.LayoutParams(0, (int) (40 * density), 1);
        params.leftMargin = (int) (6 * density);
        buttons.addView(update, params);
        root.addView(buttons);
        cancel.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so it is closing even if the
            // listener starts another screen.
            dismiss();
            if (mListener != null) {
                mListener.onCancelBtnClicked();
            }
        });
        update.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onUpdateBtnClicked();
            }
        });
        // The card has a fixed width of 280 dp, and its height follows the content.
        setContentView(root, new ViewGroup.LayoutParams((int) (280 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            // A transparent window background lets the rounded white drawable show its corners.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * A 20 dp radius on a 40 dp tall button gives fully rounded ends. No layout params are set
     * here; the caller supplies them.
     */
    private static TextView button(Context context, String text, int background, int textColor, float density) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(textColor);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(background);
        shape.setCornerRadius(20 * density);
        button.setBackground(shape);
        return button;
    }
}
