/*
 * Merchant page: a shop's card on its owner's profile (reached from the talent ranking)
 * opens MerchantActivity, which shows the shop, its recommended videos and its comments from the
 * backend. A signed-in user near the shop signs in there and publishes a rated comment
 * (MerchantPublishCommentActivity) that the comment tab then shows; the call and map guide
 * dialogs hand the shop's phone and place to the dialer and the map app.
 */
package com.cn.ralvazo.jdy.discover;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.ralvazo.jdy.Fragment.CallFragmentDialog;
import com.cn.ralvazo.jdy.Fragment.GuideFragmentDialog;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.activity.LoginActivity;
import com.cn.ralvazo.jdy.activity.MerchantActivity;
import com.cn.ralvazo.jdy.activity.MerchantPublishCommentActivity;
import com.cn.ralvazo.jdy.activity.UserActivity;
import com.mob.moblink.Scene;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(JdyTestRunner.class)
public class MerchantTest {
    /** The device's GPS fix, a few metres from the seeded coffee shop. */
    private static final String NEAR_THE_SHOP = "39.9371,116.4030,北京市,北京市,东城区,南锣鼓巷";

    @Before
    public void device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("jdy.location", NEAR_THE_SHOP);
    }

    /** Home, mining, list, talents; the shop owner's avatar, then the shop card on the profile. */
    private static MerchantActivity openShop() {
        HomeActivity home = Host.home();
        Ui.homeTab(home, 1);
        Host.tap(home, "榜单");
        Host.tap(home, "名人榜");
        Host.waitFor("the talent ranking", () -> Ui.shows(home, "官方小助手"));
        View row = Ui.row(home.getWindow().getDecorView(), "小城咖啡馆");
        Host.tap(row.findViewById(R.id.userHeaderPortrait));
        UserActivity owner = Host.next(home);
        View card = owner.findViewById(R.id.user_merchant);
        Host.waitFor("the shop card", () -> card.getVisibility() == View.VISIBLE);
        Host.tap(card.findViewById(R.id.merchant_shop));
        MerchantActivity shop = Host.next(owner);
        Host.waitFor("the shop", () -> Ui.shows(shop, "北京市东城区南锣鼓巷 8 号"));
        return shop;
    }

    @Test
    public void signInAndComment() {
        Host.login("13940000031");
        MerchantActivity shop = openShop();
        assertTrue(Ui.shows(shop, "小城咖啡馆"));
        assertTrue(Ui.shows(shop, "09:00-21:00"));
        assertTrue(Ui.shows(shop, "4.5分"));
        Host.tap(shop, "评价 4.5");
        View page = shop.findViewById(R.id.uc_viewpager);
        Host.waitFor("the comments", () -> Ui.inList(page, "咖啡很香，环境安静") && Ui.inList(page, "甜点不错"));

        Host.tap(shop.findViewById(R.id.tv_sign));
        Host.waitFor("the sign-in", () -> Ui.shows(shop, "发布视频"));

        Host.tap(shop.findViewById(R.id.tv_comment));
        Intent write = Host.started(shop);
        MerchantPublishCommentActivity form = Host.start(write);
        ((EditText) form.findViewById(R.id.et_input)).setText("拿铁不错，位置好找");
        Host.tap(form, "值得赞");
        Host.tap(form.findViewById(R.id.tv_save));
        Host.waitFor("the comment to be published", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        shadowOf(shop).receiveResult(write, Activity.RESULT_OK, null);
        Host.waitFor("the new comment", () -> Ui.inList(page, "拿铁不错，位置好找"));
        assertTrue(Ui.shows(Ui.row(page, "拿铁不错，位置好找"), "很好"));
        Host.waitFor("the new score", () -> Ui.shows(shop, "4.3分"));
    }

    @Test
    public void callAndMapGuide() {
        // The phone has a dialer and the AMap app.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "com.android.dialer.DialtactsActivity";
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:010-60000000")), dialer);
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        packages.installPackage(amap);
        MerchantActivity shop = openShop();
        Application app = RuntimeEnvironment.getApplication();

        Host.tap(shop.findViewById(R.id.iv_call));
        Host.tap(Ui.dialog(shop, CallFragmentDialog.class), "010-60000000");
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-60000000", dial.getDataString());

        Host.tap(shop.findViewById(R.id.iv_address));
        Host.tap(Ui.dialog(shop, GuideFragmentDialog.class), "高德地图");
        Intent guide = shadowOf(shop).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", guide.getPackage());
        assertTrue(guide.getDataString(), guide.getDataString().contains("dlat=39.937"));
    }

    @Test
    public void signInRules() {
        MerchantActivity shop = openShop();
        // A visitor is sent to log in.
        Host.tap(shop.findViewById(R.id.tv_sign));
        assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        shop.finish();

        // Far from the shop the backend refuses the sign-in and the button stays.
        System.setProperty("jdy.location", "31.2400,121.4900,上海市,上海市,黄浦区,外滩");
        Host.login("13940000032");
        MerchantActivity far = openShop();
        Host.tap(far.findViewById(R.id.tv_sign));
        Host.waitFor("the refusal", () -> "距离商家太远，无法打卡".equals(Host.toast()));
        assertEquals("打卡", ((TextView) far.findViewById(R.id.tv_sign)).getText().toString());

        // A comment with neither text nor photos is not sent.
        Host.tap(far.findViewById(R.id.tv_comment));
        MerchantPublishCommentActivity form = Host.start(Host.started(far));
        Host.tap(form.findViewById(R.id.tv_save));
        assertEquals("请填写评价内容", Host.toast());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void theShopsVideosPageOnWithoutRepeats() {
        // Twenty new videos at the shop make 21 with its own: the grid shows 20, the end the last.
        Host.login("13940000033");
        for (int i = 1; i <= 20; i++) {
            Host.api("video/v1/AppVideoAction!setVideoInfo", "title", "店里" + i, "aliPath", "video/shop" + i + ".mp4", "shopUserId", "10004");
        }
        MerchantActivity shop = openShop();
        androidx.recyclerview.widget.RecyclerView grid = shop.findViewById(R.id.rv_home_type);
        Host.waitFor("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 20);
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) grid.getParent()).autoLoadMore();
        Host.waitFor("the next page", () -> grid.getAdapter().getItemCount() != 20);
        assertEquals(21, grid.getAdapter().getItemCount());
    }

    @Test
    public void shareWaitsForTheShop() {
        // A link to a shop the backend no longer knows: the page stays empty and share does nothing.
        Host.login("13940000034");
        MerchantActivity shop = Host.start(new Intent(RuntimeEnvironment.getApplication(), MerchantActivity.class).putExtra("shopId", "99999"));
        Host.tap(shop.findViewById(R.id.iv_share));
        assertTrue(Ui.shown(shop.getSupportFragmentManager(), com.cn.ralvazo.jdy.Fragment.ShareBottomSheetDialogFragment.class) == null);
        assertTrue(!shop.isFinishing());
    }

    @Test
    public void openShopScreenGivenASharedShopLinkShowsThatShop() {
        Host.login("13940000035");
        // The shop screen is open, here on an intent that named no shop.
        ActivityController<MerchantActivity> controller = Robolectric.buildActivity(MerchantActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MerchantActivity.class)).setup();
        // Someone shared the coffee shop: MobLink keeps its scene under the link's id.
        Scene scene = new Scene();
        scene.path = "share/shop";
        scene.params = new java.util.HashMap<>();
        scene.params.put("shopId", "10004");

        // The open shop screen is handed the link.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Host.storedLink(scene)));
        Host.waitFor("the shared shop", () -> Ui.shows(controller.get(), "北京市东城区南锣鼓巷 8 号"));
    }
}
