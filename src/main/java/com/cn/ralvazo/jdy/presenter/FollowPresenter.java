/*
 * Presenter for a feed of followed users' videos, which turns view actions into asynchronous HTTP
 * requests and reports results back through the FollowView returned by getView(). It loads feed
 * pages, posts and reloads comments, toggles a video's praise state, downloads and watermarks
 * videos for sharing, uploads files, and registers a finished video's metadata. All network calls
 * go through RequestUtils, OkHttpClientManager, HuaWeiYunManager or HttpAssetsDownload, and each
 * callback hands its result to the view. The only state shared between calls is the paging cursor
 * used by getFollowList. uploadFile takes a UploadCloudInfo.Result.Data, the same type that
 * uploadCloudInfo delivers to the view.
 */
package com.cn.ralvazo.jdy.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.amap.api.services.core.PoiItem;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.Bean.AddCommonResult;
import com.cn.ralvazo.jdy.Bean.AtInfo;
import com.cn.ralvazo.jdy.Bean.AutoLoginResult;
import com.cn.ralvazo.jdy.Bean.CommentImageInfo;
import com.cn.ralvazo.jdy.Bean.LocalTopicTitleInfo;
import com.cn.ralvazo.jdy.Bean.ParentCommonBean;
import com.cn.ralvazo.jdy.Bean.TaskDo;
import com.cn.ralvazo.jdy.Bean.UploadCloudInfo;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.VideoCommentsResult;
import com.cn.ralvazo.jdy.Bean.VideoInteractionInfo;
import com.cn.ralvazo.jdy.Bean.VideoUploadInfo;
import com.cn.ralvazo.jdy.Bean.VideoWithTopicInfo;
import com.cn.ralvazo.jdy.Bean.VideoWithTopicInfoResult;
import com.cn.ralvazo.jdy.Fragment.CommentBottomSheetDialogFragment;
import com.cn.ralvazo.jdy.Fragment.view.FollowView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.adapter.FollowAdapter;
import com.cn.ralvazo.jdy.addwatermark.AddWaterMark;
import com.cn.ralvazo.jdy.captureAndEdit.http.HttpAssetsDownload;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MediaScannerUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.RoundProgress;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.ShareTipDialog;
import com.cn.ralvazo.jdy.interfaces.OnCloudInfoListener;
import com.cn.ralvazo.jdy.interfaces.OnCloudUploadListener;
import com.cn.ralvazo.jdy.manager.HuaWeiYunManager;
import com.cn.ralvazo.jdy.manager.TaskManager;
import com.cn.ralvazo.jdy.utils.JsonManagerUtils;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.ShareUtil;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.widget.CustomPopWindow;
import com.google.gson.JsonParseException;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.libbase.base.Presenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import com.google.gson.Gson;

/**
 * Each public method starts one request and returns at once. Results reach the view later from the
 * callbacks, so a method's return never means the work has finished.
 */
public class FollowPresenter extends Presenter<FollowView> {

    public static final String KEY_UPLOAD_TYPE_VIDEO = "upload_video";
    public static final String KEY_UPLOAD_TYPE_COVER = "upload_cover";
    public static final String KEY_UPLOAD_TYPE_FIRST_FRAME = "upload_first_frame ";

    /**
     * Paging cursor for getFollowList. The empty string asks for the first page, and after each
     * non-empty page it holds the videoId of that page's last item.
     */
    private String mLastOrder = "";

    /**
     * Fetches comments for one video and passes them to view.upDateCommonList. All four arguments
     * are sent as string form fields, so callers pass numbers already converted to text.
     */
    private void getCommonList(final String videoId, String lastOrder, String pageSize,String subPageSize) {

        ArrayList<OkHttpClientManager.Param> paramsList = new ArrayList<>();
        paramsList.add(new OkHttpClientManager.Param("videoId", videoId));
        paramsList.add(new OkHttpClientManager.Param("lastOrder", lastOrder));
        paramsList.add(new OkHttpClientManager.Param("pageSize", pageSize));
        paramsList.add(new OkHttpClientManager.Param("subPageSize", subPageSize));

        RequestUtils.getInstance().postAsyn("https://api.video-platform.example/mi/jdy_app/api/comment/v1/AppCommentAction!videoComments.do?", new RequestUtils.DataResultCallback<VideoCommentsResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // A JSON parse failure shows its own message, while any other exception shows the
                // generic network_error string.
                if (e instanceof JsonParseException) {
                    ToastUtils.showShort(e.getMessage());
                } else {
                    ToastUtils.showShort(R.string.network_error);
                }

                // On error the view still gets a call, with a null list, so it can close loading
                // state or clear its comment list.
                getView().upDateCommonList(null, videoId);
            }

            @Override
            public void onResponse(VideoCommentsResult response) {
                // Unlike onError, every rejection here (null response, null result, code other
                // than 1, null or empty data) returns without telling the view. An empty first
                // page therefore leaves whatever list the view already shows.
                if (response == null) {
                    return;
                }
                VideoCommentsResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }
                int code = response.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                List<ParentCommonBean> commonList = result.getData();
                if (commonList == null || commonList.isEmpty()) {
                    return;
                }
                getView().upDateCommonList(commonList, videoId);
            }
        }, paramsList);
    }

    /**
     * Posts a new comment, or a reply when parentId is non-empty, then reloads the first page of
     * comments on success. Optional fields are added only when present, so the request omits
     * parentId, atInfo and the image fields entirely instead of sending empty values.
     */
    public void addComment(final Context mContext, final String videoId, String parentId,
                           String comment, ArrayList<AtInfo> atInfoList, CommentImageInfo commentImageInfo) {

        final ArrayList<OkHttpClientManager.Param> paramsList = new ArrayList<>();
        paramsList.add(new OkHttpClientManager.Param("videoId", videoId));
        if (parentId != null && !parentId.isEmpty()) {
            paramsList.add(new OkHttpClientManager.Param("parentId", parentId));
        }
        paramsList.add(new OkHttpClientManager.Param("comment", comment));
        if (atInfoList != null && !atInfoList.isEmpty()) {
            // The mention list goes out as one string field built by Gson().toJson from the list.
            paramsList.add(new OkHttpClientManager.Param("atInfo", new Gson().toJson(atInfoList)));
        }
        if (commentImageInfo != null) {
            paramsList.add(new OkHttpClientManager.Param("imageFilePath", commentImageInfo.getImageFilePath()));
            paramsList.add(new OkHttpClientManager.Param("imageUrl", commentImageInfo.getImageUrl()));
            // Width and height are sent as decimal text, for example 720 becomes "720".
            paramsList.add(new OkHttpClientManager.Param("imageWidth", String.valueOf(commentImageInfo.getImageWidth())));
            paramsList.add(new OkHttpClientManager.Param("imageHeight", String.valueOf(commentImageInfo.getImageHeight())));
        }
        RequestUtils.getInstance().postAsyn("https://api.video-platform.example/mi/jdy_app/api/comment/v1/AppCommentAction!addComment.do?", new RequestUtils.DataResultCallback<AddCommonResult>() {

            @Override
            public void onError(Request request, Exception e) {
                if (e instanceof JsonParseException) {
                    ToastUtils.showShort(e.getMessage());
                } else {
                    ToastUtils.showShort(R.string.network_error);
                }
            }

            @Override
            public void onResponse(AddCommonResult response) {
                if (response == null) {
                    return;
                }
                AddCommonResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }
                // Any code other than 1 counts as failure and shows the server's msg. Code -401 is
                // the one exception: its text is replaced by the focus_blackout string resource.
                int code = response.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    String msg = result.getMsg();
                    if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST) {
                        msg = mContext.getString(R.string.focus_blackout);
                    }
                    ToastUtils.showShort(msg);
                    return;
                }
                ToastUtils.showShort("评论成功!");
                // Reloads from the start (lastOrder "0") with page size "4" and sub-page size "0",
                // so the new comment can show up in the refreshed list.
                getCommonList(videoId, String.valueOf(0), "4","0");
            }
        }, paramsList);
    }

    /**
     * Downloads a video to the share-download path that PathUtils derives from its URL and reports
     * each stage to view.onVideoDownloadState. If no path can be derived, the method returns
     * without calling the view at all.
     */
    public void downloadVideo(Activity activity, String videoUrl, final UserInfo userInfo) {
        String filePath = PathUtils.getShareDownloadVideoPath(videoUrl);
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        HttpAssetsDownload.shareInstance(activity).downloadAssets(
                videoUrl,
                filePath, new HttpAssetsDownload.DownloadListener() {
                    @Override
                    public void onProgress(int progress) {
                        // Every download event reports a fixed state code with a progress value:
                        // 336 carries live progress, 352 carries the saved file path and 100, and
                        // 384 and 368 carry 0.
                        getView().onVideoDownloadState(userInfo, "", 336, progress);
                    }

                    @Override
                    public void onSuccess(boolean fromCache, String filePath) {
                        getView().onVideoDownloadState(userInfo, filePath, 352, 100);
                    }

                    @Override
                    public void onNetAvailable(boolean isNetAvailable) {
                        getView().onVideoDownloadState(userInfo, "", 384, 0);
                    }

                    @Override
                    public void onFailed(Exception exp) {
                        getView().onVideoDownloadState(userInfo, "", 368, 0);
                    }
                });
    }

    /**
     * Loads one page of 10 followed-user videos. A refresh (isLoadMore false) clears mLastOrder
     * first so the server starts from the top, while load-more sends the cursor stored by the
     * previous successful page.
     */
    public void getFollowList(final boolean isLoadMore) {

        if (!isLoadMore) {
            mLastOrder = "";
        }
        OkHttpClientManager.Param lastOrderParam = new OkHttpClientManager.Param("lastOrder", mLastOrder);
        OkHttpClientManager.Param pageSizeParam = new OkHttpClientManager.Param("pageSize", String.valueOf(10));
        ArrayList<OkHttpClientManager.Param> followParams = new ArrayList<>();
        followParams.add(lastOrderParam);
        followParams.add(pageSizeParam);

        RequestUtils.getInstance().postAsyn("https://api.video-platform.example/mi/jdy_app/api/video/v1/AppVideoAction!focusVideoList.do", new RequestUtils.DataResultCallback<VideoWithTopicInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                if (e instanceof JsonParseException) {
                    ToastUtils.showShort(e.getMessage());
                } else {
                    // Non-parse errors report code 48 to the view. A parse error only shows a
                    // toast, and the view is not told.
                    getView().onFollowListError(48);
                }
            }

            @Override
            public void onResponse(VideoWithTopicInfoResult response) {
                if (response == null) {
                    // A null response reports 32. A null result, or any code other than 1 or
                    // missing data, reports 48.
                    getView().onFollowListError(32);
                    return;
                }
                VideoWithTopicInfoResult.Result result = response.getResult();
                if (result == null) {
                    getView().onFollowListError(48);
                    return;
                }
                int code = response.getCode();
                if (code == Constants.REQUEST_RETURN_CODE_SUCCESS && result.getData() != null) {
                    List<VideoWithTopicInfo> dataList = result.getData().getVideoList();
                    if (dataList == null) {
                        // A missing video list is treated as empty so that the checks below never
                        // dereference null.
                        dataList = new ArrayList<>();
                    }
                    // An empty load-more page only shows the no_data_remain toast. It does not
                    // call the view or change mLastOrder, so a later load-more repeats the same
                    // cursor.
                    if (dataList.isEmpty() && isLoadMore) {
                        ToastUtils.showShort(R.string.no_data_remain);
                        return;
                    }
                    // An empty refresh still reaches onFollowListSuccess with an empty list,
                    // letting the view show an empty feed.
                    getView().onFollowListSuccess(dataList, 16);
                    //记录最后一条视频的id，用于加载更多
                    if (dataList.size() > 0) {
                        VideoWithTopicInfo info = dataList.get(dataList.size() - 1);
                        mLastOrder = info.getVideoId();
                    } else {
                        mLastOrder = "";
                    }
                } else {
                    getView().onFollowListError(48);
                }
            }
        }, followParams);
    }

    /**
     * Sends a praise or unpraise action for a video. On success it flips info's praised flag,
     * adjusts its praise count and updates the row's views in holder directly. The count is kept
     * as a string in info and parsed each time.
     */
    public void praiseVideo(final Context mContext, final VideoInteractionInfo info, final FollowAdapter.FollowViewHolder holder, final String action) {

        ArrayList<OkHttpClientManager.Param> paramsList = new ArrayList<>();
        paramsList.add(new OkHttpClientManager.Param("videoId", info.getVideoId()));
        paramsList.add(new OkHttpClientManager.Param("action", action));

        RequestUtils.getInstance().postAsyn("https://api.video-platform.example/mi/jdy_app/api/video/v1/AppVideoAction!praiseVideo.do?", new RequestUtils.DataResultCallback<AddCommonResult>() {
            @Override
            public void onError(Request request, Exception e) {
                if (e instanceof JsonParseException) {
                    ToastUtils.showShort(e.getMessage());
                } else {
                    ToastUtils.showShort(R.string.network_error);
                }
                // updateZanState(true) is sent on error and, below, as the first step of
                // onResponse, so the view gets it once for every finished request, whatever the
                // outcome.
                getView().updateZanState(true);
            }

            @Override
            public void onResponse(AddCommonResult response) {
                getView().updateZanState(true);
                if (response == null) {
                    return;
                }
                AddCommonResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }
                int code = response.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    String msg = result.getMsg();
                    if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST) {
                        msg = mContext.getString(R.string.focus_blackout);
                    }
                    ToastUtil.showToast(mContext, msg);
                    return;
                }
                // The old state is read before the flag is flipped. This value decides whether the
                // count goes up or down.
                boolean ifPraised = TextUtils.equals("1", info.getIfPraised());
                info.setIfPraised(ShareUtil.getOppositeItemValue(info.getIfPraised()));
                int beenPraised = 0;
                // A non-numeric or missing count falls back to 0, and a negative one is clamped to
                // 0, so the arithmetic below always starts from a value of at least 0.
                try {
                    beenPraised = Integer.parseInt(info.getBeenPraised());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (beenPraised < 0) {
                    beenPraised = 0;
                }
                // Going from not praised to praised: a count of "5" becomes "6", the caption reads
                // 6 followed by "人赞过", and a TaskDo with ruler id "follow" and the video id is
                // sent to TaskManager.
                if (!ifPraised) {
                    holder.zan_btn.setImageResource(R.mipmap.icon_follow_zan);
                    info.setBeenPraised(String.valueOf(beenPraised + 1));
                    holder.zan_num_txt.setVisibility(View.VISIBLE);
                    holder.zan_num_txt.setText(Util.formatNumber(String.valueOf(beenPraised + 1)) + "人赞过");
                    holder.zamNumber.setText(Util.formatNumber(String.valueOf(beenPraised + 1)));
                    TaskDo taskDo = new TaskDo.Builder()
                            .setRulerId("follow")
                            .setFileId(info.getVideoId())
                            .build();
                    TaskManager.getInstance().doTask(taskDo);
                } else {
                    // Going from praised to not praised: "1" becomes "0", the caption is hidden,
                    // and the short label falls back to the text "赞" in place of a number. The
                    // result is clamped so it never drops below 0.
                    holder.zan_btn.setImageResource(R.mipmap.icon_follow_unzan);
                    beenPraised -= 1;
                    if (beenPraised < 0) {
                        beenPraised = 0;
                    }
                    info.setBeenPraised(String.valueOf(beenPraised));
                    if (beenPraised <= 0) {
                        holder.zan_num_txt.setVisibility(View.GONE);
                    }
                    holder.zamNumber.setText(beenPraised <= 0 ? "赞" : Util.formatNumber(String.valueOf(beenPraised)));
                    // The caption text is updated even when hidden, so it is correct if a later
                    // praise makes it visible again.
                    holder.zan_num_txt.setText(Util.formatNumber(String.valueOf(beenPraised)) + "人赞过");
                }
            }
        }, paramsList);
    }

    /**
     * Builds every form field for the video metadata request from the edited timeline, the
     * compiled file on disk, the cloud paths and URLs in info, and the cloudStorage value, then
     * posts it. The outcome goes to onRegisterUploadSccuess or onRegisterUploadError.
     */
    public void registerUploadInfo(NvsStreamingContext nvsStreamingContext, TimelineData timelineData, VideoUploadInfo info, String cloudStorage) {

        int privacyType;
        int imageWidth;
        int imageHeight;
        long videoDuration;
        String cityCode;
        String longitude;
        String latitude;
        String address;
        PoiItem poiItem = timelineData.getPoiItem();
        // Location is used only when a PoiItem exists and its title is not the fixed opt-out
        // title. Otherwise coordinates are "0" and address and district are "无".
        if (poiItem != null && !"不显示我的位置".equals(poiItem.getTitle())) {
            // Without an ad code, the POI title stands in for both the address and the district.
            // With one, the address is snippet plus title and the district is built from the
            // administrative names.
            if (poiItem.getAdCode() == null) {
                longitude = String.valueOf(poiItem.getLatLonPoint().getLongitude());
                latitude = String.valueOf(poiItem.getLatLonPoint().getLatitude());
                address = poiItem.getTitle();
                cityCode = poiItem.getTitle();
            } else {
                longitude = String.valueOf(poiItem.getLatLonPoint().getLongitude());
                latitude = String.valueOf(poiItem.getLatLonPoint().getLatitude());
                address = poiItem.getSnippet() + poiItem.getTitle();
                // The province is dropped when it equals the city name, so a POI whose province
                // and city are both "X" with district "Y" yields "XY" instead of "XXY".
                String province = TextUtils.equals(poiItem.getProvinceName(), poiItem.getCityName()) ? "" : poiItem.getProvinceName();
                cityCode = province + poiItem.getCityName() + poiItem.getAdName();
            }
        } else {
            longitude = "0";
            latitude = "0";
            address = "无";
            cityCode = "无";
        }
        privacyType = timelineData.getPrivacyType();
        // Defaults of 540 by 960 and a duration of 0 are sent when the compiled file cannot be
        // read by the streaming context.
        imageWidth = 540;
        imageHeight = 960;
        videoDuration = 0;
        NvsAVFileInfo fileInfo = nvsStreamingContext.getAVFileInfo(timelineData.getM_compileFilePath());
        if (fileInfo != null) {
            imageWidth = fileInfo.getVideoStreamDimension(0).width;
            imageHeight = fileInfo.getVideoStreamDimension(0).height;
            // Integer division by 1,000,000 truncates, so a duration value of 15,500,000 is sent
            // as 15.
            videoDuration = fileInfo.getDuration() / 1000000L;
        }
        // With no music on the timeline, the audio id is sent as "0".
        String musicId = "0";
        MusicInfo music = timelineData.getM_music();
        if (music != null) {
            musicId = String.valueOf(music.getM_musicId());
        }
        // Without mentions this stays an empty list, so the atInfo field is always present, built
        // from an empty list in that case.
        ArrayList<AtInfo> atInfoList = new ArrayList<>();
        if (timelineData.getAtInfo() != null && !timelineData.getAtInfo().isEmpty()) {
            atInfoList = timelineData.getAtInfo();
        }
        final OkHttpClientManager.Param titleParams = new OkHttpClientManager.Param("title", timelineData.getVideoTitle());
        String desc = timelineData.getVideoDescription();
        String shopUserId = timelineData.getShopUserId();
        final OkHttpClientManager.Param descParams = new OkHttpClientManager.Param("description", desc);
        final OkHttpClientManager.Param videoFilePathParams = new OkHttpClientManager.Param("aliPath", info.getAliPath());
        final OkHttpClientManager.Param videoUrlParams = new OkHttpClientManager.Param("aliUrl", info.getVideoUrl());
        final OkHttpClientManager.Param firstFramePathParams = new OkHttpClientManager.Param("aliFirstFramePath", info.getAliFirstFramePath());
        final OkHttpClientManager.Param firstFrameUrlParams = new OkHttpClientManager.Param("aliFirstFrameUrl", info.getFirstFrameUrl());
        final OkHttpClientManager.Param aliCoverPathParams = new OkHttpClientManager.Param("aliCoverPath", info.getAliCoverPath());
        final OkHttpClientManager.Param aliCoverUrlParams = new OkHttpClientManager.Param("aliCoverUrl", info.getCoverUrl());
        final OkHttpClientManager.Param releaseDateParams = new OkHttpClientManager.Param("initDate", Util.getCurSysTimeStr());
        final OkHttpClientManager.Param visibilityParams = new OkHttpClientManager.Param("visibility", String.valueOf(privacyType));
        final OkHttpClientManager.Param musicParams = new OkHttpClientManager.Param("audioId", musicId);
        final OkHttpClientManager.Param imageWidthParams = new OkHttpClientManager.Param("videoWidth", "" + imageWidth);
        final OkHttpClientManager.Param imageHeightParams = new OkHttpClientManager.Param("videoHeight", "" + imageHeight);
        final OkHttpClientManager.Param videoDurationParams = new OkHttpClientManager.Param("videoDuration", "" + videoDuration);
        final OkHttpClientManager.Param longitudeParams = new OkHttpClientManager.Param("longitude", longitude);
        final OkHttpClientManager.Param latitudeParams = new OkHttpClientManager.Param("latitude", latitude);
        final OkHttpClientManager.Param addressParams = new OkHttpClientManager.Param("address", address);
        final OkHttpClientManager.Param positionParams = new OkHttpClientManager.Param("district", cityCode);
        final OkHttpClientManager.Param atInfoParams = new OkHttpClientManager.Param("atInfo", new Gson().toJson(atInfoList));
        final OkHttpClientManager.Param cloudStorageParams = new OkHttpClientManager.Param("cloudStorage", cloudStorage);
        final OkHttpClientManager.Param shopUserIdParams = new OkHttpClientManager.Param("shopUserId", shopUserId);
        // Label data is collected from the timeline's clip list and sent as one JSON string via
        // GsonUtils.
        String labelInfoListString = GsonUtils.toJson(TimelineUtil.getLabelInfoFromClipInfoList(timelineData.getM_clipInfoArray()));
        final OkHttpClientManager.Param labelInfosParams = new OkHttpClientManager.Param("labelInfos", labelInfoListString);
        ArrayList<OkHttpClientManager.Param> registerParamsList = new ArrayList<>();
        registerParamsList.add(titleParams);
        registerParamsList.add(descParams);
        registerParamsList.add(videoFilePathParams);
        registerParamsList.add(videoUrlParams);
        registerParamsList.add(aliCoverPathParams);
        registerParamsList.add(aliCoverUrlParams);
        registerParamsList.add(releaseDateParams);
        registerParamsList.add(visibilityParams);
        registerParamsList.add(musicParams);
        registerParamsList.add(imageWidthParams);
        registerParamsList.add(imageHeightParams);
        registerParamsList.add(videoDurationParams);
        registerParamsList.add(longitudeParams);
        registerParamsList.add(latitudeParams);
        registerParamsList.add(addressParams);
        registerParamsList.add(positionParams);
        registerParamsList.add(firstFramePathParams);
        registerParamsList.add(firstFrameUrlParams);
        registerParamsList.add(atInfoParams);
        registerParamsList.add(cloudStorageParams);
        registerParamsList.add(shopUserIdParams);
        registerParamsList.add(labelInfosParams);
        RequestUtils.getInstance().postAsyn("https://api.video-platform.example/mi/jdy_app/api/video/v1/AppVideoAction!setVideoInfo.do?", new RequestUtils.DataResultCallback<AutoLoginResult>() {

            @Override
            public void onResponse(AutoLoginResult response) {
                if (response == null) {
                    // A null response reaches the error path with an empty message. Any non-null
                    // response goes to the success callback without checking its code, so the view
                    // must inspect the result itself.
                    getView().onRegisterUploadError("");
                    return;
                }
                getView().onRegisterUploadSccuess(response);
            }

            @Override
            public void onError(Request request, Exception e) {
                getView().onRegisterUploadError(e.getMessage());
            }
        }, registerParamsList);
    }

    /**
     * Keeps a most-recent-first list of at most 10 hashtags in topicTitle.json under the local
     * topic directory. Tags found in title come first, followed by the stored tags that are not
     * among them.
     */
    public void saveTopicToLocal(String title) {
        //先解析出title的#话题
        Pattern pattern = Pattern.compile("#[\\u4E00-\\u9FA5a-zA-Z0-9]+");
        Matcher matcher = pattern.matcher(title);
        List<LocalTopicTitleInfo.TopicTitle> topicTitleList = new ArrayList<>();
        while (matcher.find()) {
            LocalTopicTitleInfo.TopicTitle topicTitle = new LocalTopicTitleInfo.TopicTitle();
            String str = matcher.group();
            topicTitle.setTopicTitleName(str);
            topicTitleList.add(topicTitle);
        }
        //读取本地话题数据
        String localTopicFileName = PathUtils.getLocalTopicDirectory() + File.separator + "topicTitle.json";
        List<LocalTopicTitleInfo.TopicTitle> localTopicList = null;
        if (!TextUtils.isEmpty(localTopicFileName)) {
            File localJsonFile = new File(localTopicFileName);
            if (localJsonFile.exists()) {
                // A missing file leaves localTopicList null, so only the tags in the new title are
                // saved.
                localTopicList = JsonManagerUtils.readLocalTopicJsonFile(localTopicFileName);
            }
        }
        if (localTopicList != null && localTopicList.size() > 0) {
            for (LocalTopicTitleInfo.TopicTitle topicTitle : topicTitleList) {
                if (topicTitle == null) {
                    continue;
                }
                String topicName = topicTitle.getTopicTitleName();
                // Walking backwards lets remove(i) delete every stored copy of a new tag without
                // skipping the element that shifts into slot i.
                for (int i = localTopicList.size() - 1; i >= 0; i--) {
                    LocalTopicTitleInfo.TopicTitle locaTopicTitle = localTopicList.get(i);
                    if (locaTopicTitle == null) {
                        continue;
                    }
                    String localTopicName = locaTopicTitle.getTopicTitleName();
                    if (topicName.equals(localTopicName)) {
                        localTopicList.remove(i);
                    }
                }
            }
            if (localTopicList.size() > 0) {
                // Example: title tags [#a, #b] and stored [#b, #c] give [#a, #b, #c]. The stored
                // #b is removed, so a repeated tag moves to the front instead of appearing twice.
                topicTitleList.addAll(localTopicList);
            }
        }
        // Removing every index of 10 or more keeps the first 10 entries, trimming the oldest
        // stored tags.
        for (int i = topicTitleList.size() - 1; i >= 0; i--) {
            if (i >= 10) {
                topicTitleList.remove(i);
            }
        }
        //保存最新的10条话题到本地
        LocalTopicTitleInfo localTopicTitleInfo = new LocalTopicTitleInfo();
        localTopicTitleInfo.setTopicList(topicTitleList);
        if (!TextUtils.isEmpty(localTopicFileName)) {
            JsonManagerUtils.storageJsonToLocal(localTopicFileName, localTopicTitleInfo);
        }
    }

    /**
     * Opens the comment bottom sheet for a video, optionally anchored to a top-level comment. With
     * a null FragmentManager nothing is shown.
     */
    public void showCommonDialog(FragmentManager fragmentManager, final String videoId, String topLevelOneCommentId) {

        if (fragmentManager == null) {
            return;
        }
        CommentBottomSheetDialogFragment commentBottomSheetDialogFragment = new CommentBottomSheetDialogFragment();
        commentBottomSheetDialogFragment.setmVideoId(videoId);
        commentBottomSheetDialogFragment.setTopLevelOneCommentId(topLevelOneCommentId);
        commentBottomSheetDialogFragment.setCommonSuccessListener(new CommentBottomSheetDialogFragment.CommonSuccessListener() {
            @Override
            public void onCommonSuccess() {
                // After the sheet reports a new comment, the presenter reloads from lastOrder "0"
                // with page size "3" and sub-page size "0", and passes the list to the view.
                getCommonList(videoId, String.valueOf(0), "3","0");
            }

            @Override
            public void onHide() {

            }
        });
        commentBottomSheetDialogFragment.show(fragmentManager, "dialog");
    }

    /**
     * Uploads a local file to the temporary URL and content type from data, reporting error,
     * progress and success to the view tagged with type. An empty filePath skips the upload with
     * no callback, so the view receives nothing for that type.
     */
    public void uploadFile(Context context, final String type, String filePath, UploadCloudInfo.Result.Data data) {

        LogUtils.e("filePath=" + filePath + "**" + "url=" + data.getTempUploadUrl() + "**getContentType=" + data.getContentType());
        // cloudStorage is read from data before the upload starts and is what the success callback
        // reports, not anything parsed from the upload's response.
        final String cloudStorage = data.getCloudStorage();
        if (!TextUtils.isEmpty(filePath)) {
            HuaWeiYunManager.getInstance().uploadFileToCloud(context, data.getTempUploadUrl(), data.getContentType(), filePath, new OnCloudUploadListener() {

                @Override
                public void onCloudUploadError(String tips, String detail) {
                    getView().onCloudUploadError(type, tips);
                }

                @Override
                public void onCloudUploadSuccess(String response) {
                    LogUtils.e("response=" + response + "**" + "cloudStorage=" + cloudStorage);
                    getView().onCloudUploadSuccess(type, cloudStorage);
                }

                @Override
                public void onCloudUploadProgress(int percent) {
                    getView().onCloudUploadProgress(type, percent);
                }
            });
        }
    }

    /**
     * Runs the watermarking step from ShareUtil on filePath with userInfo, driving roundProgress
     * during the work. The pop-up is dismissed whichever callback ends it.
     */
    public void addWatermarkForVideo(final Context mContext, final CustomPopWindow popWindow, final RoundProgress roundProgress, UserInfo userInfo, String filePath, final int mShareTo) {

        ShareUtil.addWatermarkForVideo(filePath, userInfo, new AddWaterMark.CompileListener() {
            @Override
            public void onCompileProgress(int value) {
                roundProgress.setProgress(value);
            }

            @Override
            public void onCompileFinished(String path) {
                // Only onCompileFinished, which supplies an output path, opens the share tip
                // dialog and asks the media scanner to index the new file as video/mp4.
                popWindow.dissmiss();
                showTipDialog(mContext, mShareTo);
                MediaScannerUtil.scanFile(path, "video/mp4");
            }

            @Override
            public void onCompileCompleted() {
                popWindow.dissmiss();
            }

            @Override
            public void onCompileFailed() {
                popWindow.dissmiss();
            }
        });
    }

    /**
     * Fetches a UserInfo by GET from url and passes it to the view. Errors and null responses are
     * ignored, so the view gets no callback in those cases.
     */
    public void getUserInfo(String url) {

        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<UserInfo>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(UserInfo response) {
                if (response == null) {
                    return;
                }
                getView().getUserInfoView(response);
            }
        });
    }

    /**
     * Shows the share tip dialog for mShareTo. Closing it does nothing, and the share button acts
     * only for values 1, 2 and 3.
     */
    public void showTipDialog(final Context mContext, final int mShareTo) {
        ShareUtil.showTipDialog(mContext, mShareTo, new ShareTipDialog.OnBtnClickListener() {
            @Override
            public void onCloseBtnClicked() {
            }

            @Override
            public void onShareBtnClicked() {

                // Values 1 and 3 both call openWechat, 2 calls openWeibo, and any other value
                // leaves the dialog's share button without effect.
                switch (mShareTo) {
                    case 1:

                        ShareUtil.openWechat(mContext);
                        break;
                    case 3:

                        ShareUtil.openWechat(mContext);
                        break;
                    case 2:

                        ShareUtil.openWeibo(mContext);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Asks HuaWeiYunManager for upload information for fileName and passes the UploadCloudInfo or
     * the error tips to the view with type unchanged, so several uploads in flight can be told
     * apart.
     */
    public void uploadCloudInfo(Context context, final String type, String fileName) {
        HuaWeiYunManager.getInstance().getUploadCloudInfo(context, fileName, new OnCloudInfoListener() {
            @Override
            public void onCloudInfoSuccess(UploadCloudInfo response) {
                getView().onCloudInfoSuccess(type, response);
            }

            @Override
            public void onCloudInfoError(String tips, String detail) {
                getView().onCloudInfoError(type, tips);
            }
        });
    }
}
