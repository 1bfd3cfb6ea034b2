/*
 * Base for dialog fragments that inflate a layout chosen by a subclass into a cancelable, untitled
 * dialog with a transparent window background. show() sets DialogFragment's internal shown flags
 * by reflection, then adds itself in a commit that tolerates state loss. The timed show overload
 * posts message 1 to the handler, which dismisses the dialog when it arrives; showing again while
 * that message is pending first dismisses and flushes the earlier dialog. dismiss() does nothing
 * once the host activity is finishing or destroyed, and onDismiss forwards to an optional
 * listener.
 */
package com.netease.mint.platform.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.lang.reflect.Field;

public abstract class BaseDialogFragment extends DialogFragment {

    private final static Class clz = DialogFragment.class;
    private boolean isShowing;
    private OnDismissListener onDismissListener;
    public long showTime;
    public long dismissTime;
    long delayMillis = 1000;
    public boolean isUserRootParams = false;//是否在布局创建的时候使用parent来作为参数

    public interface OnDismissListener {
        void onDismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }



    /**
     * -1 means no layout id has been set yet, so onCreateView falls back to getContentLayoutId();
     * any value set through setContentLayoutId before the view is created wins.
     */
    private int contentViewId = -1;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        String tag = getTag();
        final Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(getGravity());
        }
        setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window1 = dialog.getWindow();
        if (window1 != null) {
            // The transparent background lets the inflated layout's own background and rounded
            // edges show, instead of the default dialog frame.
            window1.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setDialog(dialog);
        if (contentViewId == -1) {
            contentViewId = getContentLayoutId();
        }
        // The container is used only to build layout params when isUserRootParams is true;
        // attachToRoot stays false because the fragment attaches the returned view itself.
        View view = inflater.inflate(contentViewId, isUserRootParams ? container : null, false);
        handleView(view);
        return view;
    }

    public abstract int getContentLayoutId();

    public boolean isShowing() {
        return getDialog() != null ? getDialog().isShowing() : false;
    }

    public void setShowing(boolean isShowing) {
        this.isShowing = isShowing;
    }

    public void setDialog(Dialog dialog) {

    }


    /**
     *  对话框窗口的显示位置
     */
    protected int getGravity() {
        return Gravity.CENTER;
    }

    public void setContentLayoutId(int id) {
        this.contentViewId = id;
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Re-entry guard: a fragment that is already attached or still being removed cannot be
        // added again.
        if (isAdded() || isRemoving())
            return;
        isShowing = true;

        try {
            Field field = clz.getDeclaredField("mDismissed");//通过反射重置DialogFragment内部的显示状态
            field.setAccessible(true);
            field.set(this, false);
        } catch (NoSuchFieldException e) {
            // Reflection failures are only printed; show still goes on to add the fragment.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            Field field = clz.getDeclaredField("mShownByMe");
            field.setAccessible(true);
            field.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (manager == null) {
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        // tag must not be null. If this fragment already carries the same tag, it is removed and
        // re-added in the same transaction.
        if (tag.equals(getTag())) {
            ft.remove(this);
        }
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void show(FragmentManager manager, String tag, long delayMillis) {
        // A pending message 1 means an earlier timed show is still visible. It is cancelled and
        // dismissed, and the pending transactions are run so the fragment is fully removed;
        // otherwise the isAdded() check in show would return early.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
            FragmentManager current = getFragmentManager();
            dismiss();
            if (current != null) {
                current.executePendingTransactions();
            }
        }
        show(manager, tag);
        // Uses the delay passed to this method, e.g. 3000 dismisses the dialog three seconds after
        // this call.
        handler.sendEmptyMessageDelayed(1, delayMillis);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Built without a Looper argument, so it binds to the looper of the thread that creates the
     * fragment.
     */
    public Handler handler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what==1) {
                dismiss();
            }
        }
    };

    @Override
    public void dismiss() {
        // A null fragment manager means the fragment is not attached, so there is nothing to
        // dismiss.
        if (getFragmentManager() == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            try {
                if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {//4.2后有
                    return;
                }
            } catch (Exception e) {
                // If the activity-state check throws, the error is printed and the dismiss still
                // goes ahead.
                e.printStackTrace();
            }
            super.dismissAllowingStateLoss();
        }
        return;
    }

    public abstract void handleView(View contentView);

    protected View getContentView(Activity activity) {
        // Returns the first child of the decor view's first child; both levels must be ViewGroups
        // or the cast fails.
        return ((ViewGroup) ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0)).getChildAt(0);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Every orientation other than portrait, including undefined, goes to the landscape hook.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            onChangePortrait();
        } else {
            onChangeLandScape();
        }
    }

    protected void onChangePortrait() {

    }

    protected void onChangeLandScape() {

    }

}
