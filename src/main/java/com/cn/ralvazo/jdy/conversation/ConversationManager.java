/*
 * Manages the app-wide RongIM chat connection as a lazily created singleton. Before connecting, a
 * chat token is looked up in three places in turn: the in-memory CommonData value, then the
 * "chatToken" preference, then a server request. A token fetched from the server is written to
 * both stores before connecting. connect runs silently, while startPrivateChat shows toasts on
 * failure. On success the user's name and avatar are pushed to IMManager, and for any type other
 * than 1 the registered connection listener is told.
 */
package com.cn.ralvazo.jdy.conversation;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.ChatInfoResult;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;

import okhttp3.Request;

public  class ConversationManager {
    private static final String TAG = "ConversationManager";
    private static ConversationManager instance;
    private SharedPreferencesUtil spUtil;
    /**
     * This counts invalid-token errors over the singleton's lifetime. Nothing shown ever resets
     * it, so token refetches stop for good after the third such error.
     */
    private int index = 0;

    private ConversationManager() {
        spUtil = new SharedPreferencesUtil(App.getmContext());
    }

    public static ConversationManager getInstance() {
        if (instance == null) {
            synchronized (ConversationManager.class) {
                if (instance == null) {
                    instance = new ConversationManager();
                }
            }
        }
        return instance;
    }


    /**
     *
     *  @param type 0：连接  1：私信
     * */
    public void connect(int type){
        // Any non-empty token is tried as it stands. A server fetch happens only when neither the
        // memory copy nor the stored copy exists.
        String chatToken = CommonData.getInstance().getCommonParam().getChatToken();
        if (!TextUtils.isEmpty(chatToken)) {
            connect(chatToken,type,false);
        } else {
            String token = getToken();
            if (!TextUtils.isEmpty(token))
                connect(token,type,false);
            else
                getChatToken(type,false);
        }
    }

    public void getChatToken(final int type,final boolean showToas) {
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        // The request is posted with an empty parameter list. A null response is ignored, and a
        // network error shows the generic error toast only in toast mode.
        RequestUtils.getInstance().postAsyn("https://api.app-site.example/mi/jdy_app/api/im/v1/AppIMAction!getTokenForChat.do",new RequestUtils.DataResultCallback<ChatInfoResult>() {
            @Override
            public void onResponse(ChatInfoResult object) {

                if (null == object) {
                    return;
                }

                // A -401 code shows its toast only in toast mode. Any other code besides 1 shows
                // the generic error toast, again only in toast mode.
                if (object.getCode() == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST && showToas) {
                    ToastUtil.showToast(App.getmContext(), App.getmContext().getString(R.string.focus_blackout));
                    return;
                }

                if (object.getCode() == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    String curToken = object.getResult().getData();
                    // An empty token from the server is neither stored nor used.
                    if (!TextUtils.isEmpty(curToken)) {
                        CommonData.getInstance().getCommonParam().setChatToken(curToken);
                        spUtil.putString("chatToken", curToken);
                        connect(object.getResult().getData(),type,showToas);
                    }
                }else{
                    if (showToas)
                        ToastUtil.showToast(App.getmContext(), App.getmContext().getString(R.string.str_conversation_error));
                }

            }

            @Override
            public void onError(Request request, Exception e) {
                if (showToas)
                    ToastUtil.showToast(App.getmContext(), App.getmContext().getString(R.string.str_conversation_error));
            }
        }, params);
    }

    /**
     * This follows the same token lookup as connect(int) but with toasts enabled. A blocked
     * account therefore produces a visible message.
     */
    public void startPrivateChat(int type){
        String chatToken = CommonData.getInstance().getCommonParam().getChatToken();
        if (!TextUtils.isEmpty(chatToken)) {
            connect(chatToken,type,true);
        } else {
            String token = getToken();
            if (!TextUtils.isEmpty(token))
                connect(token,type,true);
            else
                getChatToken(type,true);
        }
    }

    public void startPrivateChatNow(Context context, UserInfo userInfo){
        if (null == userInfo)
            return;
        String pushId = userInfo.getUserId();

        String name = userInfo.getNickName();

        // The avatar URL is the icon host string with the user's icon path appended directly after
        // it.
        String header = CommonData.getInstance().getCommonParam().getUserIconUrlHost() + userInfo.getIcon();
        if (null != IMManager.getInstance())
            IMManager.getInstance().refreshUserInfo(pushId, name, Uri.parse(header).toString());
        // The peer's info is refreshed before the chat opens, so the conversation can show that
        // name and avatar.
        RongIM.getInstance().startPrivateChat(context,pushId, name);
    }

    /**
     *  @param type 0：连接  1：私信
     *  @param showToast 是否显示toast
     * */
    public void connect(String chatToken,final int type , final boolean showToast) {

        RongIM.connect(chatToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(final String userId) {
                UserInfo userInfo = CommonData.getInstance().getUserInfo();
                if (null != userInfo) {
                    String name = userInfo.getNickName();
                    String header = CommonData.getInstance().getCommonParam().getUserIconUrlHost() + CommonData.getInstance().getUserInfo().getIcon();
                    if (null != IMManager.getInstance())
                        IMManager.getInstance().refreshUserInfo(userId, name, Uri.parse(header).toString());
                }
                // With type 1 the listener is skipped. Any other type calls it, so a listener must
                // be set before connecting with such a type.
                if(type!=1)
                    mOnChatConnectionListener.connectSuccess(userId);
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
                Log.e(TAG, "--onError" + connectionErrorCode.getValue());
                switch (connectionErrorCode.getValue()) {
                    // Each invalid-token error increments index and refetches a token while index
                    // stays below 3. The first and second errors trigger refetches, and the third
                    // stops them. Refetches always run without toasts.
                    case 31004: //token不合法
                        index++;
                        if(index< 3)
                            getChatToken(type,false);
                        break;
                    // A blacklisted account only triggers a toast in toast mode and is never
                    // retried.
                    case 31009://黑名单
                        if(showToast)
                            ToastUtil.showToast(App.getmContext(), App.getmContext().getString(R.string.focus_blackout));
                        break;
                }
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

            }

        });
    }

    /**
     * This returns the token that getChatToken last persisted.
     */
    public String getToken() {
        return spUtil.getString("chatToken");
    }


    public interface OnChatConnectionListener{
        public void connectSuccess(String pushId);
    }

    private OnChatConnectionListener mOnChatConnectionListener;

    public OnChatConnectionListener getmOnChatConnectionListener() {
        return mOnChatConnectionListener;
    }

    public void setmOnChatConnectionListener(OnChatConnectionListener mOnChatConnectionListener) {
        this.mOnChatConnectionListener = mOnChatConnectionListener;
    }
}
