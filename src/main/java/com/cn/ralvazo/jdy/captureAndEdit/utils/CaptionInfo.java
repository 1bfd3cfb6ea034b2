/*
 * Holds the editable state of one caption: its text, size, color and style string, its placement
 * (translation, anchor, X and Y scale, rotation) and its in and out points. Plain getters and
 * setters read and write each field. cloneCaptionInfo builds a second instance from the current
 * values, so a caption can be duplicated before further edits.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.graphics.PointF;

import com.meicam.sdk.NvsColor;

/**
 * Fields keep Java defaults until they are set: numbers start at zero, including both scale
 * factors, and object fields start at null.
 */
public class CaptionInfo {
    private float captionSize;
    private String captionText;
    private PointF captionTranslation;
    private long captionInPoint;
    private long captionOutPoint;
    private NvsColor captionColor;
    private String  captionSytle;
    private float captionScaleX;
    private float captionScaleY;
    private PointF captionAnchor;
    private float captionRotation;
    /**
     * Copies all eleven fields through the setters. Primitives and strings carry over by value,
     * but the PointF and NvsColor references are shared, so changing the x of the clone's
     * translation point also moves the original. Null fields stay null in the copy.
     */
    public CaptionInfo cloneCaptionInfo(){
        CaptionInfo mCaptionInfo =new CaptionInfo();
        mCaptionInfo.setCaptionSize(getCaptionSize());
        mCaptionInfo.setCaptionScaleX(getCaptionScaleX());
        mCaptionInfo.setCaptionSytle(getCaptionSytle());
        // The same PointF instance ends up in both objects. Give the clone a new PointF before
        // changing its position independently.
        mCaptionInfo.setCaptionTranslation(getCaptionTranslation());
        mCaptionInfo.setCaptionAnchor(getCaptionAnchor());
        mCaptionInfo.setCaptionColor(getCaptionColor());
        mCaptionInfo.setCaptionInPoint(getCaptionInPoint());
        mCaptionInfo.setCaptionOutPoint(getCaptionOutPoint());
        mCaptionInfo.setCaptionRotation(getCaptionRotation());
        mCaptionInfo.setCaptionText(getCaptionText());
        mCaptionInfo.setCaptionScaleY(getCaptionScaleY());

        return mCaptionInfo;
    }
    public float getCaptionSize() {
        return captionSize;
    }

    public void setCaptionSize(float captionSize) {
        this.captionSize = captionSize;
    }

    public PointF getCaptionTranslation() {
        return captionTranslation;
    }

    /**
     * Stores the caller's PointF itself, so any later change to that point also changes this
     * caption.
     */
    public void setCaptionTranslation(PointF captionTranslation) {
        this.captionTranslation = captionTranslation;
    }

    public String getCaptionText() {
        return captionText;
    }

    public void setCaptionText(String captionText) {
        this.captionText = captionText;
    }

    public long getCaptionInPoint() {
        return captionInPoint;
    }

    public void setCaptionInPoint(long captionInPoint) {
        this.captionInPoint = captionInPoint;
    }

    public long getCaptionOutPoint() {
        return captionOutPoint;
    }

    public void setCaptionOutPoint(long captionOutPoint) {
        this.captionOutPoint = captionOutPoint;
    }

    public NvsColor getCaptionColor() {
        return captionColor;
    }

    public void setCaptionColor(NvsColor captionColor) {
        this.captionColor = captionColor;
    }

    public String getCaptionSytle() {
        return captionSytle;
    }

    public void setCaptionSytle(String captionSytle) {
        this.captionSytle = captionSytle;
    }

    public float getCaptionScaleX() {
        return captionScaleX;
    }

    public void setCaptionScaleX(float captionScaleX) {
        this.captionScaleX = captionScaleX;
    }

    public float getCaptionScaleY() {
        return captionScaleY;
    }

    public void setCaptionScaleY(float captionScaleY) {
        this.captionScaleY = captionScaleY;
    }

    public PointF getCaptionAnchor() {
        return captionAnchor;
    }

    public void setCaptionAnchor(PointF captionAnchor) {
        this.captionAnchor = captionAnchor;
    }

    public float getCaptionRotation() {
        return captionRotation;
    }

    public void setCaptionRotation(float captionRotation) {
        this.captionRotation = captionRotation;
    }
}
