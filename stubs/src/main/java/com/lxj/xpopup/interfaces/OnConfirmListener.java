/*
 * XPopup stand-in: told that the confirm button of a confirm popup was pressed.
 */
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
