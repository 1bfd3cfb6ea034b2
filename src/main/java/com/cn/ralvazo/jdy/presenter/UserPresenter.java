/*
 * Wraps three user-related server calls for a UserView: following or unfollowing a user, loading a
 * registered user's profile, and loading activity state for users. Each method builds its form
 * parameters and posts asynchronously through RequestUtils. Each then unpacks the response step by
 * step, checking the response, result, code and payload. Any gap along the way ends the callback
 * quietly. Only focusUser reports errors to the view, while the other two ignore failures. A
 * successful follow also records a "follow" task with TaskManager for the target user.
 */
package com.cn.ralvazo.jdy.presenter;

import android.content.Context;

import com.cn.ralvazo.jdy.Bean.FocusUserResult;
import com.cn.ralvazo.jdy.Bean.TaskDo;
import com.cn.ralvazo.jdy.Bean.UserActive;
import com.cn.ralvazo.jdy.Bean.UserActiveInfo;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.UserInfoResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.view.UserView;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager.Param;
import com.cn.ralvazo.jdy.manager.TaskManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.Presenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class UserPresenter extends Presenter<UserView> {


    /**
     * 关注用户
     */
    public void focusUser(final Context mContext, final String userId, String action) {
        final String BASE_URL = "https://api.service.example/";
        final String GET_USER_FOCUS_URL = BASE_URL + "mi/jdy_app/api/follow/v1/AppFollowAction!focusUser.do?";
        List<Param> paramList = new ArrayList<>();
        Param userIdParam = new Param("userId", userId);
        // action is forwarded to the server unchanged. This method does not check it, and the
        // follow or unfollow outcome comes from the response.
        Param actionParam = new Param("action", action);
        paramList.add(userIdParam);
        paramList.add(actionParam);
        RequestUtils.getInstance().postAsyn(GET_USER_FOCUS_URL
                , new RequestUtils.DataResultCallback<FocusUserResult>() {

                    @Override
                    public void onError(Request request,  Exception e) {
                        // A parse failure shows the exception message. Any other failure shows the
                        // localized network_error string.
                        if (e instanceof JsonParseException){
                            getView().getFocusUserError(e.getMessage());
                        }else{
                            getView().getFocusUserError(mContext.getResources().getString(R.string.network_error));
                        }

                    }

                    @Override
                    public void onResponse(FocusUserResult response) {
                        if (response == null) {
                            return;
                        }
                        FocusUserResult.Result result = response.getResult();
                        if (result == null) {
                            return;
                        }
                        int code = response.getCode();
                        if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            String msg = result.getMsg();
                            // Codes -401 and -402 replace the server message with the
                            // focus_blackout string. Any other non-1 code shows the result's msg.
                            if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST || code == Constants.REQUEST_RETURN_CODE_USER_BLACKLIST) {
                                msg = mContext.getString(R.string.focus_blackout);
                            }
                            getView().getFocusUserError(msg);
                            return;
                        }
                        FocusUserResult.Result.Data data = result.getData();
                        if (data == null) {
                            return;
                        }
                        // hasFocused arrives as a string and is parsed to an int before reaching
                        // the view. Integer.parseInt throws NumberFormatException on a non-numeric
                        // value, which would also skip the task below.
                        getView().getFocusUserSuccess(Integer.parseInt(data.getHasFocused()));
                        // The task is recorded only after a successful response with data, and
                        // after the view has been told. Its ruler id is "follow" and its file id
                        // is the followed user's id.
                        TaskDo td = new TaskDo.Builder().setRulerId("follow").setFileId(userId).build();
                        TaskManager.getInstance().doTask(td);
                    }
                }, paramList);
    }

    public void getRegistedUserInfoById(String userId) {
        List<Param> paramList = new ArrayList<>();
        Param userIdParam = new Param("userId", userId);
        paramList.add(userIdParam);
        final String BASE_URL = "https://api.service.example/";
        final String URL = BASE_URL + "mi/jdy_app/api/user/v1/AppUserAction!getUserJsonContent.do?";
        RequestUtils.getInstance().postAsyn(URL, new RequestUtils.DataResultCallback<UserInfoResult>() {
            // Failures are swallowed, so the view gets no callback on network or parse errors.
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(UserInfoResult response) {
                if (response == null) {
                    return;
                }
                // Here the code is checked before the result is read, which is the reverse of the
                // other two callbacks. A non-1 code ends silently.
                int code = response.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                UserInfoResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }
                UserInfo data = result.getData();
                if (data == null) {
                    return;
                }
                getView().getUserInfoSccuess(data);
            }
        }, paramList);
    }

    /**
     * 用户状态信息获取
     */
    public void getUserActiveInfo(String userIds, String keys){
        final String BASE_URL = "https://api.service.example/";
        final String URL = BASE_URL + "mi/jdy_app/api/user/v1/AppUserAction!userActive.do?";

        // userIds and keys are each sent as a single string, so any joining of several ids or keys
        // is left to the caller.
        Param userIdsParam = new Param("userIds", userIds);
        Param keysParam = new Param("keys", keys);
        List<Param> paramList = new ArrayList<>();
        paramList.add(userIdsParam);
        paramList.add(keysParam);

        RequestUtils.getInstance().postAsyn(URL
                , new RequestUtils.DataResultCallback<UserActive>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(UserActive response) {
                        if (response == null) {
                            return;
                        }
                        UserActive.Result result = response.getResult();
                        if (result == null) {
                            return;
                        }
                        int code = response.getCode();
                        if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            return;
                        }
                        List<UserActiveInfo> userActiveList = result.getData();
                        // A null list, an empty list and a null first entry all end without any
                        // view callback.
                        if (userActiveList == null){
                            return;
                        }
                        if (userActiveList.isEmpty()){
                            return;
                        }
                        // Only the first entry is delivered, even when more entries come back.
                        UserActiveInfo info = userActiveList.get(0);
                        if (info == null){
                            return;
                        }
                        getView().getUserActiveInfoSuccess(info);




                    }
                }, paramList);

    }
}
