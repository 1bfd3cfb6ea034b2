/*
 * Customizes the RongIM private chat screen around the follow relationship with the chat partner.
 * Once the view exists, it reads the partner id from the fragment URI and fetches that user's
 * profile. The response decides the mode. With a mutual follow, a video item waiting in IMManager
 * is sent as a custom message. Otherwise the plugin and voice toggles are blocked and a local tip
 * is shown instead. The pending video lives in IMManager and is cleared after a successful send or
 * when the tip path drops it, while the index counter limits the tip to one per burst of touches.
 */
package com.cn.ralvazo.jdy.conversation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.UserInfoResult;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.conversation.IMManager;
import com.cn.ralvazo.jdy.conversation.message.CustomizeMessage;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;

import okhttp3.Request;

public class JdyConversationFragment extends ConversationFragment {
    /**
     * Used only for the toasts shown by the profile request callback.
     */
    private Context mContext = App.getmContext();
    /**
     * Follow flags taken from the profile response. Both stay 0 until it arrives, and only the
     * pair 1 and 1 counts as a mutual follow.
     */
    private int mHasFocused;
    private int mIsMyFans;
    private String mTargetId;
    /**
     * Input bar toggles found in onCreateView. performUserInfo sets listeners on them, so it
     * relies on the view having been created first.
     */
    private ImageView mRcPluginToggle;
    private ImageView mRcVoiceToggle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the standard RongIM layout, and the two toggles must be found in it by
        // these ids.
        View inflate = super.onCreateView(inflater, container, savedInstanceState);
        mRcPluginToggle = inflate.findViewById(R.id.rc_plugin_toggle);
        mRcVoiceToggle = inflate.findViewById(R.id.rc_voice_toggle);
        inflate.setBackgroundResource(R.color.conversation_bg);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The conversation URI carries the partner id. It is passed to the profile request and
        // later used as the send target.
        mTargetId = this.getUri().getQueryParameter("targetId");
        getUserInfo(mTargetId);

        /**有待发送的视频消息时做标记*/
        VideoItem videoItem = IMManager.getInstance().getVideoItem();
        // Only marks the pending video here. Sending it or dropping it waits for the follow check
        // in performUserInfo.
        if (videoItem != null) {
            isSendCustomVideoMessage = true;
        }
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        super.onSendToggleClick(v, text);
    }

    @Override
    public void onSwitchToggleClick(View v, ViewGroup inputLayout) {
        super.onSwitchToggleClick(v, inputLayout);
    }

    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        super.onVoiceInputToggleTouch(v, event);
    }

    @Override
    public void onEmoticonToggleClick(View v, ViewGroup inputLayout) {
        super.onEmoticonToggleClick(v, inputLayout);
    }

    /**
     * One-shot guard for the tip. A value of 0 allows a tip, a touch raises it, and it drops back
     * to 0 about 100 ms after the insert finishes, so a stream of touch events yields one tip.
     */
    private int index = 0;
    /**
     * Set when a video was waiting at view creation. It is cleared once the tip has replaced that
     * video.
     */
    private boolean isSendCustomVideoMessage = false;

    private void sendTipMessage() {
        InformationNotificationMessage informationNotificationMessage = InformationNotificationMessage.obtain("未相互关注，仅支持发送文字和图片");
        String targetId = JdyConversationFragment.this.getUri().getQueryParameter("targetId");
        String userId = CommonData.getInstance().getUserInfo().getUserId();
        // Stores the tip locally as an incoming message in the private conversation, with the
        // current user as sender. Nothing is sent to the partner.
        RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, userId, new Message.ReceivedStatus(1),
                informationNotificationMessage, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        // The reset is delayed 100 ms in both outcomes, so touch events still
                        // arriving from the same gesture find index above 0 and add no second tip.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                index = 0;
                            }
                        }, 100);
                    }


                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                index = 0;
                            }
                        }, 100);
                    }
                });
    }

    public void getUserInfo(String targetId) {
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("userId", targetId));
        // Fetches the partner's profile. Only its follow flags are used here.
        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/user/v1/AppUserAction!getUserJsonContent.do?", new RequestUtils.DataResultCallback<UserInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Parse failures show the parser's own message. Any other exception shows the
                // generic network error text.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(UserInfoResult response) {
                // A null response, result or data stops silently. Only a non-success code that
                // comes with a result shows the server message.
                if (response == null) return;
                UserInfoResult.Result result = response.getResult();
                if (result == null) return;
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    ToastUtil.showToast(mContext, result.getMsg());
                    return;
                }
                UserInfo data = result.getData();
                if (data == null) return;
                performUserInfo(data);
            }
        }, params);
    }


    private void performUserInfo(UserInfo data) {
        if (data != null) {
            mHasFocused = data.getHasFocused();
            mIsMyFans = data.getIsMyFans();
        }
        // Example: hasFocused 1 and isMyFans 0 gives the tip path, while both equal to 1 gives the
        // send path.
        if (isNeedSendTipMessage()) {
            // When the follow is not mutual the pending video is not sent. The tip appears once,
            // the flag is cleared and the item is removed from IMManager.
            if (isSendCustomVideoMessage) {
                sendTipMessage();
                isSendCustomVideoMessage = false;
                IMManager.getInstance().setVideoItem(null);
            }
            // Returning true consumes every touch, so the plugin panel never opens. Only a touch
            // that finds index at 0 inserts a tip.
            mRcPluginToggle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (index == 0) {
                        index++;
                        sendTipMessage();
                    }
                    return true;
                }
            });
            // Same blocking as the plugin toggle, here for voice input.
            mRcVoiceToggle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (index == 0) {
                        sendTipMessage();
                        index++;
                    }
                    return true;
                }
            });
        } else {
            // Removes any blocking listener so both toggles behave as in the standard screen.
            mRcPluginToggle.setOnTouchListener(null);
            mRcVoiceToggle.setOnTouchListener(null);
            /**发送自定义消息*/
            VideoItem videoItem = IMManager.getInstance().getVideoItem();
            if (videoItem != null) {
                sendCustomMessage(videoItem);
            }
        }
    }

    /**
     * Returns true unless both flags are exactly 1, so an unanswered profile request (flags 0)
     * counts as not mutual.
     */
    public boolean isNeedSendTipMessage() {
        return !(mHasFocused == 1 && mIsMyFans == 1);
    }

    private void sendCustomMessage(VideoItem videoItem) {
        String userId = CommonData.getInstance().getUserInfo().getUserId();
        CustomizeMessage videoItemMessage = CustomizeMessage.obtain(videoItem);
        // Sends to mTargetId with fixed push strings, and the outcome is reported to CallBack.
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, mTargetId, videoItemMessage, "pushContent", "pushData", new CallBack());

    }

    /**
     * On success the pending video is cleared so it is not sent again. On error nothing changes
     * and the item stays in IMManager.
     */
    private class CallBack extends RongIMClient.SendMessageCallback {

        @Override
        public void onSuccess(Integer integer) {
            IMManager.getInstance().setVideoItem(null);
        }

        @Override
        public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

        }

    }
}
