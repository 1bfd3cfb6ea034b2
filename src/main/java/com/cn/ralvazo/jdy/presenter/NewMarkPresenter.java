/*
 * Creates a content label on the server from a user-entered name and reports either the created
 * MarkBean or an error message to NewMakeView. A single POST carries the name as labelName. The
 * callback treats as failure any response other than code 1 with a bean that holds a non-empty tag
 * id.
 */
package com.cn.ralvazo.jdy.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.mark.NewMakeView;
import com.cn.ralvazo.jdy.captureAndEdit.mark.adapter.MarkBean;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.Presenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class NewMarkPresenter extends Presenter<NewMakeView> {
    public void addNewMarkBean(Context mContext, String markName) {
        OkHttpClientManager.Param labelNameParam = new OkHttpClientManager.Param("labelName", markName);
        List<OkHttpClientManager.Param> paramList = new ArrayList<>();
        paramList.add(labelNameParam);
        RequestUtils.getInstance().postAsyn("https://api.media.example/mi/jdy_app/api/content_label/v1/AppContentLabelAction!createLabel.do", new RequestUtils.DataResultCallback<BaseResult<MarkBean>>() {
            @Override
            public void onError(Request request, Exception e) {
                // A parse error shows the parser's message; any other error uses the network error
                // string from the given Context.
                String errMsg = e instanceof JsonParseException ? e.getMessage() : mContext.getString(R.string.network_error);
                getView().onCreateMarkError(errMsg);
            }

            @Override
            public void onResponse(BaseResult<MarkBean> result) {
                if (result == null) {
                    getView().onCreateMarkError("创建失败");
                    return;
                }
                if (result.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    // A non-1 code shows the message that the server put in the result body.
                    getView().onCreateMarkError(result.getResult() != null ? result.getResult().getMsg() : "创建失败");
                    return;
                }
                MarkBean bean = result.getResult() != null ? result.getResult().getData() : null;
                if (bean == null) {
                    getView().onCreateMarkError("创建失败");
                    return;
                }
                // A bean without a tagId counts as a failure, so the view receives only labels
                // that have an id.
                if (TextUtils.isEmpty(bean.getTagId())) {
                    getView().onCreateMarkError("创建失败");
                    return;
                }
                getView().onCreateMarkSuccess(bean);
            }
        }, paramList);
    }
}
