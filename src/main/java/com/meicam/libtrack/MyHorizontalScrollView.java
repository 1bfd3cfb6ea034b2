/*
 * A HorizontalScrollView that forwards every scroll position change to one optional listener after
 * the superclass has handled it, so outside code can follow the horizontal offset. The listener is
 * held in a single field; setting null stops the callbacks.
 */
package com.meicam.libtrack;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {

    private OnScrollViewListener mOnScrollViewListener;

    public MyHorizontalScrollView(Context context) {
        super(context);

    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 滚动对应的方法
     *
     * @param l    横向 滚动px ，自左至右，增大
     * @param t    纵向滚动值
     * @param oldl 滚动之前的横向值
     * @param oldt 滚动之前的纵向值
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called after super, so the listener sees the view's updated scroll position; skipped
        // when no listener is set.
        if (mOnScrollViewListener != null) {
            mOnScrollViewListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public OnScrollViewListener getOnScrollViewListener() {
        return mOnScrollViewListener;
    }

    public void setOnScrollViewListener(OnScrollViewListener onScrollViewListener) {
        this.mOnScrollViewListener = onScrollViewListener;
    }

    public interface OnScrollViewListener {
        /**
         * 滑动回调
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }


}
