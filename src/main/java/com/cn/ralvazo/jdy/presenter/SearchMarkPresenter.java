/*
 * Talks to the content-label backend for SearchMakeView. One call searches labels by name and the
 * other creates a label. Both send the label name as the single labelName field and treat only
 * code 1 as success.
 */
package com.cn.ralvazo.jdy.presenter;

import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager.Param;
import com.cn.ralvazo.jdy.captureAndEdit.mark.SearchMakeView;
import com.cn.ralvazo.jdy.captureAndEdit.mark.adapter.MarkBean;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.veltatix.libbase.base.Presenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class SearchMarkPresenter extends Presenter<SearchMakeView> {

    /**
     * Sends the search text and delivers the resulting list to onSearchMarkSuccess. A null
     * response or a non-1 code ends the callback with no view call. Transport or parse failures
     * pass the raw exception to onMarkError.
     */
    public void searchMarkKey(String markKey) {
        Param param = new Param("labelName", markKey);
        ArrayList<Param> params = new ArrayList<>();
        params.add(param);
        RequestUtils.getInstance().postAsyn("https://api.backend.example/mi/jdy_app/api/content_label/v1/AppContentLabelAction!getLabelList.do", new RequestUtils.DataResultCallback<BaseResult<List<MarkBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                getView().onMarkError(e);
            }

            @Override
            public void onResponse(BaseResult<List<MarkBean>> response) {
                if (response == null) {
                    return;
                }
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                if (response.getResult() == null) {
                    return;
                }
                // The list is passed on as returned, with no null or empty check.
                List<MarkBean> dataList = response.getResult().getData();

                getView().onSearchMarkSuccess(dataList);
            }
        }, params);
    }

    /**
     * Creates a label named markKey; transport and parse failures reach onMarkError with the raw
     * exception.
     */
    public void addNewMarkBean(String markKey) {
        Param param = new Param("labelName", markKey);
        ArrayList<Param> params = new ArrayList<>();
        params.add(param);
        RequestUtils.getInstance().postAsyn("https://api.backend.example/mi/jdy_app/api/content_label/v1/AppContentLabelAction!createLabel.do", new RequestUtils.DataResultCallback<BaseResult<MarkBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                getView().onMarkError(e);
            }

            @Override
            public void onResponse(BaseResult<MarkBean> response) {
                if (response == null) {
                    return;
                }
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                if (response.getResult() == null) {
                    return;
                }
                MarkBean data = response.getResult().getData();

            }
        }, params);
    }
}
