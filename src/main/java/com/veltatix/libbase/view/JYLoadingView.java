/*
 * Loading indicator: a centred spinning progress circle that show() makes visible and hide()
 * removes from the layout.
 */
package com.veltatix.libbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class JYLoadingView extends FrameLayout {

    public JYLoadingView(Context context) {
        this(context, null);
    }

    public JYLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JYLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ProgressBar progressBar = new ProgressBar(context);
        // Indeterminate mode keeps the circle spinning without any progress value.
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the view stops taking space in its parent; show() makes
        // it visible again.
        setVisibility(GONE);
    }

}
