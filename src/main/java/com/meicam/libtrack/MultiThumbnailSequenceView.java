/*
 * The main track: the clips laid end to end, each filled with thumbnails of its video (or its
 * picture), one square tile per thumbnail; x = (time - 0) x pixels-per-microsecond from the
 * track's start. The start and end paddings are kept as margins, so x in this view is track time.
 * Thumbnails come from the NvsIconGenerator cache or are requested and drawn when ready. Between
 * two clips sits a small tail button that reports the clip before it. Edits (add, delete, move,
 * split, trim) keep the clips contiguous and their indexInTrack equal to their place.
 */
package com.meicam.libtrack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meicam.libtrack.bean.BaseTrackClip;
import com.meicam.libtrack.bean.ITrackClip;
import com.meicam.libtrack.bean.ThumbnailClip;
import com.meicam.sdk.NvsIconGenerator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiThumbnailSequenceView extends FrameLayout implements NvsIconGenerator.IconCallback {
    /**
     * Clip order is track order. After relayoutClips, each clip's indexInTrack equals its place
     * here. The clip objects are changed in place: their in and out points and their index.
     */
    private final List<ITrackClip> mClipList = new ArrayList<>();
    /**
     * Holds one tail per gap between clips, so its size is the clip count minus one. Tail i sits
     * at the end of clip i.
     */
    private final List<View> mTailViews = new ArrayList<>();
    /**
     * Keys of the form path@timestamp for thumbnails already requested, so repeated draws don't
     * ask again. Cleared on detach.
     */
    private final Set<String> mRequested = new HashSet<>();
    private final Paint mPlaceholderPaint = new Paint();
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mTileRect = new Rect();
    /**
     * Zoom factor. For example, 0.0001 makes one second (1,000,000 µs) 100 px wide.
     */
    private double mPixelPerMicrosecond = 1;
    /**
     * Remembered so that tails created by later rebuilds get the same visibility.
     */
    private int mTailVisibility = VISIBLE;
    private NvsIconGenerator mIconGenerator;
    private OnTailViewClickListener mTailViewClickListener;

    public interface OnTailViewClickListener {
        void onTailViewClick(int inTrackIndex);
    }

    public MultiThumbnailSequenceView(Context context) {
        this(context, null);
    }

    public MultiThumbnailSequenceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiThumbnailSequenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default; the thumbnails are drawn there.
        setWillNotDraw(false);
        mPlaceholderPaint.setColor(Color.parseColor("#333333"));
    }

    public void setStartPadding(int padding) {
        // The start is set as a margin rather than padding, so x = 0 inside the view stays at
        // track time 0.
        MarginLayoutParams params = marginParams();
        params.leftMargin = padding;
        setLayoutParams(params);
    }

    public void setEndPadding(int padding) {
        MarginLayoutParams params = marginParams();
        params.rightMargin = padding;
        setLayoutParams(params);
    }

    private MarginLayoutParams marginParams() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            return (MarginLayoutParams) params;
        }
        // With no layout params yet, it starts from wrap_content width and match_parent height.
        // Params of another type are copied so their width and height are kept.
        return params == null ? new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new MarginLayoutParams(params);
    }

    public void setPixelPerMicrosecond(double pixelPerMicrosecond) {
        mPixelPerMicrosecond = pixelPerMicrosecond;
        // Width depends on the zoom, so layout must be redone, and the tiles must be redrawn.
        requestLayout();
        invalidate();
    }

    public void setOnTailViewClickListener(OnTailViewClickListener listener) {
        mTailViewClickListener = listener;
    }

    public void setTailViewVisibility(int visibility) {
        mTailVisibility = visibility;
        for (View tail : mTailViews) {
            tail.setVisibility(visibility);
        }
    }

    //------------------片段数据------------------
    public void setThumbnailList(List<ITrackClip> list) {
        // The list itself is copied, but the clip objects are shared and get repositioned. A null
        // list leaves the track empty.
        mClipList.clear();
        if (list != null) {
            mClipList.addAll(list);
        }
        relayoutClips();
    }

    public void addThumbnail(int index, List<ITrackClip> list) {
        // index may equal the size, which appends. An out-of-range index or a null list is ignored
        // with no relayout.
        if (list == null || index < 0 || index > mClipList.size()) {
            return;
        }
        mClipList.addAll(index, list);
        relayoutClips();
    }

    public void deleteThumbnail(ITrackClip clip) {
        // Tries equals first. If that finds nothing, it removes the first clip for which
        // isSameClip is true. Relayout runs even when nothing was removed.
        if (!mClipList.remove(clip)) {
            for (int i = 0; i < mClipList.size(); i++) {
                if (mClipList.get(i).isSameClip(clip)) {
                    mClipList.remove(i);
                    break;
                }
            }
        }
        relayoutClips();
    }

    public void moveThumbnail(int fromIndex, int toIndex) {
        // Both indices must be valid for the current size. toIndex applies after the removal, so
        // moving 0 to 2 in A,B,C gives B,C,A.
        if (fromIndex < 0 || fromIndex >= mClipList.size() || toIndex < 0 || toIndex >= mClipList.size()) {
            return;
        }
        mClipList.add(toIndex, mClipList.remove(fromIndex));
        relayoutClips();
    }

    /**
     * Splits the selected clip at a point: it keeps the part before (ending at leftOutPoint, with
     * trim out leftTrimOut) and a copy takes the part after (starting at rightInPoint, with trim in
     * rightTrimIn).
     *
     * @return the new clip after the split point, or null if the clip is not on this track
     */
    public ITrackClip splitThumbnail(long leftOutPoint, long leftTrimOut, long rightInPoint, long rightTrimIn,
                                     ITrackClip selectedClip) {
        // indexOf matches with equals, not isSameClip.
        int index = mClipList.indexOf(selectedClip);
        if (index < 0) {
            return null;
        }
        // The copy keeps the original's out point and trim out; the selected clip keeps its in
        // point and trim in. relayoutClips then places the two halves end to end by their lengths.
        ITrackClip right = selectedClip.copy();
        right.setInPoint(rightInPoint);
        right.setTrimIn(rightTrimIn);
        selectedClip.setOutPoint(leftOutPoint);
        selectedClip.setTrimOut(leftTrimOut);
        mClipList.add(index + 1, right);
        relayoutClips();
        return right;
    }

    /**
     * Trims a clip by a time delta at its start (moveLeft) or end, within its source and its
     * minimum length; the clips after it move along.
     */
    public void updateThumbnail(ITrackClip clip, boolean moveLeft, long duration) {
        if (clip == null || !mClipList.contains(clip)) {
            return;
        }
        // Uses the clip's own minimum length if it is positive, otherwise the shared default.
        long min = clip.getMinDuration() > 0 ? clip.getMinDuration() : BaseTrackClip.MIN_DURATION;
        long applied;
        if (moveLeft) {
            // Moves trim in by duration, clamped to at least 0 and at most trimOut - min. Example:
            // trimIn 1,000,000, trimOut 3,000,000, min 500,000, duration +2,000,000 gives
            // 3,000,000, clamped to 2,500,000, so applied is +1,500,000.
            long newIn = Math.max(0, clip.getTrimIn() + duration);
            newIn = Math.min(newIn, clip.getTrimOut() - min);
            applied = newIn - clip.getTrimIn();
            clip.setTrimIn(clip.getTrimIn() + applied);
            // Negated because moving the start later shortens the clip; in the example the length
            // changes by -1,500,000.
            applied = -applied;
        } else {
            // Trim out is kept at least min past trim in. It is capped at the original duration
            // only when that exceeds trim in; otherwise there is no upper cap.
            long newOut = Math.max(clip.getTrimOut() + duration, clip.getTrimIn() + min);
            if (clip.getOriginalDuration() > clip.getTrimIn()) {
                newOut = Math.min(newOut, clip.getOriginalDuration());
            }
            applied = newOut - clip.getTrimOut();
            clip.setTrimOut(newOut);
        }
        // The clamps can cancel the whole delta, and then nothing changes.
        if (applied == 0) {
            return;
        }
        // Converts source time to timeline time by dividing by speed. For example, -1,500,000 at
        // speed 2 moves the out point by -750,000. A missing or non-positive speed counts as 1.
        double speed = clip.getSpeedInfo() != null && clip.getSpeedInfo().getSpeed() > 0 ? clip.getSpeedInfo().getSpeed() : 1;
        clip.setOutPoint(clip.getOutPoint() + (long) (applied / speed));
        relayoutClips();
    }

    public ITrackClip findTargetClip(int indexInTrack) {
        return indexInTrack >= 0 && indexInTrack < mClipList.size() ? mClipList.get(indexInTrack) : null;
    }

    /**
     * Uses half-open ranges [in, out), so a time on a boundary returns the later clip, and a time
     * at or past the track end returns null.
     */
    public ITrackClip findTargetClip(long time) {
        for (ITrackClip clip : mClipList) {
            if (time >= clip.getInPoint() && time < clip.getOutPoint()) {
                return clip;
            }
        }
        return null;
    }

    /**
     * Lays the clips end to end from time 0, each keeping its length, and renumbers them.
     */
    private void relayoutClips() {
        // Only each clip's length (out - in) is kept, so gaps and overlaps close and the first
        // clip starts at 0.
        long in = 0;
        for (int i = 0; i < mClipList.size(); i++) {
            ITrackClip clip = mClipList.get(i);
            long length = clip.getOutPoint() - clip.getInPoint();
            clip.setInPoint(in);
            clip.setOutPoint(in + length);
            clip.setIndexInTrack(i);
            in += length;
        }
        // The clip count may have changed, so the tails are rebuilt. Width depends on total
        // duration, hence the layout request.
        rebuildTailViews();
        requestLayout();
        invalidate();
    }

    private void rebuildTailViews() {
        // All old tails are detached before new ones are made, so none stay behind as orphan
        // children.
        for (View tail : mTailViews) {
            removeView(tail);
        }
        mTailViews.clear();
        for (int i = 0; i < mClipList.size() - 1; i++) {
            View tail = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(Color.WHITE);
            shape.setCornerRadius(3 * getResources().getDisplayMetrics().density);
            tail.setBackground(shape);
            tail.setVisibility(mTailVisibility);
            // The index is captured per tail; it is the clip before the gap, and it is passed to
            // onTailViewClick.
            final int index = i;
            tail.setOnClickListener(v -> {
                if (mTailViewClickListener != null) {
                    mTailViewClickListener.onTailViewClick(index);
                }
            });
            addView(tail);
            mTailViews.add(tail);
        }
    }

    private long totalDuration() {
        // Because relayoutClips makes clips contiguous from 0, the last out point is the total
        // length.
        return mClipList.isEmpty() ? 0 : mClipList.get(mClipList.size() - 1).getOutPoint();
    }

    private int length(long duration) {
        // Rounds to the nearest pixel; for example, 2,345,000 µs at 0.0001 is 234.5 + 0.5, floored
        // to 235.
        return (int) Math.floor(duration * mPixelPerMicrosecond + 0.5);
    }

    //------------------绘制------------------
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Tails are square, a third of the view height, and at least 1 px.
        int tailSize = MeasureSpec.makeMeasureSpec(Math.max(1, height / 3), MeasureSpec.EXACTLY);
        for (View tail : mTailViews) {
            tail.measure(tailSize, tailSize);
        }
        // Width comes from the total duration whatever the width spec allows; height is the spec's
        // size.
        setMeasuredDimension(length(totalDuration()), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int height = bottom - top;
        for (int i = 0; i < mTailViews.size(); i++) {
            View tail = mTailViews.get(i);
            // Centres tail i on the end of clip i. An out point of 1,000,000 at 0.0001 is x 100,
            // so a 20 px tail starts at x 90.
            int x = length(mClipList.get(i).getOutPoint()) - tail.getMeasuredWidth() / 2;
            int y = (height - tail.getMeasuredHeight()) / 2;
            tail.layout(x, y, x + tail.getMeasuredWidth(), y + tail.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // Nothing is drawn before the view has a height, since tile width is derived from it.
        if (height <= 0) {
            return;
        }
        for (ITrackClip clip : mClipList) {
            int clipLeft = length(clip.getInPoint());
            int clipRight = length(clip.getOutPoint());
            // Tile width is height times the thumbnail aspect ratio, or 1 when it is unset or the
            // clip is not a ThumbnailClip. Height 60 at 0.5625 gives 33 px.
            float aspect = clip instanceof ThumbnailClip && ((ThumbnailClip) clip).getThumbnailAspectRatio() > 0
                    ? ((ThumbnailClip) clip).getThumbnailAspectRatio() : 1f;
            int tileWidth = Math.max(1, (int) (height * aspect));
            // Images and static-map clips show the frame at trimIn in every tile.
            boolean still = BaseTrackClip.CLIP_IMAGE.equals(clip.getType())
                    || (clip instanceof ThumbnailClip && ((ThumbnailClip) clip).isStaticMap());
            canvas.save();
            // Clipping cuts off the last tile where it would run past the clip's right edge into
            // the next clip.
            canvas.clipRect(clipLeft, 0, clipRight, height);
            for (int x = clipLeft; x < clipRight; x += tileWidth) {
                mTileRect.set(x, 0, x + tileWidth, height);
                double speed = clip.getSpeedInfo() != null && clip.getSpeedInfo().getSpeed() > 0 ? clip.getSpeedInfo().getSpeed() : 1;
                // Source time at the tile's left edge: pixels are converted to timeline µs and
                // then scaled by speed. 100 px at 0.0001 is 1,000,000 µs; at speed 2 that gives
                // trimIn + 2,000,000.
                long timestamp = still ? clip.getTrimIn() : clip.getTrimIn() + (long) ((x - clipLeft) / mPixelPerMicrosecond * speed);
                Bitmap bitmap = thumbnail(clip.getAssetPath(), timestamp);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, null, mTileRect, mBitmapPaint);
                } else {
                    // A grey placeholder shows until the thumbnail arrives in the cache.
                    canvas.drawRect(mTileRect, mPlaceholderPaint);
                }
            }
            canvas.restore();
        }
    }

    private Bitmap thumbnail(String path, long timestamp) {
        // Returns null before attach and after detach, when there is no generator.
        if (path == null || mIconGenerator == null) {
            return null;
        }
        Bitmap bitmap = mIconGenerator.getIconFromCache(path, timestamp, 0);
        // add returns false for a key already requested, so each path and timestamp pair is asked
        // for once. Later draws read it from the cache.
        if (bitmap == null && mRequested.add(path + "@" + timestamp)) {
            mIconGenerator.getIcon(path, timestamp, 0);
        }
        return bitmap;
    }

    @Override
    public void onIconReady(Bitmap bitmap, long timestamp, long taskId) {
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Created on attach, but not in the layout editor preview. The callback is set so that
        // each ready icon triggers a redraw.
        if (!isInEditMode() && mIconGenerator == null) {
            mIconGenerator = new NvsIconGenerator();
            mIconGenerator.setIconCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Released on detach. The requested keys are cleared so a new generator after reattach
        // requests them again.
        if (mIconGenerator != null) {
            mIconGenerator.release();
            mIconGenerator = null;
        }
        mRequested.clear();
        super.onDetachedFromWindow();
    }
}
