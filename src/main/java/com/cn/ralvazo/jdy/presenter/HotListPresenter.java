/*
 * Requests ranking lists from one ranking endpoint, with a type parameter choosing the list.
 * Results and exceptions go straight to HotListView without any code or null checks.
 */
package com.cn.ralvazo.jdy.presenter;

import com.cn.ralvazo.jdy.Bean.GetRankListInfoResult;
import com.cn.ralvazo.jdy.Bean.GetVideoHotListInfoResult;
import com.cn.ralvazo.jdy.Fragment.view.HotListView;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.veltatix.libbase.base.Presenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class HotListPresenter extends Presenter<HotListView> {
    //获取指定类型的排行
    public void getFamousListInfo(int type) {
        // The given type is sent as its decimal string, and the response is parsed as
        // GetRankListInfoResult.
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("type",String.valueOf(type));
        params.add(param);
        RequestUtils.getInstance().postAsyn("https://api.host.example/mi/jdy_app/api/ranking/v1/AppRankingListAction!rankingList.do",
                new RequestUtils.DataResultCallback<GetRankListInfoResult>() {
                    @Override
                    public void onResponse(GetRankListInfoResult response) {
                        // The response is forwarded as is, including null or a non-success code,
                        // so checking it is left to the view.
                        getView().getListSuccess(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        getView().getListError(e);
                    }
                },
                params);
    }

    //获取视频排行
    public void getVideoHotListInfo() {

        // Uses the same endpoint as getFamousListInfo with a fixed type of 3, but parses the reply
        // as GetVideoHotListInfoResult.
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("type",String.valueOf(3));
        params.add(param);
        RequestUtils.getInstance().postAsyn("https://api.host.example/mi/jdy_app/api/ranking/v1/AppRankingListAction!rankingList.do",
                new RequestUtils.DataResultCallback<GetVideoHotListInfoResult>() {
                    @Override
                    public void onResponse(GetVideoHotListInfoResult response) {
                        getView().getListSuccess(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // The exception object itself goes to the view, not a message string as in
                        // the home presenters.
                        getView().getListError(e);
                    }
                },
                params);
    }
}
