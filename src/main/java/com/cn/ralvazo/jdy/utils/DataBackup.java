/*
 * Holds state shared across screens in one lazily created instance: upload-progress flags, whether
 * 4G may be used, a user id, the edit-duration limit in microseconds, the chosen topic and music,
 * an ad data object, and a list of video items. Callers read and write this state through plain
 * getters and setters. The clone methods hand back copies made by the held objects' own clone
 * methods, or null when nothing is held. The video list is a single list object that each set
 * method clears and then refills, so any reference taken from getVideoItems reflects later
 * changes.
 */
package com.cn.ralvazo.jdy.utils;

import com.cn.ralvazo.jdy.Bean.GetSuggestVideoListResult;
import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.cn.ralvazo.jdy.Bean.VideoHotListInfo;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.Bean.VideoWithTopicInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public class DataBackup {
    /**
     * Built on the first getInstance call and never reset, so everything held here lasts as long
     * as the process.
     */
    private static DataBackup m_instance = null;
    private GetSuggestVideoListResult.Result.Data videoADInfo;

    private boolean mIsUploadSuccess = true;
    private boolean mIsUploading = false;
    private boolean mIsCompilingForUpload = false;

    private String mOfficerUserId;

    private boolean mIscanUse4G = false;
    /**
     *  最大编辑时长（微秒），默认1分钟
     */
    private long mMaxEditDuration = 60 * 1000000L;

    private TopicInfo topicInfo;
    private MusicInfo selectedMusic;

    /**
     * This list object is created once and kept; every setter clears and refills it rather than
     * assigning a new list.
     */
    private List<VideoItem> mVideoItems = new ArrayList<>();

    public static DataBackup getInstance() {
        if(m_instance == null){
            m_instance = new DataBackup();
        }
        return m_instance;
    }

    /**
     * 获取最大编辑时长
     */
    public long getMaxEditDuration() {
        return mMaxEditDuration;
    }

    public String getOfficerUserId() {
        return mOfficerUserId;
    }

    public void setOfficerUserId(String officerUserId) {
        mOfficerUserId = officerUserId;
    }

    /**
     * 设置最大编辑时长
     */
    public void setMaxEditDuration(long maxEditDuration) {
        this.mMaxEditDuration = maxEditDuration;
    }

    public boolean isCanUse4G(){
        return mIscanUse4G;
    }

    public void setCanUse4G(boolean use){
        mIscanUse4G = use;
    }

    public boolean isCompilingForUpload() {
        return mIsCompilingForUpload;
    }

    public void setCompilingForUpload(boolean compilingForUpload) {
        mIsCompilingForUpload = compilingForUpload;
    }

    public boolean isUploadSuccess() {
        return mIsUploadSuccess;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        mIsUploadSuccess = uploadSuccess;
    }

    public boolean isUploading() {
        return mIsUploading;
    }

    public void setUploading(boolean uploading) {
        mIsUploading = uploading;
    }

    public boolean isUploadDone(){
        // True only when no upload is running and the last upload succeeded. Since
        // mIsUploadSuccess starts as true, this is true before any upload has happened.
        return mIsUploading || !mIsUploadSuccess ?  false : true;
    }

    public GetSuggestVideoListResult.Result.Data getVideoADInfo() {
        return videoADInfo;
    }

    public void setVideoADInfo(GetSuggestVideoListResult.Result.Data videoADInfo) {
        this.videoADInfo = videoADInfo;
    }

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    public void setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }

    /**
     * Delegates to TopicInfo.cloneTopicInfo, so callers get that method's result instead of the
     * held object; null when no topic has been set.
     */
    public TopicInfo cloneTopicInfo() {
        if (null == topicInfo) {
            return null;
        }
        return topicInfo.cloneTopicInfo();
    }

    public void setSelectedMusic(MusicInfo music) {
        selectedMusic = music;
    }

    public MusicInfo getSelectedMusic(){
        return selectedMusic;
    }

    /**
     * Works the same way as cloneTopicInfo: it delegates to MusicInfo.cloneMusicInfo, and returns
     * null when no music is selected.
     */
    public MusicInfo cloneMusicInfo() {
        if (null == selectedMusic) {
            return null;
        }
        return selectedMusic.cloneMusicInfo();
    }

    public List<VideoItem> getVideoItems() {
        // Returns the internal list itself, so changes made by the caller or by later set calls
        // show up through this reference.
        return mVideoItems;
    }

    public void setVideoItems(List<VideoItem> items) {
        // The list is cleared first, so a null or empty argument leaves it empty rather than
        // keeping the old items.
        clearVideoItems();
        if ((null == items) || items.isEmpty()) {
            return;
        }
        mVideoItems.addAll(items);
    }

    /**
     * Rebuilds the list from each wrapper's video item, skipping null wrappers and wrappers whose
     * item is null. For example, [a, null, b with no item] yields only a's item; a null list
     * leaves the list empty.
     */
    public void setVideoInfosWithAudio(List<VideoWithTopicInfo> datas) {
        clearVideoItems();
        if (null == datas) {
            return;
        }
        for (VideoWithTopicInfo data : datas) {
            if (null == data) {
                continue;
            }
            VideoItem videoItem = data.getVideoItem();
            if (null == videoItem) {
                continue;
            }
            mVideoItems.add(videoItem);
        }
    }

    /**
     * Uses the same filtering as setVideoInfosWithAudio, applied to hot-list entries.
     */
    public void setVideoHotListDatas(List<VideoHotListInfo.HotListVideo> datas) {
        clearVideoItems();
        if (null == datas) {
            return;
        }
        for (VideoHotListInfo.HotListVideo data : datas) {
            if (null == data) {
                continue;
            }
            VideoItem videoItem = data.getVideoItem();
            if (null == videoItem) {
                continue;
            }
            mVideoItems.add(videoItem);
        }
    }

    public void clearVideoItems() {
        mVideoItems.clear();
    }

}
