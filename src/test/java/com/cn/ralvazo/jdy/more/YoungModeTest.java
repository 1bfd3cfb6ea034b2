/*
 * Youth mode, from the home screen's tip: set the PIN, the young home with its countdown
 * (YoungModeTimerService), close with the PIN; the PIN rules (change, wrong old PIN, confirm
 * mismatch), finding the PIN back by phone, and the time-up popup (YoungNotifyPop).
 */
package com.cn.ralvazo.jdy.more;

import android.app.Activity;
import android.content.ComponentName;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.activity.young.HomeYoungModeActivity;
import com.cn.ralvazo.jdy.activity.young.YoungModeActivity;
import com.cn.ralvazo.jdy.activity.young.YoungModeCloseConfirmPwdActivity;
import com.cn.ralvazo.jdy.activity.young.YoungModeFindPwdBackActivity;
import com.cn.ralvazo.jdy.activity.young.YoungModeOpenedActivity;
import com.cn.ralvazo.jdy.activity.young.YoungModeTimerService;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.cn.ralvazo.jdy.view.codeview.VerifiyCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(JdyTestRunner.class)
public class YoungModeTest {

    /**
     * The default time zone from before the test, kept so the JVM-wide default can be put back
     * afterwards.
     */
    private TimeZone mZone;

    /** The device's clock shows midday: youth mode also asks for the PIN at night. */
    @Before
    public void middayDevice() {
        mZone = TimeZone.getDefault();
        // The offset moves local time to hour 12: at 15:20 UTC it is 12 - 15 = -3, and the pattern
        // gives GMT-03:00, so local time is 12:20; at 02:20 UTC it is +10, giving GMT+10:00; the
        // values run from -11 to +12, all valid zone offsets.
        int offset = 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+03d:00", offset)));
    }

    @After
    public void restoreZone() {
        // Without restoring, the changed default zone would carry over into later tests in the
        // same JVM.
        TimeZone.setDefault(mZone);
    }

    @Test
    public void openCountDownAndClose() {
        // openYoungMode leaves the user on the mode-on screen with the PIN 1234 set.
        Activity opened = openYoungMode("13960000001");
        assertTrue(Host.visibleText(opened).contains("关闭青少年模式"));

        Activity youngHome = backToYoungHome(opened);
        TextView timer = youngHome.findViewById(R.id.tv_young_timer);
        // A countdown starting with 39 minutes means the young home began today's forty minutes
        // from full.
        Host.waitFor("the countdown", () -> timer.getText().toString().startsWith("倒计时：39:"));
        // The young home lists the backend's youth-mode categories.
        Host.waitFor("the youth categories", () -> Host.visibleText(youngHome).contains("萌宠"));

        // Closing the mode always goes through the PIN screen first.
        youngHome.findViewById(R.id.tv_close_young).performClick();
        Activity close = Host.next(youngHome);
        assertTrue(close instanceof YoungModeCloseConfirmPwdActivity);
        typePin(close, "1234");
        // The right PIN leads back to the ordinary home screen.
        assertTrue(Host.next(close) instanceof HomeActivity);
    }

    @Test
    public void changePinChecksOldPinAndConfirmation() {
        Activity opened = openYoungMode("13960000002");
        opened.findViewById(R.id.changePwd).performClick();
        Activity check = Host.next(opened);
        assertEquals("修改密码", text(check, R.id.title));
        assertEquals("请输入原密码", text(check, R.id.pwd_tip));

        ((VerifiyCodeView) check.findViewById(R.id.pwd_view)).getEditText().setText("123");
        assertFalse(check.findViewById(R.id.next).isEnabled());
        typePin(check, "9999");
        // A wrong old PIN gives a toast and starts nothing; peek checks the started-activity queue
        // without taking the intent off it.
        Host.waitFor("the refusal", () -> "密码错误".equals(Host.toast()));
        assertTrue(shadowOf(check).peekNextStartedActivity() == null);

        // The right old PIN leads to the new-PIN screen, then to the confirmation screen.
        typePin(check, "1234");
        Activity input = Host.next(check);
        typePin(input, "5678");
        Activity confirm = Host.next(input);
        typePin(confirm, "5679");
        // The mismatch is checked with no wait, so this toast must already be there right after
        // the tap.
        assertEquals("两次输入的密码不一致", Host.toast());
        typePin(confirm, "5678");
        Activity reopened = Host.next(confirm);
        assertTrue(reopened instanceof YoungModeOpenedActivity);

        // The backend now holds the new PIN: the old one no longer closes the mode.
        reopened.findViewById(R.id.closeYoung).performClick();
        Activity close = Host.next(reopened);
        // The old PIN is refused once the change is saved, and only the new one closes the mode.
        typePin(close, "1234");
        Host.waitFor("the refusal", () -> "密码错误".equals(Host.toast()));
        typePin(close, "5678");
        assertTrue(Host.next(close) instanceof HomeActivity);
    }

    @Test
    public void findPinBackByPhone() {
        String phone = "13960000003";
        Activity opened = openYoungMode(phone);
        opened.findViewById(R.id.closeYoung).performClick();
        Activity close = Host.next(opened);
        close.findViewById(R.id.findPwdBack).performClick();
        Activity find = Host.next(close);
        assertTrue(find instanceof YoungModeFindPwdBackActivity);
        ImageView image = find.findViewById(R.id.bitmap_code);
        // The picture code loads asynchronously; once its image shows, its digits are read from
        // the backend's log line for that request.
        Host.waitFor("the picture code", () -> image.getDrawable() != null);
        String picture = Host.lastLogged("picture code for request \\S+: (\\d+)");

        ((EditText) find.findViewById(R.id.et_phone)).setText(phone);
        // Signing in already sent a code to this phone; keeping it lets the wait tell when the new
        // code for finding the PIN has arrived.
        String loginCode = Host.smsCode(phone);
        find.findViewById(R.id.message_code).performClick();
        Host.waitFor("a new SMS code", () -> !Host.smsCode(phone).equals(loginCode));
        ((EditText) find.findViewById(R.id.et_code)).setText(Host.smsCode(phone));
        ((EditText) find.findViewById(R.id.et_bitmap)).setText(picture.equals("0000") ? "1111" : "0000");
        // The picture field holds a value sure to differ from the real code, 1111 if that code is
        // 0000 and 0000 otherwise, so the refusal can only come from the picture check while the
        // SMS code is right.
        find.findViewById(R.id.next).performClick();
        Host.waitFor("the refusal", () -> "图片验证码错误".equals(Host.toast()));

        ((EditText) find.findViewById(R.id.et_bitmap)).setText(picture);
        find.findViewById(R.id.next).performClick();
        Activity input = Host.next(find);
        // With both codes accepted, the flow reuses the PIN input screen under a title asking for
        // a new PIN.
        assertEquals("请设置新密码", text(input, R.id.title));
        typePin(input, "2468");
        Activity confirm = Host.next(input);
        typePin(confirm, "2468");
        Activity reopened = Host.next(confirm);
        reopened.findViewById(R.id.closeYoung).performClick();
        Activity closeAgain = Host.next(reopened);
        // The PIN found back by phone replaces 1234, so 2468 now closes the mode.
        typePin(closeAgain, "2468");
        assertTrue(Host.next(closeAgain) instanceof HomeActivity);
    }

    @Test
    public void timeUpAsksForPinThenGivesMoreTime() {
        Activity opened = openYoungMode("13960000004");
        // Today's forty minutes are all but used up.
        new SharedPreferencesUtil(opened).putLong("user_young_mode_left_time", 2L);
        Activity youngHome = backToYoungHome(opened);
        // The popup's view may not exist yet, so the wait needs it present and shown before it
        // reads the title.
        Host.waitFor("the time-up popup", () -> youngHome.findViewById(R.id.youngNotifyCheckId) != null
                && ((TextView) youngHome.findViewById(R.id.youngNotifyCheckId)).isShown());
        assertEquals("你今日使用时长已超过40分钟，需输入密码后继续使用", text(youngHome, R.id.youngNotifyTitle));

        youngHome.findViewById(R.id.youngNotifyCheckId).performClick();
        // The PIN check is started for a result; keeping the request lets the test hand the check
        // screen's result code and intent back to the young home by hand, as Robolectric does not
        // pass results between activities.
        ShadowActivity.IntentForResult request = shadowOf(youngHome).getNextStartedActivityForResult();
        Activity check = Host.next(youngHome);
        assertEquals("青少年模式", text(check, R.id.title));
        typePin(check, "1234");
        // The check sets its result before it finishes, so waiting for it to finish makes the
        // result ready to pass back.
        Host.waitFor("the check to finish", check::isFinishing);
        shadowOf(youngHome).receiveResult(request.intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());

        TextView timer = youngHome.findViewById(R.id.tv_young_timer);
        // A countdown starting with 39 again shows a new forty minutes was granted.
        Host.waitFor("forty more minutes", () -> timer.getText().toString().startsWith("倒计时：39:"));
        // Either a removed or a hidden popup counts as closed.
        assertTrue(youngHome.findViewById(R.id.youngNotifyCheckId) == null
                || !youngHome.findViewById(R.id.youngNotifyCheckId).isShown());

        youngHome.findViewById(R.id.tv_close_young).performClick();
        Activity close = Host.next(youngHome);
        typePin(close, "1234");
        assertTrue(Host.next(close) instanceof HomeActivity);
    }

    /**
     * Signs in, reaches the home screen, takes its youth-mode tip and sets the PIN 1234; returns
     * the "youth mode is on" screen.
     */
    private static Activity openYoungMode(String phone) {
        Host.login(phone);
        Activity home = MoreHost.home();
        Host.waitFor("the youth-mode tip", () -> home.findViewById(R.id.young_tips_start) != null);
        home.findViewById(R.id.young_tips_start).performClick();
        Activity open = Host.next(home);
        assertTrue(open instanceof YoungModeActivity);
        open.findViewById(R.id.openYoung).performClick();
        Activity input = Host.next(open);
        // The next button stays disabled until a full PIN is typed.
        assertFalse(input.findViewById(R.id.next).isEnabled());
        typePin(input, "1234");
        Activity confirm = Host.next(input);
        typePin(confirm, "1234");
        Activity opened = Host.next(confirm);
        // Entering and confirming the same PIN turns the mode on and shows the mode-on screen.
        assertTrue(opened instanceof YoungModeOpenedActivity);
        return opened;
    }

    /** Leaves the "youth mode is on" screen for the young home, whose timer service the system binds. */
    private static Activity backToYoungHome(Activity opened) {
        // Robolectric does not create services for bindService on its own; the test creates the
        // timer service and registers its binder, so the young home's bind call receives it and
        // the countdown runs.
        YoungModeTimerService service = Robolectric.setupService(YoungModeTimerService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), YoungModeTimerService.class), service.onBind(null));
        // The back button leads from the mode-on screen to the young home instead of the ordinary
        // home.
        opened.findViewById(R.id.backBtn).performClick();
        Activity youngHome = Host.next(opened);
        assertTrue(youngHome instanceof HomeYoungModeActivity);
        return youngHome;
    }

    /** Clears the code boxes, types the PIN and taps next. */
    private static void typePin(Activity screen, String pin) {
        EditText boxes = ((VerifiyCodeView) screen.findViewById(R.id.pwd_view)).getEditText();
        // Clearing first makes the new PIN replace any earlier digits in the code boxes rather
        // than add to them.
        boxes.setText("");
        boxes.setText(pin);
        screen.findViewById(R.id.next).performClick();
    }

    /**
     * Reads the text of the TextView with the given id on the screen.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
