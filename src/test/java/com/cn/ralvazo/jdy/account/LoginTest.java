/*
 * Phone login with an SMS code: the home screen's login-gated tab opens LoginActivity; the
 * number, the code request with its countdown, the code and the login store the user and fetch
 * the profile; logout from the settings screen ends the login. Then the checks the login screen
 * makes before it asks the backend, and the backend's refusal of a wrong code.
 */
package com.cn.ralvazo.jdy.account;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.FavoriteTypeActivity;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.activity.LoginActivity;
import com.cn.ralvazo.jdy.activity.LoginSystemActivity;
import com.cn.ralvazo.jdy.activity.SettingActivity;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.cn.ralvazo.jdy.view.codeview.VerifiyCodeView;
import com.veltatix.libbase.view.tablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * JdyTestRunner gives each test method a fresh app, but the backend keeps what earlier tests
 * stored, so each test here uses a phone number of its own.
 */
@RunWith(JdyTestRunner.class)
public class LoginTest {
    /**
     * The expected nickname 用户0301 below carries this number's last four digits.
     */
    private static final String PHONE = "13910000301";

    @Test
    public void loginFromHomeThenLogoutFromSettings() {
        // A full first launch is needed so that the home screen with its five tabs exists before
        // the login is tried.
        FavoriteTypeActivity picker = LaunchTest.firstLaunchToPicker();
        LaunchTest.tap(picker, 0);
        LaunchTest.tap(picker, 1);
        picker.findViewById(R.id.ft_commit).performClick();
        HomeActivity home = Host.next(picker);
        CommonTabLayout tabs = home.findViewById(R.id.home_tab_layout);
        Host.waitFor("the tabs", () -> tabs.getTabCount() == 5);
        // Child 4 is the fifth tab.
        tabs.getChildAt(4).performClick();              // 我的: needs a login
        LoginActivity login = Host.next(home);
        // The tab index stays at 0 because a tap on the gated tab opens the login screen instead
        // of switching tabs.
        assertEquals(0, tabs.getCurrentTab());

        ((EditText) login.findViewById(R.id.input_phonenumber)).setText(PHONE);
        login.findViewById(R.id.get_check_code).performClick();
        View codePanel = login.findViewById(R.id.code_root);
        // The code panel shows only after the backend answers the code request, so it is waited
        // for rather than asserted at once.
        Host.waitFor("the code panel", () -> codePanel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.findViewById(R.id.number_root).getVisibility());
        TextView resend = login.findViewById(R.id.reset_code);
        // While the countdown runs, the resend text is a number of seconds such as "59s", and the
        // text is not clickable.
        assertTrue(resend.getText().toString().matches("\\d+s"));
        assertFalse(resend.isClickable());
        ((VerifiyCodeView) login.findViewById(R.id.verifiy_view)).getEditText().setText(Host.smsCode(PHONE));
        ((CheckBox) login.findViewById(R.id.cb_login_agree)).setChecked(true);
        login.findViewById(R.id.login_in).performClick();
        // A successful login finishes LoginActivity, so isFinishing marks the moment the user and
        // profile are stored.
        Host.waitFor("the login", () -> login.isFinishing());

        assertTrue(LoginManager.getInstance().checkLogin());
        assertEquals("用户0301", CommonData.getInstance().getUserInfo().getNickName());
        SharedPreferencesUtil sp = new SharedPreferencesUtil(home);
        assertEquals("用户0301", sp.getString("nick_name"));
        // The stored api_token must be the registered token, not the visitor's token.
        assertEquals(CommonData.getInstance().getCommonParam().getRegisteredToken(), sp.getString("api_token"));

        tabs.getChildAt(4).performClick();              // now the mine tab opens
        assertEquals(4, tabs.getCurrentTab());
        Host.pause();
        home.findViewById(R.id.uc_setting_iv).performClick();
        SettingActivity settings = Host.next(home);
        Host.pause();
        settings.findViewById(R.id.quitLayout).performClick();
        // This taps the 确认 button of the logout confirmation dialog; the asserts right after
        // expect the logout to take effect within the tap.
        Host.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertFalse(LoginManager.getInstance().checkLogin());
        assertEquals("", sp.getString("api_token"));
        assertTrue(settings.isFinishing());
        // The home screen returns to its first tab only after the logout, so this is waited for.
        Host.waitFor("the home screen back on its first tab", () -> tabs.getCurrentTab() == 0);
        tabs.getChildAt(4).performClick();
        // Once logged out, the gated tab opens the login screen again.
        assertTrue(Host.next(home) instanceof LoginActivity);
    }

    @Test
    public void loginRefusesBadNumberUncheckedTermsAndWrongCode() {
        // LoginActivity is started directly, without the first launch, since only its own checks
        // and the backend's refusal are under test.
        LoginActivity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        EditText number = login.findViewById(R.id.input_phonenumber);
        number.setText("23910000302");
        // The button is enabled for this number, so the refusal below comes from the check made on
        // the tap, not from the button's state.
        assertTrue(login.findViewById(R.id.get_check_code).isEnabled());
        login.findViewById(R.id.get_check_code).performClick();
        assertEquals(login.getString(R.string.phone_error), Host.toast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.number_root).getVisibility());

        number.setText("13910000302");
        login.findViewById(R.id.get_check_code).performClick();
        View codePanel = login.findViewById(R.id.code_root);
        Host.waitFor("the code panel", () -> codePanel.getVisibility() == View.VISIBLE);
        String code = Host.smsCode("13910000302");
        // The wrong code differs from the real one only in its first digit: for example, "123456"
        // becomes "923456" and "912345" becomes "112345".
        String wrong = code.startsWith("9") ? "1" + code.substring(1) : "9" + code.substring(1);
        ((VerifiyCodeView) login.findViewById(R.id.verifiy_view)).getEditText().setText(wrong);
        login.findViewById(R.id.login_in).performClick();
        // With the terms unchecked, the screen refuses before any request is sent, so the toast
        // can be read at once.
        assertEquals("请仔细阅读并勾选《津抖云服务条款》", Host.toast());

        ((CheckBox) login.findViewById(R.id.cb_login_agree)).setChecked(true);
        // The token is kept so the test can show that a refused code leaves it unchanged.
        String before = CommonData.getInstance().getCommonParam().getCurToken();
        login.findViewById(R.id.login_in).performClick();
        // This refusal comes from the backend, so it arrives later and is waited for.
        Host.waitFor("the refusal", () -> "验证码错误".equals(Host.toast()));
        assertEquals(before, CommonData.getInstance().getCommonParam().getCurToken());
        assertFalse(login.isFinishing());
    }

    /**
     * The login screen with the picture code (where a visitor's like leads): after a wrong SMS
     * code, the code of the picture shown still gets a new SMS once the countdown ends.
     */
    @Test
    public void pictureLoginSendsAnotherSmsAfterAWrongCode() {
        String phone = "13910000303";
        LoginSystemActivity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginSystemActivity.class));
        ((EditText) login.findViewById(R.id.input_phonenumber)).setText(phone);
        ((EditText) login.findViewById(R.id.input_checkimage)).setText(pictureCode(login));
        TextView send = login.findViewById(R.id.getcheckcode);
        send.performClick();
        // The countdown starting shows that the backend accepted the picture code and sent the
        // SMS.
        Host.waitFor("the countdown", () -> send.getText().toString().matches("\\d+s"));
        String code = Host.smsCode(phone);
        ((EditText) login.findViewById(R.id.input_checkcode)).setText(code.startsWith("9") ? "1" + code.substring(1) : "9" + code.substring(1));
        ((CheckBox) login.findViewById(R.id.cb_login_agree)).setChecked(true);
        login.findViewById(R.id.login_in).performClick();
        Host.waitFor("the refusal", () -> "验证码错误".equals(Host.toast()));

        // The clock advances in 5-second steps until the button reads 重新获取. The loop stops after
        // at most 14 steps, or 70 seconds, even if the countdown never ends.
        for (int i = 0; i < 14 && !"重新获取".equals(send.getText().toString()); i++) {
            Host.elapse(5000);
        }
        ((EditText) login.findViewById(R.id.input_checkimage)).setText(pictureCode(login));
        send.performClick();
        // A new countdown shows that a second SMS went out after the wrong code.
        Host.waitFor("a new SMS code", () -> send.getText().toString().matches("\\d+s"));
    }

    /** The code of the picture the screen shows, once it shows one: the backend logs what it drew. */
    private static String pictureCode(LoginSystemActivity login) {
        ImageView picture = login.findViewById(R.id.getcheckimage);
        // The drawable is set only once the picture has loaded, and by then the backend has logged
        // the code it drew.
        Host.waitFor("the picture code", () -> picture.getDrawable() != null);
        // The single group of the pattern captures the digits that follow the request id.
        return Host.lastLogged("picture code for request \\S+: (\\d+)");
    }
}
