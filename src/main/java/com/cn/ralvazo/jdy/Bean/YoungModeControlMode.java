/*
 * Holds a single integer parental control mode, 0 until set; its values are not interpreted here.
 */
package com.cn.ralvazo.jdy.Bean;

public class YoungModeControlMode {

    /**
     * parentalControlMode : 0
     */

    private int parentalControlMode;

    public int getParentalControlMode() {
        return parentalControlMode;
    }

    public void setParentalControlMode(int parentalControlMode) {
        this.parentalControlMode = parentalControlMode;
    }
}
