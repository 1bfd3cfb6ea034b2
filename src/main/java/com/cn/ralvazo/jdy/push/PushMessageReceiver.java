package com.cn.ralvazo.jdy.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.SuggestVideoItem;
import com.cn.ralvazo.jdy.activity.CommentActivity;
import com.cn.ralvazo.jdy.activity.FollowersActivity;
import com.cn.ralvazo.jdy.activity.LikedActivity;
import com.cn.ralvazo.jdy.activity.LoginSystemActivity;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.activity.MessageActivity;
import com.cn.ralvazo.jdy.activity.VideoDetailsInfoActivity;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.Util;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives JPush callbacks. Notification extras are JSON whose "msgType" picks the screen opened
 * on tap and the EventBus event posted on arrival.
 */
public class PushMessageReceiver extends JPushMessageReceiver {

    private static final String TAG = "PushMessageReceiver";

    /**
     * The extras' msgType is matched against these by string equality. A value not listed here
     * falls through both switches, so nothing happens.
     */
    private static final String MESSAGE_TYPE_SYSTEM_NOTIFY = "1";
    private static final String MESSAGE_TYPE_OFFICIAL_OPERATION = "2";
    private static final String MESSAGE_TYPE_FANS = "3";
    private static final String MESSAGE_TYPE_LIKED = "4";
    private static final String MESSAGE_TYPE_COMMENT = "5";

    private AppManager mAppManager = AppManager.getInstance();

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] "+ customMessage);
        processCustomMessage(context, customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageOpened] " + message);

        String notificationExtras = message.notificationExtras;
        // Without extras there is nothing to route on, so tapping the notification opens no
        // screen.
        if (TextUtils.isEmpty(notificationExtras)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(notificationExtras);
            // getString throws JSONException when a key is absent. A payload without "contentType"
            // is therefore dropped for every msgType, not only type 2.
            String contentType = jsonObject.getString("contentType");
            String msgType = jsonObject.getString("msgType");
            if (TextUtils.isEmpty(msgType)) {
                return;
            }
            // HomeActivity is started first so the target screen opens on top of it. Every start
            // here uses FLAG_ACTIVITY_NEW_TASK because the receiver's context is not an Activity.
            if(!Util.isRunForeground(context, HomeActivity.class)) {
                Intent launchIntent = new Intent(context, HomeActivity.class);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            }

            Intent intent = null;
            CommonData commonData = CommonData.getInstance();
            CommonParam commonParam = commonData.getCommonParam();
            Bundle bundle = new Bundle();
            switch (msgType) {
                case MESSAGE_TYPE_SYSTEM_NOTIFY:
                    intent = new Intent(context, MessageActivity.class);
                    // The int extra tells MessageActivity which list to show: 1 here, 2 for the
                    // operation case below.
                    bundle.putInt("msgType", Constants.MESSAGE_TYPE_SYSTEM_MSG);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                case MESSAGE_TYPE_OFFICIAL_OPERATION:
                    // Only contentType "2" opens a video directly. It also requires
                    // "videoFilepath" and "contentObjId", or getString throws and nothing opens.
                    if ("2".equals(contentType)) {
                        String videoFilepath = jsonObject.getString("videoFilepath");
                        String contentObjId = jsonObject.getString("contentObjId");
                        jumpToVideoDetailActivity(context, contentObjId, videoFilepath);
                    }else {
                        intent = new Intent(context, MessageActivity.class);
                        bundle.putInt("msgType", Constants.MESSAGE_TYPE_OFFICIAL_ACTIVITY_MSG);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    break;
                case MESSAGE_TYPE_FANS:                         // 粉丝
                    // Fans, likes and comments are shown only when a register token exists.
                    // Otherwise the login screen opens instead.
                    boolean existRegisterToken = commonParam.isExistRegisterToken();
                    if (existRegisterToken) {
                        intent = new Intent(context, FollowersActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else {
                        jumpToLoginActivity(context);
                    }
                    break;
                case MESSAGE_TYPE_LIKED:                     //赞过
                    boolean existRegisterToken1 = commonParam.isExistRegisterToken();
                    if (existRegisterToken1) {
                        intent = new Intent(context, LikedActivity.class);
                        bundle.putBoolean("isLikedPage", true);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else {
                        jumpToLoginActivity(context);
                    }
                    break;
                case MESSAGE_TYPE_COMMENT:                  //评论
                    boolean existRegisterToken2 = commonData.getCommonParam().isExistRegisterToken();
                    if (existRegisterToken2) {
                        intent = new Intent(context, CommentActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }else {
                        jumpToLoginActivity(context);
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * contentObjId must be decimal integer text, e.g. "1024". Any other text makes parseInt throw
     * NumberFormatException.
     */
    private void jumpToVideoDetailActivity(Context context, String contentObjId, String filepath) {
        SuggestVideoItem videoItem = new SuggestVideoItem();
        videoItem.setVideoId(Integer.parseInt(contentObjId));
        videoItem.setFilepath(filepath);
        Bundle bundle = new Bundle();
        // "PageName" tells the detail screen that it was opened from a push.
        bundle.putString("PageName", "com_from_push");
        bundle.putSerializable("SuggestVideoItem", videoItem);
        Intent intent = new Intent(context, VideoDetailsInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        Bundle bundle = intent.getExtras();
        // The key is read as JPush spells it. A missing key gives null, which is handled below.
        String nActionExtra = bundle.getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }

    }

    /**
     * Opens the login screen for the logged-out case. NEW_TASK is needed because the context is
     * not an Activity.
     */
    public void jumpToLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginSystemActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        String notificationExtras = notificationMessage.notificationExtras;
        if (TextUtils.isEmpty(notificationExtras)) {
            return;
        }

        // The unread refresh is posted for any non-empty extras, before parsing. A malformed
        // payload still triggers it.
        MsgEvent msgEvent = new MsgEvent("", "message_push_refresh_unread ");
        EventBus.getDefault().post(msgEvent);

        String msgType = null;
        try {
            JSONObject jsonObject = new JSONObject(notificationExtras);
            // A missing "msgType" throws here, and the catch below ends handling, so no
            // type-specific event is posted.
            msgType = jsonObject.getString("msgType");
            if (TextUtils.isEmpty(msgType)) {
                return;
            }
            // Each type posts its own event name, which subscribers match on. Only one of these
            // events follows the unread refresh.
            switch (msgType) {
                case MESSAGE_TYPE_SYSTEM_NOTIFY:
                    msgEvent = new MsgEvent("", "message_system_message");
                    EventBus.getDefault().post(msgEvent);
                    break;
                case MESSAGE_TYPE_OFFICIAL_OPERATION:
                    msgEvent = new MsgEvent("", "message_activity_message");
                    EventBus.getDefault().post(msgEvent);
                    break;
                case MESSAGE_TYPE_FANS:                         // 粉丝
                    msgEvent = new MsgEvent("", "message_followers");
                    EventBus.getDefault().post(msgEvent);
                    break;
                case MESSAGE_TYPE_LIKED:                     //赞过
                    msgEvent = new MsgEvent("", "message_liked");
                    EventBus.getDefault().post(msgEvent);
                    break;
                case MESSAGE_TYPE_COMMENT:                  //评论
                    msgEvent = new MsgEvent("", "message_comment");
                    EventBus.getDefault().post(msgEvent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {

        Log.e(TAG, "[onNotifyMessageDismiss] "+message);
    }

    @Override
    public void onRegister(Context context, String s) {

        Log.e(TAG, "[onRegister] "+s);
    }

    @Override
    public void onConnected(Context context, boolean b) {

        Log.e(TAG, "[onConnected] "+b);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {

        Log.e(TAG, "[onCommandResult] "+cmdMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // These overrides only delegate to the base class.
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    private void processCustomMessage(Context context, CustomMessage message) {
    }
}
