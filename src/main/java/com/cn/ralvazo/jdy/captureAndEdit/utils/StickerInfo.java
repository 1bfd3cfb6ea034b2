/*
 * An animated sticker of a draft: package id and file, time range (µs), translation, scale,
 * rotation, flip and, for stickers with sound, the volume. Serialized into the draft with the
 * TimelineData and used to put the sticker back on a rebuilt timeline.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.graphics.PointF;

import com.meicam.sdk.NvsVolume;

/**
 * A plain holder: no setter checks its value, so the in point need not come before the out point,
 * and the translation or volume may stay null.
 */
public class StickerInfo {
    private String stickerId;
    private String stickerAssetPath;
    private long stickerInPoint;
    private long stickerOutPoint;
    /**
     * null until set; cloneStickerInfo keeps it null.
     */
    private PointF stickeTranslation;
    /**
     * Starts at 1, the unscaled size, while rotation starts at 0.
     */
    private float stickeScale = 1.0f;
    private float stickeRotation;
    private boolean stickerHorizontalFlip;
    private boolean stickerHasAudio;
    private NvsVolume stickerVolume;

    public String getStickerId() {
        return stickerId;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public String getStickerAssetPath() {
        return stickerAssetPath;
    }

    public void setStickerAssetPath(String stickerAssetPath) {
        this.stickerAssetPath = stickerAssetPath;
    }

    public long getStickerInPoint() {
        return stickerInPoint;
    }

    /**
     * Time values are passed through unchanged; nothing here converts or clamps them.
     */
    public void setStickerInPoint(long stickerInPoint) {
        this.stickerInPoint = stickerInPoint;
    }

    public long getStickerOutPoint() {
        return stickerOutPoint;
    }

    public void setStickerOutPoint(long stickerOutPoint) {
        this.stickerOutPoint = stickerOutPoint;
    }

    public PointF getStickeTranslation() {
        return stickeTranslation;
    }

    /**
     * Stores the caller's point itself, so later changes to that point show here; only
     * cloneStickerInfo makes a separate copy.
     */
    public void setStickeTranslation(PointF stickeTranslation) {
        this.stickeTranslation = stickeTranslation;
    }

    public float getStickeScale() {
        return stickeScale;
    }

    public void setStickeScale(float stickeScale) {
        this.stickeScale = stickeScale;
    }

    public float getStickeRotation() {
        return stickeRotation;
    }

    public void setStickeRotation(float stickeRotation) {
        this.stickeRotation = stickeRotation;
    }

    /**
     * Named get rather than is, unlike isStickerHasAudio.
     */
    public boolean getStickerHorizontalFlip() {
        return stickerHorizontalFlip;
    }

    public void setStickerHorizontalFlip(boolean stickerHorizontalFlip) {
        this.stickerHorizontalFlip = stickerHorizontalFlip;
    }

    public boolean isStickerHasAudio() {
        return stickerHasAudio;
    }

    public void setStickerHasAudio(boolean stickerHasAudio) {
        this.stickerHasAudio = stickerHasAudio;
    }

    public NvsVolume getStickerVolume() {
        return stickerVolume;
    }

    /**
     * The object itself is stored, so the caller's later changes to it show here, unlike with the
     * clone.
     */
    public void setStickerVolume(NvsVolume stickerVolume) {
        this.stickerVolume = stickerVolume;
    }

    /**
     * Copy with its own translation point and volume.
     */
    public StickerInfo cloneStickerInfo() {
        // Strings and primitives are copied as they are; only the two mutable objects get fresh
        // instances.
        StickerInfo info = new StickerInfo();
        info.stickerId = stickerId;
        info.stickerAssetPath = stickerAssetPath;
        info.stickerInPoint = stickerInPoint;
        info.stickerOutPoint = stickerOutPoint;
        // PointF is mutable, so a new point keeps a move of the copy from moving the original.
        info.stickeTranslation = stickeTranslation == null ? null : new PointF(stickeTranslation.x, stickeTranslation.y);
        info.stickeScale = stickeScale;
        info.stickeRotation = stickeRotation;
        info.stickerHorizontalFlip = stickerHorizontalFlip;
        info.stickerHasAudio = stickerHasAudio;
        // A fresh NvsVolume with the same left and right values, so changing the copy's volume
        // leaves the original's as it was.
        info.stickerVolume = stickerVolume == null ? null : new NvsVolume(stickerVolume.leftVolume, stickerVolume.rightVolume);
        return info;
    }
}
