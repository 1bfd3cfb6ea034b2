/*
 * Marks: the editor's mark tool opens AddMarkActivity, where a mark is picked, created
 * (NewMarkActivity) or searched for (SearchMarkActivity); the mark goes on the clip, is kept in the
 * history and is published with the video, and the backend counts the works that carry it.
 */
package com.cn.ralvazo.jdy.publish;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.EditActivity;
import com.cn.ralvazo.jdy.captureAndEdit.UploadActivity;
import com.meicam.sdk.NvsStreamingContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import static com.cn.ralvazo.jdy.publish.Studio.addMark;
import static com.cn.ralvazo.jdy.Host.returnResult;
import static com.cn.ralvazo.jdy.publish.Studio.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(JdyTestRunner.class)
public class MarkTest {
    @After
    public void tearDown() {
        NvsStreamingContext.close();
    }

    @Test
    public void aNewMarkOnAClipIsPublishedWithTheVideo() {
        Studio studio = Studio.signIn("13980000005");
        EditActivity edit = studio.openCapture();
        Activity add = addMark(edit);
        add.findViewById(R.id.mark_add).performClick();
        Activity created = Host.next(add);
        // a mark needs a name: the backend refuses an empty one and the screen stays
        created.findViewById(R.id.tv_add_use).performClick();
        Host.waitFor("the refusal", () -> "标记名称为1-15个字".equals(Host.toast()));
        assertTrue(!created.isFinishing());
        ((EditText) created.findViewById(R.id.mark_et)).setText("老街小吃");
        created.findViewById(R.id.tv_add_use).performClick();
        returnResult(add, created);
        returnResult(edit, add);
        edit.findViewById(R.id.commit).performClick();

        UploadActivity upload = upload(edit);
        ((EditText) upload.findViewById(R.id.description_editText)).setText("带标记的视频");
        Host.pause();
        upload.findViewById(R.id.upload_button).performClick();
        Host.waitFor("the video to be published", () -> "发布成功".equals(Host.toast()));

        // the next video's marks: the new one heads the history, and the backend counts its work
        studio.media.onBackPressed();
        Activity again = addMark(studio.openCapture());
        Host.waitFor("the marks", () -> Host.visibleText(again).contains("1个作品"));
        List<String> shown = Host.visibleText(again);
        assertEquals(shown.toString(), "老街小吃", shown.get(shown.indexOf("标记历史") + 2));
        assertEquals("老街小吃", shown.get(shown.indexOf("1个作品") - 1));
    }

    @Test
    public void searchingAnUnknownMarkOffersToCreateIt() {
        EditActivity edit = Studio.signIn("13980000006").openCapture();
        Activity add = addMark(edit);
        add.findViewById(R.id.ll_search).performClick();
        Activity search = Host.next(add);
        RecyclerView found = search(search, "咖");
        Host.waitFor("the marks found", () -> Host.visibleText(search).contains("咖啡"));
        search(search, "胡同咖啡");
        Host.waitFor("the offer of a new mark", () -> found.getChildCount() == 1
                && "胡同咖啡".contentEquals(((TextView) found.getChildAt(0).findViewById(R.id.mark_item_name)).getText()));
        assertTrue(found.getChildAt(0).findViewById(R.id.item_iv_add).isShown());
        found.getChildAt(0).performClick();
        returnResult(add, search);
        returnResult(edit, add);

        // it heads the history now, and the backend keeps it as a mark of its own
        Host.pause();
        edit.findViewById(R.id.add_mark).performClick();
        Activity again = Host.next(edit);
        Host.waitFor("the history", () -> Host.visibleText(again).contains("标记历史"));
        List<String> shown = Host.visibleText(again);
        assertEquals(shown.toString(), "胡同咖啡", shown.get(shown.indexOf("标记历史") + 2));
        again.findViewById(R.id.ll_search).performClick();
        Activity searchAgain = Host.next(again);
        RecyclerView known = search(searchAgain, "胡同");
        Host.waitFor("the mark the backend keeps", () -> known.getChildCount() == 1
                && !known.getChildAt(0).findViewById(R.id.item_iv_add).isShown());
    }

    /** Types the keyword on the search screen and presses enter; returns the list of results. */
    private static RecyclerView search(Activity search, String keyword) {
        EditText field = search.findViewById(R.id.et_search);
        field.setText(keyword);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return search.findViewById(R.id.search_recycler);
    }
}
