/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): a horizontally scrolling strip of a timeline's
 * thumbnails. It draws no thumbnails; it keeps the sequences and the scale, and sizes its content
 * to startPadding + length x pixels-per-microsecond + endPadding so that scrolling and the
 * position mapping work as they do over real thumbnails.
 */
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

public class NvsMultiThumbnailSequenceView extends HorizontalScrollView {
    private final View content;
    private ArrayList<ThumbnailSequenceDesc> descs = new ArrayList<>();
    private double pixelPerMicrosecond = 72 / 1000000.0;
    private int startPadding;
    private int endPadding;
    private float thumbnailAspectRatio = 9 / 16f;

    public static class ThumbnailSequenceDesc {
        public String mediaFilePath;
        public long trimIn;
        public long trimOut;
        public long inPoint;
        public long outPoint;
        public boolean stillImageHint;
    }

    public NvsMultiThumbnailSequenceView(Context context) {
        this(context, null);
    }

    public NvsMultiThumbnailSequenceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NvsMultiThumbnailSequenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        content = new View(context);
        addView(content, new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setThumbnailSequenceDescArray(ArrayList<ThumbnailSequenceDesc> descArray) {
        descs = descArray == null ? new ArrayList<>() : descArray;
        resize();
    }

    public void setPixelPerMicrosecond(double pixelPerMicrosecond) {
        if (pixelPerMicrosecond > 0) {
            this.pixelPerMicrosecond = pixelPerMicrosecond;
            resize();
        }
    }

    public void setStartPadding(int padding) {
        startPadding = padding;
        resize();
    }

    public void setEndPadding(int padding) {
        endPadding = padding;
        resize();
    }

    /** Width over height of one thumbnail. */
    public void setThumbnailAspectRatio(float ratio) {
        thumbnailAspectRatio = ratio;
    }

    /** Timeline position under a view x. */
    public long mapTimelinePosFromX(int x) {
        return (long) Math.floor((x + getScrollX() - startPadding) / pixelPerMicrosecond + 0.5);
    }

    /** View x of a timeline position. */
    public int mapXFromTimelinePos(long position) {
        return (int) Math.floor(startPadding + position * pixelPerMicrosecond - getScrollX() + 0.5);
    }

    private void resize() {
        long end = 0;
        for (ThumbnailSequenceDesc desc : descs) {
            end = Math.max(end, desc.outPoint);
        }
        ViewGroup.LayoutParams params = content.getLayoutParams();
        params.width = (int) Math.round(startPadding + end * pixelPerMicrosecond + endPadding);
        content.setLayoutParams(params);
    }
}
