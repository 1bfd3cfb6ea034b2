/*
 * Holds one beauty effect entry: the key used to match it against stored settings, the label shown
 * beside its slider, and the slider position from 0 to 100 that the list displays.
 */
package com.cn.ralvazo.jdy.captureAndEdit.beauty;

public class BeautyDataInfo {
    private String beautyFxId;          // 美颜特效ID
    private String beautyFxName;        // 美颜特效名称
    /**
     * Slider position rather than effect strength; the list converts between the two.
     */
    private int beautyFxValue;         // 美颜特效当前值

    public BeautyDataInfo(String beautyFxId, String beautyFxName, int beautyFxValue) {
        this.beautyFxId = beautyFxId;
        this.beautyFxName = beautyFxName;
        this.beautyFxValue = beautyFxValue;
    }

    public String getBeautyFxId() {
        return beautyFxId;
    }

    public void setBeautyFxId(String beautyFxId) {
        this.beautyFxId = beautyFxId;
    }

    public String getBeautyFxName() {
        return beautyFxName;
    }

    public void setBeautyFxName(String beautyFxName) {
        this.beautyFxName = beautyFxName;
    }

    public int getBeautyFxValue() {
        return beautyFxValue;
    }

    public void setBeautyFxValue(int beautyFxValue) {
        this.beautyFxValue = beautyFxValue;
    }
}
