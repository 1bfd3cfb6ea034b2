/*
 * The mine tab of HomeActivity (profile, counters, my works and likes) and the
 * profile editing screens it opens, against the backend stand-in.
 */
package com.cn.ralvazo.jdy.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Fragment.MineFragment;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.EditPersonalInfoActivity;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.activity.ModifyNickNameActivity;
import com.cn.ralvazo.jdy.activity.VideoDetailsInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.cn.ralvazo.jdy.me.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test signs in with its own phone number, and the expected nickname ends in the number's
 * last four digits: 13950000001 must show 用户0001, 13950000007 must show 用户0007.
 */
@RunWith(JdyTestRunner.class)
public class MineTest {

    /**
     * Runs after every test, passing or failing.
     */
    @After
    public void tearDown() {
        // Only genderBirthdayAreaAndSignatureAreStored sets this property, to give the area screen
        // a located city; clearing it here keeps that position from reaching any later test.
        System.clearProperty("jdy.location");
    }

    /**
     * The account publishes one video, likes video 101 and follows user 10001 through direct API
     * calls before the tab is opened. The tab must therefore count 作品1 and 喜欢1, one followed user
     * and no followers.
     */
    @Test
    public void mineTabShowsProfileCountersWorksAndLikes() {
        // Screens.home opens the home screen, then signs in and waits until the chat is connected
        // as the profile's user.
        HomeActivity home = home("13950000001");
        Host.api("video/v1/AppVideoAction!setVideoInfo", "title", "我的第一条", "aliUrl", "/media/video1.mp4", "aliCoverUrl", "/media/cover1.png");
        Host.api("video/v1/AppVideoAction!praiseVideo", "videoId", "101", "action", "1");
        Host.api("follow/v1/AppFollowAction!focusUser", "userId", "10001", "action", "1");

        // Index 4 is the mine tab's position in home_tab_layout. tab() clicks it, runs the main
        // looper for two 50 ms steps, and returns the MineFragment after asserting it is not
        // hidden.
        MineFragment mine = tab(home, 4, MineFragment.class);
        // The counters arrive after the tab is shown, so the texts are read only once 作品1 is
        // present.
        Host.waitFor("the counters", () -> Host.texts(mine.getView()).contains("作品1"));
        List<String> shown = Host.texts(mine.getView());
        // The list of shown texts is the failure message, so a missing entry prints everything
        // that was on screen.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("用户0001", "喜欢1", "关注")));
        assertEquals("1", ((TextView) mine.getView().findViewById(R.id.follow_number)).getText().toString());
        assertEquals("0", ((TextView) mine.getView().findViewById(R.id.follower_number)).getText().toString());

        // The mine tab's first child fragment is the works page, and its grid holds the one video
        // published above.
        androidx.recyclerview.widget.RecyclerView works = mine.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.video_recycler);
        // The wait is for a row with a bound root view, not just any child, because root is the
        // view the tap goes to.
        Host.waitFor("my work", () -> works.getChildCount() > 0 && works.getChildAt(0).findViewById(R.id.root) != null);
        Host.tap(works.getChildAt(0).findViewById(R.id.root));
        // This intent names its component, so getComponent() is non-null here.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoDetailsInfoActivity.class.getName(), open.getComponent().getClassName());
        // The tapped list is read from the DataBackup singleton rather than from the intent, and
        // the first item must be the video published above.
        assertEquals("我的第一条", com.cn.ralvazo.jdy.utils.DataBackup.getInstance().getVideoItems().get(0).getVideoInfo().getTitle());

        // edit_info opens the profile editor.
        Host.tap(mine.getView().findViewById(R.id.edit_info));
        assertEquals(EditPersonalInfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Account A (…0007) publishes one video and likes one. Account B (…0008) then likes two, logs
     * out through settings, and A signs in again on the same HomeActivity. The mine tab must show
     * A's counters and lists, not B's.
     */
    @Test
    public void mineTabAfterAnotherAccountShowsTheOwnersWorksAndLikes() {
        HomeActivity home = home("13950000007");
        Host.api("video/v1/AppVideoAction!setVideoInfo", "title", "A的作品", "aliUrl", "/media/video1.mp4", "aliCoverUrl", "/media/cover1.png");
        Host.api("video/v1/AppVideoAction!praiseVideo", "videoId", "101", "action", "1");

        // signIn on an open home screen switches accounts without starting a new HomeActivity.
        signIn("13950000008");
        Host.api("video/v1/AppVideoAction!praiseVideo", "videoId", "102", "action", "1");
        Host.api("video/v1/AppVideoAction!praiseVideo", "videoId", "103", "action", "1");
        MineFragment mine = tab(home, 4, MineFragment.class);
        // Seeing 喜欢2 first proves the tab showed B's data, so the 喜欢1 checked later must come from
        // a reload.
        Host.waitFor("B's likes", () -> Host.texts(mine.getView()).contains("喜欢2"));
        Host.tap(mine.getView().findViewById(R.id.uc_setting_iv));
        Activity settings = Host.next(home);
        Host.tap(settings.findViewById(R.id.quitLayout));
        // The logout confirmation dialog is answered through its 确认 text.
        Host.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");

        signIn("13950000007");
        // The result is ignored: the test keeps using the earlier mine reference, so it expects
        // that fragment instance to survive the logout and show A again.
        tab(home, 4, MineFragment.class);
        Host.waitFor("A's counters", () -> Host.texts(mine.getView()).containsAll(java.util.Arrays.asList("用户0007", "作品1", "喜欢1")));
        // Child page 0 is the works list and page 1 is the likes list.
        List<androidx.fragment.app.Fragment> pages = mine.getChildFragmentManager().getFragments();
        androidx.recyclerview.widget.RecyclerView works = pages.get(0).getView().findViewById(R.id.video_recycler);
        androidx.recyclerview.widget.RecyclerView likes = pages.get(1).getView().findViewById(R.id.video_recycler);
        // Both grids must have a bound first row before either one is tapped.
        Host.waitFor("A's work and like", () -> works.getChildAt(0) != null && works.getChildAt(0).findViewById(R.id.root) != null
                && likes.getChildAt(0) != null && likes.getChildAt(0).findViewById(R.id.root) != null);
        Host.tap(works.getChildAt(0).findViewById(R.id.root));
        assertEquals("A的作品", com.cn.ralvazo.jdy.utils.DataBackup.getInstance().getVideoItems().get(0).getVideoInfo().getTitle());
        // Tapping a liked row replaces the DataBackup list with the likes list. That list must
        // hold just A's one like, video 101, which the test expects titled 胡同里的早晨; B's likes 102
        // and 103 must not be in it.
        Host.tap(likes.getChildAt(0).findViewById(R.id.root));
        List<com.cn.ralvazo.jdy.Bean.VideoItem> liked = com.cn.ralvazo.jdy.utils.DataBackup.getInstance().getVideoItems();
        assertEquals(1, liked.size());
        assertEquals("胡同里的早晨", liked.get(0).getVideoInfo().getTitle());
    }

    /**
     * Fresh works and likes fragments fetch their lists before their views exist and only then are
     * attached. The answers that arrived early must still fill the grids once the views are built.
     */
    @Test
    public void listsAnsweredBeforeTheirPagesAreBuiltStillShow() {
        HomeActivity home = home("13950000009");
        Host.api("video/v1/AppVideoAction!setVideoInfo", "title", "我的作品", "aliUrl", "/media/video1.mp4", "aliCoverUrl", "/media/cover1.png");
        Host.api("video/v1/AppVideoAction!praiseVideo", "videoId", "101", "action", "1");
        // the mine tab asks for both lists on showing; their pages' views are built at the pager's first layout
        com.cn.ralvazo.jdy.personalFragment.MyVideo works = new com.cn.ralvazo.jdy.personalFragment.MyVideo();
        com.cn.ralvazo.jdy.personalFragment.MyLikeVideo likes = new com.cn.ralvazo.jdy.personalFragment.MyLikeVideo();
        // Called before onCreateView, so each response arrives while its fragment has no
        // RecyclerView yet.
        works.getDataFromHttp();
        likes.getDataFromHttp();
        // Lets 2000 ms pass so both responses are delivered while neither page has a view.
        Host.elapse(2000);
        for (androidx.fragment.app.Fragment page : java.util.Arrays.asList(works, likes)) {
            // commitNow attaches the page synchronously, so getView() is non-null on the next
            // line.
            home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            androidx.recyclerview.widget.RecyclerView grid = page.getView().findViewById(R.id.video_recycler);
            Host.waitFor("the video of " + page, () -> grid.getChildAt(0) != null && grid.getChildAt(0).findViewById(R.id.root) != null);
        }
    }

    /**
     * As the test above, except the early works fetch fails because the backend address points at
     * port 1 on localhost. Once the address is restored and the page is attached, the published
     * work must still appear.
     */
    @Test
    public void worksThatFailedBeforeTheirPageWasBuiltShowOnceOnline() {
        HomeActivity home = home("13950000010");
        Host.api("video/v1/AppVideoAction!setVideoInfo", "title", "我的作品", "aliUrl", "/media/video1.mp4", "aliCoverUrl", "/media/cover1.png");
        com.cn.ralvazo.jdy.personalFragment.MyVideo works = new com.cn.ralvazo.jdy.personalFragment.MyVideo();
        // Kept so the finally block can put the real address back.
        String backend = System.getProperty("jdy.backend.url");
        System.setProperty("jdy.backend.url", "http://127.0.0.1:1");   // the backend can't be reached
        try {
            works.getDataFromHttp();
            // The time passes inside try, so the request fails while the address is still the
            // unreachable one.
            Host.elapse(2000);
        } finally {
            // Restored before the page is attached, so anything the page requests while building
            // its view goes to the real backend.
            System.setProperty("jdy.backend.url", backend);
        }
        // The page is attached only after the failed fetch and the restore.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, works).commitNow();
        androidx.recyclerview.widget.RecyclerView grid = works.getView().findViewById(R.id.video_recycler);
        Host.waitFor("the video", () -> grid.getChildAt(0) != null && grid.getChildAt(0).findViewById(R.id.root) != null);
    }

    /**
     * A nickname edited in the profile editor must show in the editor after the save, and then on
     * the mine tab once the editor is left.
     */
    @Test
    public void nicknameEditedFromTheMineTabIsStoredAndShown() {
        HomeActivity home = home("13950000002");
        MineFragment mine = tab(home, 4, MineFragment.class);
        Host.waitFor("the profile", () -> Host.texts(mine.getView()).contains("用户0002"));
        Host.tap(mine.getView().findViewById(R.id.edit_info));
        // Host.next, from Screens, waits for the screen that home started, resolves it if the
        // intent is implicit, and launches it.
        EditPersonalInfoActivity edit = Host.next(home);
        // The editor loads the profile on its own, so the test waits for the current nickname
        // before changing it.
        Host.waitFor("the profile on the edit screen", () -> "用户0002".equals(((TextView) edit.findViewById(R.id.nickname)).getText().toString()));
        Host.tap(edit.findViewById(R.id.change_nickname));
        ModifyNickNameActivity nick = Host.next(edit);
        ((EditText) nick.findViewById(R.id.textSite)).setText("晚风");
        Host.tap(nick.findViewById(R.id.save_nickname));
        // Hands nick's result back to edit as the answer to edit's request.
        Host.returnResult(edit, nick);
        Host.waitFor("the new nickname", () -> "晚风".equals(((TextView) edit.findViewById(R.id.nickname)).getText().toString()));
        Host.tap(edit.findViewById(R.id.backBtn));
        // The same mine fragment must pick up the new nickname once the editor is left.
        Host.waitFor("the mine tab to follow", () -> Host.texts(mine.getView()).contains("晚风"));
    }

    /**
     * Gender, birthday, area (picked by hand and then from the device's location) and signature
     * are each edited in turn, and the editor must show every new value.
     */
    @Test
    public void genderBirthdayAreaAndSignatureAreStored() {
        home("13950000003");
        EditPersonalInfoActivity edit = Host.start(new Intent(RuntimeEnvironment.getApplication(), EditPersonalInfoActivity.class));
        Host.waitFor("the profile", () -> "用户0003".equals(text(edit, R.id.nickname)));

        Host.tap(edit.findViewById(R.id.change_sex));
        // Two 50 ms looper steps let the bottom menu fragment, tagged BottomMenuFragment, commit
        // and create its dialog.
        idle(2);
        Host.tap(((androidx.fragment.app.DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("BottomMenuFragment")).getDialog().getWindow().getDecorView(), "女");
        Host.waitFor("the gender", () -> "女".equals(text(edit, R.id.sex)));

        Host.tap(edit.findViewById(R.id.change_birthday));
        // The date picker is confirmed without any change, so the birthday must become today in
        // yyyy-MM-dd form, as built on the next line.
        Host.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        Host.waitFor("the birthday", () -> today.equals(text(edit, R.id.birthday)));

        // The device knows where it is: the area screen offers the located city too.
        System.setProperty("jdy.location", "39.9219,116.4436,北京市,北京市,朝阳区,三里屯");
        Host.tap(edit.findViewById(R.id.change_location));
        // Each level of the area choice is its own screen; Screens.next follows every start,
        // including implicit intents resolved through the package manager.
        Activity select = Host.next(edit);
        Host.waitFor("the areas", () -> Host.texts(select.getWindow().getDecorView()).contains("中国"));
        Host.tap(select.getWindow().getDecorView(), "中国");
        Activity province = Host.next(select);
        Host.waitFor("the provinces", () -> Host.texts(province.getWindow().getDecorView()).contains("北京市"));
        Host.tap(province.getWindow().getDecorView(), "北京市");
        Activity city = Host.next(province);
        Host.waitFor("the cities", () -> Host.texts(city.getWindow().getDecorView()).contains("北京市"));
        Host.tap(city.getWindow().getDecorView(), "北京市");
        Activity district = Host.next(city);
        Host.waitFor("the districts", () -> Host.texts(district.getWindow().getDecorView()).contains("朝阳区"));
        Host.tap(district.getWindow().getDecorView(), "朝阳区");
        // A manual pick writes all four levels joined by slashes: country/province/city/district.
        Host.waitFor("the area", () -> "中国/北京市/北京市/朝阳区".equals(text(edit, R.id.location)));
        // Picking the district must finish the district, province and first area screens,
        // returning to the editor.
        assertTrue(district.isFinishing() && province.isFinishing() && select.isFinishing());
        // Opens the area screen again, this time to pick the located entry at its top.
        Host.tap(edit.findViewById(R.id.change_location));
        Activity located = Host.next(edit);
        // The header shows city and district, joined by a hyphen, from the jdy.location value set
        // above.
        Host.waitFor("the located city", () -> "北京市-朝阳区".equals(text(located, R.id.item_header_city_dw4)));
        Host.tap(located.findViewById(R.id.item_header_current));
        Host.returnResult(edit, located);
        // The located pick gives three levels, without the repeated city level of the manual pick.
        Host.waitFor("the located area", () -> "中国/北京市/朝阳区".equals(text(edit, R.id.location)));

        Host.tap(edit.findViewById(R.id.change_autograph));
        // The signature screen is started for a result, so its intent is taken from the for-result
        // queue and launched by hand.
        Intent started = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity sign = Host.start(started);
        ((EditText) sign.findViewById(R.id.textSite)).setText("今天也要开心");
        Host.tap(sign.findViewById(R.id.save_autograph));
        Host.returnResult(edit, sign);
        Host.waitFor("the signature", () -> "今天也要开心".equals(text(edit, R.id.autograph)));
    }

    /**
     * A nickname of only spaces is refused. The app number then must pass a 6-20 length rule and
     * an allowed-character rule, and it may change only once.
     */
    @Test
    public void idAndNicknameRulesAreChecked() {
        home("13950000004");
        Intent nickIntent = new Intent(RuntimeEnvironment.getApplication(), ModifyNickNameActivity.class).putExtra("nickname", "用户0004");
        Activity nick = Host.start(nickIntent);
        ((EditText) nick.findViewById(R.id.textSite)).setText("   ");
        Host.tap(nick.findViewById(R.id.save_nickname));
        assertEquals("昵称不能为空呢～", ShadowToast.getTextOfLatestToast());
        // The refused save keeps the screen open.
        assertTrue(!nick.isFinishing());

        EditPersonalInfoActivity edit = Host.start(new Intent(RuntimeEnvironment.getApplication(), EditPersonalInfoActivity.class));
        String number = CommonData.getInstance().getUserInfo().getAppNum();
        Host.waitFor("the profile", () -> number.equals(text(edit, R.id.idname)));
        // The visible once-only hint means the number can still be changed.
        assertTrue(edit.findViewById(R.id.tv_only_modify_once).getVisibility() == View.VISIBLE);
        Host.tap(edit.findViewById(R.id.change_id));
        Intent started = shadowOf(edit).getNextStartedActivityForResult().intent;
        Activity id = Host.start(started);
        EditText input = id.findViewById(R.id.et_input_id_name);
        // Four characters, below the 6-20 length rule.
        input.setText("ab12");
        Host.tap(id.findViewById(R.id.tv_save_id_name));
        assertEquals("津抖云号位数为6-20", ShadowToast.getTextOfLatestToast());
        // Seven characters pass the length rule, but the hyphen is outside digits, letters and
        // underscore.
        input.setText("ab-1234");
        Host.tap(id.findViewById(R.id.tv_save_id_name));
        assertEquals("输入非法字符，只能输入数字、字母、下划线", ShadowToast.getTextOfLatestToast());
        // Nine characters of letters, digits and an underscore pass both checks.
        input.setText("wind_2024");
        Host.tap(id.findViewById(R.id.tv_save_id_name));
        Host.returnResult(edit, id);
        Host.waitFor("the new id", () -> "wind_2024".equals(text(edit, R.id.idname)));

        // The number changes once: a new edit screen offers no second change.
        EditPersonalInfoActivity again = Host.start(new Intent(RuntimeEnvironment.getApplication(), EditPersonalInfoActivity.class));
        // After one change, a newly opened editor hides the hint.
        assertEquals(View.GONE, again.findViewById(R.id.tv_only_modify_once).getVisibility());
        // Drains every intent started earlier, so the peek below sees only what the tap on
        // change_id starts.
        while (shadowOf(again).getNextStartedActivity() != null) {
            // screens started before
        }
        Host.tap(again.findViewById(R.id.change_id));
        // peek leaves the queue as it is; null means the tap started no screen.
        assertEquals(null, shadowOf(again).peekNextStartedActivity());
    }

    /**
     * Tapping the avatar opens a preview screen. From there the album is picked, the picture goes
     * through the cut screen, and the result comes back to the preview, which must upload the new
     * avatar and close.
     */
    @Test
    public void avatarPickedFromTheAlbumIsCutAndUploaded() throws Exception {
        HomeActivity home = home("13950000005");
        MineFragment mine = tab(home, 4, MineFragment.class);
        Host.waitFor("the profile", () -> Host.texts(mine.getView()).contains("用户0005"));
        Host.tap(mine.getView().findViewById(R.id.uc_image));
        Activity preview = Host.next(home);
        // The user allows the app to read the album when the system asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.tap(preview.findViewById(R.id.change_img_btn));
        idle(2);
        Host.tap(((androidx.fragment.app.DialogFragment) ((androidx.fragment.app.FragmentActivity) preview).getSupportFragmentManager()
                .findFragmentByTag("BottomMenuFragment")).getDialog().getWindow().getDecorView(), "相册");
        // The album is an ACTION_PICK started for a result; the test answers it itself below.
        Intent pick = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        // A 1200 by 1200 red PNG is written to the cache directory, and its file URI becomes the
        // picked data.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(1200, 1200, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.RED);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Receiving the pick makes the preview start the cut screen for a result.
        shadowOf(preview).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        Intent cut = shadowOf(preview).getNextStartedActivityForResult().intent;
        Activity clip = Host.start(cut);
        Host.tap(clip.getWindow().getDecorView(), "确定");
        // The cut screen's own result code and intent are passed back to the preview as the answer
        // to the cut request.
        shadowOf(preview).receiveResult(cut, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // An icon path starting with u/ means the upload finished and the profile now holds the
        // new avatar.
        Host.waitFor("the new avatar", () -> CommonData.getInstance().getUserInfo().getIcon().startsWith("u/"));
        assertTrue(preview.isFinishing());
    }

    /**
     * A 100 by 100 picture is given to the cut screen directly; after 确定, the cut file must still
     * be 100 pixels wide.
     */
    @Test
    public void aPictureSmallerThanTheScreenIsCutWhole() throws Exception {
        // Signs in without opening the home screen or waiting for the chat.
        Host.login("13950000010");
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "small.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // the cut screen as the profile screens open it on the picked picture
        Activity clip = Host.start(new Intent(RuntimeEnvironment.getApplication(), com.cn.ralvazo.jdy.activity.ClipCircleImageActivity.class)
                .putExtra("original_image", picture.getAbsolutePath()));
        Host.tap(clip.getWindow().getDecorView(), "确定");
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        // clip_image carries the path of the cut file, which is decoded to check its width.
        String cut = shadowOf(clip).getResultIntent().getStringExtra("clip_image");
        assertEquals(100, android.graphics.BitmapFactory.decodeFile(cut).getWidth());
    }

    /**
     * A profile page opened for user 10001 must load that user's profile, follow the user, and
     * show the follow again on a newly opened page.
     */
    @Test
    public void sharedProfilePageShowsThatUserAndFollows() {
        home("13950000006");
        com.cn.ralvazo.jdy.Bean.UserInfo shared = new com.cn.ralvazo.jdy.Bean.UserInfo();
        shared.setUserId("10001");
        // The extra holds only the user id, so the nickname, counters and signature checked next
        // must be loaded by that id.
        Activity page = Host.start(new Intent(RuntimeEnvironment.getApplication(), com.cn.ralvazo.jdy.activity.PersonalInfoActivity.class)
                .putExtra("userInfo", (java.io.Serializable) shared));
        Host.waitFor("the profile", () -> Host.texts(page.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("城市漫游者", "作品2", "用脚步丈量城市")));
        assertEquals("关注", text(page, R.id.follow_text));
        Host.tap(page.findViewById(R.id.follow_btn));
        Host.waitFor("the follow", () -> "已关注".equals(text(page, R.id.follow_text)));
        // A second page for the same user starts with no state from the first, so 已关注 here must
        // come from the stored follow.
        Activity again = Host.start(new Intent(RuntimeEnvironment.getApplication(), com.cn.ralvazo.jdy.activity.PersonalInfoActivity.class)
                .putExtra("userInfo", (java.io.Serializable) shared));
        Host.waitFor("the stored follow", () -> "已关注".equals(text(again, R.id.follow_text)));
    }
}
