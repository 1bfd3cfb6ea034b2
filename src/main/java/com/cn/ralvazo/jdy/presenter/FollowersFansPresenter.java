/*
 * Loads a page of a user's following or fans list and toggles follow state for one list item. Both
 * methods post through RequestUtils and reply asynchronously to FollowersFansView. The view gets
 * list data or an NvsError for the list call, and an item position for a follow toggle. The toggle
 * works on the FanDataItem passed in: it sends the opposite of the item's hasFocused flag, writes
 * the server's resulting state back into that same item, and only then tells the view which
 * position changed.
 */
package com.cn.ralvazo.jdy.presenter;

import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.FanDataItem;
import com.cn.ralvazo.jdy.Bean.FocusUserResult;
import com.cn.ralvazo.jdy.Bean.GetFansListResult;
import com.cn.ralvazo.jdy.Bean.TaskDo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.view.FollowersFansView;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.manager.TaskManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.NvsError;
import com.veltatix.libbase.base.Presenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import kotlin.jvm.internal.Intrinsics;

public final class FollowersFansPresenter extends Presenter<FollowersFansView> {
    /**
     * 获取（关注/粉丝）列表
     */
    public final void getFollowsFansList(String url, String recordId, String personalId) {
        // These Intrinsics checks run before any request is built, so a null argument never
        // reaches the network call.
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(recordId, "recordId");
        Intrinsics.checkNotNullParameter(personalId, "personalId");
        // recordId goes out as lastOrder alongside a fixed pageSize of 20. Which list is loaded
        // depends only on the url passed in.
        OkHttpClientManager.Param recordIdParam = new OkHttpClientManager.Param("lastOrder", recordId);
        OkHttpClientManager.Param pageSizeParam = new OkHttpClientManager.Param("pageSize", "20");
        OkHttpClientManager.Param personalIdParam = new OkHttpClientManager.Param("userId", personalId);
        ArrayList<OkHttpClientManager.Param> userParams = new ArrayList<>();
        userParams.add(personalIdParam);
        userParams.add(recordIdParam);
        userParams.add(pageSizeParam);

        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<GetFansListResult>() {

            @Override
            public void onError(Request request, Exception e) {
                Intrinsics.checkNotNullParameter(e, "e");
                // Parse errors toast their message and skip the view; all other failures reach the
                // view as NvsError 768.
                if (e instanceof JsonParseException) {
                    ToastUtils.showShort(e.getMessage());
                } else {
                    getView().onError(new NvsError<>(768));
                }
            }

            @Override
            public void onResponse(GetFansListResult response) {
                if (response == null) {
                    return;
                }

                // A failing code or a null result ends silently, with no view callback.
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }

                GetFansListResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }

                List<FanDataItem> datas = result.getData();
                if ((datas == null || datas.isEmpty())) {
                    // An empty or missing page is reported as NvsError 1024 rather than as an
                    // empty success list.
                    getView().onError(new NvsError<>(1024));
                    return;
                }

                getView().getFollowersFansSuccess(datas);
            }
        }, userParams);
    }

    /**
     * 一键关注博主
     */
    public final void focusUser(FanDataItem item, int position) {
        Intrinsics.checkNotNullParameter(item, "item");
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("userId", item.getUserId());
        String hasFocused = item.getHasFocused();
        Intrinsics.checkNotNullExpressionValue(hasFocused, "item.hasFocused");
        // The action is the opposite of the item's current state: hasFocused "true" sends "-1",
        // and any other value sends "1".
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("action", getOppositeValue(hasFocused));
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param1);
        params.add(param2);
        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/follow/v1/AppFollowAction!focusUser.do?", new RequestUtils.DataResultCallback<FocusUserResult>() {
            @Override
            public void onError(Request request, Exception e) {
                Intrinsics.checkNotNullParameter(e, "e");
                if (e instanceof JsonParseException) {
                    ToastUtils.showShort(e.getMessage());
                } else {
                    ToastUtils.showShort(R.string.network_error);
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
                    String stringData = result.getMsg();
                    // As in ConversationPresenter, codes -401 and -402 show the focus_blackout
                    // string instead of the server message, here as a toast.
                    if (code == Constants.REQUEST_RETURN_CODE_USER_BLACKLIST || code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST) {
                        stringData = App.getmContext().getString(R.string.focus_blackout);
                    }
                    ToastUtils.showShort(stringData);
                    return;
                }

                FocusUserResult.Result.Data data = result.getData();
                if (data == null) {
                    return;
                }

                //如果此次请求后，当前用户是关注的状态，那么就默认是关注成功，可以做任务
                if ("1".equals(data.getHasFocused())) {
                    // Only a response saying the user is now followed reports the "follow" task;
                    // an unfollow reports nothing.
                    TaskDo taskDo = new TaskDo.Builder().setRulerId("follow").setFileId(item.getUserId()).build();
                    if (taskDo != null) {
                        TaskManager.getInstance().doTask(taskDo);
                    }
                }

                // The server signals "1", but the item stores "true" or "false", the form
                // getOppositeValue reads on the next tap. A response of "1" sets "true", so the
                // next toggle sends "-1".
                item.setHasFocused(Intrinsics.areEqual("1", data.getHasFocused()) ? "true" : "false");
                getView().getFocusUserSuccess(position);
            }
        }, params);
    }

    /**
     * Only the exact string "true" maps to "-1"; null, "false" or any other value maps to "1".
     */
    private final String getOppositeValue(String value) {
        return Intrinsics.areEqual("true", value) ? "-1" : "1";
    }
}
