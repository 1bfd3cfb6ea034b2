/*
 * Cover, drafts and publish: a clip recorded on the publish screen's capture
 * tab goes through the editor to the upload screen, and from there to the backend (compiled,
 * uploaded to the cloud stand-in with its cover and first frame, and registered, public or
 * private) or to the local drafts (DraftUtils), which head my works as the drafts box.
 */
package com.cn.ralvazo.jdy.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Fragment.HomeFragment;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.AddLocationActivity;
import com.cn.ralvazo.jdy.activity.UserActivity;
import com.cn.ralvazo.jdy.captureAndEdit.DraftsActivity;
import com.cn.ralvazo.jdy.captureAndEdit.UploadActivity;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.cn.ralvazo.jdy.home.HomeSteps;
import com.cn.ralvazo.jdy.utils.DraftUtils;
import com.meicam.sdk.NvsStreamingContext;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.cn.ralvazo.jdy.Host.elapse;
import static com.cn.ralvazo.jdy.Host.returnResult;
import static com.cn.ralvazo.jdy.publish.Studio.touch;
import static com.cn.ralvazo.jdy.publish.Studio.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(JdyTestRunner.class)
@Config(shadows = Host.DeviceIme.class)
public class PublishTest {
    @After
    public void tearDown() {
        NvsStreamingContext.close();
        System.clearProperty("jdy.location");
    }

    @Test
    public void publishesTheEditedVideoToMyWorks() {
        System.setProperty("jdy.location", "39.937,116.403,北京市,北京市,东城区,南锣鼓巷");
        Studio studio = Studio.signIn("13980000001");
        UploadActivity upload = upload(studio.openCapture());
        // the places within the search's 5 km come from the backend's POI search, then 更多位置
        RecyclerView places = upload.findViewById(R.id.location_list);
        Host.waitFor("the places", () -> Host.texts(places).contains("南锣鼓巷"));
        assertEquals(Arrays.asList("南锣鼓巷", "小城咖啡馆", "更多位置"), Host.texts(places));
        places.getChildAt(2).performClick();
        assertEquals(AddLocationActivity.class.getName(), Host.started(upload).getComponent().getClassName());
        places.getChildAt(0).performClick();
        ((EditText) upload.findViewById(R.id.description_editText)).setText("老街的早晨 ");
        Host.pause();
        upload.findViewById(R.id.addTopicBtn).performClick();
        Activity topic = Host.next(upload);
        ((EditText) topic.findViewById(R.id.topic_desc)).setText("城市漫步");
        topic.findViewById(R.id.add_topic_submit).performClick();
        returnResult(upload, topic);
        assertEquals("老街的早晨 #城市漫步 ", ((EditText) upload.findViewById(R.id.description_editText)).getText().toString());
        Host.pause();
        upload.findViewById(R.id.upload_button).performClick();
        Host.waitFor("the edit screens to close", upload::isFinishing);
        Host.waitFor("the video to be published", () -> "发布成功".equals(Host.toast()));
        // the compiled video is served from the cloud stand-in at the link registered for it
        assertTrue(Host.page(Host.lastLogged("published by \\d+: (\\S+)")).contains("ftyp"));

        // my works hold it (the draft kept for the upload is gone), with its text and place
        studio.media.onBackPressed();
        List<String> shown = Host.visibleText(studio.openMyWork(0));
        assertTrue(shown.toString(), shown.contains("老街的早晨 #城市漫步"));
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.contains("南锣鼓巷")));
    }

    @Test
    public void uploadNeedsADescription() {
        UploadActivity upload = upload(Studio.signIn("13980000002").openCapture());
        Host.pause();
        upload.findViewById(R.id.upload_button).performClick();
        assertEquals("描述不能为空~", Host.toast());
        assertFalse(upload.isFinishing());
    }

    @Test
    public void aFrameOfTheVideoBecomesItsCover() {
        Studio studio = Studio.signIn("13980000003");
        UploadActivity upload = upload(studio.openCapture());
        int[] firstFrame = size(TimelineData.instance().getM_coverPath());
        Host.pause();
        upload.findViewById(R.id.cover_image).performClick();
        Activity cover = Host.next(upload);
        elapse(1500);
        cover.findViewById(R.id.clipBtn).performClick();
        returnResult(upload, cover);
        assertEquals(Activity.RESULT_OK, shadowOf(cover).getResultCode());
        // the frame cropped to the cover's box replaces the whole first frame
        int[] chosen = size(TimelineData.instance().getM_coverPath());
        assertTrue(chosen[0] > 0);
        assertNotEquals(firstFrame[0] + "x" + firstFrame[1], chosen[0] + "x" + chosen[1]);

        // a draft saved with that cover reopens with it, not with the first frame again
        ((EditText) upload.findViewById(R.id.description_editText)).setText("封面草稿");
        Host.pause();
        upload.findViewById(R.id.saveDraftButton).performClick();
        Host.waitFor("the draft to be saved", upload::isFinishing);
        studio.media.onBackPressed();
        RecyclerView works = studio.mine();
        Host.pause();
        works.getChildAt(0).findViewById(R.id.root).performClick();
        DraftsActivity drafts = Host.next(studio.home);
        Host.waitFor("the draft", () -> Host.visibleText(drafts).contains("封面草稿"));
        RecyclerView list = drafts.findViewById(R.id.draftRecycleList);
        float y = list.getChildAt(0).getTop() + list.getChildAt(0).getHeight() / 2f;
        Host.pause();
        touch(list, MotionEvent.ACTION_DOWN, 20, y);
        touch(list, MotionEvent.ACTION_UP, 20, y);
        Host.next(drafts);
        Host.pause();
        int[] reopened = size(TimelineData.instance().getM_coverPath());
        assertEquals(chosen[0] + "x" + chosen[1], reopened[0] + "x" + reopened[1]);
    }

    @Test
    public void aPrivateVideoShowsOnlyInItsAuthorsWorks() {
        Studio studio = Studio.signIn("13980000005");
        UserInfo author = new UserInfo();
        author.setUserId(CommonData.getInstance().getUserInfo().getUserId());
        publish(studio, "傍晚的外滩", false);
        publish(studio, "只给自己看的夜景", true);
        studio.mine();
        Host.waitFor("both in my works", () -> Host.visibleText(studio.home).contains("作品2"));

        // the feed offers the public one alone
        ((ViewGroup) studio.home.findViewById(R.id.home_tab_layout)).getChildAt(0).performClick();
        HomeFragment home = HomeSteps.homeFragment(studio.home);
        ((ViewGroup) ((ViewGroup) home.getView().findViewById(R.id.home_tab)).getChildAt(0)).getChildAt(1).performClick();
        View recommend = HomeSteps.feed(studio.home, -1).getView();
        RecyclerView feed = recommend.findViewById(R.id.rv_home_type);
        int before = feed.getAdapter().getItemCount();
        ((SmartRefreshLayout) recommend.findViewById(R.id.refresh)).autoRefresh();
        Host.waitFor("the refreshed feed", () -> feed.getAdapter().getItemCount() == before + 1);
        List<String> titles = titles(feed);
        assertTrue(titles.toString(), titles.contains("傍晚的外滩") && !titles.contains("只给自己看的夜景"));

        // so does the author's profile to another user
        Host.login("13980000006");
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class).putExtra("userInfo", (java.io.Serializable) author);
        UserActivity works = Host.start(profile);
        Host.waitFor("the author's works", () -> Host.visibleText(works).contains("傍晚的外滩"));
        assertTrue(Host.visibleText(works).contains("作品 1"));
        assertFalse(Host.visibleText(works).contains("只给自己看的夜景"));
    }

    @Test
    public void draftsAreSavedListedReopenedAndDeleted() {
        Studio studio = Studio.signIn("13980000004");
        saveDraft(studio, "草稿一号 桥");
        saveDraft(studio, "草稿二号 灯");
        // closing the capture screen after a save leaves the saved drafts
        studio.openCaptureTab();
        studio.media.findViewById(R.id.closeButton).performClick();
        Host.waitFor("the capture screen to close", studio.media::isFinishing);

        // my works start with the drafts box
        RecyclerView works = studio.mine();
        assertTrue(Host.visibleText(studio.home).contains("本地草稿箱"));
        Host.pause();
        works.getChildAt(0).findViewById(R.id.root).performClick();
        DraftsActivity drafts = Host.next(studio.home);
        Host.waitFor("the drafts", () -> Host.visibleText(drafts).containsAll(Arrays.asList("草稿一号 桥", "草稿二号 灯")));

        // each reopens with its own text and the clip recorded for it
        RecyclerView list = drafts.findViewById(R.id.draftRecycleList);
        assertEquals(2, list.getChildCount());
        Set<String> clips = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            String text = Host.texts(row).contains("草稿一号 桥") ? "草稿一号 桥" : "草稿二号 灯";
            float y = row.getTop() + row.getHeight() / 2f;
            Host.pause();
            touch(list, MotionEvent.ACTION_DOWN, 20, y);
            touch(list, MotionEvent.ACTION_UP, 20, y);
            Activity reopened = Host.next(drafts);
            assertTrue(reopened instanceof UploadActivity);
            assertEquals(text, ((TextView) reopened.findViewById(R.id.description_editText)).getText().toString());
            String clip = TimelineData.instance().getM_clipInfoArray().get(0).getFilePath();
            assertTrue(clip, clip.startsWith(TimelineData.instance().getDraftDirectory()) && new File(clip).length() > 0);
            clips.add(clip);
        }
        assertEquals(2, clips.size());

        // swiping a row left uncovers its delete button
        View row = list.getChildAt(0);
        String deleted = Host.texts(row).contains("草稿一号 桥") ? "草稿一号 桥" : "草稿二号 灯";
        swipeOpenAndDelete(list, row);
        Host.waitFor("the draft to be deleted", () -> !Host.visibleText(drafts).contains(deleted));
        assertEquals(1, list.getChildCount());
        assertEquals(1, DraftUtils.getDraftJsonList().size());
    }

    /** The second of two drafts is deleted while the worker still deletes the first one's files. */
    @Test
    public void aDraftDeletedBeforeTheListIsShownAgainIsTheOneTapped() {
        Studio studio = Studio.signIn("13980000012");
        saveDraft(studio, "草稿三号 河");
        saveDraft(studio, "草稿四号 山");
        RecyclerView works = studio.mine();
        Host.pause();
        works.getChildAt(0).findViewById(R.id.root).performClick();
        DraftsActivity drafts = Host.next(studio.home);
        Host.waitFor("the drafts", () -> Host.visibleText(drafts).containsAll(Arrays.asList("草稿三号 河", "草稿四号 山")));
        RecyclerView list = drafts.findViewById(R.id.draftRecycleList);
        String top = Host.texts(list.getChildAt(0)).contains("草稿三号 河") ? "草稿三号 河" : "草稿四号 山";
        java.util.concurrent.CountDownLatch busy = holdWorker();
        try {
            // the top row, then the row that shows the other draft, each swiped open and deleted
            for (String text : Arrays.asList(top, top.equals("草稿三号 河") ? "草稿四号 山" : "草稿三号 河")) {
                swipeOpenAndDelete(list, list.findContainingItemView(Host.find(list, text)));
                Host.pause();
            }
        } finally {
            busy.countDown();
        }
        Host.waitFor("both drafts to be deleted", () -> DraftUtils.getDraftJsonList().isEmpty());
        Host.waitFor("the empty drafts box", () -> drafts.findViewById(R.id.hasNoDraftLayout).getVisibility() == View.VISIBLE);
    }

    /** Records a clip and saves it as a draft with the text, back on the home screen. */
    private static void saveDraft(Studio studio, String text) {
        UploadActivity upload = upload(studio.openCapture());
        ((EditText) upload.findViewById(R.id.description_editText)).setText(text);
        Host.pause();
        upload.findViewById(R.id.saveDraftButton).performClick();
        Host.waitFor("the draft to be saved", upload::isFinishing);
        assertEquals("已保存至个人主页草稿箱", Host.toast());
        studio.media.onBackPressed();
    }

    /** Records a clip and publishes it with the text, to all or, secret, to its author alone. */
    private static void publish(Studio studio, String text, boolean secret) {
        UploadActivity upload = upload(studio.openCapture());
        ((EditText) upload.findViewById(R.id.description_editText)).setText(text);
        if (secret) {
            Host.pause();
            upload.findViewById(R.id.secret_setting).performClick();
            Activity privacy = Host.next(upload);
            privacy.findViewById(R.id.private_layout).performClick();
            returnResult(upload, privacy);
            assertEquals("私密", ((TextView) upload.findViewById(R.id.secret_set_txt)).getText().toString());
        }
        Host.pause();
        upload.findViewById(R.id.upload_button).performClick();
        Host.waitFor("the edit screens to close", upload::isFinishing);
        Host.waitFor("the video to be published", () -> "发布成功".equals(Host.toast()));
        studio.media.onBackPressed();
    }

    /** The titles of a feed grid's videos, each cell brought into view in turn. */
    private static List<String> titles(RecyclerView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            int position = i;
            grid.scrollToPosition(position);
            Host.waitFor("cell " + position, () -> grid.findViewHolderForAdapterPosition(position) != null);
            View cell = grid.findViewHolderForAdapterPosition(position).itemView;
            out.add(((TextView) cell.findViewById(R.id.item_water_flow_title)).getText().toString());
        }
        return out;
    }

    /** Swipes the drafts box's row open, taps its delete button and confirms. */
    private static void swipeOpenAndDelete(RecyclerView list, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        int width = list.getWidth();
        touch(list, MotionEvent.ACTION_DOWN, width - 20, y);
        touch(list, MotionEvent.ACTION_MOVE, width - 120, y);
        touch(list, MotionEvent.ACTION_MOVE, width - 220, y);
        touch(list, MotionEvent.ACTION_UP, width - 220, y);
        Host.pause();
        touch(list, MotionEvent.ACTION_DOWN, width - 20, y);
        touch(list, MotionEvent.ACTION_UP, width - 20, y);
        Host.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
    }

    /** Keeps the drafts' worker busy until the latch is counted down. */
    private static java.util.concurrent.CountDownLatch holdWorker() {
        java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
        com.cn.ralvazo.jdy.captureAndEdit.utils.AllThreadPools.singleThread(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return busy;
    }

    private static int[] size(String image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /** The user leaves the drafts box while the worker is still busy with an earlier job. */
    @Test
    public void leavingTheDraftsBoxBeforeItsDraftsAreReadDoesNotCrash() throws Exception {
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        java.util.concurrent.CountDownLatch busy = holdWorker();
        try {
            org.robolectric.Robolectric.buildActivity(DraftsActivity.class).setup().pause().stop().destroy();
            busy.countDown();
            java.util.concurrent.CountDownLatch read = new java.util.concurrent.CountDownLatch(1);
            com.cn.ralvazo.jdy.captureAndEdit.utils.AllThreadPools.singleThread(read::countDown);
            assertTrue(read.await(10, java.util.concurrent.TimeUnit.SECONDS));
            // a worker that died is reported after its replacement may have run the next job
            Thread.sleep(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(new ArrayList<Throwable>(), new ArrayList<>(crashes));
    }
}
