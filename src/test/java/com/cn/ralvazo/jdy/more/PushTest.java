/*
 * Push: signing in registers the device with the user (updateDeviceAlias), so a push the
 * server sends to the user reaches this device through the push SDK stand-in; tapping its
 * notification opens the screen it names (PushMessageReceiver), or login for a signed-out user.
 */
package com.cn.ralvazo.jdy.more;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.activity.FollowersActivity;
import com.cn.ralvazo.jdy.activity.LoginSystemActivity;
import com.cn.ralvazo.jdy.manager.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(JdyTestRunner.class)
public class PushTest {

    @Test
    public void pushOpensTheScreenItNamesOrLoginWhenSignedOut() {
        Host.login("13960000041");
        MoreHost.home();
        String me = CommonData.getInstance().getCommonParam().getRegisteredUserId();
        Host.post("/standin/push/send", "userId", me, "kind", "notification", "title", "新粉丝",
                "content", "阿福的厨房关注了你", "extras", "{\"msgType\":\"3\",\"contentType\":\"0\"}");
        Notification fans = notification("阿福的厨房关注了你");
        tap(fans);
        assertTrue(Host.start(started(FollowersActivity.class)) instanceof FollowersActivity);

        // Signed out, the device still gets the user's pushes; a comment push asks for login.
        LoginManager.getInstance().logout(RuntimeEnvironment.getApplication());
        Host.post("/standin/push/send", "userId", me, "kind", "notification", "title", "评论",
                "content", "有人评论了你", "extras", "{\"msgType\":\"5\",\"contentType\":\"0\"}");
        tap(notification("有人评论了你"));
        assertTrue(Host.start(started(LoginSystemActivity.class)) instanceof LoginSystemActivity);
    }

    /** Waits for the push SDK to post the notification of a pushed message with this text. */
    private static Notification notification(String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] found = new Notification[1];
        Host.waitFor("the notification", () -> {
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                if (text.equals(n.extras.getString(Notification.EXTRA_TEXT))) {
                    found[0] = n;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void tap(Notification notification) {
        try {
            notification.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen of the given class that the app started, skipping the others it started. */
    private static Intent started(Class<?> screen) {
        Intent[] found = new Intent[1];
        Host.waitFor(screen.getSimpleName() + " to start", () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
