/*
 * Turns a list of clips into one compiled video with background music. buildImageVideo registers
 * this object for compile callbacks and then requests recommended music. From the response it
 * picks a random usable track, or the music already selected in DataBackup, and either compiles at
 * once or downloads the file first. compileVideo builds the timeline on the UI thread and starts
 * the compile. The streaming context then calls onCompileFinished or onCompileFailed, which report
 * through OnCreateCallBack and unregister the callbacks.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.captureAndEdit.download.DownloadInfo;
import com.cn.ralvazo.jdy.captureAndEdit.download.DownloadManager;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.manager.AssetManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoTrack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Request;

public class ImageVideoCreator implements NvsStreamingContext.CompileCallback, NvsStreamingContext.CompileCallback2, NvsStreamingContext.CompileCallback3 {

    /**
     * The id of this asset path is looked up to add one transition across the whole track; if no
     * id is found, the video is compiled without transitions.
     */
    public static final String DEFAULT_TRANSITION_PATH = "assets:/common/transition/0F241EB7-BD8C-491F-BC46-8776FEDA4C97.3.videotransition";



    private Context mContext;
    private NvsStreamingContext mStreamingContext;
    private OnCreateCallBack mOnCreateCallBack;


    private DownloadManager mDownloadManager;
    /**
     * Set just before compiling and read in onSuccess, where an empty value is reported as an
     * error.
     */
    private String mCompileVideoPath;

    public ImageVideoCreator(Context context) {
        this.mContext = context;
        this.mStreamingContext = NvsStreamingContextWrap.instance().getStreamContext();
    }

    public void setOnCreateCallBack(OnCreateCallBack callBack) {
        this.mOnCreateCallBack = callBack;
    }

    /**
     * Returns false only when the streaming context is missing or the list is empty. A true result
     * means the request was sent; the outcome arrives later through OnCreateCallBack.
     */
    public boolean buildImageVideo(List<ClipInfo> clipInfoList) {
        if (mStreamingContext == null) {
            LogUtils.e("streamingContext is null");
            return false;
        }
        if (CollectionUtils.isEmpty(clipInfoList)) {
            LogUtils.e("clipInfoList is null");
            return false;
        }
        // Callbacks are registered before the request, so a compile started from the response
        // already reports to this object.
        initCompileCallback(true);

        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("lastOrder", "");
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("pageSize", "100");
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param1);
        params.add(param2);
        RequestUtils.getInstance().postAsyn("https://music-api.example/mi/jdy_app/api/audio/v1/AppAudioAction!getRecommendList.do", new RequestUtils.DataResultCallback<BaseResult<List<MusicInfo>>>() {
            @Override
            public void onResponse(BaseResult<List<MusicInfo>> response) {
                // A missing response, a code other than 1, or an empty list each end in onError,
                // which also unregisters the compile callbacks.
                if (response == null) {
                    ImageVideoCreator.this.onError();
                    return;
                }
                int code = response.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    ImageVideoCreator.this.onError();
                    return;
                }
                List<MusicInfo> musicList = response.getResult().getData();
                if (musicList == null || musicList.isEmpty()) {
                    ImageVideoCreator.this.onError();
                    return;
                }
                List<MusicInfo> infos = new ArrayList<>();
                for (MusicInfo item : musicList) {
                    if (item == null) {
                        continue;
                    }
                    int pubState = item.getPubState();
                    // Entries with pubState -1 or 2 are skipped; only the remaining entries can be
                    // chosen.
                    if (pubState == Constants.audio_pubState_Delete || pubState == Constants.audio_pubState_Off) {
                        continue;
                    }
                    infos.add(item);
                }
                if (infos.isEmpty()) {
                    ImageVideoCreator.this.onError();
                    return;
                }
                // Picks uniformly among the remaining entries; with 5 entries the index is 0 to 4.
                int position = new Random().nextInt(infos.size());
                LogUtils.d("select music position:" + position);
                MusicInfo musicInfo = infos.get(position);
                if (musicInfo == null) {
                    ImageVideoCreator.this.onError();
                    return;
                }

                //处理当前选择的音乐
                MusicInfo selectedMusicInfo = DataBackup.getInstance().getSelectedMusic();
                // A copy of a selected music with a file path replaces the random pick, so the
                // changes below leave the shared selection as it is; the random list must still be
                // non-empty for the code to reach this point.
                if (selectedMusicInfo != null && !TextUtils.isEmpty(selectedMusicInfo.getM_filePath())) {
                    musicInfo = selectedMusicInfo.cloneMusicInfo();
                }
                // Both the trim out point and the duration become the stored duration times 1000,
                // so 30 becomes 30,000.
                musicInfo.setTrimOut(musicInfo.getM_duration() * 1000L);
                musicInfo.setM_duration(musicInfo.getM_duration() * 1000L);

                // The file path is always replaced by a download name built from the music id,
                // even for selected music. Whether that file exists decides between compiling now
                // and downloading first.
                String downloadFileName = PathUtil.getDownloadFullName(1, String.valueOf(musicInfo.getM_musicId()));
                musicInfo.setM_filePath(downloadFileName);
                File musicFile = new File(downloadFileName);
                // The music is stored in TimelineData before the file is on disk, so it is already
                // set when compileVideo runs after a download.
                TimelineData.instance().setM_music(musicInfo);
                if (musicFile.exists()) {
                    compileVideo(musicInfo, clipInfoList);
                } else {
                    downloadMusic(musicInfo, clipInfoList);
                }

            }

            @Override
            public void onError(Request request, Exception e) {
                ImageVideoCreator.this.onError();
            }
        }, params);
        return true;
    }

    /**
     * 下载音乐
     */
    private void downloadMusic(MusicInfo musicInfo, final List<ClipInfo> clipInfoList) {
        ArrayList<DownloadInfo> downloadInfoList = new ArrayList<>();
        String musicFileName = musicInfo.getM_filePath();
        String musicUrl = musicInfo.getM_musicUrl();

        DownloadInfo downloadInfo = new DownloadInfo();

        downloadInfo.setUrl(musicUrl);
        downloadInfo.setDestPath(musicFileName);
        downloadInfo.setResType(1);
        downloadInfoList.add(downloadInfo);

        if (mDownloadManager == null) {
            mDownloadManager = new DownloadManager(mContext);
        }
        // Each call replaces the listener, so only the latest call's music and clips are compiled
        // when a download ends.
        mDownloadManager.setDownloadListener(new DownloadManager.OnDownloadListener() {
            @Override
            public void netDisabled() {

            }

            @Override
            public void downloadPosition(int resType, String destPath, int position) {

            }

            @Override
            public void downloadFailed(int resType, String destPath, Exception e) {
                ImageVideoCreator.this.onError();
            }

            @Override
            public void downloaded(int resType, String destPath) {
                compileVideo(musicInfo, clipInfoList);
            }
        });
        mDownloadManager.downloadFiles(downloadInfoList);
        // These fields are set after the download has started, and the URL is written back with
        // the same value.
        musicInfo.setDownloadType(1);
        musicInfo.setM_musicUrl(musicUrl);
    }

    /**
     * When isSet is true, registers this object for all three compile callback types; otherwise
     * clears all three with null.
     */
    private void initCompileCallback(boolean isSet) {
        if (mStreamingContext != null) {
            mStreamingContext.setCompileCallback(isSet ? this : null);
            mStreamingContext.setCompileCallback2(isSet ? this : null);
            mStreamingContext.setCompileCallback3(isSet ? this : null);
        }
    }

    /**
     * 合成视频
     * @param musicInfo 背景音乐
     * @param clipInfoList 图片集合
     */
    private void compileVideo(MusicInfo musicInfo, List<ClipInfo> clipInfoList) {
        // Runs on the UI thread, whether reached from the request response or from the download
        // listener.
        ThreadUtils.runOnUiThread(() -> {
            NvsTimeline timeline = TimelineUtil.createImageTimeline(clipInfoList, musicInfo);
            // A null timeline or a missing first track is reported straight to OnCreateCallBack
            // rather than through onError.
            if (timeline == null) {
                if (mOnCreateCallBack != null) {
                    mOnCreateCallBack.onError();
                }
                return;
            }
            NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
            if (videoTrack == null) {
                if (mOnCreateCallBack != null) {
                    mOnCreateCallBack.onError();
                }
                return;
            }
            addDefaultTransition(videoTrack);

            mCompileVideoPath = PathUtils.getCompileVideoPath();
            mStreamingContext.setCustomCompileVideoHeight(timeline.getVideoRes().imageHeight);
            // Compiles the whole timeline, from 0 to its duration, at the timeline's own height;
            // the result arrives in onCompileFinished or onCompileFailed.
            if (!mStreamingContext.compileTimeline(timeline, 0, timeline.getDuration(), mCompileVideoPath, 256, 2, 0)) {
                onError();
            }
        });

    }

    /**
     * 添加默认的转场
     * @param videoTrack 视频轨道
     */
    private void addDefaultTransition(NvsVideoTrack videoTrack) {
        if (videoTrack == null) {
            return;
        }
        String transitionId = AssetManager.getIdByPath(DEFAULT_TRANSITION_PATH);
        if (TextUtils.isEmpty(transitionId)) {
            return;
        }
        TimelineUtil.addAllTransition(videoTrack, transitionId);
    }

    @Override
    public void onCompileFinished(NvsTimeline timeline) {
        onSuccess();
    }

    /**
     * The callbacks are unregistered here only on the success branch; an empty path goes through
     * onError, which unregisters them as well.
     */
    private void onSuccess() {
        if (TextUtils.isEmpty(mCompileVideoPath)) {
            onError();
        } else {
            initCompileCallback(false);
            if (mOnCreateCallBack != null) {
                mOnCreateCallBack.onSuccess(mCompileVideoPath);
            }
        }
    }

    @Override
    public void onCompileFailed(NvsTimeline timeline) {
        onError();
    }

    private void onError() {
        // Posts to the UI thread because it is reached from network, download and compile
        // callbacks, so OnCreateCallBack.onError always runs there.
        ThreadUtils.runOnUiThread(() -> {
            initCompileCallback(false);
            if (mOnCreateCallBack != null) {
                mOnCreateCallBack.onError();
            }
        });
    }

    /**
     * Progress and the two completed callbacks are ignored; only onCompileFinished and
     * onCompileFailed drive the result.
     */
    @Override
    public void onCompileProgress(NvsTimeline timeline, int progress) {

    }

    @Override
    public void onCompileCompleted(NvsTimeline timeline, boolean b) {

    }

    @Override
    public void onCompileCompleted(NvsTimeline timeline, boolean successed, int errorType, String errorString, int flags) {

    }

    /**
     * Receives the compiled file path on success, or onError for a failure after buildImageVideo
     * returned true.
     */
    public interface OnCreateCallBack {
        void onSuccess(String videoPath);

        void onError();
    }
}
