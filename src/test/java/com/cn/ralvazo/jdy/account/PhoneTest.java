/*
 * Phone bind and account cancel from the account security screen: PhoneActivity with the
 * picture code and the SMS code binds a new phone, which the backend stores and the security
 * screen shows; PhonePop's agree leads to the cancel form, which ends the account and the login.
 * Then the form's own checks and the backend's refusals.
 */
package com.cn.ralvazo.jdy.account;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.PhoneActivity;
import com.cn.ralvazo.jdy.activity.UserSecurityActivity;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(JdyTestRunner.class)
public class PhoneTest {
    @Test
    public void bindNewPhoneThenCancelAccount() {
        Host.login("13910000401");
        String userId = CommonData.getInstance().getUserInfo().getUserId();
        ActivityController<UserSecurityActivity> controller = Robolectric.buildActivity(UserSecurityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserSecurityActivity.class)).setup();
        UserSecurityActivity security = controller.get();
        security.findViewById(R.id.security_phone_bind_layout).performClick();
        PhoneActivity bind = Host.next(security);
        fill(bind, "13910000402");
        bind.findViewById(R.id.phone_finish).performClick();
        Host.waitFor("the bind", bind::isFinishing);
        assertEquals("13910000402", user().get("phone").getAsString());
        controller.pause().resume();
        assertEquals("139****0402", ((TextView) security.findViewById(R.id.security_phone)).getText().toString());
        assertTrue(LoginManager.getInstance().checkLogin());

        security.findViewById(R.id.security_logout_layout).performClick();
        security.findViewById(R.id.pop_phone_logout_agree).performClick();
        PhoneActivity cancel = Host.next(security);
        assertTrue(Host.visibleText(cancel).contains(cancel.getString(R.string.logout)));
        fill(cancel, "13910000402");
        cancel.findViewById(R.id.phone_finish).performClick();
        Host.waitFor("the cancel", () -> cancel.isFinishing() && security.isFinishing());
        assertFalse(LoginManager.getInstance().checkLogin());
        JsonObject gone = Host.api("user/v1/AppUserAction!getUserJsonContent", "userId", userId);
        assertEquals("用户不存在", gone.getAsJsonObject("result").get("msg").getAsString());
    }

    @Test
    public void phoneFormChecksAndRefusals() {
        Host.login("13910000403");
        PhoneActivity form = Host.start(new Intent(RuntimeEnvironment.getApplication(), PhoneActivity.class)
                .putExtra(PhoneActivity.PHONE_TYPE, PhoneActivity.TYPE_LOGOUT));
        TextView send = form.findViewById(R.id.phone_msg);
        send.performClick();
        assertEquals(form.getString(R.string.phone_not_empty), Host.toast());
        ((EditText) form.findViewById(R.id.phone_number)).setText("13910000404");
        Host.pause();
        send.performClick();
        assertEquals(form.getString(R.string.phone_picture_code_not_empty), Host.toast());

        String first = pictureCode(form);
        ((EditText) form.findViewById(R.id.phone_picture_code)).setText(first.equals("0000") ? "1111" : "0000");
        Host.pause();
        send.performClick();
        Host.waitFor("the refusal", () -> "图片验证码错误".equals(Host.toast()));
        assertTrue(send.isClickable());

        // A tap on the picture fetches a new one; with it the SMS goes out, but this is not the
        // phone of the account, so the backend refuses to cancel it.
        int drawn = drawn();
        form.findViewById(R.id.phone_picture_root).performClick();
        Host.waitFor("a new picture code", () -> drawn() > drawn);
        ((EditText) form.findViewById(R.id.phone_picture_code)).setText(pictureCode(form));
        Host.pause();
        send.performClick();
        Host.waitFor("the countdown", () -> send.getText().toString().matches("\\d+s"));
        ((EditText) form.findViewById(R.id.phone_msg_code)).setText(Host.smsCode("13910000404"));
        form.findViewById(R.id.phone_finish).performClick();
        Host.waitFor("the refusal", () -> "请使用绑定的手机号".equals(Host.toast()));
        assertTrue(LoginManager.getInstance().checkLogin());
        assertFalse(form.isFinishing());
    }

    /** Types the phone, the picture code, asks for the SMS and types it, as the user does. */
    private static void fill(PhoneActivity form, String phone) {
        ((EditText) form.findViewById(R.id.phone_number)).setText(phone);
        ((EditText) form.findViewById(R.id.phone_picture_code)).setText(pictureCode(form));
        TextView send = form.findViewById(R.id.phone_msg);
        send.performClick();
        Host.waitFor("the countdown", () -> send.getText().toString().matches("\\d+s"));
        ((EditText) form.findViewById(R.id.phone_msg_code)).setText(Host.smsCode(phone));
    }

    /** The picture code the form shows, once it shows one: the backend logs what it drew. */
    private static String pictureCode(PhoneActivity form) {
        ImageView picture = form.findViewById(R.id.phone_picture);
        Host.waitFor("the picture code", () -> picture.getDrawable() != null);
        return Host.lastLogged("picture code for request \\S+: (\\d+)");
    }

    /** How many picture codes the backend drew so far. */
    private static int drawn() {
        return Host.log().split("picture code for request").length - 1;
    }

    private static JsonObject user() {
        return Host.api("user/v1/AppUserAction!getUserJsonContent").getAsJsonObject("result").getAsJsonObject("data");
    }
}
