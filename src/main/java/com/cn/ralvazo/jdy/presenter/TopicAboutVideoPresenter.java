/*
 * Loads one page of videos for a topic and turns each server record into a VideoItem for
 * TopicAboutVideoView. The caller drives paging through lastOrder and pageSize. isInitPage and
 * isCompleteRefresh are not sent; they are handed back unchanged in every view callback. Every
 * outcome reaches the view: failures go through getTypeListError, and an empty page arrives as an
 * empty success list.
 */
package com.cn.ralvazo.jdy.presenter;

import android.content.Context;

import com.cn.ralvazo.jdy.Bean.GetSuggestVideoListResult;
import com.cn.ralvazo.jdy.Bean.SuggestVideoItem;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.Fragment.view.TopicAboutVideoView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager.Param;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.Presenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class TopicAboutVideoPresenter extends Presenter<TopicAboutVideoView> {

    /**
     * All parameters travel as strings: getDemo becomes "true" or "false", and pageSize becomes
     * its decimal text, so 20 becomes "20".
     */
    public void loadTopicAboutVideoList(Context context, String topicId, String lastOrder,
                                        boolean getDemo,int pageSize, boolean isInitPage,
                                        final boolean isCompleteRefresh) {

        ArrayList<Param> params = new ArrayList<>();
        params.add(new Param("topicId", topicId));
        params.add(new Param("lastOrder", lastOrder));
        params.add(new Param("pageSize", String.valueOf(pageSize)));
        params.add(new Param("getDemo", String.valueOf(getDemo)));
        RequestUtils.getInstance().postAsyn("https://api.backend.example/mi/jdy_app/api/topic/v1/AppTopicAction!getTopicVideosPage.do",
                new RequestUtils.DataResultCallback<GetSuggestVideoListResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        getView().getTypeListError(e instanceof JsonParseException ? e.getMessage() : context.getString(R.string.network_error),
                                isInitPage, isCompleteRefresh);
                    }

                    @Override
                    public void onResponse(GetSuggestVideoListResult response) {

                        // A null response, a non-1 code and a missing result all report an empty
                        // message, so the view cannot tell them apart; only exceptions carry real
                        // text.
                        if (response == null) {
                            getView().getTypeListError("", isInitPage,isCompleteRefresh);
                            return;
                        }
                        if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            getView().getTypeListError("", isInitPage, isCompleteRefresh);
                            return;
                        }
                        GetSuggestVideoListResult.Result result = response.getResult();
                        if (result == null) {
                            getView().getTypeListError("", isInitPage, isCompleteRefresh);
                            return;
                        }
                        List<GetSuggestVideoListResult.Result.Data> data = result.getData();
                        // An empty or missing page shows the no-more-data toast. It still calls
                        // getTypeListSuccess with an empty list rather than the error callback.
                        if (data == null || data.isEmpty()) {
                            ToastUtil.showToast(context,context.getString(R.string.no_data_remain));
                            getView().getTypeListSuccess(new ArrayList<VideoItem>(), isInitPage, isCompleteRefresh);
                            return;
                        }

                        List<VideoItem> dataList = new ArrayList<>();
                        // Each non-null record becomes a SuggestVideoItem holding its file path
                        // and video id. That item is wrapped in a VideoItem that also takes the
                        // record's info blocks. Null records are skipped, so 20 records with one
                        // null yield 19 items.
                        for (GetSuggestVideoListResult.Result.Data datum : data) {
                            if (datum == null) continue;
                            SuggestVideoItem suggestVideoItem = new SuggestVideoItem();
                            suggestVideoItem.setFilepath(datum.getFilepath());
                            suggestVideoItem.setVideoId(datum.getVideoId());
                            VideoItem videoItem = new VideoItem();
                            videoItem.setSuggestVideoItem(suggestVideoItem);
                            videoItem.setVideoInfo(datum.getVideoInfo());
                            videoItem.setUserInfo(datum.getUserInfo());
                            videoItem.setInteractionInfo(datum.getVideoActiveInfo());
                            videoItem.setUserActiveInfo(datum.getUserActiveInfo());
                            videoItem.setVideoWithTopicInfo(datum.getTopicInfo());
                            videoItem.setLinkInfo(datum.getLinkInfo());
                            videoItem.setAtInfo(datum.getAtInfo());
                            videoItem.setShopInfo(datum.getShopInfo());
                            dataList.add(videoItem);
                        }

                        getView().getTypeListSuccess(dataList, isInitPage, isCompleteRefresh);
                    }

                }, params);
    }
}
