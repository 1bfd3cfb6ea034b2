/*
 * The title bar of the list and setting screens: a back button on the left, a title in the centre
 * and an optional text button on the right (hidden until setTextRightVisible shows it). Taps on
 * the three parts go to the OnTitleBarClickListener. The default style is dark text on white;
 * TITLEBAR_STYLE_BLACK is white text on black.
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

public class TitleBar extends RelativeLayout {
    /**
     * Values for setTitleBarStyle. Any value other than TITLEBAR_STYLE_BLACK gives the white
     * style.
     */
    public static final int TITLEBAR_STYLE_WHITE = 0;
    public static final int TITLEBAR_STYLE_BLACK = 1;

    private final TextView mBack;
    private final TextView mCenter;
    private final TextView mRight;
    private OnTitleBarClickListener mListener;

    public interface OnTitleBarClickListener {
        void OnBackImageClick();

        void OnCenterTextClick();

        void OnRightTextClick();
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This horizontal padding is shared by the back and right buttons. dp rounds to the
        // nearest pixel; at density 3, 14 dp gives 42.5 and truncates to 42.
        int padding = dp(14);
        mBack = new TextView(context);
        // The back button is a text glyph rather than an image until setImageLeft replaces it.
        mBack.setText("\u2039");
        mBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        mBack.setGravity(Gravity.CENTER);
        mBack.setPadding(padding, 0, padding, 0);
        mBack.setContentDescription("返回");
        // All three children fill the bar's height. The title is centred in the whole bar, not in
        // the space between the two side buttons.
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(mBack, backParams);

        mCenter = new TextView(context);
        mCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mCenter.setSingleLine();
        mCenter.setEllipsize(TextUtils.TruncateAt.END);
        mCenter.setGravity(Gravity.CENTER);
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(mCenter, centerParams);

        mRight = new TextView(context);
        mRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRight.setGravity(Gravity.CENTER);
        mRight.setPadding(padding, 0, padding, 0);
        // GONE, so the right button takes no space until setTextRightVisible shows it.
        mRight.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mRight, rightParams);

        // Each click reads mListener when it happens, so the listener can be set or replaced after
        // construction. Clicks made before a listener is set do nothing.
        mBack.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.OnBackImageClick();
            }
        });
        mCenter.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.OnCenterTextClick();
            }
        });
        mRight.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.OnRightTextClick();
            }
        });
        // Applied last because setTitleBarStyle colours all three child views, which must already
        // exist.
        setTitleBarStyle(TITLEBAR_STYLE_WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height from the parent is kept. AT_MOST or UNSPECIFIED, as with wrap_content,
        // is replaced by an exact 48 dp.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(float value) {
        // Adds 0.5 before truncating, which rounds non-negative values to the nearest pixel. For
        // example, 48 dp at density 2.75 gives 132.5 and then 132.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        mListener = listener;
    }

    public void setTextCenter(String text) {
        mCenter.setText(text);
    }

    public void setTextCenter(int resId) {
        mCenter.setText(resId);
    }

    /**
     * Shows this picture as the back button instead of the arrow.
     */
    public void setImageLeft(int resId) {
        // Clears the arrow text so only the drawable shows. The zeros remove any drawables on the
        // other three sides.
        mBack.setText("");
        mBack.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setTextRight(String text) {
        mRight.setText(text);
    }

    /**
     * @param visibility View.VISIBLE, INVISIBLE or GONE
     */
    public void setTextRightVisible(int visibility) {
        mRight.setVisibility(visibility);
    }

    public void setTitleBarStyle(int style) {
        // Any style value other than TITLEBAR_STYLE_BLACK falls through to dark text on white.
        boolean black = style == TITLEBAR_STYLE_BLACK;
        int textColor = black ? Color.WHITE : Color.parseColor("#222222");
        setBackgroundColor(black ? Color.BLACK : Color.WHITE);
        mBack.setTextColor(textColor);
        mCenter.setTextColor(textColor);
        mRight.setTextColor(textColor);
    }

}
