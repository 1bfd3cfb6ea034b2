/*
 * The toolbar of the chat and report screens: a left (back) button, a title and a right (more)
 * button, each hidden until the screen shows it. Button taps go to the two listeners. The text
 * follows the background: white on a dark background, dark on a light one.
 */
package com.cn.ralvazo.jdy.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The three TextViews are placed only by RelativeLayout rules: left edge, centre and right edge.
 */
public class CustomToolbar extends RelativeLayout {
    private final TextView mLeftButton;
    private final TextView mTitle;
    private final TextView mRightButton;
    private OnLeftButtonClickListener mLeftListener;
    private OnRightButtonClickListener mRightListener;

    public interface OnLeftButtonClickListener {
        void onClick();
    }

    public interface OnRightButtonClickListener {
        void onClick();
    }

    public CustomToolbar(Context context) {
        this(context, null);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        mLeftButton = new TextView(context);
        // The buttons are single glyphs, so the content descriptions give screen readers a label
        // for each.
        mLeftButton.setText("\u2039");
        mLeftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        mLeftButton.setContentDescription("返回");
        mRightButton = new TextView(context);
        mRightButton.setText("\u22EF");
        mRightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        mRightButton.setContentDescription("更多");
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setSingleLine();
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        // The views and rules arrays are parallel by index, pairing each view with its alignment
        // rule.
        TextView[] views = {mLeftButton, mTitle, mRightButton};
        int[] rules = {ALIGN_PARENT_LEFT, CENTER_IN_PARENT, ALIGN_PARENT_RIGHT};
        for (int i = 0; i < views.length; i++) {
            views[i].setGravity(Gravity.CENTER);
            // INVISIBLE rather than GONE, so a hidden button still keeps its place in the layout.
            views[i].setVisibility(INVISIBLE);
            if (views[i] != mTitle) {
                // Only the buttons get 14 dp of horizontal padding, which widens their tap area;
                // at density 2 that is 28 px on each side.
                views[i].setPadding(padding, 0, padding, 0);
            }
            // Full bar height together with centre gravity keeps each glyph vertically centred.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.addRule(rules[i]);
            addView(views[i], params);
        }
        // The listener is read at tap time, so it can be set before or after layout; with no
        // listener a tap does nothing.
        mLeftButton.setOnClickListener(v -> {
            if (mLeftListener != null) {
                mLeftListener.onClick();
            }
        });
        mRightButton.setOnClickListener(v -> {
            if (mRightListener != null) {
                mRightListener.onClick();
            }
        });
        // Calls the override below, which colours the three TextViews, so it has to run after they
        // are created; white gives luminance 255 and so dark text.
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height from the layout is kept; wrap_content or an unspecified height becomes
        // 48 dp.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (48 * getResources().getDisplayMetrics().density),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Weighted brightness that ignores alpha; for #FF4A6C it is 76.2 + 43.4 + 12.3 = 132.0,
        // which is not below 128, so the text turns dark.
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        int textColor = luminance < 128 ? Color.WHITE : Color.parseColor("#222222");
        mLeftButton.setTextColor(textColor);
        mTitle.setTextColor(textColor);
        mRightButton.setTextColor(textColor);
    }

    public void setMyTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setTitleVisible(int visibility) {
        mTitle.setVisibility(visibility);
    }

    public void setLeftButtonVisible(int visibility) {
        mLeftButton.setVisibility(visibility);
    }

    public void setRightButtonVisible(int visibility) {
        mRightButton.setVisibility(visibility);
    }

    /**
     * Replaces any earlier listener; passing null turns taps off.
     */
    public void setOnLeftButtonClickListener(OnLeftButtonClickListener listener) {
        mLeftListener = listener;
    }

    public void setOnRightButtonClickListener(OnRightButtonClickListener listener) {
        mRightListener = listener;
    }
}
