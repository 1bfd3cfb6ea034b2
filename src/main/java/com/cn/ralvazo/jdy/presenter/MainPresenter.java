/*
 * Fetches one random ad from the server, checks the reply step by step, and caches its fields in
 * shared preferences with a flag that tells later readers whether the request succeeded.
 * requestRandomAd sends the stored lastOrder and derives a local file name from the ad URL. When
 * that file is not yet present, it hands off to downloadVideo, which writes to a ".temp" path,
 * renames it on success and records the outcome in isSuccessDownload. Every early failure stores
 * isSuccessRequestData false and resets adShowNumber to 0. showYoungTips separately shows a dialog
 * to logged-in users at most once a day, after a three-second delay.
 */
package com.cn.ralvazo.jdy.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.RandomAdInfo;
import com.cn.ralvazo.jdy.Bean.RandomAdInfoResult;
import com.cn.ralvazo.jdy.Bean.VideoInfo;
import com.cn.ralvazo.jdy.activity.view.MainView;
import com.cn.ralvazo.jdy.captureAndEdit.http.HttpAssetsDownload;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.dialog.YoungTipsDialog;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.cn.ralvazo.jdy.utils.Util;
import com.veltatix.libbase.base.Presenter;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Request;

public class MainPresenter extends Presenter<MainView> {
    /**
     * The reply is handled later in the callback and this method returns as soon as the request is
     * queued, so the preference values below are current only after onResponse or onError has run.
     */
    public void requestRandomAd(final Context mContext) {
        final SharedPreferencesUtil spUtil = new SharedPreferencesUtil(mContext);
        // Whatever lastOrder holds is sent as is; this method never writes that key.
        String lastOrder = spUtil.getString("lastOrder");
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("lastOrder", lastOrder));
        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/ad/v1/AppAdAction!randomAd.do",
                new RequestUtils.DataResultCallback<RandomAdInfoResult>() {
                    @Override
                    public void onResponse(RandomAdInfoResult response) {
                        // A null response returns without touching any key, unlike the failure
                        // branches below, which clear the success flag and reset the show count.
                        if (response == null) {
                            return;
                        }
                        int code = response.getCode();
                        if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            spUtil.putBoolean("isSuccessRequestData", false);
                            spUtil.putInt("adShowNumber", 0);
                            return;
                        }
                        RandomAdInfoResult.Result result = response.getResult();
                        if (result == null) {
                            spUtil.putBoolean("isSuccessRequestData", false);
                            spUtil.putInt("adShowNumber", 0);
                            return;
                        }
                        String path = PathUtils.getADMediaDirectory();    // AD file saved file directory
                        if (TextUtils.isEmpty(path)) {
                            spUtil.putBoolean("isSuccessRequestData", false);
                            spUtil.putInt("adShowNumber", 0);
                            return;
                        }
                        RandomAdInfo randomAdInfo = result.getData();
                        if (randomAdInfo == null) {
                            spUtil.putBoolean("isSuccessRequestData", false);
                            spUtil.putInt("adShowNumber", 0);
                            return;
                        }

                        String adURL = randomAdInfo.getAdUrl();
                        int lastIndex = adURL.lastIndexOf('/');
                        if (lastIndex < 0 || lastIndex >= adURL.length() - 1) {
                            spUtil.putBoolean("isSuccessRequestData", false);
                            spUtil.putInt("adShowNumber", 0);
                            return;
                        }

                        String fileName = adURL.substring(lastIndex + 1);
                        String adName = randomAdInfo.getAdname();
                        String vertiser = randomAdInfo.getAdvertiser();
                        String vertiserContact = randomAdInfo.getAdvertiserContact();
                        String adID = randomAdInfo.getAdId();
                        int adType = randomAdInfo.getAdType();
                        String adUrl = randomAdInfo.getAdUrl();
                        int videoID = randomAdInfo.getVideoId();
                        RandomAdInfo.VideoData videoData = randomAdInfo.getVideoData();
                        int forwardType = randomAdInfo.getForwardType();
                        String forwardUrl = randomAdInfo.getForwardUrl();
                        int topicId = randomAdInfo.getTopicId();
                        long enableStartDate = randomAdInfo.getEnableStartDate();
                        long enableEndDate = randomAdInfo.getEnableEndDate();
                        int randomState = randomAdInfo.getState();
                        // Where the downloaded ad ends up: the ad directory joined with the
                        // derived file name.
                        String filePath = path + File.separator + fileName;

                        if (videoData != null) {
                            VideoInfo videoInfo = videoData.getVideoInfo();
                            if (videoInfo != null) {
                                // The remote link is kept under adVideoLink before videoInfo is
                                // pointed at the local file, so the serialization below stores the
                                // local path while the remote one stays readable.
                                spUtil.putString("adVideoLink", videoInfo.getVideoLink());
                                videoInfo.setVideoLink(filePath);
                            }
                        }

                        //Don't repeatedly download files of the same name
                        if (!PathUtils.hasADDownload(fileName)) {
                            // The download runs asynchronously and sets isSuccessDownload later;
                            // when the file already exists, both flags are set here at once
                            // instead.
                            downloadVideo(mContext, spUtil, adURL);
                        } else {
                            spUtil.putBoolean("isSuccessRequestData", true);
                            spUtil.putBoolean("isSuccessDownload", true);
                        }

                        // These keys are written while a download may still be running, so the
                        // file named here may not exist yet when they are read.
                        spUtil.putString("randomAdfileName", fileName);
                        spUtil.putString("randomAdName", adName);
                        spUtil.putString("randomAdVertiser", vertiser);
                        spUtil.putString("randomAdVertiserContact", vertiserContact);
                        spUtil.putInt("adType", adType);
                        spUtil.putString("adUrl", adUrl);
                        spUtil.putString("adID", adID);
                        spUtil.putInt("videoId", videoID);
                        if (videoData != null) {
                            String seriPath = PathUtils.getSeriDirectory();
                            // Serialized after the link rewrite above, so the stored VideoData
                            // refers to filePath.
                            Util.serilizeData(videoData, seriPath);
                        }
                        spUtil.putInt("forwardType", forwardType);
                        spUtil.putString("forwardUrl", forwardUrl);
                        spUtil.putInt("topicId", topicId);
                        spUtil.putLong("randomEnableStartDate", enableStartDate);
                        spUtil.putLong("randomEnableEndDate", enableEndDate);
                        spUtil.putInt("randomState", randomState);
                        // Set last, once every field is stored; the download outcome is tracked
                        // separately in isSuccessDownload.
                        spUtil.putBoolean("isSuccessRequestData", true);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A transport or parse error only clears the request flag; adShowNumber
                        // and the cached ad fields keep their previous values.
                        spUtil.putBoolean("isSuccessRequestData", false);
                    }
                }, params);
    }

    private void downloadVideo(Context mContext, SharedPreferencesUtil spUtil, String adUrl) {
        // The download writes under a ".temp" name, so a file under the final name appears only
        // after onSuccess renames it.
        String downPath = PathUtils.getADDownloadPath(adUrl) + ".temp";
        if (spUtil == null) {
            return;
        }
        HttpAssetsDownload.shareInstance(mContext).downloadAssets(adUrl, downPath, new HttpAssetsDownload.DownloadListener() {
            @Override
            public void onNetAvailable(boolean isAvailable) {

            }

            @Override
            public void onSuccess(boolean isSuccess, String tempAdPath) {
                // Drops the five characters of ".temp": "/ads/a.mp4.temp" becomes "/ads/a.mp4".
                String downloadPath = tempAdPath.substring(0, tempAdPath.length() - 5);
                File file = new File(tempAdPath);
                boolean rename = file.renameTo(new File(downloadPath));
                if (rename) {
                    LogUtils.d("isRenameSuccess");
                }
                // isSuccessDownload records whether the file now sits under its final name.
                spUtil.putBoolean("isSuccessDownload", rename);
            }

            @Override
            public void onFailed(Exception e) {
                // Removes the partial .temp file before recording the failure.
                PathUtils.deleteFile(downPath);
                spUtil.putBoolean("isSuccessDownload", false);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    public void showYoungTips(Activity activity) {
        // Nothing is shown to users who are not logged in or who already have young mode on.
        boolean open = CommonData.getInstance().getCommonParam().isOpenYoungMode();
        if (!LoginManager.getInstance().checkLogin() || open) {
            return;
        }
        SharedPreferencesUtil sp = new SharedPreferencesUtil(activity);
        // With the default of 0, the elapsed time is the full epoch time, so a first-time user
        // always qualifies.
        long showTime = sp.getLong("ytips_show_time", 0L);
        long now = System.currentTimeMillis();
        long d = now - showTime;
        // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day; a tip shown 23 hours ago (82,800,000 ms)
        // is skipped.
        if (d >= 1000 * 60 * 60 * 24) {
            //延迟3秒
            new Handler().postDelayed(() -> {
                // The timestamp is recorded when the delayed task runs rather than when it is
                // queued, so a task that never runs leaves the old time in place and the next call
                // passes the check again; the Handler posts to the calling thread's looper.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                sp.putLong("ytips_show_time", System.currentTimeMillis());
                YoungTipsDialog.create(activity).show();
            }, 3000l);
        }
    }
}
