/*
 * One held filter effect of a draft: the effect name ("Video Echo" or a package id), its in and out
 * points in microseconds and whether it was added while playing in reverse, so it can be mirrored
 * when the playing direction changes.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

public class TimeFilterInfo {
    private String name;
    private long inPoint;
    private long outPoint;
    private boolean addInReverseMode;

    public TimeFilterInfo(String name, long inPoint, long outPoint, boolean addInReverseMode) {
        this.name = name;
        this.inPoint = inPoint;
        this.outPoint = outPoint;
        this.addInReverseMode = addInReverseMode;
    }

    public String getName() {
        return name;
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public boolean addInReverseMode() {
        return addInReverseMode;
    }

    public TimeFilterInfo cloneTimeFilterInfo() {
        return new TimeFilterInfo(name, inPoint, outPoint, addInReverseMode);
    }
}
