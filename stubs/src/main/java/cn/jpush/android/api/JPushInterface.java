/*
 * JPush stand-in: the push client. JPush's servers can't be had here, so pushes come from the
 * backend stand-in (stubs.standin.StandinHttp). init registers this device's registration id (made
 * once, kept in the "jpush_standin" preferences) and then polls every jdy.push.poll.ms
 * milliseconds (default 5000) on the main looper. A pushed notification is posted to the
 * NotificationManager (tapping it or swiping it away reaches the receiver) and reported as
 * arrived; a pushed message is handed on as a CustomMessage. Everything reaches the app's
 * JPushMessageReceiver as a broadcast of ACTION_RECEIVE to the app's own package, so the manifest
 * declares the receiver with that action.
 *
 * Backend endpoints (form fields -> JSON reply):
 *   POST /standin/push/register (registrationId, alias) -> {"ok": true}
 *   POST /standin/push/poll (registrationId)
 *        -> {"messages": [{"msgId": "7", "kind": "notification", "title": "...",
 *                          "content": "...", "extras": "{\"msgType\":\"3\"}"}, ...]}
 *        kind "notification" shows a notification, kind "message" is a custom message; extras is
 *        JSON text (the app reads msgType, contentType, contentObjId, videoFilepath from it).
 *        Each message is returned once.
 *   POST /standin/push/send (registrationId, alias or userId, kind, title, content, extras)
 *        queues one (for a run to push something; the backend also queues pushes on its own
 *        events); userId reaches the device the user registered with updateDeviceAlias.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.UUID;

import stubs.standin.StandinHttp;

public class JPushInterface {
    public static final String ACTION_RECEIVE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    /** What a broadcast carries: one of the KIND_ values below. */
    public static final String EXTRA_KIND = "cn.jpush.android.standin.KIND";
    public static final String KIND_MESSAGE = "message";
    public static final String KIND_ARRIVED = "arrived";
    public static final String KIND_OPENED = "opened";
    public static final String KIND_DISMISSED = "dismissed";
    public static final String KIND_REGISTER = "register";
    public static final String KIND_CONNECTED = "connected";
    public static final String KIND_ALIAS = "alias";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_CONTENT = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";

    private static final String PREFS = "jpush_standin";
    private static final String CHANNEL = "jpush_standin";
    private static Context sContext;
    private static boolean sStopped;
    private static Boolean sConnected;
    private static boolean sPolling;
    private static final Runnable POLL = new Runnable() {
        @Override
        public void run() {
            if (sContext != null && !sStopped) {
                poll();
                StandinHttp.mainDelayed(this, Long.getLong("jdy.push.poll.ms", 5000L));
            }
        }
    };

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        sStopped = prefs(sContext).getBoolean("stopped", false);
        register(-1);
        StandinHttp.cancel(POLL);
        StandinHttp.mainDelayed(POLL, Long.getLong("jdy.push.poll.ms", 5000L));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** This device's id for pushes, made on first use and kept. */
    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        sContext = context.getApplicationContext();
        prefs(context).edit().putString("alias", alias).apply();
        register(sequence);
    }

    public static void deleteAlias(Context context, int sequence) {
        setAlias(context, sequence, "");
    }

    public static void stopPush(Context context) {
        sStopped = true;
        prefs(context).edit().putBoolean("stopped", true).apply();
        StandinHttp.cancel(POLL);
    }

    public static void resumePush(Context context) {
        sStopped = false;
        prefs(context).edit().putBoolean("stopped", false).apply();
        init(context);
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /** sequence < 0: the registration made by init; else an alias operation to report. */
    private static void register(final int sequence) {
        final Context context = sContext;
        final String id = getRegistrationID(context);
        final String alias = prefs(context).getString("alias", "");
        StandinHttp.background(() -> {
            int error = 0;
            try {
                StandinHttp.post("/standin/push/register", "registrationId", id, "alias", alias);
            } catch (IOException e) {
                error = 6002;
            }
            final int code = error;
            StandinHttp.main(() -> {
                if (sequence < 0) {
                    if (code == 0) {
                        deliver(context, new Intent().putExtra(EXTRA_KIND, KIND_REGISTER).putExtra(EXTRA_REGISTRATION_ID, id));
                    }
                    connected(context, code == 0);
                } else {
                    deliver(context, new Intent().putExtra(EXTRA_KIND, KIND_ALIAS).putExtra(EXTRA_ALIAS, alias)
                            .putExtra(EXTRA_SEQUENCE, sequence).putExtra(EXTRA_ERROR_CODE, code));
                }
            });
        });
    }

    private static void connected(Context context, boolean connected) {
        if (sConnected == null || sConnected != connected) {
            sConnected = connected;
            deliver(context, new Intent().putExtra(EXTRA_KIND, KIND_CONNECTED).putExtra(EXTRA_CONNECTION_CHANGE, connected));
        }
    }

    private static void poll() {
        if (sPolling) {
            return;
        }
        sPolling = true;
        final Context context = sContext;
        final String id = getRegistrationID(context);
        StandinHttp.background(() -> {
            JsonObject reply = null;
            try {
                reply = StandinHttp.post("/standin/push/poll", "registrationId", id);
            } catch (IOException e) {
                // Reported below as a lost connection.
            }
            final JsonObject messages = reply;
            StandinHttp.main(() -> {
                sPolling = false;
                connected(context, messages != null);
                if (messages == null || sStopped || !messages.has("messages")) {
                    return;
                }
                JsonArray list = messages.getAsJsonArray("messages");
                for (JsonElement element : list) {
                    receive(context, element.getAsJsonObject());
                }
            });
        });
    }

    private static void receive(Context context, JsonObject push) {
        String msgId = StandinHttp.str(push, "msgId");
        Intent data = new Intent()
                .putExtra(EXTRA_MSG_ID, msgId)
                .putExtra(EXTRA_TITLE, StandinHttp.str(push, "title"))
                .putExtra(EXTRA_CONTENT, StandinHttp.str(push, "content"))
                .putExtra(EXTRA_EXTRA, StandinHttp.str(push, "extras"));
        if (!"notification".equals(StandinHttp.str(push, "kind"))) {
            deliver(context, data.putExtra(EXTRA_KIND, KIND_MESSAGE));
            return;
        }
        int notificationId = msgId.hashCode();
        data.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "推送", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        builder.setSmallIcon(icon)
                .setContentTitle(data.getStringExtra(EXTRA_TITLE))
                .setContentText(data.getStringExtra(EXTRA_CONTENT))
                .setAutoCancel(true)
                .setContentIntent(broadcast(context, new Intent(data).putExtra(EXTRA_KIND, KIND_OPENED), notificationId * 2))
                .setDeleteIntent(broadcast(context, new Intent(data).putExtra(EXTRA_KIND, KIND_DISMISSED), notificationId * 2 + 1));
        manager.notify(notificationId, builder.build());
        deliver(context, data.putExtra(EXTRA_KIND, KIND_ARRIVED));
    }

    private static Intent toReceiver(Context context, Intent data) {
        return new Intent(data).setAction(ACTION_RECEIVE).setPackage(context.getPackageName());
    }

    private static PendingIntent broadcast(Context context, Intent data, int requestCode) {
        return PendingIntent.getBroadcast(context, requestCode, toReceiver(context, data),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void deliver(Context context, Intent data) {
        context.sendBroadcast(toReceiver(context, data));
    }
}
