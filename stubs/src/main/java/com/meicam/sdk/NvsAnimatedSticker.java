/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): an animated sticker from an installed package, its
 * place, scale, turn, flip and sound gain kept as state in canonical coordinates.
 */
package com.meicam.sdk;

import android.graphics.PointF;

import java.util.List;

public class NvsAnimatedSticker extends NvsFx {
    /** Side of an unscaled sticker in canonical units. */
    private static final float SIZE = 300;
    long inPoint;
    long outPoint;
    private final long defaultDuration;
    private float scale = 1;
    private float rotationZ;
    private boolean horizontalFlip;
    private PointF translation = new PointF();
    private NvsVolume volume = new NvsVolume(1, 1);

    NvsAnimatedSticker(long inPoint, long duration, String packageId) {
        super(TYPE_PACKAGE, packageId);
        this.inPoint = inPoint;
        this.outPoint = inPoint + duration;
        this.defaultDuration = duration;
    }

    public String getAnimatedStickerPackageId() {
        return packageId;
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public long getDefaultDuration() {
        return defaultDuration;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRotationZ() {
        return rotationZ;
    }

    public void setRotationZ(float degrees) {
        rotationZ = degrees;
    }

    /** Scales the sticker about a canonical point, which moves its centre too. */
    public void scaleAnimatedSticker(float factor, PointF anchor) {
        scale *= factor;
        translation = new PointF(anchor.x + (translation.x - anchor.x) * factor, anchor.y + (translation.y - anchor.y) * factor);
    }

    /** Turns the sticker about a canonical point, which moves its centre too. */
    public void rotateAnimatedSticker(float degrees, PointF anchor) {
        translation = NvsCaption.rotate(translation, anchor, degrees);
        rotationZ += degrees;
    }

    public boolean getHorizontalFlip() {
        return horizontalFlip;
    }

    public void setHorizontalFlip(boolean flip) {
        horizontalFlip = flip;
    }

    public PointF getTranslation() {
        return new PointF(translation.x, translation.y);
    }

    public void setTranslation(PointF point) {
        if (point != null) {
            translation = new PointF(point.x, point.y);
        }
    }

    public void translateAnimatedSticker(PointF offset) {
        translation.offset(offset.x, offset.y);
    }

    /** Whether the sticker package carries sound; packages with "sound" or "audio" in the id do. */
    public boolean hasAudio() {
        String id = packageId.toLowerCase();
        return id.contains("sound") || id.contains("audio");
    }

    public NvsVolume getVolumeGain() {
        return new NvsVolume(volume.leftVolume, volume.rightVolume);
    }

    public void setVolumeGain(float left, float right) {
        volume = new NvsVolume(left, right);
    }

    /** Corners in canonical coordinates: left-top, left-bottom, right-bottom, right-top. */
    public List<PointF> getBoundingRectangleVertices() {
        return NvsCaption.box(translation, SIZE * scale, SIZE * scale, rotationZ);
    }
}
