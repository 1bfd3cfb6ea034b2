/*
 * A touch listener for a TextView that handles ClickableSpan taps itself. A touch down on a span
 * schedules a long-press callback after the system long-press timeout, and a touch up cancels that
 * callback and, on a span, clicks it unless the long-press already ran. Touches that miss every
 * span return false, so the parent container still gets its own click.
 */
package com.cn.ralvazo.jdy.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class CustomLinkMovementMethod implements View.OnTouchListener {
    private LongClickCallback longClickCallback;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Created once, on the first touch, and tied to that view, so an instance should serve a
        // single TextView.
        if (longClickCallback == null) {
            longClickCallback = new LongClickCallback(v);
        }
        TextView widget = (TextView) v;
        widget.setMovementMethod(null);//这里设置没用的，自己控制
        CharSequence text = widget.getText();
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point to layout coordinates, e.g. touch x 50 with left padding 10
            // and scroll 0 gives 40, which then picks the character at that position on the hit
            // line.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // An empty range at off returns the spans covering that character; when several cover
            // it, only the first is clicked.
            ClickableSpan[] link = spannable.getSpans(off, off, ClickableSpan.class);
            if (action == MotionEvent.ACTION_UP) {
                v.removeCallbacks(longClickCallback);
            }
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_DOWN) {
                    //这里不确定用戶是点击还是长按，所以用ViewConfiguration.getLongPressTimeout()延时后才执行长按事件
                    longClickCallback.performed = false;
                    v.postDelayed(longClickCallback, ViewConfiguration.getLongPressTimeout());
                } else {
                    //取消长按等待任务、点击
                    v.removeCallbacks(longClickCallback);
                    if (!longClickCallback.performed) {
                        link[0].onClick(widget);
                    }
                }
                return true;
            }

        } else if (action == MotionEvent.ACTION_CANCEL) {
            //取消长按等待任务
            v.removeCallbacks(longClickCallback);
        }

        return false;//默认返回false，为了处理父容器的点击事件
    }

    public static CustomLinkMovementMethod newInstance() {
        return new CustomLinkMovementMethod();
    }

    /**
     * 长按回调，需要去将事件传递给容器控件
     */
    public static class LongClickCallback implements Runnable {

        private View view;
        private boolean performed;

        public LongClickCallback(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Walks up from the view, offering performLongClick to each ancestor until one
            // consumes it or the parent is no longer a View, as at the window root.
            performed = true;
            View tempView = view;
            boolean consume = tempView.performLongClick();
            while (!consume) {
                //当前view长按事件没有被消费的话，判断是否有父容器有长按事件，如果没有或者长按事件也没有消费则再遍历
                if (tempView.getParent() instanceof View) {
                    tempView = (View) tempView.getParent();
                } else {
                    break;
                }
                if (tempView == null) {
                    break;
                }
                consume = tempView.performLongClick();
            }
        }
    }

}
