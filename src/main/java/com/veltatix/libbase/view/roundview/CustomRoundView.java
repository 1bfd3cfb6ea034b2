/*
 * Wraps its children in a RelativeLayout whose corners are rounded by a GeneralRoundViewImpl
 * helper. Every constructor creates that helper from the CustomRoundView styleable and its
 * corner_radius attribute. Drawing, layout and radius changes are all forwarded to it, so it must
 * exist before the first layout or draw.
 */
package com.veltatix.libbase.view.roundview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.veltatix.libbase.R;
import com.veltatix.libbase.view.roundview.abs.GeneralRoundViewImpl;
import com.veltatix.libbase.view.roundview.abs.IRoundView;

/**
 * 兼容其他的View的圆角属性支持（可以利用）
 */
public class CustomRoundView extends RelativeLayout implements IRoundView {
    private GeneralRoundViewImpl generalRoundViewImpl;

    public CustomRoundView(Context context) {
        super(context);
        init(this, context, null);
    }

    public CustomRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(this,context, attrs);
    }

    public CustomRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(this,context, attrs);
    }

    private void init(CustomRoundView view,Context context, AttributeSet attrs) {
        generalRoundViewImpl = new GeneralRoundViewImpl(view,context, attrs, R.styleable.CustomRoundView, R.styleable.CustomRoundView_corner_radius);
    }

    @Override
    public void setCornerRadius(float mCornerRadius) {
        generalRoundViewImpl.setCornerRadius(mCornerRadius);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The helper's hooks bracket the children's drawing, so whatever it sets up beforehand
        // applies to everything super draws.
        generalRoundViewImpl.beforeDispatchDraw(canvas);
        super.dispatchDraw(canvas);
        generalRoundViewImpl.afterDispatchDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Forwarded after super, so the helper sees the laid-out size.
        generalRoundViewImpl.onLayout(changed, l, t, r, b);
    }
}
