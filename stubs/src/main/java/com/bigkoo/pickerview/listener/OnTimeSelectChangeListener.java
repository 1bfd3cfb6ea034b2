/*
 * Android-PickerView stand-in: told each date the wheels of a time picker turn to.
 */
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
