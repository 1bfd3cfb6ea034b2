/*
 * A description text that shows at most COLLAPSED_LINES lines, ending with an ellipsis, and opens
 * to its full length when tapped; another tap folds it again.
 */
package com.cn.ralvazo.jdy.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ExpandableTextView extends AppCompatTextView {
    private static final int COLLAPSED_LINES = 2;
    private boolean mExpanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(TextUtils.TruncateAt.END);
        applyState();
        setOnClickListener(v -> {
            mExpanded = !mExpanded;
            applyState();
        });
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    private void applyState() {
        setMaxLines(mExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
