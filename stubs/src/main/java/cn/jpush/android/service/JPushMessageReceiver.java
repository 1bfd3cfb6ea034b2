/*
 * JPush stand-in: the app's push receiver. JPushInterface broadcasts every push event to the app
 * (action JPushInterface.ACTION_RECEIVE); onReceive turns the broadcast back into the matching
 * callback. A tapped notification opens the app's launcher screen unless the subclass handles it.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(JPushInterface.EXTRA_KIND);
        if (kind == null) {
            return;
        }
        switch (kind) {
            case JPushInterface.KIND_MESSAGE:
                // contentType and senderId stay null, because the broadcast carries neither; JPush
                // fills contentType from the pushed message.
                CustomMessage message = new CustomMessage();
                message.messageId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
                message.title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
                message.message = intent.getStringExtra(JPushInterface.EXTRA_CONTENT);
                message.extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
                message.appId = context.getPackageName();
                onMessage(context, message);
                break;
            case JPushInterface.KIND_ARRIVED:
                onNotifyMessageArrived(context, notification(context, intent));
                break;
            case JPushInterface.KIND_OPENED:
                onNotifyMessageOpened(context, notification(context, intent));
                break;
            case JPushInterface.KIND_DISMISSED:
                onNotifyMessageDismiss(context, notification(context, intent));
                break;
            case JPushInterface.KIND_REGISTER:
                onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
                break;
            case JPushInterface.KIND_CONNECTED:
                onConnected(context, intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false));
                break;
            case JPushInterface.KIND_ALIAS:
                JPushMessage result = new JPushMessage();
                result.setAlias(intent.getStringExtra(JPushInterface.EXTRA_ALIAS));
                result.setSequence(intent.getIntExtra(JPushInterface.EXTRA_SEQUENCE, 0));
                result.setErrorCode(intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0));
                onAliasOperatorResult(context, result);
                break;
            default:
                break;
        }
    }

    private static NotificationMessage notification(Context context, Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.msgId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
        message.notificationId = intent.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0);
        message.notificationTitle = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
        message.notificationContent = intent.getStringExtra(JPushInterface.EXTRA_CONTENT);
        message.notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        message.appId = context.getPackageName();
        return message;
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    /**
     * onReceive never calls this, nor onCommandResult, onTagOperatorResult,
     * onCheckTagOperatorResult or onMobileNumberOperatorResult, so these results never arrive in
     * this stub, unlike JPush, which reports them through these callbacks.
     */
    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
