/*
 * Sends the user's praise-privacy choice to the server and reports the outcome to the attached
 * UserInfoCollectView. The request posts a key/value pair: the key is always "praisePrivate", and
 * the value is "1" for true or "0" for false. On success the view gets back the same boolean it
 * was asked to set, not a value read from the response. Errors and non-1 codes go to
 * onUpdatePraiseError with a message string.
 */
package com.cn.ralvazo.jdy.presenter;

import android.content.Context;

import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.Bean.PrivacyUnifyResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.view.UserInfoCollectView;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager.Param;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.Presenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public final class UserInfoCollectPresenter extends Presenter<UserInfoCollectView> {

    /**
     * 更新用户点赞隐私状态
     */
    public final void updateUserPraiseStatus(final Context context, final boolean status) {
        final String BASE_URL = "https://api.service.example/";
        final String GET_USER_COLLECT_INFO_URL = BASE_URL + "mi/jdy_app/api/user/v1/AppUserAction!updatePersonalInfo.do?";

        List<OkHttpClientManager.Param> paramList = new ArrayList<>();
        // Despite their names, pageSizeParam and pageParam carry the key and the value, not any
        // paging data.
        Param pageSizeParam = new Param("key", "praisePrivate");
        Param pageParam = new Param("value", status ? "1" : "0");
        paramList.add(pageSizeParam);
        paramList.add(pageParam);

        RequestUtils.getInstance().postAsyn(GET_USER_COLLECT_INFO_URL
                , new RequestUtils.DataResultCallback<BaseResult<List<PrivacyUnifyResult>>>() {

                    @Override
                    public void onError(Request request, Exception exception) {
                        String msg;
                        // String.valueOf turns a null parse message into the text "null", so the
                        // view never receives a null message from this branch.
                        if (exception instanceof JsonParseException){
                            msg = String.valueOf(exception.getMessage());
                        }else{
                            msg = context.getResources().getString(R.string.network_error);
                        }
                        getView().onUpdatePraiseError(msg);
                    }

                    @Override
                    public void onResponse(BaseResult<List<PrivacyUnifyResult>> response) {
                        BaseResult.Result<List<PrivacyUnifyResult>> result = response.getResult();
                        // A missing result ends the callback with no view call at all, so neither
                        // success nor error is reported in that case.
                        if (result == null) {
                            return;
                        }
                        int code = response.getCode();
                        // Any code other than 1 is treated as failure, and the server's msg is
                        // shown.
                        if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            getView().onUpdatePraiseError(result.getMsg());
                            return;
                        }
                        getView().onUpdatePraiseSuccess(status);

                    }
                }, paramList);


    }


}
