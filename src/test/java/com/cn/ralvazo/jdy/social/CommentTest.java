/*
 * Comments: the comment sheet of a video (CommentBottomSheetDialogFragment, opened from
 * the video screen) lists, adds, replies to and likes comments, and refuses blank and own ones.
 */
package com.cn.ralvazo.jdy.social;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(JdyTestRunner.class)
public class CommentTest {
    @Test
    public void commentReplyAndLikeAreStoredAndShownWhenTheSheetOpensAgain() {
        Host.login("13930000301");
        Activity video = FollowTest.openWork(Social.profile("10001"), 0);
        View sheet = openSheet(video);
        RecyclerView list = sheet.findViewById(R.id.common_list);
        Host.waitFor("the stored comments", () -> rowWith(list, "好安静的早晨   1小时前") != null);
        int stored = list.getAdapter().getItemCount();

        send(input(sheet), "第一条评论");
        Host.waitFor("the new comment", () -> list.getAdapter().getItemCount() == stored + 1);
        Host.pause();
        View reply = Social.dialog(() -> rowWith(list, "好安静的早晨   1小时前").performClick());
        assertEquals("回复@喵星人日记", ((TextView) reply.findViewById(R.id.edit_text)).getHint().toString());
        send(reply, "回复一下");
        Host.waitFor("the reply", () -> rowWith(list, "回复一下   刚刚") != null);
        View liked = rowWith(list, "好安静的早晨   1小时前");
        liked.findViewById(R.id.zan_layout).performClick();
        Host.waitFor("the like", () -> ((TextView) liked.findViewById(R.id.zan_number)).getText().toString().equals("1"));

        // A new sheet reads all three back from the backend.
        View again = openSheet(video);
        RecyclerView read = again.findViewById(R.id.common_list);
        Host.waitFor("the stored comments", () -> read.getAdapter().getItemCount() == stored + 1);
        String me = CommonData.getInstance().getUserInfo().getNickName();
        List<String> first = Host.texts(Social.row(read, 0));
        assertTrue(first.toString(), first.contains("@" + me) && first.contains("第一条评论   刚刚"));
        View seeded = rowWith(read, "好安静的早晨   1小时前");
        assertTrue(Host.texts(seeded).contains("回复一下   刚刚"));
        assertEquals("1", ((TextView) seeded.findViewById(R.id.zan_number)).getText().toString());

        // Blank text is refused; one's own comment cannot be liked or replied to.
        send(input(again), "   ");
        assertEquals("请输入评论内容", Host.toast());
        View mine = Social.row(read, 0);
        mine.findViewById(R.id.zan_layout).performClick();
        assertEquals("不能给自己点赞", Host.toast());
        Host.pause();
        mine.performClick();
        assertEquals("不能给自己回复!", Host.toast());
        assertEquals(stored + 1, read.getAdapter().getItemCount());
    }

    @Test
    public void aReplyKeepsTheRowThatExpandsTheOtherReplies() {
        Host.login("13930000302");
        // A second reply stored before: the sheet shows one of the two and a row that expands the
        // other.
        Host.api("comment/v1/AppCommentAction!addComment", "videoId", "102", "parentId", "1", "comment", "真好看");
        Activity video = FollowTest.openWork(Social.profile("10002"), 0);
        View sheet = openSheet(video);
        RecyclerView list = sheet.findViewById(R.id.common_list);
        Host.waitFor("the expand row", () -> rowWith(list, "展开1条回复") != null);
        Host.pause();
        View reply = Social.dialog(() -> rowWith(list, "看起来很好吃！   4小时前").performClick());
        send(reply, "我也想做");
        Host.waitFor("the reply", () -> rowWith(list, "我也想做   刚刚") != null);
        // The replies' list still ends with the row that expands the other reply.
        RecyclerView replies = rowWith(list, "我也想做   刚刚").findViewById(R.id.second_common_list);
        List<String> last = Host.texts(Social.row(replies, replies.getAdapter().getItemCount() - 1));
        assertTrue(last.toString(), last.contains("展开1条回复"));
    }

    @Test
    public void commentBoxUnderTheVideoPostsOnTheVideoShown() {
        Host.login("13930000304");
        Activity video = FollowTest.openWork(Social.profile("10001"), 0);
        // The user starts to swipe to the next video, then lets the first one settle back.
        RecyclerView pages = video.findViewById(R.id.pager_snap_recycler_view);
        Host.pause();
        pages.scrollBy(0, pages.getHeight() / 3);
        pages.smoothScrollToPosition(0);
        Host.waitFor("the first video back", () -> pages.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && ((LinearLayoutManager) pages.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0);
        Host.pause();
        View box = Social.dialog(() -> video.findViewById(R.id.edit_text).performClick());
        EditText edit = box.findViewById(R.id.captionEditText);
        edit.setText("下面框里的评论");
        Host.pause();
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Host.waitFor("the post", () -> "评论成功!".equals(Host.toast()));

        RecyclerView list = openSheet(video).findViewById(R.id.common_list);
        Host.waitFor("the comment on this video", () -> rowWith(list, "下面框里的评论   刚刚") != null);
    }

    @Test
    public void enterOnAHardwareKeyboardPostsTheCommentOnce() {
        Host.login("13930000305");
        Activity video = FollowTest.openWork(Social.profile("10001"), 0);
        Host.pause();
        View box = Social.dialog(() -> video.findViewById(R.id.edit_text).performClick());
        EditText edit = box.findViewById(R.id.captionEditText);
        edit.setText("回车发出的评论");
        Host.pause();
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Host.waitFor("the post", () -> "评论成功!".equals(Host.toast()));

        RecyclerView list = openSheet(video).findViewById(R.id.common_list);
        Host.waitFor("the comment", () -> rowWith(list, "回车发出的评论   刚刚") != null);
        Host.pause();
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows += Host.texts(Social.row(list, i)).contains("回车发出的评论   刚刚") ? 1 : 0;
        }
        assertEquals(1, rows);
    }

    /** Taps the video screen's comment button and returns the sheet it opens. */
    static View openSheet(Activity video) {
        Host.pause();
        return Social.dialog(() -> Social.shown(video, R.id.common_layout).performClick());
    }

    /** The comment row (of a parent comment) that shows the text, or null. */
    static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = Social.row(list, i);
            if (Host.texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** Taps the sheet's comment box and returns the input box it opens. */
    static View input(View sheet) {
        Host.pause();
        return Social.dialog(() -> sheet.findViewById(R.id.edit_text).performClick());
    }

    /** Types into the comment input box and presses the keyboard's send key. */
    static void send(View input, String text) {
        EditText edit = input.findViewById(R.id.edit_text);
        edit.setText(text);
        Host.pause();
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }
}
