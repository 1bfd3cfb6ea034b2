/*
 * Report: a comment's report sheet (ReportPop, which CommentFragment shows on a long
 * press) opens the report form (ReportActivity); an empty description is refused, a filled one is
 * stored by the backend; one's own comment can't be reported.
 */
package com.cn.ralvazo.jdy.more;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.ReportActivity;
import com.cn.ralvazo.jdy.dialog.ReportPop;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Neither test long-presses a real comment: each builds the report sheet through ReportPop's
 * companion factory with the author's user id, the comment id and the comment text, and shows it
 * over the home screen.
 */
@RunWith(JdyTestRunner.class)
public class ReportTest {

    @Test
    public void reportOfACommentIsStored() {
        Host.login("13960000021");
        Activity home = MoreHost.home();
        // Comment 1 of the seed, written by user 10001.
        ReportPop.Companion.create(home, "10001", "1", "看起来很好吃！").show();
        // The sheet's report entry starts the form from the home screen, so Host.next returns it.
        home.findViewById(R.id.report).performClick();
        Activity form = Host.next(home);
        assertTrue(form instanceof ReportActivity);
        assertEquals("请选择举报原因", ((TextView) form.findViewById(R.id.report_tips)).getText().toString());

        ((EditText) form.findViewById(R.id.report_desc)).setText("   ");
        // A description of spaces only counts as empty, so the form refuses it with a toast and
        // stays open.
        form.findViewById(R.id.report).performClick();
        MoreHost.toast("请输入举报内容");

        Host.pause();
        ((EditText) form.findViewById(R.id.report_desc)).setText(" 含有广告 ");
        form.findViewById(R.id.report).performClick();
        // A successful report closes the form after the toast.
        MoreHost.toast("已经发送后台，等待处理");
        assertTrue(form.isFinishing());
        String me = CommonData.getInstance().getCommonParam().getRegisteredUserId();
        // The backend logs each stored report as JSON after a report number; the checks expect
        // comment 1 with target type 1, the description with its outer spaces trimmed, and the
        // reporter's registered id as an unquoted number.
        String stored = Host.lastLogged("report #\\d+: (\\{.*\\})");
        assertTrue(stored, stored.contains("\"targetId\":\"1\"") && stored.contains("\"targetType\":\"1\"")
                && stored.contains("\"description\":\"含有广告\"") && stored.contains("\"userId\":" + me));
    }

    @Test
    public void ownCommentCannotBeReported() {
        Host.login("13960000022");
        Activity home = MoreHost.home();
        String me = CommonData.getInstance().getUserInfo().getUserId();
        // Giving the sheet the signed-in user's own id as the author is what makes it refuse.
        ReportPop.Companion.create(home, me, "9", "我的评论").show();
        home.findViewById(R.id.report).performClick();
        MoreHost.toast("不能举报自己");
        // No started activity shows the report form never opened.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
