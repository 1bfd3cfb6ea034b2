/*
 * Hosts the clip-editing panel that works on video track 0 of an NvsTimeline: openEdit takes over
 * a timeline and a ClipInfo list, the buttons split, delete or change the speed of the clip under
 * the playhead, and commit or cancel hands the result back through OnEditListener. mClipInfos is
 * kept index-aligned with the clips of video track 0. Each edit first changes the track, then
 * patches the list the same way, then calls resetClipInfo to copy the track's real speed, points
 * and trims back into the entries and refresh the time labels and thumbnails. Visibility doubles
 * as the edit-mode flag that gates the public playback hooks.
 */
package com.cn.ralvazo.jdy.captureAndEdit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.activity.SingleMediaActivity;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.SpeedAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ClipInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MediaInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.NVConstants;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineUtil;
import com.cn.ralvazo.jdy.utils.Util;
import com.meicam.libtrack.EditorOperationLayout;
import com.meicam.libtrack.bean.ITrackClip;
import com.meicam.libtrack.bean.SpeedInfo;
import com.meicam.libtrack.listener.OperationListener;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTrack;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.libbase.utils.DrawableUitls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 编辑页面
 */
public class EditView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Minimum length, in the timeline's microsecond units, that a clip and each half of a split
     * must reach; 1000 * 1000 is one second.
     */
    private static final long EDIT_TIME = 1000 * 1000;//可编辑的最小时间
    /**
     * Shared singleton whose filter name decides whether addMediaClip reapplies the timeline
     * filter after adding clips.
     */
    private static final TimelineData mTimelineData = TimelineData.instance();
    private final Context mContext;
    private final NvsStreamingContext mStreamingContext;//流媒体上下文
    private OnEditListener mEditListener;
    private TextView mDelete;
    private TextView mSplit;
    private TextView mSpeed;
    private TextView mStartTime;
    private ImageView mBarCommit;
    private TextView mEndTime;
    private ImageView mBarClose;
    private EditorOperationLayout mEditOperation;
    private ImageView mPlayState;
    /**
     * Entry i describes clip i of video track 0; split, delete, move and add all update it so
     * indexes stay in step with the track.
     */
    private ArrayList<ClipInfo> mClipInfos;
    private SpeedAdapter mSpeedAdapter;
    private RecyclerView mSpeedRv;
    /**
     * Last clip index the scrubber was over, used so the speed list is re-synced only when the
     * playhead enters a different clip.
     */
    private int mSelectIndex = 0;//当前选中的索引
    /**
     * Set by openEdit and cleared by closeView; most edit methods return early or rely on it being
     * set.
     */
    private NvsTimeline mTimeline;
    private Activity mActivity;

    public EditView(Context context) {
        this(context, null);
    }

    public EditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The three init steps must run in this order: initListener registers on views found by
        // initView and creates the adapter that initData fills.
        super(context, attrs, defStyleAttr);
        mContext = context;
        mStreamingContext = NvsStreamingContext.getInstance();
        initView();
        initListener();
        initData();
    }

    /**
     * Keeps at least one clip on the track by disabling and dimming delete when one clip is left;
     * for example, two clips give alpha 1 and clicks on, one gives alpha 0.3 and clicks off.
     */
    private void canDeleteClip() {
        if (null == mClipInfos || mClipInfos.isEmpty()) {
            return;
        }
        mDelete.setEnabled(mClipInfos.size() != 1);
        mDelete.setClickable(mClipInfos.size() != 1);
        mDelete.setAlpha(mClipInfos.size() == 1 ? 0.3f : 1f);
    }

    /**
     * 得到当前播放位置的变速片段
     */
    private void checkSpeedClip() {
        if (null == mTimeline || null == mClipInfos || mClipInfos.isEmpty()) {
            return;
        }
        NvsVideoTrack videoTrack = mTimeline.getVideoTrackByIndex(0);
        if (null == videoTrack) {
            return;
        }
        // Looks up the clip under the current playhead and selects the speed entry that matches
        // that clip's speed.
        NvsClip clip = videoTrack.getClipByTimelinePosition(mStreamingContext.getTimelineCurrentPosition(mTimeline));
        if (null == clip) {
            return;
        }
        updateSpeedPosition(clip.getSpeed());
    }

    /**
     * 删除视频片段
     */
    private void deleteClip() {
        if (null == mTimeline) {
            return;
        }
        NvsVideoTrack videoTrack = mTimeline.getVideoTrackByIndex(0);
        if (null == videoTrack) {
            return;
        }
        //先获取当前点下的片段
        long timelinePos = mStreamingContext.getTimelineCurrentPosition(mTimeline);
        NvsClip clip = videoTrack.getClipByTimelinePosition(timelinePos);
        if (null == clip) {
            return;
        }
        // The clip's track index also indexes mClipInfos, so the info is read before removal
        // shifts the later clips down.
        int dragClipIndex = clip.getIndex();
        ClipInfo info = mClipInfos.get(dragClipIndex);
        boolean removeClip = videoTrack.removeClip(dragClipIndex, false);
        if (!removeClip) {
            ToastUtils.showShort(mContext.getResources().getString(R.string.edit_delete_clip_fail));
            return;
        }
        //删除成功
        if (null != info) {
            boolean remove = mClipInfos.remove(info);
            if (remove) {
                // Thumbnails are re-extracted because a clip vanished, and the playhead returns to
                // 0.
                resetClipInfo(videoTrack, true, 0);
            }
        }
        canDeleteClip();
    }

    /**
     * 设置变速数据
     */
    private void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSpeedRv.setLayoutManager(layoutManager);
        mSpeedRv.setAdapter(mSpeedAdapter);
        // Names come from the speed_type array and values from NVConstants.SPEED_SIZE by the same
        // index, so SPEED_SIZE must have at least as many entries as the array.
        String[] strArr = mContext.getResources().getStringArray(R.array.speed_type);
        List<SpeedInfo> speedInfoList = new ArrayList<>();
        for (int i = 0; i < strArr.length; i++) {
            String name = strArr[i];
            SpeedInfo info = new SpeedInfo();
            info.setSpeedName(name);
            info.setSpeed(NVConstants.SPEED_SIZE[i]);
            speedInfoList.add(info);
        }
        mSpeedAdapter.addData(speedInfoList);
    }

    private void initListener() {
        mSpeedAdapter = new SpeedAdapter();
        mPlayState.setOnClickListener(this);
        mSplit.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mSpeed.setOnClickListener(this);
        mBarClose.setOnClickListener(this);
        mBarCommit.setOnClickListener(this);
        // Tapping the already selected speed does nothing; otherwise playback stops before the
        // clip under the playhead is re-timed.
        mSpeedAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<SpeedInfo> datas = mSpeedAdapter.getData();
            if (datas.isEmpty()) {
                return;
            }
            if (position == mSpeedAdapter.getSelectPosition()) {
                return;
            }
            mStreamingContext.stop();
            mSpeedAdapter.setSelectPosition(position);
            speedClip(datas.get(position));
        });
        mEditOperation.setOperationListener(new OperationListener() {
            @Override
            public void onAddThumbnailClick() {
                super.onAddThumbnailClick();
                SingleMediaActivity.openSingleMedia(mActivity, false);
            }

            @Override
            public boolean onThumbnailMove(int fromClip, int toClip) {
                // The track move runs first; the list is changed only if the track reports
                // success.
                boolean result = moveToClip(fromClip, toClip);
                if (result) {
                    //交换成功，需要重新初始化数据
                    NvsVideoTrack videoTrack = mTimeline.getVideoTrackByIndex(0);
                    if (null == videoTrack) {
                        return false;
                    }
                    // Swaps the two list entries to match the track and refreshes the clip data
                    // without re-extracting thumbnails.
                    Collections.swap(mClipInfos, fromClip, toClip);
                    resetClipInfo(videoTrack, false, 0);
                } else {
                    ToastUtils.showShort(mContext.getResources().getString(R.string.edit_swap_clip_fail));
                }
                return result;
            }

            @Override
            public void onTimeScroll(long time, boolean isDragging, int scrollState, int duration) {
                super.onTimeScroll(time, isDragging, scrollState, duration);
                // Only user drags move the playhead; scrolls driven by playback or smoothScrollTo
                // are ignored here.
                if (!isDragging) {
                    return;
                }

                // The start label updates and the seek is forwarded only when a listener is set.
                if (null != mEditListener) {
                    mStartTime.setText(com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil.formatTimeStrWithUs(time));
                    mEditListener.onSeekTime(time);
                }
                // The following speed re-sync matters only while the speed list is on screen.
                if (mSpeedRv.getVisibility() != VISIBLE) {
                    return;
                }
                NvsVideoTrack videoTrack = mTimeline.getVideoTrackByIndex(0);
                if (null == videoTrack) {
                    return;
                }
                NvsClip clip = videoTrack.getClipByTimelinePosition(time);
                if (null == clip) {
                    return;
                }
                int selectIndex = clip.getIndex();
                // Crossing into a new clip, for example from clip 0 to clip 1, updates
                // mSelectIndex and selects clip 1's speed; scrolling within the same clip changes
                // nothing.
                if (mSelectIndex == selectIndex) {
                    return;
                }
                mSelectIndex = selectIndex;
                checkSpeedClip();
            }

            @Override
            public void onThumbnailTailClick(int selectPosition) {
                super.onThumbnailTailClick(selectPosition);
            }

            @Override
            public void onThumbnailTouch(long timeUs, boolean isTouching) {
                super.onThumbnailTouch(timeUs, isTouching);
            }

            @Override
            public void onThumbnailTrim(ITrackClip itemData, boolean isStart) {
                super.onThumbnailTrim(itemData, isStart);
            }

            @Override
            public void onVoiceChange(boolean isOpen) {
                super.onVoiceChange(isOpen);
            }
        });
    }

    private void initView() {
        // Inflates view_editing with this view as parent and attaches it, so the lookups below
        // find the children inside this panel.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_editing, this, true);
        mStartTime = view.findViewById(R.id.edit_start_time);
        mEndTime = view.findViewById(R.id.edit_end_time);
        mPlayState = view.findViewById(R.id.edit_play_state);
        mSplit = view.findViewById(R.id.edit_split);
        mDelete = view.findViewById(R.id.edit_delete);
        mSpeed = view.findViewById(R.id.edit_speed);
        mSpeedRv = view.findViewById(R.id.edit_speed_rv);
        // Gives the speed list a black background with rounded corners whose radius is the
        // dp_px_54 dimension.
        Drawable radiusDraw = DrawableUitls.getRadiusDrawable(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_px_54),
                mContext.getResources().getColor(R.color.black));
        mSpeedRv.setBackground(radiusDraw);
        mBarClose = view.findViewById(R.id.bar_cancel);
        TextView barTitle = view.findViewById(R.id.bar_title);
        barTitle.setText(mContext.getResources().getString(R.string.edit_editing));
        mBarCommit = view.findViewById(R.id.bar_commit);
        mEditOperation = view.findViewById(R.id.edit_operation_layout);
    }

    /**
     * 两个片段交换位置
     *
     * @param fromClip
     * @param toClip
     */
    private boolean moveToClip(int fromClip, int toClip) {
        if (null == mTimeline || null == mClipInfos || mClipInfos.isEmpty()) {
            return false;
        }
        if (mClipInfos.size() == 1) {
            return false;
        }
        NvsTrack track = mTimeline.getVideoTrackByIndex(0);
        if (null == track) {
            return false;
        }
        return track.moveClip(fromClip, toClip);
    }

    /**
     * 变速片段
     *
     * @param info
     */
    private void speedClip(SpeedInfo info) {
        if (null == info) {
            return;
        }
        NvsVideoTrack videoTrack = mTimeline.getVideoTrackByIndex(0);
        if (null == videoTrack) {
            return;
        }
        long timelinePos = mStreamingContext.getTimelineCurrentPosition(mTimeline);
        NvsClip dragClip = videoTrack.getClipByTimelinePosition(timelinePos);
        if (null == dragClip) {
            return;
        }
        // The new speed comes from the tapped entry, which initData filled from
        // NVConstants.SPEED_SIZE.
        dragClip.changeSpeed(info.getSpeed(), true);
        // The scroll and seek go to the re-timed clip's in point, so the view stays on the clip
        // just changed.
        resetClipInfo(videoTrack, true, dragClip.getInPoint());
    }

    /**
     * 分割视频片段
     */
    private void splitClip() {
        if (null == mTimeline || null == mClipInfos || mClipInfos.isEmpty()) {
            return;
        }
        NvsVideoTrack videoTrack = mTimeline.getVideoTrackByIndex(0);
        if (null == videoTrack) {
            return;
        }
        //先获取当前点下的片段
        long timelinePos = mStreamingContext.getTimelineCurrentPosition(mTimeline);
        NvsClip clip = videoTrack.getClipByTimelinePosition(timelinePos);
        if (null == clip) {
            return;
        }
        int splitIndex = clip.getIndex();
        ClipInfo info = mClipInfos.get(splitIndex);
        long trimIn = clip.getTrimIn();
        long trimOut = clip.getTrimOut();
        //先判断裁剪片段是否小于1s
        if (trimOut - trimIn < EDIT_TIME) {
            ToastUtils.showShort(mContext.getResources().getString(R.string.edit_split_min_duration));
            return;
        }
        // Each side must also last a second; with in point 2,000,000 and out point 5,000,000, a
        // playhead at 2,500,000 leaves 500,000 on the left and is refused, while 3,500,000 leaves
        // 1,500,000 on each side and splits.
        long leftDuration = timelinePos - clip.getInPoint();
        long rightDuration = clip.getOutPoint() - timelinePos;
        if (leftDuration < EDIT_TIME || rightDuration < EDIT_TIME) {
            ToastUtils.showShort(mContext.getResources().getString(R.string.edit_split_min_duration));
            return;
        }
        boolean splitClip = TimelineUtil.splitClip(timelinePos, videoTrack);
        if (!splitClip) {
            ToastUtils.showShort(mContext.getResources().getString(R.string.edit_split_clip_fail));
            return;
        }
        //开始修改数据
        NvsClip leftClip = videoTrack.getClipByIndex(splitIndex);
        NvsClip rightClip = videoTrack.getClipByIndex(splitIndex + 1);
        if (null == leftClip) {
            ToastUtils.showShort(mContext.getResources().getString(R.string.edit_split_clip_fail));
            return;
        }
        if (null == rightClip) {
            ToastUtils.showShort(mContext.getResources().getString(R.string.edit_split_clip_fail));
            return;
        }
        // The thumbnail track is split in place with the new bounds, so resetClipInfo below skips
        // thumbnail re-extraction.
        mEditOperation.splitMainTrackClip(splitIndex, leftClip.getOutPoint(), leftClip.getTrimOut(), rightClip.getInPoint(), rightClip.getTrimIn());
        ClipInfo clipInfo = info.cloneClipInfo();
        // The copied info goes right after the original to keep list indexes matching the track;
        // resetClipInfo then gives both halves their own trims and points.
        mClipInfos.add(splitIndex + 1, clipInfo);
        resetClipInfo(videoTrack, false, rightClip.getInPoint());
        canDeleteClip();
    }

    /**
     * 选中与当前速度对应的变速项
     *
     * @param speed
     */
    private void updateSpeedPosition(double speed) {
        for (int i = 0; i < mSpeedAdapter.getData().size(); i++) {
            SpeedInfo info = mSpeedAdapter.getData().get(i);
            if (null == info) {
                continue;
            }
            // Exact double comparison; when no entry matches the clip's speed, the previous
            // selection stays.
            if (info.getSpeed() == speed) {
                mSpeedAdapter.setSelectPosition(i);
                break;
            }
        }
    }

    /**
     * Ignored unless the panel is visible; each media item becomes a ClipInfo appended to both the
     * list and track 0.
     */
    public void addMediaClip(List<MediaInfo> mediaDatas) {
        if (!isEditState()) {
            return;
        }
        if (null == mediaDatas || mediaDatas.isEmpty()) {
            return;
        }
        NvsVideoTrack videoTrackByIndex = mTimeline.getVideoTrackByIndex(0);
        if (null == videoTrackByIndex) {
            return;
        }
        for (MediaInfo mediaData : mediaDatas) {
            ClipInfo clipInfo = new ClipInfo();
            // MIME types starting with "video/" give type 0; any other type gives type 1 and is
            // treated as a still image.
            int type = mediaData.getPictureType().startsWith("video/") ? 0 : 1;
            clipInfo.setType(type);
            clipInfo.setFilePath(mediaData.getPath());
            clipInfo.changeTrimIn(0);
            NvsAVFileInfo avFileInfo = NvsStreamingContext.getInstance()
                    .getAVFileInfo(mediaData.getPath());
            if (type == 0) {
                // Videos keep their full length; stills get a fixed trim-out of IMAGE_DURATION, four
                // seconds in microseconds.
                clipInfo.changeTrimOut(avFileInfo.getDuration());
            } else {
                clipInfo.changeTrimOut(NVConstants.IMAGE_DURATION);
            }
            mClipInfos.add(clipInfo);
            TimelineUtil.rebuildVideoClip(videoTrackByIndex, clipInfo, false, false);
        }
        // Transitions are removed from the whole track, and the timeline filter is reapplied only
        // when one is named in TimelineData.
        TimelineUtil.removeAllTransition(videoTrackByIndex);
        if (!TextUtils.isEmpty(mTimelineData.getM_filterName())) {
            TimelineUtil.resetTimelineFilter(mTimeline);
        }
        resetClipInfo(videoTrackByIndex, true, 0);
        canDeleteClip();
    }


    /**
     * Does nothing without a listener; otherwise hides the panel, drops the timeline and reports
     * the close, leaving mClipInfos as it was.
     */
    public void closeView() {
        if (null == mEditListener) {
            return;
        }
        setVisibility(GONE);
        mTimeline = null;
        mEditListener.onEditClose();
    }


    /**
     * 初始化剪辑裁剪缩略图
     */
    public void initThumbnailView(long seekTime) {
        // Sizes the operation layout to the timeline's length, rebuilds thumbnails from
        // mClipInfos, then shows the span at seekTime.
        if (null == mClipInfos || mClipInfos.isEmpty()) {
            return;
        }
        mEditOperation.setOperationDuration(mTimeline.getDuration());
        mEditOperation.setThumbnailList(TimelineUtil.getTrackThumbnailList(mClipInfos));
        mEditOperation.showSpanView(seekTime);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_play_state:
                // Hides the speed list before playback starts, then asks the listener to play from
                // 0.
                if (mSpeedRv.getVisibility() == View.VISIBLE) {
                    mSpeedRv.setVisibility(View.GONE);
                }
                if (null != mEditListener) {
                    mEditListener.onPlay(0);
                }

                break;
            case R.id.edit_split:
                splitClip();
                break;
            case R.id.edit_delete:
                // Playback stops so the playhead position read by deleteClip doesn't move during
                // the edit.
                mStreamingContext.stop();
                deleteClip();
                break;
            case R.id.edit_speed:
                mStreamingContext.stop();
                checkSpeedClip();
                mSpeedRv.setVisibility(View.VISIBLE);
                break;
            case R.id.bar_cancel:
                mStreamingContext.stop();
                // Close and commit work in two steps: when the speed list is open, the first press
                // only hides it and a second press acts.
                if (mSpeedRv.getVisibility() == VISIBLE) {
                    mSpeedRv.setVisibility(View.GONE);
                    return;
                }
                closeView();
                break;
            case R.id.bar_commit:
                mStreamingContext.stop();
                if (mSpeedRv.getVisibility() == VISIBLE) {
                    mSpeedRv.setVisibility(View.GONE);
                    return;
                }
                if (null != mEditListener) {
                    // Hides the panel and passes the edited timeline and clip list to the
                    // listener; unlike closeView, mTimeline is not cleared here.
                    setVisibility(View.GONE);
                    mEditListener.onEditCommit(mTimeline, mClipInfos);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 打开时间线
     *
     * @param clipInfos
     */
    @SuppressLint("SetTextI18n")
    public void openEdit(Activity activity, NvsTimeline timeline, ArrayList<ClipInfo> clipInfos) {
        // Returns with nothing changed when any argument is null or the list is empty.
        if (null == activity || null == clipInfos || clipInfos.isEmpty()) {
            return;
        }
        if (null == timeline) {
            return;
        }
        mActivity = activity;
        // Builds a new list from cloned, non-null entries, so later inserts and removals never
        // change the caller's list.
        mClipInfos = new ArrayList<>();
        for (ClipInfo info : clipInfos) {
            if (null == info) {
                continue;
            }
            ClipInfo clone = info.cloneClipInfo();
            mClipInfos.add(clone);
        }
        // All edits act on the timeline returned by TimelineUtil.copyTimeline; a null result stops
        // the open after mActivity and mClipInfos are already set.
        mTimeline = TimelineUtil.copyTimeline(mStreamingContext, timeline);
        if (null == mTimeline) {
            return;
        }
        // Sets the operation layout's modes before the thumbnails are loaded.
        mEditOperation.getBuilder().setTrimMode(256)
                .setSpanShowMode(1280)
                .build();
        initThumbnailView(0);
        mStartTime.setText("00:00");
        mEndTime.setText("/" + com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil.formatTimeStrWithUs(timeline.getDuration()));
        // Without a listener the panel isn't made visible, so isEditState stays false and the
        // public update hooks stay inert.
        if (null != mEditListener) {
            if (mSpeedRv.getVisibility() == VISIBLE) {
                mSpeedRv.setVisibility(View.GONE);
            }
            setVisibility(View.VISIBLE);
            mEditListener.onOpenEdit(mTimeline);
            mEditOperation.smoothScrollTo(0);
        }
        canDeleteClip();
    }

    /**
     * 重置视频中的参数，并且更新缩略图
     *
     * @param videoTrackByIndex
     */
    @SuppressLint("SetTextI18n")
    public void resetClipInfo(NvsVideoTrack videoTrackByIndex, boolean reExtractThumbnails, long now) {
        if (null == videoTrackByIndex) {
            return;
        }
        int clipCount = videoTrackByIndex.getClipCount();
        for (int i = 0; i < clipCount; i++) {
            //对比纠正一下时间
            ClipInfo clipInfo = mClipInfos.get(i);
            if (null == clipInfo) {
                continue;
            }
            NvsClip clip = videoTrackByIndex.getClipByIndex(i);
            if (null == clip) {
                continue;
            }
            clipInfo.setSpeed((float) clip.getSpeed());
            clipInfo.setIndex(clip.getIndex());
            clipInfo.setInPoint(clip.getInPoint());
            clipInfo.setOutPoint(clip.getOutPoint());
            clipInfo.changeTrimIn(clip.getTrimIn());
            clipInfo.changeTrimOut(clip.getTrimOut());
        }
        // Start time shows 0 and end time the timeline's new length.
        mStartTime.setText(com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil.formatTimeStrWithUs(0));
        mEndTime.setText("/" + com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil.formatTimeStrWithUs(mTimeline.getDuration()));
        if (reExtractThumbnails) {
            initThumbnailView(0);
        }
        if (null != mEditListener) {
            // Scrolls and seeks to now only when a listener exists; callers pass 0, the changed
            // clip's in point, or the right half's in point.
            mEditOperation.smoothScrollTo(now);
            mEditListener.onSeekTime(now);
        }
    }

    /**
     * 设置播放状态
     */
    public void setPlayState(int state) {
        if (!isEditState()) {
            return;
        }
        // Shows the pause icon only in the playback engine state and the play icon in all others.
        mPlayState.setImageResource(state == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK ? R.mipmap.icon_pause : R.mipmap.icon_play);
    }

    /**
     * 播放时，更新进度
     */
    public void updatePlayTime(long time) {
        if (!isEditState()) {
            return;
        }
        // Moves the thumbnail track and label along with playback; onTimeScroll ignores these
        // scrolls because they aren't drags.
        mEditOperation.smoothScrollTo(time);
        mStartTime.setText(com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil.formatTimeStrWithUs(time));
    }

    /**
     * 是否处于编辑状态
     *
     * @return
     */
    public boolean isEditState() {
        // Visibility is the only edit-state flag: openEdit shows the panel, while close and commit
        // hide it.
        return getVisibility() == View.VISIBLE;
    }

    public void setEditListener(OnEditListener onEditListener) {
        mEditListener = onEditListener;
    }

    /**
     * Callbacks to the host; timeline times passed through them are in microseconds.
     */
    public interface OnEditListener {
        void onOpenEdit(NvsTimeline timeline);

        void onEditClose();

        void onEditCommit(NvsTimeline timeline, ArrayList<ClipInfo> clipInfos);

        void onPlay(long startTime);

        void onSeekTime(long time);
    }
}
