/*
 * Groups the locations for one uploaded video, its cover and its first frame in two parallel sets:
 * the mAli*Path fields and the *Url fields. Each of the six is set on its own. Nothing here
 * derives a URL from a path or checks that both sides are filled.
 */
package com.cn.ralvazo.jdy.Bean;

public class VideoUploadInfo {
    /**
     * All six start null until their setters run.
     */
    private String mAliPath;
    private String mAliCoverPath;
    private String mAliFirstFramePath;
    private String mVideoUrl;
    private String mCoverUrl;
    private String mFirstFrameUrl;

    public VideoUploadInfo() {
    }

    public String getAliCoverPath() {
        return mAliCoverPath;
    }

    public String getAliFirstFramePath() {
        return mAliFirstFramePath;
    }

    public String getAliPath() {
        return mAliPath;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public String getFirstFrameUrl() {
        return mFirstFrameUrl;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setAliCoverPath(String aliCoverPath) {
        mAliCoverPath = aliCoverPath;
    }

    /**
     * The parameter shares the field's name, so this. is needed here. Without it the parameter
     * would be assigned to itself and the field would stay null.
     */
    public void setAliFirstFramePath(String mAliFirstFramePath) {
        this.mAliFirstFramePath = mAliFirstFramePath;
    }

    public void setAliPath(String aliPath) {
        mAliPath = aliPath;
    }

    public void setCoverUrl(String coverUrl) {
        mCoverUrl = coverUrl;
    }

    public void setFirstFrameUrl(String firstFrameUrl) {
        this.mFirstFrameUrl = firstFrameUrl;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }


}
