/*
 * Lets the user pick a new start point for a piece of music by scrolling a horizontal strip. init
 * builds the strip from the music's trim-out and a duration. Each scroll turns the strip's offset
 * into a trim-in value, shows it and reports it through OnEditCutMusicListener. The close button
 * reports the trim-in saved at init, and commit only sends a signal. init must run before any
 * scroll, because the scroll callbacks read mDatas, mCutAdapter and mDuration.
 */
package com.cn.ralvazo.jdy.captureAndEdit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.custom.CustomLinearLayoutManager;
import com.cn.ralvazo.jdy.captureAndEdit.custom.CutMusicRecycleView;
import com.cn.ralvazo.jdy.captureAndEdit.custom.CutMusicRecycleViewAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class EditCutMusicView extends ConstraintLayout implements View.OnClickListener {
    private Context mContext;
    private ImageView mBarClose, mBarcommit;
    private TextView mBarTitle;

    private TextView mStartTime, mTotalTime;

    private CutMusicRecycleView mCutMusicRv;
    private CutMusicRecycleViewAdapter mCutAdapter;
    private List<Integer> mDatas;

    /**
     * Saved once per init and never changed by scrolling, so close can hand back the value from
     * before the edit.
     */
    private long mMusciTrimIn; // 音乐入点,关闭编辑页时回退音乐到这里
    /**
     * Reset to 0 by init and then set only by scrollChange, so it stays 0 until the first scroll.
     */
    private long mCurTrimIn = 0;
    private long mDuration; // 总时长
    private OnEditCutMusicListener mEditCutMusicListener;

    /**
     * The host is notified with no return value; every callback is skipped while no listener is
     * set.
     */
    public interface OnEditCutMusicListener {
        void onCutClose(long curTrimIn);
        void onCutChange(long curTrimIn);
        void onCutCommit();
    }

    public EditCutMusicView(Context context) {
        this(context, null);
    }

    public EditCutMusicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditCutMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
        initListener();
    }

    private void initListener() {
        mBarClose.setOnClickListener(this);
        mBarcommit.setOnClickListener(this);

        mCutMusicRv.setScrollChangedListener(new CutMusicRecycleView.ScrollChangedListener() {
            @Override
            public void refreshAdapter(int currentIndex) {
                // Items before currentIndex get 1 and the rest get 0, and then the whole list is
                // redrawn.
                int totalSize = mDatas.size();
                for (int i = 0; i < totalSize; i++) {
                    if (i < currentIndex) {
                        mDatas.set(i, 1);
                    } else {
                        mDatas.set(i, 0);
                    }
                }
                mCutAdapter.notifyDataSetChanged();
            }

            @Override
            public void scrollChange(int leftOffset, int currentCount) {
                // cellDuration is the duration divided by 1000 and truncated. One strip item covers
                // cellDuration units and one screen width. For example, a duration of 15000000 gives
                // cellDuration = 15000. With leftOffset 540 on a 1080 px screen, offsetInCell = 7500,
                // and with currentCount 2 the trim-in is 2*15000+7500 = 37500.
                long cellDuration = (long) ((mDuration) / 1000.0);
                long offsetInCell = (leftOffset * cellDuration) / ScreenUtils.getScreenWidth();
                mCurTrimIn = currentCount * cellDuration + offsetInCell;
                mStartTime.setText(com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil.formatTime(mCurTrimIn));
                if (mEditCutMusicListener != null) {
                    Log.e("meicam", "onCutChange:" + mCurTrimIn);
                    mEditCutMusicListener.onCutChange(mCurTrimIn);
                }
            }
        });
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_edit_cut_music, this, true);
        view.findViewById(R.id.edit_bar_line).setVisibility(View.GONE);
        mBarClose = view.findViewById(R.id.edit_bar_close);
        mBarTitle = view.findViewById(R.id.edit_bar_title);
        mBarcommit = view.findViewById(R.id.edit_bar_commit);
        mStartTime = view.findViewById(R.id.cut_start_time);
        mTotalTime = view.findViewById(R.id.cut_total_time);
        mCutMusicRv = view.findViewById(R.id.music_cut_rv);
    }

    /**
     * 初始化数据
     * @param musicInfo 当前音乐信息
     * @param duration 音乐总时长
     */
    @SuppressLint("SetTextI18n")
    public void init(MusicInfo musicInfo, long duration) {
        if (musicInfo == null) {
            return;
        }
        mCurTrimIn = 0;
        mDuration = duration;
        mMusciTrimIn = musicInfo.getTrimIn();
        int mCount = 0;
        try {
            mBarTitle.setText(musicInfo.getM_title());
            // There is one item per duration/1000 of trim-out, rounded up. For example, trimOut 40000
            // with duration 15000000 gives 40000/15000 ≈ 2.67, so there are 3 items.
            double exactCount = duration >= 1000 ? (double) musicInfo.getTrimOut() / (duration / 1000.0) : 0;
            mCount = (int) Math.ceil(exactCount);
            // The item count is capped, which also bounds the list built below.
            if (mCount > 21474836) {
                mCount = 21474836;
            }
            mDatas = new ArrayList<>();
            for (int i = 0; i < mCount; i++) {
                mDatas.add(0);
            }
            mCutMusicRv.setTotalMusic(mDuration);
            mCutAdapter = new CutMusicRecycleViewAdapter(mContext, mDatas);
            CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(CustomLinearLayoutManager.HORIZONTAL);
            mCutMusicRv.setLayoutManager(linearLayoutManager);
            mCutMusicRv.setAdapter(mCutAdapter);
            // The same adapter and layout manager are also handed to the strip through its own
            // setters, because its scroll logic uses them directly.
            mCutMusicRv.setmAdapter(mCutAdapter);
            mCutMusicRv.setLinearLayoutManager(linearLayoutManager);

            long cellDuration = (long) ((mDuration) / 1000.0);
            mCutMusicRv.setTotalScroll(0);
            // The leftover trim-out beyond whole items is turned into pixels on the screen's
            // width. Continuing the example, 40000 % 15000 = 10000, and 10000*1080/15000 = 720.
            long yushu = cellDuration != 0 ? musicInfo.getTrimOut() % cellDuration : 0;
            int lastCellWidth = cellDuration != 0 ? (int) (yushu * ScreenUtils.getScreenWidth() / cellDuration) : 0;
            mCutMusicRv.setYushu(lastCellWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The label starts at the music's own trim-in even though mCurTrimIn has just been reset
        // to 0.
        mStartTime.setText(com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil.formatTime(musicInfo.getTrimIn()));
        mTotalTime.setText("/" + com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil.formatTime(musicInfo.getTrimOut()));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_bar_commit:
                if (mEditCutMusicListener != null) {
                    mEditCutMusicListener.onCutCommit();
                }
                break;
            case R.id.edit_bar_close:
                if (mEditCutMusicListener != null) {
                    // The listener receives the trim-in saved at init, not the scrolled value, so
                    // the host can roll the music back.
                    mEditCutMusicListener.onCutClose(mMusciTrimIn);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置音乐名称
     * @param cutMusic  名称
     */
    public void setCutMusicTitle(String cutMusic) {
        // A null or empty title leaves the current title as it is.
        if (TextUtils.isEmpty(cutMusic)) {
            return;
        }
        mBarTitle.setText(cutMusic);
    }

    /**
     * Returns null until init has run without an early exit.
     */
    public CutMusicRecycleViewAdapter getCutAdapter() {
        return mCutAdapter;
    }

    public CutMusicRecycleView getCutMusicRv() {
        return mCutMusicRv;
    }

    public void setEditCutMusicListener(OnEditCutMusicListener editCutMusicListener) {
        mEditCutMusicListener = editCutMusicListener;
    }
}
