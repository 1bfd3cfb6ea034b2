/*
 * A later launch of a signed-in user who left youth mode on: the stored login is
 * refreshed at start (refreshLogin hands out a new token, the old one is dead), and the splash
 * screen opens the young-mode home instead of the normal one.
 */
package com.cn.ralvazo.jdy.account;

import android.app.Application;
import android.content.ComponentName;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.activity.SplashActivity;
import com.cn.ralvazo.jdy.activity.young.HomeYoungModeActivity;
import com.cn.ralvazo.jdy.activity.young.YoungModeTimerService;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.cn.ralvazo.jdy.utils.SpUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(JdyTestRunner.class)
public class RelaunchTest {
    private static final String PHONE = "13910000101";

    @Test
    public void laterLaunchRefreshesTheLoginAndOpensTheYoungHome() {
        // What an earlier run on this device left: the agreement, the picks, a visitor's login,
        // the user's login (made through the backend as that run's login screen did) and youth mode.
        String appId = data(send("logon/v1/AppLogonAction!appInitParam")).get("appid").getAsString();
        JsonObject visitor = data(send("logon/v1/AppLogonAction!autoLogin", "uid", "earlier-run"));
        String visitorToken = visitor.get("token").getAsString();
        send("logon/v1/AppLogonAction!getMessageCode", "appId", appId, "api_token", visitorToken, "phone", PHONE);
        JsonObject user = data(send("logon/v1/AppLogonAction!checkMessageCode", "appId", appId,
                "api_token", visitorToken, "phone", PHONE, "smsCode", Host.smsCode(PHONE)));
        String stored = user.get("token").getAsString();
        Application app = RuntimeEnvironment.getApplication();
        SpUtil.getInstance(app).putBoolean("app_isfirst", true);
        SpUtil.getInstance(app).putBoolean("app_favorite_first", true);
        SharedPreferencesUtil sp = new SharedPreferencesUtil(app);
        sp.putString("visitorToken", visitorToken);
        sp.putString("visitor_seed", visitor.get("seed").getAsString());
        sp.putString("visitor_userId", visitor.get("userId").getAsString());
        sp.putString("api_token", stored);
        sp.putString("seed", user.get("seed").getAsString());
        sp.putString("userId", user.get("userId").getAsString());
        sp.putString("user_file_path", user.get("filepath").getAsString());
        sp.putBoolean("user_open_young_mode", true);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YoungModeTimerService.class),
                Robolectric.setupService(YoungModeTimerService.class).onBind(null));

        SplashActivity splash = Host.start(Host.launcher());
        Host.waitFor("the refreshed login", () -> !stored.equals(sp.getString("api_token")));
        assertEquals(sp.getString("api_token"), CommonData.getInstance().getCommonParam().getRegisteredToken());
        assertEquals(-1, send("user/v1/AppUserAction!getUserJsonContent", "appId", appId, "api_token", stored).get("code").getAsInt());
        assertEquals(1, Host.api("user/v1/AppUserAction!getUserJsonContent").get("code").getAsInt());
        assertTrue(Host.next(splash) instanceof HomeYoungModeActivity);
    }

    /** A request of the earlier run or another device: the fields given alone; the JSON reply. */
    private static JsonObject send(String endpoint, String... keyValues) {
        return JsonParser.parseString(Host.post("/mi/jdy_app/api/" + endpoint + ".do", keyValues)).getAsJsonObject();
    }

    private static JsonObject data(JsonObject reply) {
        return reply.getAsJsonObject("result").getAsJsonObject("data");
    }
}
