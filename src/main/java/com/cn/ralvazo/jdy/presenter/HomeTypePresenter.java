/*
 * Loads the video feed for one home tab. The recommended tab calls the suggestion endpoint when
 * online and otherwise falls back to a list cached on disk; any other tab calls the category
 * endpoint with its id. Both network paths flatten each server Data record into a VideoItem
 * wrapping a SuggestVideoItem and deliver the list through HomeTypeView.getTypeListSuccess.
 * Refreshes of the recommended feed may attach an ad video id, controlled by counters and flags
 * kept in shared preferences. The disk cache is written by cacheDiskRecommendData and read by
 * getCacheDiskRecommendData, both on an IO thread, under one key in a fixed directory.
 */
package com.cn.ralvazo.jdy.presenter;

import android.content.Context;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.Bean.GetSuggestVideoListResult;
import com.cn.ralvazo.jdy.Bean.SuggestVideoItem;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.Fragment.view.HomeTypeView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.Presenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class HomeTypePresenter extends Presenter<HomeTypeView> {

    /**
     * Directory for the disk cache, a "data" folder under the app's external files path; the
     * recommended list is stored in it under KEY_RECOMMEND_DATA.
     */
    private static final String DATE_PATH = PathUtils.getExternalAppFilesPath() + File.separator + "data";
    private static final String KEY_RECOMMEND_DATA = "recommend";

    //封装广告
    private SharedPreferencesUtil spUtil;

    /**
     * 首页数据区别在于首页数据要进行封装返回
     */
    public void loadHomeTypeList(Context context,String id,String lastOrder,boolean isRecommend,boolean forceFlush, boolean isRefresh){
        // lastOrder is passed through as the paging cursor and 20 is the page size. forceFlush is
        // sent only for category tabs, while isRefresh only affects the recommended tab's ad
        // logic.
        if(isRecommend){
            if(NetworkUtils.isConnected()){
                getSuggestVideoList(context,lastOrder,isRefresh);
            }else{
                // Offline, a toast is shown first, and then the cached recommended list, if any,
                // is delivered through the same success callback as live data.
                ToastUtils.showShort(context.getString(R.string.network_error));

                //读取磁盘里面的推荐缓存
                getCacheDiskRecommendData();
            }
        }else{
            // The boolean forceFlush is sent as the string "true" or "false", and pageSize is
            // fixed at 20 for both feeds.
            List<OkHttpClientManager.Param> params = new ArrayList<>();
            OkHttpClientManager.Param categoryIdParam = new OkHttpClientManager.Param("categoryId",id);
            OkHttpClientManager.Param lastOrderParam = new OkHttpClientManager.Param("lastOrder",lastOrder);
            OkHttpClientManager.Param pageSizeIdParam = new OkHttpClientManager.Param("pageSize",String.valueOf(20));
            OkHttpClientManager.Param forcePullParam = new OkHttpClientManager.Param("forceFlush", String.valueOf(forceFlush));
            params.add(categoryIdParam);
            params.add(lastOrderParam);
            params.add(pageSizeIdParam);
            params.add(forcePullParam);
            RequestUtils.getInstance().postAsyn("https://api.host.example/mi/jdy_app/api/video/v1/AppVideoAction!categoryVideoList.do", new RequestUtils.DataResultCallback<BaseResult<List<GetSuggestVideoListResult.Result.Data>>>() {
                @Override
                public void onError(Request request, Exception e) {
                    getView().getTypeListError(e instanceof JsonParseException ?
                            e.getMessage() : context.getString(R.string.network_error));
                }

                @Override
                public void onResponse(BaseResult<List<GetSuggestVideoListResult.Result.Data>> response) {
                    // Null or non-1 responses report an error with an empty message, unlike the
                    // recommended feed, which returns silently in those cases.
                    if (response == null) {
                        getView().getTypeListError("");
                        return;
                    }
                    if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                        getView().getTypeListError("");
                        return;
                    }
                    List<GetSuggestVideoListResult.Result.Data> result = response.getResult().getData();
                    // The view receives a fresh VideoItem list, and null records are skipped, so
                    // the result can be shorter than the page the server returned.
                    List<VideoItem> data = new ArrayList<>();
                    for (GetSuggestVideoListResult.Result.Data datum : result) {
                        if(datum == null) {
                            continue;
                        }
                        SuggestVideoItem suggestVideoItem = new SuggestVideoItem();
                        suggestVideoItem.setFilepath(datum.getFilepath());
                        suggestVideoItem.setVideoId(datum.getVideoId());
                        VideoItem item = new VideoItem();
                        item.setSuggestVideoItem(suggestVideoItem);
                        item.setVideoInfo(datum.getVideoInfo());
                        item.setUserInfo(datum.getUserInfo());
                        item.setInteractionInfo(datum.getVideoActiveInfo());
                        item.setUserActiveInfo(datum.getUserActiveInfo());
                        item.setVideoWithTopicInfo(datum.getTopicInfo());
                        item.setLinkInfo(datum.getLinkInfo());
                        item.setAtInfo(datum.getAtInfo());
                        item.setShopInfo(datum.getShopInfo());
                        data.add(item);
                    }
                    getView().getTypeListSuccess(data);
                }
            },params);
        }


    }

    /**
     * Re-creates the spUtil field on every call from the given context; it is used only for the ad
     * counter below.
     */
    private void getSuggestVideoList(Context context,String lastOrder,boolean isRefresh){
        spUtil = new SharedPreferencesUtil(context);
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        OkHttpClientManager.Param lastOrderParam = new OkHttpClientManager.Param("lastOrder",lastOrder);
        OkHttpClientManager.Param pageSizeIdParam = new OkHttpClientManager.Param("pageSize",String.valueOf(20));
        params.add(lastOrderParam);
        params.add(pageSizeIdParam);

        //封装广告
        if (isRefresh) {
            // The ad logic runs only when both stored flags are true, so nothing is added or
            // counted until both are set.
            if (spUtil.getBoolean("isSuccessRequestData",false) && spUtil.getBoolean("isSuccessDownload",false)) {
                int adShowNumber = spUtil.getInt("adShowNumber",0);
                // The counter is read before it is incremented, so an ad is attached when the
                // stored value is even. Starting from 0, refreshes see 0, 1, 2, … and attach the
                // ad on the 1st, 3rd, 5th refresh.
                if (adShowNumber % 2 == 0) {//每第二次刷新添加广告
                    OkHttpClientManager.Param adVideo = new OkHttpClientManager.Param("adVideoId",
                            String.valueOf(spUtil.getInt("videoId")));
                    params.add(adVideo);
                }
                // The counter is saved on every qualifying refresh, whether or not an ad was
                // attached this time, so it keeps its parity across restarts.
                spUtil.putInt("adShowNumber",++adShowNumber);
            }
        }


        RequestUtils.getInstance().postAsyn("https://api.host.example/mi/jdy_app/api/video/v1/AppVideoAction!suggestVideoList.do?", new RequestUtils.DataResultCallback<GetSuggestVideoListResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        getView().getTypeListError(e instanceof JsonParseException ? e.getMessage() : context.getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(GetSuggestVideoListResult response) {
                        // A null body, a code other than 1 or a missing Result ends silently,
                        // leaving the view without any callback.
                        if(response == null){
                            return;
                        }
                        if(response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS){
                            return;
                        }
                        GetSuggestVideoListResult.Result result1 = response.getResult();
                        if(result1 == null){
                            return;
                        }
                        List<GetSuggestVideoListResult.Result.Data> result = result1.getData();
                        List<VideoItem> data = new ArrayList<>();

                        if (result != null && !result.isEmpty()) {
                            for (GetSuggestVideoListResult.Result.Data datum : result) {
                                if (datum == null) {
                                    continue;
                                }
                                SuggestVideoItem suggestVideoItem = new SuggestVideoItem();
                                suggestVideoItem.setFilepath(datum.getFilepath());
                                suggestVideoItem.setVideoId(datum.getVideoId());

                                VideoItem item = new VideoItem();
                                item.setSuggestVideoItem(suggestVideoItem);
                                item.setVideoInfo(datum.getVideoInfo());
                                item.setUserInfo(datum.getUserInfo());
                                item.setInteractionInfo(datum.getVideoActiveInfo());
                                item.setUserActiveInfo(datum.getUserActiveInfo());
                                item.setVideoWithTopicInfo(datum.getTopicInfo());
                                item.setLinkInfo(datum.getLinkInfo());
                                item.setAtInfo(datum.getAtInfo());
                                item.setShopInfo(datum.getShopInfo());
                                data.add(item);
                            }
                            getView().getTypeListSuccess(data);

                        }else {
                            // An empty or missing page still calls success with an empty list, so
                            // the view can stop loading, and a toast says there is no more data.
                            getView().getTypeListSuccess(data);
                            ToastUtils.showShort(context.getString(R.string.no_data_remain));
                        }
                    }
                },
                params);
    }

    /**
     * 缓存推荐数据到磁盘文件中
     * @param typeInfo 推荐数据
     */
    public void cacheDiskRecommendData(List<VideoItem> typeInfo) {
        // Null or empty input is ignored, so an empty page never overwrites the last cached list.
        if(typeInfo == null || typeInfo.isEmpty()){
            return;
        }
        // Serialization and the disk write run on an IO thread, and the result callbacks do
        // nothing, so a failed write goes unnoticed.
        ThreadUtils.executeByIo(new ThreadUtils.Task<Object>(){

            @Override
            public Object doInBackground() {
                String itemJson = GsonUtils.toJson(typeInfo);
                // Always stores under the same key, so each call replaces the previous recommended
                // list.
                CacheDiskUtils.getInstance(new File(DATE_PATH)).put(KEY_RECOMMEND_DATA, itemJson);
                return null;
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });

    }

    /**
     * 获取缓存中的数据
     */
    public void getCacheDiskRecommendData() {
        ThreadUtils.executeByIo(new ThreadUtils.Task<List<VideoItem>>() {
            @Override
            public List<VideoItem> doInBackground() {
               // Reads back the JSON string written by cacheDiskRecommendData and deserializes it
               // into a generic List<VideoItem> via a TypeToken.
               String json = CacheDiskUtils.getInstance(new File(DATE_PATH)).getString(KEY_RECOMMEND_DATA);
               List<VideoItem> items = GsonUtils.fromJson(json, new com.google.gson.reflect.TypeToken<List<VideoItem>>(){}.getType());
               return items;
            }

            @Override
            public void onSuccess(List<VideoItem> result) {
                getView().getTypeListSuccess(result);
            }

            @Override
            public void onCancel() {

            }

            // A failure is reported as success with null rather than as an error, so the view must
            // treat null as having nothing to show.
            @Override
            public void onFail(Throwable t) {
                getView().getTypeListSuccess(null);
            }
        });
    }
}
