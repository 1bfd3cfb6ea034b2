/*
 * Loads one page of a shop's videos and converts each server record into a VideoItem for the view.
 * The request uses only the shop id, lastOrder and pageSize. The isFirstLoad and isUpOrDown flags
 * are passed back unchanged on every success and error path, so the view can tell which load has
 * finished.
 */
package com.cn.ralvazo.jdy.presenter;

import android.content.Context;

import com.cn.ralvazo.jdy.Bean.GetSuggestVideoListResult;
import com.cn.ralvazo.jdy.Bean.SuggestVideoItem;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.Fragment.view.MerchantRecommendView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.Presenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MerchantRecommendPresenter extends Presenter<MerchantRecommendView> {
    /**
     * Sends shopUserId, lastOrder and pageSize as form parameters, with lastOrder passed through
     * exactly as the caller gives it and pageSize sent as decimal text.
     */
    public void loadHomeTypeList(Context context, String userId, String lastOrder, int pageSize, boolean isFirstLoad, boolean isUpOrDown) {
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("shopUserId", userId);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("lastOrder", lastOrder);
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("pageSize", String.valueOf(pageSize));
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param1);
        params.add(param2);
        params.add(param3);
        RequestUtils.getInstance().postAsyn("https://api.app-backend.example/mi/jdy_app/api/video/v1/AppVideoAction!shopVideoList.do",
                new RequestUtils.DataResultCallback<GetSuggestVideoListResult>() {
                    @Override
                    public void onResponse(GetSuggestVideoListResult response) {
                        // A null response, a code other than 1 and a missing result all report an
                        // error with an empty message and build no items.
                        if (response == null) {
                            getView().getTypeListError("",isFirstLoad, isUpOrDown);
                            return;
                        }
                        int code = response.getCode();
                        if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            getView().getTypeListError("",isFirstLoad, isUpOrDown);
                            return;
                        }
                        GetSuggestVideoListResult.Result result = response.getResult();
                        if (result == null) {
                            getView().getTypeListError("",isFirstLoad, isUpOrDown);
                            return;
                        }
                        List<GetSuggestVideoListResult.Result.Data> suggestVideoListDataList = result.getData();
                        // An empty page counts as success, not an error. The user sees the
                        // no_data_remain toast and the view receives an empty list, for example
                        // after scrolling past the last video.
                        if (suggestVideoListDataList == null || suggestVideoListDataList.isEmpty()) {
                            ToastUtil.showToast(context, context.getString(R.string.no_data_remain));
                            getView().getTypeListSuccess(new ArrayList<VideoItem>(),isFirstLoad, isUpOrDown);
                            return;
                        }

                        List<VideoItem> videoItemList = new ArrayList<>();
                        for (GetSuggestVideoListResult.Result.Data data : suggestVideoListDataList) {
                            // Null entries are skipped, so the list handed to the view can be
                            // shorter than the page the server returned.
                            if (data == null) {
                                continue;
                            }
                            // The SuggestVideoItem holds only the file path and the video id; the
                            // other fields are copied onto the VideoItem as they are. Note that
                            // getVideoActiveInfo feeds setInteractionInfo and getTopicInfo feeds
                            // setVideoWithTopicInfo.
                            SuggestVideoItem suggestVideoItem = new SuggestVideoItem();
                            suggestVideoItem.setFilepath(data.getFilepath());
                            suggestVideoItem.setVideoId(data.getVideoId());

                            VideoItem videoItem = new VideoItem();
                            videoItem.setSuggestVideoItem(suggestVideoItem);
                            videoItem.setVideoInfo(data.getVideoInfo());
                            videoItem.setUserInfo(data.getUserInfo());
                            videoItem.setInteractionInfo(data.getVideoActiveInfo());
                            videoItem.setUserActiveInfo(data.getUserActiveInfo());
                            videoItem.setVideoWithTopicInfo(data.getTopicInfo());
                            videoItem.setLinkInfo(data.getLinkInfo());
                            videoItem.setAtInfo(data.getAtInfo());
                            videoItem.setShopInfo(data.getShopInfo());
                            videoItemList.add(videoItem);
                        }
                        getView().getTypeListSuccess(videoItemList,isFirstLoad, isUpOrDown);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // The message of a JsonParseException is shown as it is; any other
                        // exception maps to the network_error string.
                        String errMsg = "";
                        if (e instanceof JsonParseException) {
                            errMsg = e.getMessage();
                        } else {
                            errMsg = context.getString(R.string.network_error);
                        }
                        getView().getTypeListError(errMsg,isFirstLoad, isUpOrDown);
                    }
                }, params);
    }
}
