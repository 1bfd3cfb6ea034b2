/*
 * Declares the callbacks through which follow-list, comment, like, cloud-upload, registration,
 * user-info and video-download results reach the implementing screen.
 */
package com.cn.ralvazo.jdy.Fragment.view;

import com.cn.ralvazo.jdy.Bean.AutoLoginResult;
import com.cn.ralvazo.jdy.Bean.ParentCommonBean;
import com.cn.ralvazo.jdy.Bean.UploadCloudInfo;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.VideoWithTopicInfo;
import com.veltatix.libbase.base.IBaseView;

import java.util.List;

public interface FollowView extends IBaseView {

    /**
     * The cloud callbacks identify their work by workId and key, except the progress callback,
     * which reports by file path and an integer progress.
     */
    void onCloudInfoSuccess(String workId, UploadCloudInfo info);

    void onCloudInfoError(String code, String msg);

    void onCloudUploadProgress(String path, int progress);

    void onCloudUploadSuccess(String workId, String key);

    void onCloudUploadError(String workId, String key);

    void onFollowListError(int code);

    void onFollowListSuccess(List<VideoWithTopicInfo> infoList, int size);

    void upDateCommonList(List<ParentCommonBean> beans, String eventType);

    /**
     * Carries only the new like state as a boolean.
     */
    void updateZanState(boolean isZan);

    void onRegisterUploadSccuess(AutoLoginResult autoLoginResult);

    void onRegisterUploadError(String errormsg);

    void getUserInfoView(UserInfo userInfo);

    /**
     * A single callback reports download state through a code and a progress value, together with
     * the user and the saved file's path.
     */
    void onVideoDownloadState(UserInfo userInfo, String path, int code, int progress);
}
