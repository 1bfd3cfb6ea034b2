/*
 * Fetches the logged-in user's profile and their interaction info. getRegistedUserInfoById reads
 * userId from SharedPreferencesUtil, posts it, and on success writes the returned profile fields
 * back into the same store before notifying the view, so later reads of those keys see the new
 * values. getUserActiveInfo passes only the first returned record to the view and ignores errors.
 */
package com.cn.ralvazo.jdy.presenter;

import android.content.Context;

import com.cn.ralvazo.jdy.Bean.UserActive;
import com.cn.ralvazo.jdy.Bean.UserActiveInfo;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.UserInfoResult;
import com.cn.ralvazo.jdy.Fragment.view.MineView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.Presenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MinePresenter extends Presenter<MineView> {
    public void getRegistedUserInfoById(final Context mContext) {
        SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(mContext);
        // The stored userId is not checked before it is sent, so the request goes out even when no
        // id has been saved.
        String userId = preferencesUtil.getString("userId");
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("userId", userId);
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param);
        RequestUtils.getInstance().postAsyn("https://api.app-backend.example/mi/jdy_app/api/user/v1/AppUserAction!getUserJsonContent.do?",
                new RequestUtils.DataResultCallback<UserInfoResult>() {
                    @Override
                    public void onResponse(UserInfoResult userInfoResult) {
                        // A null result or a code other than 1 returns silently without any view
                        // callback. Only a transport error reaches getUserInfoError.
                        if (userInfoResult == null) {
                            return;
                        }
                        int code = userInfoResult.getCode();
                        if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            return;
                        }
                        UserInfoResult.Result result = userInfoResult.getResult();
                        if (result == null) {
                            return;
                        }
                        UserInfo userInfo = result.getData();
                        if (userInfo == null) {
                            return;
                        }
                        // Overwrites the stored userId with the server's value. gender,
                        // registered, state and auth_type are stored as ints, and agePrivate and
                        // praisePrivate as booleans. The view is notified only after these writes.
                        if (mContext != null) {
                            SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(mContext);
                            sharedPreferencesUtil.putString("userId", userInfo.getUserId());
                            sharedPreferencesUtil.putString("nick_name", userInfo.getNickName());
                            sharedPreferencesUtil.putString("app_num", userInfo.getAppNum());
                            sharedPreferencesUtil.putString("uuid", userInfo.getUuid());
                            sharedPreferencesUtil.putInt("gender", userInfo.getGender());
                            sharedPreferencesUtil.putInt("registered", userInfo.getRegistered());
                            sharedPreferencesUtil.putInt("state", userInfo.getState());
                            sharedPreferencesUtil.putString("uncheck_file_path", userInfo.getUncheckFilePath());
                            sharedPreferencesUtil.putInt("auth_type", userInfo.getAuthType());
                            sharedPreferencesUtil.putString("user_icon", userInfo.getIcon());
                            sharedPreferencesUtil.putString("user_birthday", userInfo.getBirthday());
                            sharedPreferencesUtil.putBoolean("agePrivate", userInfo.isAgePrivate());
                            sharedPreferencesUtil.putString("user_area_name", userInfo.getAreaNames());
                            sharedPreferencesUtil.putString("user_area_id", userInfo.getAreaIds());
                            sharedPreferencesUtil.putString("phone", userInfo.getPhone());
                            sharedPreferencesUtil.putBoolean("praisePrivate", userInfo.isPraisePrivate());
                        }
                        getView().getUserInfoSccuess(userInfo);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A JsonParseException supplies its own message; any other exception shows
                        // the network_error string.
                        String errMsg = "";
                        if (e instanceof JsonParseException) {
                            errMsg = e.getMessage();
                        } else {
                            errMsg = mContext.getString(R.string.network_error);
                        }
                        getView().getUserInfoError(errMsg);
                    }
                }, params);
    }


    /**
     * userIds and key are sent unchanged as the form parameters userIds and keys.
     */
    public void getUserActiveInfo(String userIds, String key) {
        // 获取用户interaction info
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("userIds", userIds);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("keys", key);
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param1);
        params.add(param2);
        RequestUtils.getInstance().postAsyn("https://api.app-backend.example/mi/jdy_app/api/user/v1/AppUserAction!userActive.do?",
                new RequestUtils.DataResultCallback<UserActive>() {
                    @Override
                    public void onResponse(UserActive userActive) {
                        if (userActive == null) {
                            return;
                        }
                        // The result is checked before the code here. A missing result, a code
                        // other than 1, or a null or empty data list all return without telling
                        // the view.
                        UserActive.Result result = userActive.getResult();
                        if (result == null) {
                            return;
                        }
                        int code = userActive.getCode();
                        if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            return;
                        }
                        List<UserActiveInfo> userActiveInfoList = result.getData();
                        if (userActiveInfoList == null) {
                            return;
                        }
                        if (userActiveInfoList.isEmpty()) {
                            return;
                        }
                        // Only the first entry in the list reaches the view, even when the
                        // response holds several records.
                        UserActiveInfo info = userActiveInfoList.get(0);
                        if (info == null) {
                            return;
                        }
                        getView().getUserActiveInfoSuccess(info);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                    }
                }, params);
    }
}
