/*
 * XPopup stand-in: told that the cancel button of a confirm popup was pressed.
 */
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
