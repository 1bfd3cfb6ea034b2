/*
 * Drives a music-editing panel over a video timeline: it loads a recommended track list from the
 * server, shows it in a horizontal list, and reports every choice, gain change and trim change to
 * one OnEditMusicListener. Tapping a track either hands it straight to the listener or downloads
 * it first; DownloadManager callbacks find the matching list entry by destination path, update its
 * state, and on completion report the entry at mSelectPosition if it is the finished one. The two seek bars turn progress
 * into a gain between 0 and 1. openEdit must run before trimming or committing, because it sets
 * the cloned selected music and the duration that the trim view and the commit use.
 */
package com.cn.ralvazo.jdy.captureAndEdit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.SelectMusicActivity;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.MusicRecommendAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.custom.CutMusicRecycleView;
import com.cn.ralvazo.jdy.captureAndEdit.download.DownloadInfo;
import com.cn.ralvazo.jdy.captureAndEdit.download.DownloadManager;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PathUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class EditMusicView extends ConstraintLayout implements View.OnClickListener, DownloadManager.OnDownloadListener {

    private ImageView mBarClose, mBarCommit;
    private SeekBar mOriginalSb, mMusicSb;
    private TextView mMusicTitle;
    private TextView mMusicTrim;
    private ImageView mMusicMore;
    private EditCutMusicView mMusicCut;
    private MusicRecommendAdapter mRecommendAdapter;
    private OnEditMusicListener mEditMusicListener;

    /**
     * Built in the constructor with this view's context; initListener makes this view its only
     * listener.
     */
    private final DownloadManager mDownloadManager;
    /**
     * Shared timeline singleton; openEdit reads its original-audio and music gains to set the seek
     * bars.
     */
    private final TimelineData mTimelineData = TimelineData.instance();

    /**
     * The same list object the adapter holds, taken from getData after addData, so selection and
     * download flags set here show up once the adapter is notified. It stays null until the
     * recommend request succeeds.
     */
    private List<MusicInfo> mMusicInfos;

    /**
     * Request code for the "more" button's startActivityForResult; the hosting Activity receives
     * the result.
     */
    public final static int MUSIC_REQUESTCODE = 3;
    /**
     * Duration received in openEdit and passed to the trim view's init.
     */
    private long mDuration;

    /**
     * Index in mMusicInfos of the last tapped or restored entry; downloaded() reports the entry at
     * this index only when its path matches the finished download.
     */
    private int mSelectPosition = 0;
    /**
     * Copy made in openEdit, or the object given to setSelectedMusic; trim callbacks write trimIn
     * into it.
     */
    private MusicInfo mSelectedMusic;

    public EditMusicView(Context context) {
        this(context, null);
    }

    public EditMusicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: initListener attaches to views that initView creates, and initData's callback
     * fills mRecommendAdapter, so the data request goes last.
     */
    public EditMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDownloadManager = new DownloadManager(context);
        initView(context);
        initListener();
        initData();
    }

    /**
     * Posts an async request for the first page of at most 20 recommended tracks, then normalises
     * each entry before handing the list to the adapter.
     */
    private void initData() {
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("lastOrder", "");
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("pageSize", "20");
        List<OkHttpClientManager.Param> list = new ArrayList<>();
        list.add(param1);
        list.add(param2);
        RequestUtils.getInstance().postAsyn(
                "https://api.media-cloud.example/mi/app/api/audio/v1/AppAudioAction!getRecommendList.do",
                new RequestUtils.DataResultCallback<BaseResult<List<MusicInfo>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(BaseResult<List<MusicInfo>> response) {
                        if (response == null) return;
                        // Only result code 1 counts as success; any other code drops the response.
                        if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) return;
                        List<MusicInfo> musicCommendList = response.getResult().getData();
                        if (musicCommendList == null || musicCommendList.isEmpty()) return;
                        for (MusicInfo music : musicCommendList) {
                            // The server duration is multiplied by 1000, e.g. 30 becomes 30000.
                            // trimOut is set before m_duration is overwritten, so both read the
                            // original value and the default trim covers the whole track.
                            music.setTrimOut(music.getM_duration() * 1000L);
                            music.setM_duration(music.getM_duration() * 1000L);
                            // The local file path comes from the music id. State is 0 (not
                            // downloaded) unless the file already exists, in which case it is 2
                            // (ready); the download callbacks later use 1 for in progress and 3
                            // for failed.
                            String path = PathUtil.getDownloadFullName(1, String.valueOf(music.getM_musicId()));
                            music.setM_filePath(path);
                            music.setDownloadType(0);
                            if (new File(path).exists()) {
                                music.setDownloadType(2);
                            }
                        }
                        // Leading "none" entry that removes the music
                        MusicInfo none = new MusicInfo();
                        // Id -1 marks this entry; openEdit treats -1 as no music. State 2 makes a
                        // tap on it go straight to onSelectMusic without downloading.
                        none.setM_musicId(-1);
                        none.setM_title("无");
                        none.setDownloadType(2);
                        musicCommendList.add(0, none);
                        mRecommendAdapter.addData(musicCommendList);

                        // Kept after addData so this field and the adapter share one list.
                        mMusicInfos = mRecommendAdapter.getData();

                        if (mEditMusicListener != null) {
                            // Lets the owner act once entries exist, for example by calling
                            // resetRecommendPosition.
                            mEditMusicListener.getRecommendsSuccess();
                        }
                    }
                }, list);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void initListener() {
        mDownloadManager.setDownloadListener(this);
        mMusicTrim.setOnClickListener(this);
        mMusicMore.setOnClickListener(this);
        mBarClose.setOnClickListener(this);
        mBarCommit.setOnClickListener(this);
        mOriginalSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded, so the setProgress calls in openEdit do not echo
                // back to the listener.
                if (!fromUser)
                    return;
                if (mEditMusicListener != null) {
                    // Progress 75 becomes gain 0.75.
                    mEditMusicListener.onVolChange(progress / 100.0f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mMusicSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser)
                    return;
                if (mEditMusicListener != null) {
                    mEditMusicListener.onMusicChange(progress / 100.0f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Chooses a recommended entry: blocks unavailable or already-selected tracks, marks
        // exactly one entry selected, then downloads it or reports it, depending on its download
        // state.
        mRecommendAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mMusicInfos.isEmpty())
                return;
            MusicInfo recommend = mMusicInfos.get(position);
            if (recommend == null)
                return;
            // pubState -1 or 2 means the track can't be used; a toast is shown and nothing is
            // selected.
            if (recommend.getPubState() == Constants.audio_pubState_Delete || recommend.getPubState() == Constants.audio_pubState_Off) {
                ToastUtils.showShort(R.string.search_audio_delete);
                return;
            }
            // Tapping the entry that is already selected does nothing unless its download failed,
            // so it is not downloaded or reported again.
            if (recommend.isSelected() && recommend.getDownloadType() != 3)
                return;
            for (int i = 0; i < mMusicInfos.size(); i++) {
                MusicInfo musicInfo = mMusicInfos.get(i);
                if (musicInfo != null) {
                    musicInfo.setSelected(i == position);
                }
            }
            mSelectPosition = position;
            mRecommendAdapter.notifyDataSetChanged();

            // States 0 and 3 (never downloaded, or failed) start a download, so a failed track is
            // retried on the next tap. State 1 (still downloading) falls through and does nothing.
            // State 2 is reported at once.
            switch (recommend.getDownloadType()) {
                case 0:
                case 3:
                    downloadMusic(recommend);
                    break;
                case 2:
                    if (mEditMusicListener != null) {
                        mEditMusicListener.onSelectMusic(recommend);
                    }
                    break;
            }
        });

        // Trim callbacks. A drag updates trimIn for a live preview, close writes back the trimIn
        // it is given, and commit reports -1 as the start time, as opening the trim view does.
        mMusicCut.setEditCutMusicListener(new EditCutMusicView.OnEditCutMusicListener() {
            @Override
            public void onCutChange(long dragPosition) {
                if (mEditMusicListener == null) return;
                mSelectedMusic.setTrimIn(dragPosition);
                mEditMusicListener.onCutMusic(mSelectedMusic, dragPosition);
            }

            @Override
            public void onCutClose(long trimIn) {
                // The cut view is hidden before the listener check, so it closes even when no
                // listener is set.
                mMusicCut.setVisibility(GONE);
                if (mEditMusicListener == null) return;
                mSelectedMusic.setTrimIn(trimIn);
                mEditMusicListener.onCutMusic(mSelectedMusic, trimIn);
            }

            @Override
            public void onCutCommit() {
                mMusicCut.setVisibility(GONE);
                if (mEditMusicListener == null) return;
                mEditMusicListener.onCutMusic(mSelectedMusic, -1);
            }
        });
    }

    private void initView(Context context) {
        // Attaching to this view makes rootView this layout, so the lookups below search this
        // panel.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_edit_music, this, true);
        mOriginalSb = rootView.findViewById(R.id.music_original_sb);
        mMusicTitle = rootView.findViewById(R.id.music_title);
        mMusicSb = rootView.findViewById(R.id.music_sb);
        mMusicTrim = rootView.findViewById(R.id.edit_music_trim);
        mMusicMore = rootView.findViewById(R.id.edit_music_more);
        RecyclerView mRecommendRv = rootView.findViewById(R.id.edit_music_rv);

        mBarClose = rootView.findViewById(R.id.edit_effect_bar_close);
        TextView mBarTitle = rootView.findViewById(R.id.edit_effect_bar_title);
        mBarTitle.setText(getResources().getString(R.string.edit_music));
        mBarCommit = rootView.findViewById(R.id.edit_effect_bar_commit);

        mMusicCut = rootView.findViewById(R.id.music_cut_view);

        mRecommendAdapter = new MusicRecommendAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecommendRv.setLayoutManager(layoutManager);
        // Having no item animator means the frequent notifyItemChanged calls during downloads
        // update rows without change animations.
        mRecommendRv.setItemAnimator(null);
        mRecommendRv.setAdapter(mRecommendAdapter);

        // The panel starts with no music chosen: music gain and title are hidden and the trim
        // button is dimmed and disabled.
        setMusicVisibility(false);
        updateViewEnable(mMusicTrim, false);
    }

    /**
     * INVISIBLE keeps the layout space, so the panel doesn't shift when music is picked; the trim
     * button stays visible but is dimmed to 0.6 alpha.
     */
    private void setMusicVisibility(boolean visible) {
        mMusicSb.setVisibility(visible ? VISIBLE : INVISIBLE);
        mMusicTitle.setVisibility(visible ? VISIBLE : INVISIBLE);
        mMusicTrim.setAlpha(visible ? 1.0f : 0.6f);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_effect_bar_close:
                closeView();
                break;
            case R.id.edit_effect_bar_commit:
                // The panel hides before the listener gets the selected music and both gains as
                // fractions of the seek-bar progress.
                setVisibility(GONE);
                if (mEditMusicListener != null) {
                    mEditMusicListener.onMusciBarCommit(mSelectedMusic,
                            mOriginalSb.getProgress() / 100.0f, mMusicSb.getProgress() / 100.0f);
                }
                break;
            case R.id.edit_music_more:
                Intent intent = new Intent(getContext(), SelectMusicActivity.class);
                intent.putExtra("isFromCapturePage", false);
                ((Activity) getContext()).startActivityForResult(intent, MUSIC_REQUESTCODE);
                break;
            case R.id.edit_music_trim:
                // The trim view is shown and set up with the selected music and the duration from
                // openEdit; the listener then gets -1 as the start time.
                mMusicCut.setVisibility(VISIBLE);
                mMusicCut.init(mSelectedMusic, mDuration);
                if (mEditMusicListener != null) {
                    mEditMusicListener.onCutMusic(mSelectedMusic, -1);
                }
                break;
        }
    }

    /**
     * Queues a single download with resType 1 to the entry's stored file path. The entry is marked
     * state 1 right away, and later progress arrives through callbacks that find it by that path.
     */
    private void downloadMusic(MusicInfo music) {
        List<DownloadInfo> downloadInfos = new ArrayList<>();
        String path = music.getM_filePath();
        String url = music.getM_musicUrl();
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(url);
        downloadInfo.setDestPath(path);
        downloadInfo.setResType(1);
        downloadInfos.add(downloadInfo);

        mDownloadManager.downloadFiles(downloadInfos);

        music.setDownloadType(1);
        music.setM_musicUrl(url);
    }

    @Override
    public void downloaded(int resType, String destPath) {
        // The matching entry is marked ready first; the report is then posted to the view's
        // message queue, after the adapter refresh that updateDownloadState posted.
        updateDownloadState(2, destPath, 0);
        post(() -> {
            if (mMusicInfos == null || mMusicInfos.isEmpty()) return;
            if (mSelectPosition < 0) return;
            MusicInfo musicInfo = mMusicInfos.get(mSelectPosition);
            if (musicInfo == null) return;
            if (!TextUtils.equals(musicInfo.getM_filePath(), destPath)) return;
            if (mEditMusicListener != null) {
                mEditMusicListener.onSelectMusic(musicInfo);
            }
        });
    }

    @Override
    public void downloadFailed(int resType, String destPath, Exception e) {
        // State 3 marks the entry failed, so the next tap on it downloads it again.
        updateDownloadState(3, destPath, 0);
    }

    @Override
    public void downloadPosition(int resType, String destPath, int progress) {
        updateDownloadState(1, destPath, progress);
    }

    @Override
    public void netDisabled() {

    }

    /**
     * Finds entries by file path, not by index, so every entry with that path gets the new state
     * and progress. Each adapter refresh is posted to the view's message queue.
     */
    private void updateDownloadState(int downloadType, String destPath, int progress) {
        if (mMusicInfos.isEmpty()) return;
        for (int i = 0; i < mMusicInfos.size(); i++) {
            MusicInfo musicInfo = mMusicInfos.get(i);
            if (musicInfo == null) continue;
            if (TextUtils.isEmpty(musicInfo.getM_filePath())) continue;
            if (TextUtils.equals(musicInfo.getM_filePath(), destPath)) {
                musicInfo.setDownloadProgress(progress);
                musicInfo.setDownloadType(downloadType);
                int finalI = i;
                post(() -> {
                    mRecommendAdapter.notifyItemChanged(finalI);
                });
            }
        }
    }

    /**
     * Both enabled and clickable are changed so the view neither looks active nor takes taps.
     */
    private void updateViewEnable(View view, boolean enable) {
        if (view == null) return;
        view.setEnabled(enable);
        view.setClickable(enable);
    }

    public void setEditMusicListener(OnEditMusicListener listener) {
        mEditMusicListener = listener;
    }

    /**
     * Opens the panel for the current music. The original-audio bar is filled from the timeline
     * only when the panel is not already visible, e.g. gain 0.8 becomes progress 80. Null music or
     * id -1 hides the music controls and disables trim. Null leaves mSelectedMusic and mDuration
     * unchanged. The music is cloned, so trim edits never touch the caller's object.
     */
    public void openEdit(MusicInfo musicInfo, long duration) {
        if (!isEditState()) {
            mOriginalSb.setProgress((int) (mTimelineData.getM_originAudioGain() * 100));
        }
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        setMusicVisibility(musicInfo != null && musicInfo.getM_musicId() != -1);
        updateViewEnable(mMusicTrim, musicInfo != null && musicInfo.getM_musicId() != -1);
        if (musicInfo == null) return;
        mMusicSb.setProgress((int) (mTimelineData.getM_musicSoundGain() * 100));
        mSelectedMusic = musicInfo.cloneMusicInfo();
        mDuration = duration;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void resetRecommendPosition(int id) {
        if (mMusicInfos == null || mMusicInfos.isEmpty())
            return;
        for (int i = 0; i < mMusicInfos.size(); i++) {
            MusicInfo musicInfo = mMusicInfos.get(i);
            if (musicInfo == null)
                return;
            if (id < 0 && i == 0) {
                mSelectPosition = 0;
                musicInfo.setSelected(true);
            } else {
                if (musicInfo.getM_musicId() == id) {
                    mSelectPosition = i;
                }
                musicInfo.setSelected(musicInfo.getM_musicId() == id);
            }
        }
        mRecommendAdapter.notifyDataSetChanged();
    }

    public void setSelectedMusic(MusicInfo selectedMusic) {
        mSelectedMusic = selectedMusic;
    }

    public CutMusicRecycleView getCutMusciRv() {
        return mMusicCut.getCutMusicRv();
    }

    public boolean isEditState() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Hides the panel, puts the selection back on the "none" entry, then notifies the listener.
     */
    public void closeView() {
        setVisibility(GONE);
        resetRecommendPosition(-1);
        if (mEditMusicListener != null) {
            mEditMusicListener.onMusicBarClose();
        }
    }

    /**
     * Sets the width of the trim list's first item to the screen width scaled by srcDuration /
     * cutDuration, e.g. screen 1080, src 60000 and cut 15000 give 4320. This only runs while the
     * trim view is visible and that item exists.
     */
    public void setCutMusicSrcWidth(long srcDuration, long cutDuration) {
        if (mMusicCut.getVisibility() != VISIBLE) return;
        if (mMusicCut.getCutAdapter() == null || mMusicCut.getCutAdapter().getView_position0() == null) return;
        int newCutWidth = (int) (ScreenUtils.getScreenWidth() * srcDuration / cutDuration);
        mMusicCut.getCutAdapter().getView_position0().setSrcW(newCutWidth);
    }

    /**
     * Gains arrive as fractions of seek-bar progress. onCutMusic gets -1 when trimming opens or
     * commits, otherwise the current trimIn.
     */
    public interface OnEditMusicListener {
        void onVolChange(float vol);

        void onMusicChange(float vol);

        void onSelectMusic(MusicInfo music);

        void onCutMusic(MusicInfo music, long startTime);

        void onMusciBarCommit(MusicInfo music, float originalAudioGain, float musicAudioGain);

        void onMusicBarClose();

        void getRecommendsSuccess();
    }
}
