/*
 * Serves a conversation screen with two server calls: following or unfollowing a user, and loading
 * a user's profile. Both post form parameters through RequestUtils and report asynchronously to
 * ConversationView. The passed Context resolves strings and shows toasts inside the callbacks, so
 * it must still be usable when the response arrives. A successful follow response also reports a
 * task to TaskManager.
 */
package com.cn.ralvazo.jdy.presenter;

import android.content.Context;

import com.cn.ralvazo.jdy.Bean.FocusUserResult;
import com.cn.ralvazo.jdy.Bean.TaskDo;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.UserInfoResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.conversation.view.ConversationView;
import com.cn.ralvazo.jdy.manager.TaskManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.Presenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class ConversationPresenter extends Presenter<ConversationView> {
    /**
     * 关注粉丝
     *
     * @param targetId 目标对象id
     */
    public void focusUser(Context mContext, String targetId, String action) {
        // Sends the target id as userId and the caller's action value unchanged. Which action to
        // send is decided by the caller, not derived from any follow state here.
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        OkHttpClientManager.Param action1 = new OkHttpClientManager.Param("userId", targetId);
        params.add(action1);
        OkHttpClientManager.Param action2 = new OkHttpClientManager.Param("action", action);
        params.add(action2);

        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/follow/v1/AppFollowAction!focusUser.do?", new RequestUtils.DataResultCallback<FocusUserResult>() {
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
                    String error = result.getMsg();
                    // Codes -401 and -402 replace the server message with the focus_blackout
                    // string. Any other failing code forwards result.getMsg() to the view.
                    if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST || code == Constants.REQUEST_RETURN_CODE_USER_BLACKLIST) {
                        error = mContext.getString(R.string.focus_blackout);
                    }

                    getView().onError(error);
                    return;
                }

                FocusUserResult.Result.Data data = result.getData();
                if (data == null) {
                    return;
                }

                //关注粉丝  当前用户是否关注成功
                getView().focusUserSuccess(data);

                //完成关注任务
                TaskDo taskDo = new TaskDo.Builder().setRulerId("up").setFileId(targetId).build();
                // Reports a task with ruler id "up" and the target id after the view is updated.
                // It runs on every successful response, whether or not data shows the user is now
                // followed; FollowersFansPresenter checks hasFocused first.
                TaskManager.getInstance().doTask(taskDo);
            }

            @Override
            public void onError(Request request, Exception e) {
                // Parse errors pass their own message; every other exception becomes the generic
                // network error string.
                String error = (e instanceof JsonParseException ? e.getMessage():mContext.getString(R.string.network_error));
                getView().onError(error);
            }
        }, params);
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(Context mContext, String targetId) {
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        OkHttpClientManager.Param userId = new OkHttpClientManager.Param("userId", targetId);
        params.add(userId);

        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/user/v1/AppUserAction!getUserJsonContent.do?", new RequestUtils.DataResultCallback<UserInfoResult>() {

            @Override
            public void onError(Request request, Exception e) {
                String error = (e instanceof JsonParseException ? e.getMessage():mContext.getString(R.string.network_error));
                getView().onError(error);
            }

            @Override
            public void onResponse(UserInfoResult response) {
                if (response == null) {
                    return;
                }

                UserInfoResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }

                // A failing code shows a toast instead of calling the view's onError, so the view
                // only hears about transport and parse errors here.
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    ToastUtil.showToast(mContext, result.getMsg());
                    return;
                }

                UserInfo userInfo = result.getData();
                if (userInfo == null) {
                    return;
                }

                //获取到用户数据
                getView().getUserInfoSuccess(userInfo);
            }
        }, params);
    }
}
