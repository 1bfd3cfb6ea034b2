/*
 * Detects the soft keyboard opening and closing in a Fragment by tracking the window's visible
 * height on every global layout pass. setListener builds an instance, whose constructor registers
 * a MyGlobalLayoutListener on the fragment's root view, then attaches the callback. Each pass
 * compares the new height with the last recorded one, and reports a change of more than 200 pixels
 * as a show or a hide, with the difference as the keyboard height. rootView and listener are
 * per-instance fields, and the listener is removed while the view is detached from its window.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.cn.ralvazo.jdy.utils.PhoneUtils;

public class NvSoftKeyBoardListener {
    private View rootView;

    private MyGlobalLayoutListener listener;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;
    /**
     * This is the baseline height; 0 means no frame has been recorded yet.
     */
    public int rootViewVisibleHeight;


    //返回键盘的高度  然后在fragment中使用
    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    /**
     * 设置键盘监听
     */
    public static void setListener(Fragment fragment, OnSoftKeyBoardChangeListener listener) {
        new NvSoftKeyBoardListener(fragment).setOnSoftKeyBoardChangeListener(listener);
    }

    /*
     * 设置监听方法
     */
    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }


    /**
     * Call this only once the fragment's view exists, after onCreateView, because it registers
     * directly on getView().
     */
    public NvSoftKeyBoardListener(Fragment fragment) {
        //getView 获取根view  对于fragment 需要这样写
        rootView = fragment.getView();
        listener = new MyGlobalLayoutListener();
        //监听
        //当view的属性发生变化时他会走这个方法
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                v.getViewTreeObserver().addOnGlobalLayoutListener(listener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
        });
    }

    //接口的实现类

    public class MyGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            //该处就是用来存放在当前窗口可以看到的屏幕区域
            final Rect r = new Rect();
            //获取当前根视图在屏幕上显示的大小
            rootView.getWindowVisibleDisplayFrame(r);
            // Example: with a baseline of 1920, a frame of 1100 is 820 smaller, so
            // keyBoardShow(820) runs and the baseline becomes 1100. A later frame of 1920 then
            // triggers keyBoardHide(820).
            int visibleHeight = r.height();
            System.out.println(""+visibleHeight);
            // On devices matched by this PhoneUtils check, frames shorter than 600 pixels are
            // dropped before the baseline logic, so they are neither recorded nor compared.
            if(PhoneUtils.isLenovoL7()&&visibleHeight<600){
                return;
            }
            //第一次高度为0，记录初始可见高度
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            //如果两次高度一致则不处理
            if (rootViewVisibleHeight == visibleHeight) {
                return;
            }
            //不能用两次高度不一致判断  所以用两次高度差大于200
            //如果rootViewVisibleHeight的高度  大于当前可见的高度  超过200，则说明有键盘弹出
            if (rootViewVisibleHeight - visibleHeight > 200) {
                if (onSoftKeyBoardChangeListener != null) {
                    //键盘高度
                    onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                }
                // The baseline moves to the keyboard-open height so that the matching hide is
                // measured from it. A change of 200 or less reaches neither branch and leaves the
                // baseline unchanged.
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            //如果当前可见的高度  大于rootViewVisibleHeight的高度  超过200，则说明键盘被隐藏
            if (visibleHeight - rootViewVisibleHeight > 200) {
                if (onSoftKeyBoardChangeListener != null) {
                    //键盘高度
                    onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                }
                rootViewVisibleHeight = visibleHeight;

            }
        }
    }


}
