/*
 * Measures the soft keyboard height with a popup that has zero width and full height and resizes
 * along with the input method, then reports each new height to one observer. The constructor
 * inflates the popup content, sets the resize soft-input mode and registers a global layout
 * listener on the popup view. After start() shows the popup over the activity content, every
 * layout pass of the popup recomputes the height and passes it on together with the current
 * orientation. close() clears the observer before dismissing, so no later report reaches it.
 */
package com.cn.ralvazo.jdy.input;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cn.ralvazo.jdy.R;

/**
 * 软键盘弹出pop，通过pop的高度，
 * 来获取软键盘的高度
 */
public class KeyboardHeightProvider extends PopupWindow {

    private static final String TAG = "sample_KeyboardHeightProvider";

    private Activity activity;
    private KeyboardHeightObserver observer;
    private View popupView;
    private View parentView;

    @SuppressLint("InflateParams")
    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater inflator =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.popupView = inflator.inflate(R.layout.softinput_popwindow, null, false);
        setContentView(popupView);

        // SOFT_INPUT_ADJUST_RESIZE makes the popup window shrink when the keyboard appears;
        // without it the visible frame measured below would not move with the keyboard.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        parentView = activity.findViewById(android.R.id.content);

        // Zero width keeps the popup from showing over the content, while full height lets its
        // visible bottom follow the top of the keyboard.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (popupView != null) {
                            handleOnGlobalLayout();
                        }
                    }
                });
    }

    private void handleOnGlobalLayout() {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect rect = new Rect();

        /**
         * 计算软键盘的高度
         */
        popupView.getWindowVisibleDisplayFrame(rect);
        // Example: a screen height of 1920 and a visible frame bottom of 1100 give a keyboard
        // height of 820.
        int keyboardHeight = screenSize.y - rect.bottom;
        int orientation = getScreenOrientation();
        notifyKeyboardHeightChanged(keyboardHeight, orientation);
    }

    private void notifyKeyboardHeightChanged(int height, int orientation) {
        if (observer != null) {
            observer.onKeyboardHeightChanged(height, orientation);
        }
    }

    /**
     * The observer is cleared first, so a layout pass during the dismiss cannot deliver a height
     * to it.
     */
    public void close() {
        this.observer = null;
        dismiss();
    }

    public void start() {
        // The popup can be shown only once the content view has a window token, so a call made
        // before the activity window is attached does nothing and has to be repeated later;
        // isShowing stops a second show.
        if (!isShowing() && parentView.getWindowToken() != null) {
            // A colour value of 0 gives a fully transparent background.
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    private int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

}
