/*
 * Reports one daily ad view to the backend. Errors are dropped and success only writes a debug
 * log, so the SplashView is never notified.
 */
package com.cn.ralvazo.jdy.presenter;

import com.blankj.utilcode.util.LogUtils;
import com.cn.ralvazo.jdy.Bean.UserBaseResult;
import com.cn.ralvazo.jdy.activity.view.SplashView;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.veltatix.libbase.base.Presenter;

import okhttp3.Request;

public class SplashPresenter extends Presenter<SplashView> {
    public void getIncreaseUserDailyViewCount() {
        // No form parameters are sent; null is passed in place of a parameter list.
        RequestUtils.getInstance().postAsyn("https://api.backend.example/mi/jdy_app/api/ad/v1/AppAdAction!increaseUserDailyViewCount.do",
                new RequestUtils.DataResultCallback<UserBaseResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(UserBaseResult response) {
                        if (response == null) return;
                        if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) return;
                        LogUtils.d("getIncreaseUserDailyViewCount");
                    }

                }, null);

    }
}
