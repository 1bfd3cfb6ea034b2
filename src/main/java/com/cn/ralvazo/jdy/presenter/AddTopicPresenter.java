/*
 * Supplies the topic picker's data from three sources: a locally stored topicTitle.json, a keyword
 * search, and a server list of six-grid recommended topics. The local read appends into a
 * caller-supplied list synchronously. Both network calls post through RequestUtils and report back
 * asynchronously through AddTopicView callbacks. On request failure a parse error toasts its own
 * message, and any other exception toasts a generic network error string.
 */
package com.cn.ralvazo.jdy.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.Bean.LocalTopicTitleInfo;
import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.cn.ralvazo.jdy.Bean.TopicsInfoResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.view.AddTopicView;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.JsonManagerUtils;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.Presenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class AddTopicPresenter extends Presenter<AddTopicView> {

    /**
     * Appends cached titles to the given list rather than returning a new one. The list is left
     * unchanged when the directory is unavailable, the file is absent, or the reader returns null.
     */
    public void getLocalTopicData(List<LocalTopicTitleInfo.TopicTitle> list) {
        String filePath = PathUtils.getLocalTopicDirectory();
        if (filePath == null) {
            return;
        }

        filePath = filePath + File.separator + "topicTitle.json";
        if (!new File(filePath).exists()) {
            return;
        }

        List<LocalTopicTitleInfo.TopicTitle> listCache = JsonManagerUtils.readLocalTopicJsonFile(filePath);
        if (listCache != null) {
            list.addAll(listCache);
        }
    }

    /**
     * 在线搜索话题请求
     */
    public void searchTopic(String keyword) {
        // A null or empty keyword sends no request and gives no callback.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        String urlStr = "https://api.service.example/mi/jdy_app/api/search/v1/AppSearchAction!search.do";
        // The code marks searchType 3 as topic search. With pageNum "0" and pageSize "100", only
        // the first page of up to 100 topics is requested.
        String SEARCH_TYPE_TOPIC = String.valueOf(3);//话题
        String defaultPageNum = "0";
        String defaultPageSize = "100";
        OkHttpClientManager.Param type = new OkHttpClientManager.Param("searchType", SEARCH_TYPE_TOPIC);
        OkHttpClientManager.Param keyWordParam = new OkHttpClientManager.Param("keyword", keyword);
        OkHttpClientManager.Param pageNum = new OkHttpClientManager.Param("pageNum", defaultPageNum);
        OkHttpClientManager.Param pageSize = new OkHttpClientManager.Param("pageSize", defaultPageSize);

        List<OkHttpClientManager.Param> param = new ArrayList<>();
        param.add(type);
        param.add(keyWordParam);
        param.add(pageNum);
        param.add(pageSize);

        RequestUtils.getInstance().postAsyn(urlStr, new RequestUtils.DataResultCallback<TopicsInfoResult>() {
            @Override
            public void onResponse(TopicsInfoResult response) {
                if (response == null) {
                    return;
                }

                // Non-success codes end silently here, unlike getSixGridTopicsData, which toasts
                // the server message.
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }

                TopicsInfoResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }

                List<TopicInfo> data = result.getData();
                // An empty result shows the no-data toast and skips the view, so the view keeps
                // whatever list it showed before.
                if (data == null || data.isEmpty()) {
                    ToastUtils.showShort(R.string.no_data_tip);
                    return;
                }

                getView().onSearchTopicSuccess(data);
            }

            @Override
            public void onError(Request request, Exception e) {
                if(e instanceof JsonParseException){
                    ToastUtils.showShort(e.getMessage());
                }else{
                    ToastUtils.showShort(R.string.network_error);

                }
            }
        }, param);
    }


    /**
     * 获取六宫格推荐话题
     */
    public void getSixGridTopicsData() {
        String urlStr = "https://api.service.example/mi/jdy_app/api/topic/v1/AppTopicAction!getSixGridTopics.do";
        RequestUtils.getInstance().postAsyn(urlStr, new RequestUtils.DataResultCallback<TopicsInfoResult>() {
            @Override
            public void onResponse(TopicsInfoResult response) {
                if (response == null) {
                    return;
                }

                // The result is checked before the code because a failing code toasts
                // result.getMsg().
                TopicsInfoResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    ToastUtils.showShort(result.getMsg());
                    return;
                }

                List<TopicInfo> data = result.getData();
                if (data == null || data.isEmpty()) {
                    return;
                }

                for (TopicInfo topic : data) {
                    String title = topic.getTitle();
                    if (!TextUtils.isEmpty(title)) {
                        // Drops the first character of every non-empty title in place before the
                        // list reaches the view; "Xtopic" becomes "topic".
                        title = title.substring(1);//去除首字符
                        topic.setTitle(title);
                    }
                }

                //成功
                getView().onSixGridTopicsSuccess(data);
            }

            @Override
            public void onError(Request request, Exception e) {
                if(e instanceof JsonParseException){
                    ToastUtils.showShort(e.getMessage());
                }else{
                    ToastUtils.showShort(R.string.network_error);

                }
            }
        }, null);
    }
}
