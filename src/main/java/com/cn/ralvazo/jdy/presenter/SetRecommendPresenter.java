/*
 * Sends one request about the user's suggestion setting. It tells SetRecommendView whether the
 * request worked and passes along the resulting enable flag.
 */
package com.cn.ralvazo.jdy.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.Bean.UserSuggestResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.view.SetRecommendView;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.Presenter;

import okhttp3.Request;

public class SetRecommendPresenter extends Presenter<SetRecommendView> {
    /**
     * An empty argument returns before any request is made. The same string is the request target,
     * no form parameters are sent, and it is passed back as the first argument of both view
     * callbacks.
     */
    public void updateUserSuggest(Context mContext, String updateUserSuggest) {
        if (TextUtils.isEmpty(updateUserSuggest)) return;
        RequestUtils.getInstance().postAsyn(updateUserSuggest,
                new RequestUtils.DataResultCallback<BaseResult<UserSuggestResult>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        getView().updateRecommendError(updateUserSuggest, e instanceof JsonParseException ? e.getMessage() : mContext.getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(BaseResult<UserSuggestResult> response) {
                        // A failing code or missing data ends silently; only a success carrying
                        // data reaches updateRecommendSuccess with isEnableSuggest().
                        if (response == null || response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) return;
                        UserSuggestResult result = response.getResult() == null ? null : response.getResult().getData();
                        if (result == null) return;
                        getView().updateRecommendSuccess(updateUserSuggest, result.isEnableSuggest());
                    }
                }, null);
    }
}
