/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): the view that shows a timeline or the camera
 * preview. It renders nothing itself; it knows the picture it shows (the connected timeline's
 * size, else a 720x1280 camera picture) and maps points between the view and the picture's
 * canonical coordinates (origin at the picture centre, y up, in picture pixels) for the fill mode.
 */
package com.meicam.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class NvsLiveWindow extends View {
    public static final int FILLMODE_PRESERVEASPECTCROP = 0;
    public static final int FILLMODE_PRESERVEASPECTFIT = 1;

    private int fillMode = FILLMODE_PRESERVEASPECTCROP;
    private NvsTimeline timeline;

    public NvsLiveWindow(Context context) {
        super(context);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Background from red, green and blue between 0 and 1. */
    public void setBackgroundColor(float red, float green, float blue) {
        setBackgroundColor(android.graphics.Color.rgb(red, green, blue));
    }

    void connect(NvsTimeline timeline) {
        this.timeline = timeline;
        invalidate();
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
        invalidate();
    }

    /** Drops the last frame shown. */
    public void clearVideoFrame() {
        invalidate();
    }

    /** The connected timeline's frame at its current position, else the view drawn into a bitmap. */
    public Bitmap takeScreenshot() {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        if (timeline != null && context != null) {
            return context.grabImageFromTimeline(timeline, timeline.position, null);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    private float pictureWidth() {
        return timeline != null ? timeline.getVideoRes().imageWidth : 720;
    }

    private float pictureHeight() {
        return timeline != null ? timeline.getVideoRes().imageHeight : 1280;
    }

    /** View pixels per picture pixel. */
    private float scale() {
        float sx = getWidth() / pictureWidth(), sy = getHeight() / pictureHeight();
        float s = fillMode == FILLMODE_PRESERVEASPECTFIT ? Math.min(sx, sy) : Math.max(sx, sy);
        return s > 0 ? s : 1;
    }

    public PointF mapCanonicalToView(PointF p) {
        float s = scale();
        return new PointF(getWidth() / 2f + p.x * s, getHeight() / 2f - p.y * s);
    }

    public PointF mapViewToCanonical(PointF p) {
        float s = scale();
        return new PointF((p.x - getWidth() / 2f) / s, (getHeight() / 2f - p.y) / s);
    }

    /** From view pixels to -1..1 across the picture, y up. */
    public PointF mapViewToNormalized(PointF p) {
        PointF c = mapViewToCanonical(p);
        return new PointF(c.x / (pictureWidth() / 2), c.y / (pictureHeight() / 2));
    }
}
