/*
 * Adds a helper that shortens a string with a trailing ellipsis so that it fits this text view's
 * width and line budget.
 */
package com.cn.ralvazo.jdy.widget;

import android.content.Context;
import androidx.core.widget.TextViewCompat;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Budget = (layout width minus horizontal padding) × max lines, minus textSize/3 for each gap
     * between lines, minus textLength. For example, width 300, padding 10 on each side, 2 lines,
     * text size 30 and textLength 50 give 560 − 10 − 50 = 500 pixels. Layout params must already
     * be set, and their declared width is used, not the measured one.
     */
    public String measureText(String text, int textLength) {
        if (TextUtils.isEmpty(text)) return "";
        // 最大行数
        int maxLines = TextViewCompat.getMaxLines(this);
        // 如果最大行数为int型最大值
        if (maxLines == Integer.MAX_VALUE) {
            // With no line limit, the whole text is returned untouched.
            return text;
        } else {
            // A negative line count is treated as one line.
            if (maxLines < 0) maxLines = 1;
        }
        // 获取控件布局参数中的宽度
        int parentWidth = getLayoutParams().width;
        // 计算去除padding后的控件的剩余宽度
        int rightParentWidth = parentWidth - getPaddingLeft() - getPaddingRight();
        // 获取控件所有行数的总宽度
        int totalWidth = rightParentWidth * maxLines;
        // 行数间的间隔宽度
        int lineSpacingWidth = (maxLines - 1) * ((int) getTextSize() / 3);
        // text文本字数的宽度
        int measureTextWidth = textLength;
        // 当前控件所展示出来的文本宽度
        int showTextWidth = totalWidth - lineSpacingWidth - measureTextWidth;

        // Text that fits within the budget comes back whole; otherwise it is cut at the end with
        // an ellipsis, measured with this view's paint.
        return (String) TextUtils.ellipsize(text, getPaint(), showTextWidth, TextUtils.TruncateAt.END);
    }
}
