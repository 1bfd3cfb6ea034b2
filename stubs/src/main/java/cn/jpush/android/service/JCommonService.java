/*
 * JPush stand-in: the service the app declares for the push SDK. The stand-in delivers pushes by
 * polling from JPushInterface, so the service itself binds nothing.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
