/*
 * A row of boxes for an SMS code or a young-mode PIN, one digit each. Typing goes into a hidden
 * number field (getEditText) and shows in the boxes. The number of boxes is the view's
 * android:maxLength in the layout (6 when it has none). Each typed digit is reported through
 * inputComplete and each deletion through deleteContent; getInputContent gives what is typed.
 */
package com.cn.ralvazo.jdy.view.codeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The hidden EditText is added after the box row and fills the whole frame, so it lies on top of
 * the boxes and receives the touches that land on them.
 */
public class VerifiyCodeView extends FrameLayout {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_NUMBER = 6;
    /**
     * Fixed at construction: it sizes mBoxes, the LengthFilter and the loop in showContent, so all
     * three always agree.
     */
    private final int mEtNumber;
    private final EditText mEditText;
    private final TextView[] mBoxes;
    private InputCompleteListener mListener;
    /**
     * Text length at the previous afterTextChanged, starting at 0; comparing the new length with
     * it decides which callback fires.
     */
    private int mLastLength;

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }

    public VerifiyCodeView(Context context) {
        this(context, null);
    }

    public VerifiyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifiyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads android:maxLength straight from the raw attribute set in the Android namespace;
        // getAttributeIntValue returns 6 when the attribute is absent.
        int number = attrs == null ? DEFAULT_NUMBER : attrs.getAttributeIntValue(ANDROID_NS, "maxLength", DEFAULT_NUMBER);
        // A zero or negative maxLength also falls back to 6; for example maxLength="0" gives six
        // boxes, so the box array is never empty.
        mEtNumber = number > 0 ? number : DEFAULT_NUMBER;
        float density = getResources().getDisplayMetrics().density;

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        mBoxes = new TextView[mEtNumber];
        for (int i = 0; i < mEtNumber; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            box.setTextColor(Color.parseColor("#222222"));
            // Width 0 with weight 1 makes the boxes share the row width equally; at density 3 each
            // box is 144 px tall with 12 px margins on both sides.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (48 * density), 1);
            params.leftMargin = (int) (4 * density);
            params.rightMargin = (int) (4 * density);
            row.addView(box, params);
            mBoxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the typed text at the box count, so each character has a box to show it in.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mEtNumber)});
        mEditText.setCursorVisible(false);
        mEditText.setBackground(null);
        // Transparent text and zero alpha hide the field while it still takes focus and keyboard
        // input.
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setAlpha(0f);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showContent();
                int length = s.length();
                if (mListener != null) {
                    // One edit that changes several digits at once, such as a paste from 2 to 5
                    // digits, fires a single inputComplete; an edit that keeps the length fires
                    // neither callback.
                    if (length > mLastLength) {
                        mListener.inputComplete();
                    } else if (length < mLastLength) {
                        mListener.deleteContent();
                    }
                }
                // Updated even with no listener, so a listener set later compares against the real
                // current length.
                mLastLength = length;
            }
        });
        setOnClickListener(v -> showKeyboard());
        // Draws the empty state once, with the first box highlighted.
        showContent();
    }

    private void showContent() {
        String content = getInputContent();
        for (int i = 0; i < mEtNumber; i++) {
            mBoxes[i].setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
            GradientDrawable border = new GradientDrawable();
            border.setCornerRadius(4 * getResources().getDisplayMetrics().density);
            // The highlighted box is the next one to fill and stays on the last when the code is
            // full: with 6 boxes, 3 digits highlight index 3 and 6 digits highlight min(6, 5) = 5.
            boolean current = i == Math.min(content.length(), mEtNumber - 1);
            // The stroke is 1 dp truncated to whole pixels, so density 1.5 gives a 1 px border.
            border.setStroke((int) getResources().getDisplayMetrics().density,
                    Color.parseColor(current ? "#FF4A6C" : "#CCCCCC"));
            mBoxes[i].setBackground(border);
        }
    }

    private void showKeyboard() {
        // Focus comes first so that showSoftInput targets the field that now holds focus.
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mEditText, 0);
        }
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        mListener = listener;
    }

    public String getInputContent() {
        return mEditText.getText() == null ? "" : mEditText.getText().toString();
    }

    /**
     * @return the number of boxes, the length of a complete code
     */
    public int getEtNumber() {
        return mEtNumber;
    }

    public EditText getEditText() {
        // Text set on this field passes through the length filter and the watcher, so the boxes
        // and callbacks follow it.
        return mEditText;
    }
}
