/*
 * Drives the message screen. It refreshes the IM user cache for the logged-in user, fetches the
 * unread message total, builds the RongIM conversation-list URI, and refreshes names and photos of
 * conversation partners. updatePhotoAndNickName reads the local conversation list, joins the
 * target ids, and passes them to getContactUsersInfo, which hands each returned user to the view
 * one at a time.
 */
package com.cn.ralvazo.jdy.presenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.MyMsgCountResult;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Fragment.view.MessageView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.conversation.IMManager;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.search.bean.UserInfosResult;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.veltatix.libbase.base.Presenter;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class MessagePresenter extends Presenter<MessageView> {

    /**
     * Does nothing when either argument is null, when the user id is empty, or when there is no
     * IMManager instance. commonParam is only checked for null and is not otherwise read.
     */
    public void performUserInfo(UserInfo userInfo, CommonParam commonParam) {
        if (userInfo == null || commonParam == null) {
            return;
        }
        if (TextUtils.isEmpty(userInfo.getUserId())) {
            return;
        }
        if (IMManager.getInstance() == null){
            return;
        }
        IMManager.getInstance().refreshUserInfo(userInfo.getUserId(), userInfo.getNickName(), userInfo.getIcon());
    }


    /**
     * userIds is a comma-separated id list built by updatePhotoAndNickName. An empty string sends
     * no request at all.
     */
    private void getContactUsersInfo(final Context mContext, String userIds) {
        if(TextUtils.isEmpty(userIds)){
            return;
        }
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("userIds", userIds);
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param);
        RequestUtils.getInstance().postAsyn("https://api.app-backend.example/mi/jdy_app/api/user/v1/AppUserAction!getUsersJsonContent.do",
                new RequestUtils.DataResultCallback<UserInfosResult>() {
                    @Override
                    public void onResponse(UserInfosResult userInfoResult) {
                        // A null result or a code other than 1 ends silently; only a transport
                        // error reaches the view, through getContactUsersError.
                        if (userInfoResult == null) {
                            return;
                        }
                        int code = userInfoResult.getCode();
                        if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            return;
                        }
                        List<UserInfo> userInfosList = userInfoResult.getResult().getData();
                        if (userInfosList == null || userInfosList.size() == 0) {
                            return;
                        }

                        // getContactUsersSuccess is called once per non-null user, so three
                        // partners in the response give three separate calls.
                        for (UserInfo userInfo : userInfosList) {
                            if (userInfo == null) {
                                continue;
                            }
                            getView().getContactUsersSuccess(userInfo);
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        getView().getContactUsersError(mContext.getResources().getString(R.string.network_error));
                    }
                }, params);
    }

    /**
     * Sends a single release parameter. Errors are ignored, so the view only ever hears about a
     * successfully read count.
     */
    public void getMessageCount(){
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("release", "1.51");
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param);
        RequestUtils.getInstance().postAsyn("https://api.app-backend.example/mi/jdy_app/api/message/v1/AppMessageAction!myMsgCount.do?",
                new RequestUtils.DataResultCallback<MyMsgCountResult>() {
                    @Override
                    public void onResponse(MyMsgCountResult myMsgCountResult) {
                        if (myMsgCountResult == null) {
                            return;
                        }
                        MyMsgCountResult.Result result = myMsgCountResult.getResult();
                        if (result == null) {
                            return;
                        }
                        MyMsgCountResult.Data myMsgData = result.getData();
                        if (myMsgData == null) {
                            return;
                        }

                        // The total is stored in IMManager first. A MsgEvent with unread_message
                        // and message_unread_number is then passed to EventBus, and only after that
                        // does the view receive the data.
                        int totalMsgCount = myMsgData.getTotal();
                        // 消息页面未读消息总数
                        IMManager.getInstance().setJdyUnreadMessageNumber(totalMsgCount);
                        // 底部tab栏消息数
                        EventBus.getDefault().post(new MsgEvent("unread_message","message_unread_number"));

                        getView().getMessageCount(myMsgData);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                    }
                }, params);
    }

    public void loadConversationList(Context context) {
        Uri rongUri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//公共服务号
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")//订阅号是否聚合显示
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")//系统通知服务号
                .build();
        getView().getConversationSuccess(rongUri);
    }


    /**
     * The conversation list arrives asynchronously. An empty list or an error does nothing, so the
     * view keeps whatever names and photos it already shows.
     */
    public void updatePhotoAndNickName(final Context context) {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                if (list != null && list.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    int conversationsSize = list.size();
                    // A comma goes only between ids, so targets a, b and c give "a,b,c" with no
                    // trailing comma.
                    for (int i = 0; i < conversationsSize; i++) {
                        sb.append(list.get(i).getTargetId());
                        if (i < conversationsSize - 1) {
                            sb.append(",");
                        }
                    }
                    String userIds = sb.toString();
                    getContactUsersInfo(context, userIds);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }
}
