/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): a caption's text and look (colour, size, style
 * package) and its place in canonical coordinates (origin at the picture centre, y up), kept as
 * state; the bounding box is worked out from the text length, font size, scale and rotation.
 */
package com.meicam.sdk;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Sizes its bounding box from the character count rather than from measured glyphs, unlike the
 * SDK, which lays out the text with its font to find the box.
 */
public class NvsCaption extends NvsFx {
    long inPoint;
    long outPoint;
    private String text;
    private String captionStylePackageId;
    private NvsColor textColor = new NvsColor(1, 1, 1, 1);
    private float fontSize = 48;
    private float scaleX = 1;
    private float scaleY = 1;
    private float rotationZ;
    private PointF translation = new PointF();
    private PointF anchorPoint = new PointF();

    NvsCaption(String text, long inPoint, long duration, String captionStylePackageId) {
        super(TYPE_BUILTIN, "Caption");
        this.text = text;
        this.inPoint = inPoint;
        this.outPoint = inPoint + duration;
        this.captionStylePackageId = captionStylePackageId == null ? "" : captionStylePackageId;
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCaptionStylePackageId() {
        return captionStylePackageId;
    }

    public boolean applyCaptionStyle(String packageId) {
        captionStylePackageId = packageId == null ? "" : packageId;
        return true;
    }

    public NvsColor getTextColor() {
        return textColor;
    }

    public void setTextColor(NvsColor color) {
        if (color != null) {
            textColor = color;
        }
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float size) {
        fontSize = size;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scale) {
        scaleX = scale;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scale) {
        scaleY = scale;
    }

    public float getRotationZ() {
        return rotationZ;
    }

    public void setRotationZ(float degrees) {
        rotationZ = degrees;
    }

    /** Turns the caption about its own centre. */
    public void rotateCaption(float degrees) {
        rotationZ += degrees;
    }

    /** Turns the caption about a canonical point, which moves its centre too. */
    public void rotateCaption(float degrees, PointF anchor) {
        translation = rotate(translation, anchor, degrees);
        rotationZ += degrees;
    }

    /** Scales the caption about a canonical point, which moves its centre too. */
    public void scaleCaption(float scale, PointF anchor) {
        scaleX *= scale;
        scaleY *= scale;
        translation = new PointF(anchor.x + (translation.x - anchor.x) * scale, anchor.y + (translation.y - anchor.y) * scale);
    }

    public PointF getAnchorPoint() {
        return new PointF(anchorPoint.x, anchorPoint.y);
    }

    public void setAnchorPoint(PointF point) {
        if (point != null) {
            anchorPoint = new PointF(point.x, point.y);
        }
    }

    public PointF getCaptionTranslation() {
        return new PointF(translation.x, translation.y);
    }

    public void setCaptionTranslation(PointF point) {
        if (point != null) {
            translation = new PointF(point.x, point.y);
        }
    }

    public void translateCaption(PointF offset) {
        translation.offset(offset.x, offset.y);
    }

    /** Corners in canonical coordinates: left-top, left-bottom, right-bottom, right-top. */
    public List<PointF> getBoundingRectangleVertices() {
        int chars = Math.max(1, text == null ? 0 : text.length());
        // For example, "Hello" at font size 48 and scale 1 gives 5 × 48 = 240 wide by 57.6 tall,
        // turned by rotationZ about the translation, whatever the characters' real widths.
        return box(translation, chars * fontSize * scaleX, fontSize * 1.2f * scaleY, rotationZ);
    }

    static List<PointF> box(PointF center, float width, float height, float degrees) {
        float w = width / 2, h = height / 2;
        float[][] corners = {{-w, h}, {-w, -h}, {w, -h}, {w, h}};
        List<PointF> list = new ArrayList<>();
        for (float[] c : corners) {
            PointF p = rotate(new PointF(center.x + c[0], center.y + c[1]), center, degrees);
            list.add(p);
        }
        return list;
    }

    static PointF rotate(PointF p, PointF about, float degrees) {
        double r = Math.toRadians(degrees);
        float dx = p.x - about.x, dy = p.y - about.y;
        return new PointF((float) (about.x + dx * Math.cos(r) - dy * Math.sin(r)),
                (float) (about.y + dx * Math.sin(r) + dy * Math.cos(r)));
    }
}
