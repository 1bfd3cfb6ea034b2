/*
 * Holds one speed setting as plain mutable fields: a multiplier, a display name, a type code and a
 * selection flag.
 */
package com.meicam.libtrack.bean;

/**
 * 倍速信息
 */
public class SpeedInfo {
    /**
     * 速度名字
     */
    private String speedName;
    /**
     * 倍速的倍数
     */
    private double speed = 1.0D;
    /**
     * 使用的倍速类型
     */
    private int type;

    /**
     * Selection flag; BaseTrackClip.isSameClip does not read it and compares only getSpeed, whose
     * default of 1.0 applies to a freshly constructed SpeedInfo.
     */
    private boolean isSelected;

    public double getSpeed() {
        return speed;
    }

    public String getSpeedName() {
        return speedName;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setSpeedName(String speedName) {
        this.speedName = speedName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
