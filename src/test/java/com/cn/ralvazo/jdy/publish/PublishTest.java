/*
 * Jobs 39 (cover), 40 (drafts) and 41 (publish): a clip recorded on the publish screen's capture
 * tab goes through the editor to the upload screen, and from there to the backend (compiled,
 * uploaded to the cloud stand-in with its cover and first frame, and registered) or to the local
 * drafts (DraftUtils), which head my works as the drafts box.
 */
package com.cn.ralvazo.jdy.publish;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.DraftsActivity;
import com.cn.ralvazo.jdy.captureAndEdit.UploadActivity;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.cn.ralvazo.jdy.utils.DraftUtils;
import com.meicam.sdk.NvsStreamingContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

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
        // the places around come from the backend's POI search
        assertTrue(Host.visibleText(upload).contains("南锣鼓巷"));
        RecyclerView places = upload.findViewById(R.id.location_list);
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
        UploadActivity upload = upload(Studio.signIn("13980000003").openCapture());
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
    }

    @Test
    public void aDraftIsSavedListedReopenedAndDeleted() {
        Studio studio = Studio.signIn("13980000004");
        UploadActivity upload = upload(studio.openCapture());
        ((EditText) upload.findViewById(R.id.description_editText)).setText("草稿里的早晨");
        Host.pause();
        upload.findViewById(R.id.saveDraftButton).performClick();
        Host.waitFor("the draft to be saved", upload::isFinishing);
        assertEquals("已保存至个人主页草稿箱", Host.toast());
        studio.media.onBackPressed();

        // my works start with the drafts box
        RecyclerView works = studio.mine();
        assertTrue(Host.visibleText(studio.home).contains("本地草稿箱"));
        Host.pause();
        works.getChildAt(0).findViewById(R.id.root).performClick();
        DraftsActivity drafts = Host.next(studio.home);
        Host.waitFor("the drafts", () -> Host.visibleText(drafts).contains("草稿里的早晨"));

        RecyclerView list = drafts.findViewById(R.id.draftRecycleList);
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        Host.pause();
        touch(list, MotionEvent.ACTION_DOWN, 20, y);
        touch(list, MotionEvent.ACTION_UP, 20, y);
        Activity reopened = Host.next(drafts);
        assertTrue(reopened instanceof UploadActivity);
        assertEquals("草稿里的早晨", ((TextView) reopened.findViewById(R.id.description_editText)).getText().toString());

        // swiping the row left uncovers its delete button
        int width = list.getWidth();
        touch(list, MotionEvent.ACTION_DOWN, width - 20, y);
        touch(list, MotionEvent.ACTION_MOVE, width - 120, y);
        touch(list, MotionEvent.ACTION_MOVE, width - 220, y);
        touch(list, MotionEvent.ACTION_UP, width - 220, y);
        Host.pause();
        touch(list, MotionEvent.ACTION_DOWN, width - 20, y);
        touch(list, MotionEvent.ACTION_UP, width - 20, y);
        Host.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Host.waitFor("the empty drafts box", () -> Host.visibleText(drafts).contains("暂无草稿"));
        assertTrue(DraftUtils.getDraftJsonList().isEmpty());
    }

    private static int[] size(String image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image, options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
