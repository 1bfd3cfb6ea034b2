/*
 * Android-PickerView stand-in: a date/time picker made of NumberPicker wheels (year, month, day,
 * hour, minute, second, each shown when its type flag is set, with its label), under a bar with
 * 取消 and 确定. 确定 hands the picked date to the OnTimeSelectListener; every turn of a wheel
 * goes to the change listener. It shows in a Dialog (isDialog) or at the bottom of the activity's
 * window.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final TimePickerBuilder mOptions;
    private final FrameLayout mRoot;
    private final LinearLayout mContainer;
    private final NumberPicker[] mWheels = new NumberPicker[FIELDS.length];
    private final Calendar mDate = Calendar.getInstance();
    private Dialog mDialog;
    private boolean mShowing;

    public TimePickerView(TimePickerBuilder options) {
        mOptions = options;
        Context context = options.context;
        if (options.date != null) {
            mDate.setTime(options.date.getTime());
        }
        mRoot = new FrameLayout(context);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setBackgroundColor(Color.WHITE);
        mContainer.setClickable(true);
        mRoot.addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.rgb(0xF5, 0xF5, 0xF5));
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button submit = new Button(context);
        submit.setText("确定");
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(submit);
        mContainer.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type == null || i >= options.type.length || !options.type[i]) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setOnValueChangedListener((picker, oldValue, newValue) -> onWheel());
            mWheels[i] = wheel;
            wheels.addView(wheel);
            TextView label = new TextView(context);
            label.setText(options.labels == null || i >= options.labels.length ? "" : options.labels[i]);
            label.setTextColor(Color.BLACK);
            wheels.addView(label);
        }
        mContainer.addView(wheels);
        updateWheels();

        cancel.setOnClickListener(v -> {
            if (mOptions.cancelListener != null) {
                mOptions.cancelListener.onClick(v);
            }
            dismiss();
        });
        submit.setOnClickListener(v -> {
            if (mOptions.timeSelectListener != null) {
                mOptions.timeSelectListener.onTimeSelect(mDate.getTime(), v);
            }
            dismiss();
        });
        mRoot.setOnClickListener(v -> dismiss());
        if (options.isDialog) {
            mDialog = new Dialog(context);
            mDialog.setContentView(mRoot);
            mDialog.setOnDismissListener(dialog -> mShowing = false);
        }
    }

    /**
     * Only the years of startDate and endDate bound the wheels here. Android-PickerView also
     * limits the months, days and times at both ends of the range.
     */
    private int min(int index) {
        if (index == 0) {
            return mOptions.startDate != null ? mOptions.startDate.get(Calendar.YEAR) : 1900;
        }
        return index == 2 ? 1 : 0;
    }

    private int max(int index) {
        switch (index) {
            case 0:
                return mOptions.endDate != null ? mOptions.endDate.get(Calendar.YEAR) : 2100;
            case 1:
                return 11;
            case 2:
                return mDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3:
                return 23;
            default:
                return 59;
        }
    }

    /** Sets each wheel's range and value from mDate (the day range follows the month). */
    private void updateWheels() {
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker wheel = mWheels[i];
            if (wheel == null) {
                continue;
            }
            wheel.setMinValue(min(i));
            wheel.setMaxValue(max(i));
            if (i == 1) {
                String[] months = new String[12];
                for (int m = 0; m < 12; m++) {
                    months[m] = String.valueOf(m + 1);
                }
                wheel.setDisplayedValues(months);
            }
            wheel.setValue(mDate.get(FIELDS[i]));
        }
    }

    private void onWheel() {
        Calendar picked = (Calendar) mDate.clone();
        picked.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (mWheels[i] != null && i != 2) {
                picked.set(FIELDS[i], mWheels[i].getValue());
            }
        }
        int day = mWheels[2] != null ? mWheels[2].getValue() : mDate.get(Calendar.DAY_OF_MONTH);
        picked.set(Calendar.DAY_OF_MONTH, Math.min(day, picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        mDate.setTime(picked.getTime());
        updateWheels();
        if (mOptions.timeSelectChangeListener != null) {
            mOptions.timeSelectChangeListener.onTimeSelectChanged(mDate.getTime());
        }
    }

    public void setDate(Calendar date) {
        if (date != null) {
            mDate.setTime(date.getTime());
            updateWheels();
        }
    }

    public Date getDate() {
        return mDate.getTime();
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return mContainer;
    }

    public boolean isDialog() {
        return mOptions.isDialog;
    }

    public void show() {
        if (mShowing) {
            return;
        }
        mShowing = true;
        if (mDialog != null) {
            mDialog.show();
            return;
        }
        Activity activity = activity(mOptions.context);
        if (activity != null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(mRoot,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        if (mDialog != null) {
            mDialog.dismiss();
        } else if (mRoot.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        }
    }

    public boolean isShowing() {
        return mShowing;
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
}
