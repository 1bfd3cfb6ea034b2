/*
 * The settings screen reached from the mine tab (cache, logout, blacklist), the
 * chat details' report and blacklist, the publish privacy choice, and the privacy screens.
 */
package com.cn.ralvazo.jdy.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Fragment.MineFragment;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.activity.BlacklistActivity;
import com.cn.ralvazo.jdy.activity.SetRecommendActivity;
import com.cn.ralvazo.jdy.activity.SettingActivity;
import com.cn.ralvazo.jdy.activity.privacy.PrivacySetActivity;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.captureAndEdit.SecretSettingActivity;
import com.cn.ralvazo.jdy.conversation.IMManager;
import com.cn.ralvazo.jdy.conversation.activity.ChatDetailsActivity;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.updateversion.UpdateVersionDialog;
import com.cn.ralvazo.jdy.updateversion.UpdateVersionService;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.veltatix.libbase.view.tablayout.CommonTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import static com.cn.ralvazo.jdy.me.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen and the screens around it are driven as a signed-in user reaches them, with
 * results read from toasts, dialogs, shown texts and stored profile values.
 */
@RunWith(JdyTestRunner.class)
public class SettingsTest {

    /**
     * A 2 MiB file in the share-video directory makes the cache read 2.00M. Clearing must delete
     * it, and logout must end the session, disconnect the chat and bring home back to its first
     * tab.
     */
    @Test
    public void settingsClearTheCacheAndLogOut() throws Exception {
        HomeActivity home = home("13950000041");
        File cached = new File(PathUtils.getShareVideoDirectory(), "shared.mp4");
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            // setLength gives the file exactly 2 × 1024 × 1024 = 2,097,152 bytes without writing
            // any data, which the screen shows as 2.00M.
            file.setLength(2 * 1024 * 1024);
        }
        MineFragment mine = tab(home, 4, MineFragment.class);
        Host.tap(mine.getView().findViewById(R.id.uc_setting_iv));
        SettingActivity settings = Host.next(home);
        assertEquals("V1.0.0", text(settings, R.id.version));
        assertEquals("2.00M", text(settings, R.id.cacheSizeText));

        Host.tap(settings.findViewById(R.id.cacheClearLayout));
        // The splash ad's media stays (the splash screen shows it), the rest goes.
        Host.waitFor("the cache to be cleared", () -> !cached.exists() && text(settings, R.id.cacheSizeText).startsWith("0"));

        // Status 0 is the connected state that signIn waited for.
        assertEquals(0, IMManager.getInstance().getConnectStatus());
        Host.tap(settings.findViewById(R.id.quitLayout));
        Host.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginManager.getInstance().checkLogin());
        assertTrue(settings.isFinishing());
        // After logout the chat status must read 2, no longer the connected 0.
        assertEquals(2, IMManager.getInstance().getConnectStatus());
        idle(2);
        // Two looper steps let home switch back to tab 0 after the logout.
        assertEquals(0, ((CommonTabLayout) home.findViewById(R.id.home_tab_layout)).getCurrentTab());
    }

    /**
     * A chat partner, 10002, is reported and blacklisted from the chat details. The partner must
     * then show in the settings blacklist, be released there, and leave the list empty.
     */
    @Test
    public void chatPartnerIsReportedBlacklistedAndReleasedFromTheBlacklist() {
        home("13950000042");
        Activity details = Host.start(new Intent(RuntimeEnvironment.getApplication(), ChatDetailsActivity.class).putExtra("targetId", "10002"));
        Host.waitFor("the partner", () -> "阿福的厨房".equals(text(details, R.id.tv_nickname)));

        Host.tap(details.findViewById(R.id.rl_report));
        Activity report = Host.next(details);
        // Submitting before any report type is checked must be refused with a toast.
        Host.tap(report.findViewById(R.id.report_submit));
        assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());
        ((CheckBox) report.findViewById(R.id.report_vulgar)).setChecked(true);
        ((android.widget.EditText) report.findViewById(R.id.report_input)).setText("发广告");
        Host.tap(report.findViewById(R.id.report_submit));
        Host.waitFor("the report", report::isFinishing);
        assertEquals("已经发送后台，等待处理", ShadowToast.getTextOfLatestToast());

        Host.tap(details.findViewById(R.id.rl_pull_black));
        // The toast count is taken before the tap, so the wait below sees a new toast even though
        // its text equals the report's toast.
        int toasts = ShadowToast.shownToastCount();
        Host.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Host.waitFor("the blacklisting", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("已经发送后台，等待处理", ShadowToast.getTextOfLatestToast());

        SettingActivity settings = Host.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        Host.tap(settings.findViewById(R.id.blacklistLayout));
        Activity blacklist = Host.next(settings);
        Host.waitFor("the blacklist", () -> Host.texts(blacklist.getWindow().getDecorView()).contains("阿福的厨房"));
        TextView button = blacklist.findViewById(R.id.blacklistButton);
        assertEquals("解除拉黑", button.getText().toString());
        Host.tap(button);
        // After the release, the same row's button must turn back to 拉黑.
        Host.waitFor("the release", () -> "拉黑".equals(button.getText().toString()));

        // A newly opened blacklist must show its no-data tip, proving the release was stored.
        Activity again = Host.start(new Intent(RuntimeEnvironment.getApplication(), BlacklistActivity.class));
        Host.waitFor("the empty blacklist", () -> again.findViewById(R.id.no_data_tip).getVisibility() == View.VISIBLE);
    }

    /**
     * Choosing private on the publish privacy screen must finish it at once and report the choice
     * to the caller.
     */
    @Test
    public void publishPrivacyChoiceGoesBackToThePublishScreen() {
        Activity secret = Host.start(new Intent(RuntimeEnvironment.getApplication(), SecretSettingActivity.class)
                .putExtra("secret_setting", SecretSettingActivity.PRIVACY_TYPE_PUBLIC));
        assertEquals(View.VISIBLE, secret.findViewById(R.id.image_public_selected).getVisibility());
        Host.tap(secret.findViewById(R.id.private_layout));
        // The test expects result code 4. The -1 default on the next line makes a missing extra
        // fail the check.
        assertEquals(4, shadowOf(secret).getResultCode());
        assertEquals(SecretSettingActivity.PRIVACY_TYPE_MYSELF, shadowOf(secret).getResultIntent().getIntExtra("secret_setting", -1));
        assertTrue(secret.isFinishing());
    }

    /**
     * The clipboard switch must turn on only after its confirmation, and the permission, use-type
     * and login-record screens must each open. Hiding likes must then be stored in the profile.
     */
    @Test
    public void privacySettingsKeepClipboardAndLikeChoicesAndListLoginsAndUses() {
        Host.login("13950000043");
        Activity privacy = Host.start(new Intent(RuntimeEnvironment.getApplication(), PrivacySetActivity.class));
        assertEquals("关", text(privacy, R.id.clipboard_status));
        Host.tap(privacy.findViewById(R.id.privacy_clipboard_layout));
        Host.tap(privacy.findViewById(R.id.cb_switch));
        // Turning the clipboard switch on asks first; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(2);
        assertEquals("开", text(privacy, R.id.clipboard_status));

        Host.tap(privacy.findViewById(R.id.privacy_system_permission_layout));
        Activity permissions = Host.next(privacy);
        assertTrue(Host.texts(permissions.getWindow().getDecorView()).contains("去设置"));

        Host.tap(privacy.findViewById(R.id.privacy_user_collect_layout));
        Activity collect = Host.next(privacy);
        RecyclerView rows = collect.findViewById(R.id.uic_rv);
        // row() scrolls each position into view and lays the list out, because RecyclerView binds
        // only the rows it shows.
        Host.tap(row(rows, "使用信息"));
        Activity uses = Host.next(collect);
        Host.waitFor("the use types", () -> Host.texts(uses.getWindow().getDecorView()).contains("评论信息"));
        // The collect screen stays open under the use-type screen, so its list can still be used
        // here.
        Host.tap(row(rows, "登录记录"));
        Activity logins = Host.next(collect);
        Host.waitFor("the login record", () -> logins.findViewById(R.id.item_lr_way) != null);
        // The login record's way must read the app's own name.
        assertEquals(logins.getString(R.string.app_name), text(logins, R.id.item_lr_way));

        // row with null returns the last row, which holds the likes switch.
        android.widget.Switch likes = row(rows, null).findViewById(R.id.set_like_switch);
        assertTrue(likes.isChecked());
        Host.tap(likes);
        Host.waitFor("the likes to be hidden", () -> !likes.isChecked());
        // Turning the switch off must set isPraisePrivate on the stored profile.
        assertTrue(CommonData.getInstance().getUserInfo().isPraisePrivate());
    }

    /**
     * Turning recommendation off must first ask. Keeping things as they are must leave it on,
     * confirming must turn it off, and a newly opened screen must read it as off.
     */
    @Test
    public void turningRecommendationOffAsksFirstAndIsStored() {
        Host.login("13950000044");
        Activity recommend = Host.start(new Intent(RuntimeEnvironment.getApplication(), SetRecommendActivity.class));
        android.widget.Switch toggle = recommend.findViewById(R.id.set_recommend_switch);
        Host.waitFor("the stored choice", toggle::isChecked);
        // While the dialog is open, the switch must stay on.
        press(toggle);
        assertTrue(toggle.isChecked());
        Host.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保持现状");
        // Ten 50 ms steps, 500 ms, check that the switch is not turned off late after 保持现状.
        idle(10);
        assertTrue(toggle.isChecked());
        press(toggle);
        Host.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认关闭");
        Host.waitFor("the switch off", () -> !toggle.isChecked());

        Activity again = Host.start(new Intent(RuntimeEnvironment.getApplication(), SetRecommendActivity.class));
        android.widget.Switch stored = again.findViewById(R.id.set_recommend_switch);
        // A fixed 1 s of looper time is used rather than a wait, since waiting for off could pass
        // before the stored value is applied.
        idle(20);
        assertFalse(stored.isChecked());
    }

    /**
     * A device with an older installed version than the one the backend lists must see the update
     * dialog at the next launch. 立即更新 must start the download service with the apk address.
     */
    @Test
    public void olderInstalledVersionIsOfferedTheUpdateOnTheNextLaunch() {
        home("13950000045");
        // The device runs an older build than the one the backend lists (1.0.0).
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9.8";
        // A new HomeActivity is started so its launch check runs against the lowered version.
        Host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Host.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog
                && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Host.texts(dialog).containsAll(java.util.Arrays.asList("发现新版本 V1.0.0", "修复已知问题")));
        Host.tap(dialog, "立即更新");
        // The update starts a service, not an activity, so it is read from the application's
        // started services.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateVersionService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("downloadUrl").endsWith("/media/app.apk"));
    }

    // ------------------------------------------------------------------ helpers

    /** A finger's tap on a switch: pressed while it toggles. */
    private static void press(View view) {
        // The view stays pressed while it is tapped, as under a finger, and the pressed state is
        // cleared after the tap.
        view.setPressed(true);
        Host.tap(view);
        view.setPressed(false);
    }

    /** The list row that shows the text (null: the last row), scrolled into view. */
    private static View row(RecyclerView list, String text) {
        // Positions are tried in order until one matches; if none does, the assertion below fails.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolls position i into view and runs one looper step.
            list.scrollToPosition(i);
            idle(1);
            // The list is measured at exactly 320 by 480 and laid out, so the holder for the
            // scrolled position gets bound.
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 320, 480);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // With null text, only the last position matches; otherwise the first bound row
            // containing the text matches.
            if (holder != null && (text == null ? i == list.getAdapter().getItemCount() - 1 : Host.find(holder.itemView, text) != null)) {
                return holder.itemView;
            }
        }
        // The failure names the text that was looked for, or null for the last row.
        throw new AssertionError("no row " + text);
    }

}
