/*
 * XPopup stand-in: a popup drawn over the current activity. show() adds it to the activity's
 * window (over a dimmed backdrop when hasShadowBg), inflating the subclass's getImplLayoutId()
 * into its content box and calling onCreate() the first time; dismiss() removes it. A touch on
 * the backdrop or the back key dismisses it when the popup's settings allow.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private FrameLayout mContent;
    private boolean mShowing;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Content built in code when there is no layout id (used by the built-in popups). */
    protected View createImplView() {
        return null;
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupHeight() {
        return 0;
    }

    abstract int contentGravity();

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public FrameLayout getPopupContentView() {
        return mContent;
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The popup appears and goes with no animation in this stub, unlike XPopup, whose popups
     * animate in on show and out on dismiss.
     */
    public BasePopupView show() {
        if (mShowing) {
            return this;
        }
        Activity activity = activity(getContext());
        if (activity == null) {
            throw new IllegalStateException("a popup needs an Activity context");
        }
        if (mContent == null) {
            build();
            onCreate();
        }
        setBackgroundColor(Boolean.TRUE.equals(popupInfo.hasShadowBg) ? Color.argb(0x7F, 0, 0, 0) : Color.TRANSPARENT);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mShowing = true;
        setFocusableInTouchMode(true);
        requestFocus();
        onShow();
        return this;
    }

    private void build() {
        final int maxWidth = getMaxWidth();
        final int maxHeight = getMaxHeight();
        mContent = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(limit(widthMeasureSpec, maxWidth), limit(heightMeasureSpec, maxHeight));
            }
        };
        mContent.setClickable(true);
        boolean bottom = contentGravity() == Gravity.BOTTOM;
        int width = getPopupWidth() > 0 ? getPopupWidth() : bottom ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        int height = getPopupHeight() > 0 ? getPopupHeight() : LayoutParams.WRAP_CONTENT;
        addView(mContent, new LayoutParams(width, height, contentGravity()));
        if (getImplLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), mContent, true);
        } else {
            View view = createImplView();
            if (view != null) {
                mContent.addView(view);
            }
        }
        setOnClickListener(v -> {
            if (Boolean.TRUE.equals(popupInfo.isDismissOnTouchOutside)) {
                dismiss();
            }
        });
    }

    private static int limit(int spec, int max) {
        if (max <= 0) {
            return spec;
        }
        int size = MeasureSpec.getSize(spec);
        return MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(Math.min(size, max), MeasureSpec.getMode(spec));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mShowing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && Boolean.TRUE.equals(popupInfo.isDismissOnBackPressed)) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void dismiss() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onDismiss();
    }

    /**
     * The runnable runs at once, right after the view is removed, unlike XPopup, which runs it
     * only when the dismiss animation has finished.
     */
    public void dismissWith(Runnable after) {
        dismiss();
        if (after != null) {
            after.run();
        }
    }

    public boolean isShow() {
        return mShowing;
    }

    public boolean isDismiss() {
        return !mShowing;
    }
}
