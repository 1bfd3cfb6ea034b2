/*
 * A full-screen panel that edits one mark per video clip on the shared timeline, shown as a
 * caption on the clip. openMarkEdit clones the global clip list into a working copy and loads the
 * track strip. The add button, the strip's drag handles and the listener callbacks then change
 * that copy and the timeline captions. Commit hands the edited copy to the listener; close hands
 * it null. Playback and seeking stay with the listener: this view only asks for seeks and mirrors
 * the play state and position it is given.
 */
package com.cn.ralvazo.jdy.captureAndEdit.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.DebouncingUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.mark.adapter.MarkBean;
import com.cn.ralvazo.jdy.captureAndEdit.mark.bean.ClipMark;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ClipInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.NvsStreamingContextWrap;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineUtil;
import com.cn.ralvazo.jdy.utils.TimeUtil;
import com.meicam.libtrack.EditorOperationLayout;
import com.meicam.libtrack.bean.ITrackClip;
import com.meicam.libtrack.listener.OperationListener;
import com.meicam.sdk.NvsClipCaption;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;

import java.util.ArrayList;
import java.util.List;

public class MarkEditView extends ConstraintLayout {

    private final String TAG = getClass().getSimpleName();

    /**
     * The mark made by the last addOrUpdateMark; span drags and updateMarkInfo write into it, so
     * it must belong to the clip whose caption is in currentClipCaption.
     */
    private ClipMark mClipMark;

    private View commit;
    private View close;
    private View addMark;
    private TextView mMarkDuration;
    private ImageView ivPlayState;
    private EditorOperationLayout mOperationLayout;

    private NvsStreamingContext mStreamingContext;

    private NvsTimeline mTimeline;

    /**
     * Owner of playback and the preview; every call on it is null-guarded, so the view still
     * works, silently, with no listener set.
     */
    private MarkEditView.OnMarkEditListener onMarkEditListener;

    //当前编辑的操作的水印
    private NvsClipCaption currentClipCaption;

    /**
     * Rebuilt on each openMarkEdit; it is the list passed out on commit, while close passes null
     * instead.
     */
    private List<ClipInfo> tempClipInfoList;//编辑模式下临时的ClipInfoList

    public MarkEditView(Context context) {
        this(context, null);
    }

    public MarkEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The streaming context is taken before inflation, and initView must run before initData
     * because initData attaches listeners to the views it finds.
     */
    public MarkEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mStreamingContext = NvsStreamingContextWrap.instance().getStreamContext();
        initView();
        initData();
    }

    /**
     * Bounds-checked lookup: returns null rather than throwing for a negative or too-large index
     * or before openMarkEdit has built the list.
     */
    private ClipInfo getClipInfoByClipIndex(int clipIndex) {
        if (tempClipInfoList != null && clipIndex >= 0 && clipIndex < tempClipInfoList.size()) {
            ClipInfo clipInfo = tempClipInfoList.get(clipIndex);
            return clipInfo;
        }
        return null;
    }

    private void initData() {
        //添加标签
        addMark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DebouncingUtils.isValid(addMark)) return;//防抖动
                // The add check uses the live playhead, not the strip's scroll position.
                long timelineCurrentPosition = NvsStreamingContext.getInstance().getTimelineCurrentPosition(mTimeline);
                // Refused when the clip under the playhead is shorter than 1,000,000 units, the
                // one-second limit named in the toast; otherwise the listener opens the mark
                // picker, which is expected to come back through addOrUpdateMark.
                if (!rangeMinMarkDuration(timelineCurrentPosition)) {
                    ToastUtils.showShort("片段小于1s不允许添加标签");
                    return;
                }
                if (onMarkEditListener != null)
                    onMarkEditListener.onOpenAddMark();
            }
        });
        //完成
        commit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden first, so isEditState is already false while the listener handles the
                // exit.
                setVisibility(GONE);
                if (onMarkEditListener != null)
                    onMarkEditListener.onExitMarkEdit(tempClipInfoList);
            }
        });
        //取消
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
            }
        });
        //播放状态
        ivPlayState.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMarkEditListener != null) {
                    onMarkEditListener.onMarkEditPlayClick();
                }
            }
        });
        //操作条监听
        mOperationLayout.setOperationListener(new OperationListener() {

            @Override
            public void onSpanChanged(ITrackClip spanItem, boolean isStart, boolean leftHook) {
                if (mClipMark == null || spanItem == null || currentClipCaption == null)
                    return;
                // Drags that arrive after the panel is hidden are dropped.
                if (!isEditState())
                    return;
                //片段有修改就需要更新Clip的当前点位
                mClipMark.setTimelineInPoint(spanItem.getInPoint());
                mClipMark.setTimelineOutPoint(spanItem.getOutPoint());
                mClipMark.setClipInPoint(spanItem.getTrimIn());
                mClipMark.setClipOutPoint(spanItem.getTrimOut());
                //更新水印的点位
                currentClipCaption.changeInPoint(spanItem.getTrimIn());
                currentClipCaption.changeOutPoint(spanItem.getTrimOut());

                updateMarkDuration();
            }

            @Override
            public void onTimeScroll(long pos, boolean isMaster, int offsetX, int offsetY) {
                super.onTimeScroll(pos, isMaster, offsetX, offsetY);
                // Only scrolls flagged as master seek the timeline and reposition the span, so
                // scrolls made by smoothScrollTo during playback do not seek back into the player.
                if (onMarkEditListener != null && isMaster) {
                    onMarkEditListener.onSeekTimeline(pos);
                }
                autoHideAddView(pos);
                if (mClipMark != null && isMaster) {
                    mOperationLayout.showSpanView(pos);
                }
            }

            @Override
            public boolean onThumbnailMove(int fromIndex, int toIndex) {
                return false;
            }

        });

        //构建器
        mOperationLayout.getBuilder()
                .setTrimMode(768)
                .setSpanShowMode(1280)
                .setAddMaterial(false)
                .setSupportMove(false)
                .build();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_mark_cut, this);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(getContext().getResources().getString(R.string.edit_mark_edit));
        commit = view.findViewById(R.id.commit);
        close = view.findViewById(R.id.close);
        mMarkDuration = view.findViewById(R.id.cut_mark_duration);
        addMark = view.findViewById(R.id.add_mark);
        ivPlayState = findViewById(R.id.edit_play_state);
        mOperationLayout = findViewById(R.id.edit_operation_layout);
    }

    //给定点位是否大于最小水印时间
    private boolean rangeMinMarkDuration(long pos) {
        int clipIndex = TimelineUtil.getClipIndexByTimelinePosition(mTimeline, pos);
        if (tempClipInfoList.size() > clipIndex) {
            ClipInfo clipInfo = tempClipInfoList.get(clipIndex);
            if (clipInfo != null) {
                long duration = clipInfo.getOutPoint() - clipInfo.getInPoint();
                if (duration >= 1000000L) {
                    return true;
                }
            }
        }
        return false;
    }


    private void setMarkDuration(long markDuration) {
        if (mMarkDuration != null) {
            String markDurationFormat = getContext().getString(R.string.mark_duration);
            // The mark_duration string supplies the label, with the span filled in as text by
            // TimeUtil.formatTimeStrWithUs.
            String markText = String.format(markDurationFormat, TimeUtil.formatTimeStrWithUs(markDuration));
            mMarkDuration.setText(markText);
        }
    }

    /**
     * The label is shown only when both a caption and a mark are current; INVISIBLE keeps its
     * layout space when hidden, so the bar does not shift.
     */
    private void updateMarkDuration() {
        boolean showDuration = currentClipCaption != null && mClipMark != null;
        if (mClipMark != null && showDuration) {
            long markDuration = mClipMark.getClipOutPoint() - mClipMark.getClipInPoint();
            setMarkDuration(markDuration);
        }
        mMarkDuration.setVisibility(showDuration ? VISIBLE : INVISIBLE);
    }


    /**
     * Places a new mark on the clip under the playhead, starting at the playhead, and selects it
     * on the strip. Each clip holds at most one caption, so a clip that already has one is
     * rejected with a toast.
     */
    public void addOrUpdateMark(MarkBean markBean) {
        if (mTimeline == null || mStreamingContext == null) {
            return;
        }

        NvsVideoTrack videoTrack = mTimeline.getVideoTrackByIndex(0);
        if (videoTrack == null) {
            return;
        }

        //获取当前时间线的位置
        long curr = NvsStreamingContext.getInstance().getTimelineCurrentPosition(this.mTimeline);

        OnMarkEditListener listener = this.onMarkEditListener;
        if (listener != null) {
            // Seeks to the current position first so the player and the clip index read below
            // agree.
            listener.onSeekTimeline(curr);
        }

        int effectClipIndex = TimelineUtil.getCurrentClipIndex(this.mTimeline);
        NvsVideoClip currentClip = videoTrack.getClipByIndex(effectClipIndex);
        if (currentClip == null) {
            return;
        }
        NvsClipCaption clipCaption = currentClip.getFirstCaption();
        if (clipCaption != null) {
            ToastUtils.showShort("同一片段只允许添加一个标签");
            return;
        }
        long timelineStartPos = TimelineUtil.getCurrentTimelinePositionByClipIndex(this.mTimeline, effectClipIndex);
        // Converts the timeline position into an offset inside the clip.
        long clipCurrent = curr - timelineStartPos;
        //片段长度
        long currentClipDur = TimelineUtil.getCurrentClipDurationByClipIndex(this.mTimeline, effectClipIndex);
        // Keeps at least 1,000,000 of clip after the start. Example: curr 5,500,000, clip start
        // 5,000,000 and clip length 1,200,000 give offset 500,000, but only 700,000 remains, so
        // the offset becomes 200,000 and the timeline point 5,200,000.
        if (currentClipDur - clipCurrent < 1000000L) {
            //剩余小于1s，起点移到片段结尾前1s
            clipCurrent = currentClipDur - 1000000L;
        }
        mClipMark = ClipMark.newMark(markBean, clipCurrent, currentClipDur, timelineStartPos + clipCurrent);
        ClipInfo clipInfo = getClipInfoByClipIndex(effectClipIndex);
        if (clipInfo != null) {
            // The mark is recorded in the working copy, not the global list, so only commit makes
            // it visible outside.
            clipInfo.setClipMark(mClipMark);
        }
        currentClipCaption = TimelineUtil.applyClipMark(mTimeline.getVideoTrackByIndex(0), effectClipIndex, mClipMark);
        boolean show = mClipMark != null;
        if (show) {
            mOperationLayout.setOperationDuration(mTimeline.getDuration());
            // The strip is reloaded so the new caption appears among the free spans before the
            // span view is shown at curr.
            mOperationLayout.setThumbnailList(TimelineUtil.getTrackThumbnailList(tempClipInfoList));
            mOperationLayout.setFreeSpanList(TimelineUtil.getCaptionList(mTimeline));
            mOperationLayout.showSpanView(curr);
        } else {
            mOperationLayout.hideSpanView();
        }
        if (this.onMarkEditListener != null) {
            this.onMarkEditListener.onSeekTimeline(curr);
            this.onMarkEditListener.onChangeRectVisibility(true);
        }
        mOperationLayout.smoothScrollTo(curr);
    }

    /**
     * Finds the mark whose timeline range holds curr, both ends included. If none is set yet it
     * fetches the first caption of the clip at curr from video track 0, and a caption already set
     * is returned as it is. When no mark covers curr the current caption is cleared, which blocks
     * span edits until a marked clip is reached again.
     */
    public NvsClipCaption checkClipMark(long curr) {
        if (tempClipInfoList != null) {
            for (int i = 0; i < tempClipInfoList.size(); i++) {
                ClipInfo clipInfo = tempClipInfoList.get(i);
                ClipMark clipMark = clipInfo.getClipMark();
                if (clipMark != null) {
                    //在范围之内
                    if (curr >= clipMark.getTimelineInPoint() && curr <= clipMark.getTimelineOutPoint()) {
                        if (currentClipCaption == null) {
                            int currentIndex = TimelineUtil.getClipIndexByTimelinePosition(mTimeline, curr);
                            if (mTimeline.getVideoTrackByIndex(0) != null) {
                                currentClipCaption = mTimeline.getVideoTrackByIndex(0).getClipByIndex(currentIndex).getFirstCaption();
                            }
                        }
                        return currentClipCaption;
                    }
                }
            }

        }
        currentClipCaption = null;
        return null;
    }

    //关闭
    public void closeView() {
        setVisibility(GONE);
        if (onMarkEditListener != null)
            onMarkEditListener.onExitMarkEdit(null);
    }

    public void deleteClipMark() {
        if (mTimeline == null)
            return;
        if (this.onMarkEditListener != null) {
            // Seeks before reading the clip index so the deleted mark is the one under the
            // playhead.
            this.onMarkEditListener.onSeekTimeline(NvsStreamingContext.getInstance().getTimelineCurrentPosition(this.mTimeline));
        }
        int effectClipIndex = TimelineUtil.getCurrentClipIndex(this.mTimeline);
        ClipInfo clipInfo = getClipInfoByClipIndex(effectClipIndex);
        if (clipInfo == null) {
            return;
        }
        if (clipInfo.getClipMark() == mClipMark) {
            mClipMark = null;
        }
        clipInfo.setClipMark(null);
        // applyClipMark with a null mark removes the caption, and its result replaces the current
        // caption.
        currentClipCaption = TimelineUtil.applyClipMark(mTimeline.getVideoTrackByIndex(0), effectClipIndex, null);
        if (this.onMarkEditListener != null) {
            this.onMarkEditListener.onChangeRectVisibility(false);
            // A second seek redraws the preview without the caption.
            this.onMarkEditListener.onSeekTimeline(NvsStreamingContext.getInstance().getTimelineCurrentPosition(this.mTimeline));
        }
        mOperationLayout.setFreeSpanList(TimelineUtil.getCaptionList(mTimeline));
        mOperationLayout.hideSpanView();
    }

    public NvsClipCaption getCurrentClipCaption() {
        return currentClipCaption;
    }

    /**
     * Entry point: it must run before any other public method, since it sets the timeline and the
     * working list that the rest read.
     */
    public void openMarkEdit(NvsTimeline timeline) {
        currentClipCaption = null;
        mClipMark = null;
        List<ClipInfo> clipInfoArray = TimelineData.getM_timelineData().getM_clipInfoArray();
        //Clone ClipInfo
        tempClipInfoList = new ArrayList<>();
        // Each ClipInfo is cloned so that edits stay off the global timeline data until commit.
        for (int i = 0; i < clipInfoArray.size(); i++) {
            tempClipInfoList.add(clipInfoArray.get(i).cloneClipInfo());
        }
        int curr = 0;
        this.mTimeline = timeline;
        if (this.mTimeline == null) {
            Log.e(TAG, "openMarkEdit failed error mTimeline == null");
            return;
        }
        // Checks for a mark at the timeline start to preselect its caption, matching the seek to 0
        // below.
        checkClipMark(curr);
        mOperationLayout.setOperationDuration(mTimeline.getDuration());
        mOperationLayout.setThumbnailList(TimelineUtil.getTrackThumbnailList(tempClipInfoList));
        mOperationLayout.setFreeSpanList(TimelineUtil.getCaptionList(mTimeline));
        mOperationLayout.showSpanView(curr);
        setVisibility(VISIBLE);
        if (onMarkEditListener != null) {
            onMarkEditListener.onOpenMarkEdit();
            onMarkEditListener.onSeekTimeline(curr);
            mOperationLayout.smoothScrollTo(curr);
        }
        // The test only checks that a streaming context instance exists, not whether playback is
        // running.
        boolean isPlaying = NvsStreamingContext.getInstance() != null;
        if (isPlaying) {
            long timelineCurrentPosition = NvsStreamingContext.getInstance().getTimelineCurrentPosition(timeline);
            autoHideAddView(timelineCurrentPosition);
        }

    }

    /**
     * Calls are ignored while hidden, so the icon is set only for a visible panel.
     */
    public void setPlayState(boolean isPlaying) {
        if (!isEditState())
            return;
        ivPlayState.setImageResource(!isPlaying ? R.mipmap.icon_play : R.mipmap.icon_pause);
    }

    public boolean isEditState() {
        return this.getVisibility() == VISIBLE;
    }


    /**
     * 更新水印信息
     */
    public void updateMarkInfo(List<PointF> pointList) {
        if (currentClipCaption != null && mClipMark != null) {
            mClipMark.setMarkPosition(pointList);
            mClipMark.setTrans(currentClipCaption.getCaptionTranslation());
            mClipMark.setScale(currentClipCaption.getScaleX());
            mClipMark.setClipInPoint(currentClipCaption.getInPoint());
            mClipMark.setClipOutPoint(currentClipCaption.getOutPoint());
        }
    }

    /**
     * Playback progress only scrolls the strip; scrolls made from here are not master, so they do
     * not seek again.
     */
    public void updatePlayTime(long pos) {
        if (!isEditState()) {
            return;
        }
        if (mTimeline != null && mOperationLayout != null) {
            mOperationLayout.smoothScrollTo(pos);
        }
        autoHideAddView(pos);
    }

    /**
     * Only refreshes the duration label; pos is not read.
     */
    private void autoHideAddView(long pos) {
        updateMarkDuration();
    }

    /**
     * Callbacks from the panel to its host: the host performs seeks, play toggling, the add-mark
     * picker and the caption rectangle overlay, and receives the edited list or null on exit.
     */
    public interface OnMarkEditListener {
        void onExitMarkEdit(List<ClipInfo> clipInfoList);

        void onOpenMarkEdit();

        void onOpenAddMark();

        void onSeekTimeline(long pos);

        void onChangeRectVisibility(boolean visibility);

        void onMarkEditPlayClick();
    }

    public void setOnMarkEditListener(MarkEditView.OnMarkEditListener onMarkEditListener) {
        this.onMarkEditListener = onMarkEditListener;
    }
}
