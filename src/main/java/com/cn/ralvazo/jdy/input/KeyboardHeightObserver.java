/*
 * Declares a callback for keyboard height and screen orientation changes.
 */
package com.cn.ralvazo.jdy.input;

public interface KeyboardHeightObserver {

    /**
     * Called when keyboard height are changed
     *
     * @param height  keyboard height
     * @param orientation screen orientation
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
