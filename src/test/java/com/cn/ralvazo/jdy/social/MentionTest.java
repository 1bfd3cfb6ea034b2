/*
 * @mentions and pictures: typing "@" in the comment box (AtEditText in the input box)
 * opens the contacts, the picked friend becomes a mention, a picture from the album is uploaded
 * with the comment, and the friend finds the comment in the comment messages (CommentActivity, as
 * the messages tab opens it).
 */
package com.cn.ralvazo.jdy.social;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.CommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(JdyTestRunner.class)
public class MentionTest {
    @Test
    public void aMentionedFriendFindsTheCommentInCommentMessages() {
        Host.login("13930000302");
        String friend = Social.me();
        String friendName = CommonData.getInstance().getUserInfo().getNickName();
        Host.login("13930000303");
        String author = Social.me();
        String authorName = CommonData.getInstance().getUserInfo().getNickName();
        Social.follow(friend);
        Host.login("13930000302");
        Social.follow(author);

        Host.login("13930000303");
        Activity video = FollowTest.openWork(Social.profile("10001"), 0);
        View sheet = CommentTest.openSheet(video);
        View input = CommentTest.input(sheet);
        EditText edit = input.findViewById(R.id.edit_text);
        edit.setText("一起来看");
        edit.setSelection(edit.length());
        // Typing "@" at the end opens the contacts to pick a friend from.
        edit.getText().append("@");
        Activity contacts = Host.next(video);
        Host.tap(contacts.getWindow().getDecorView(), friendName);
        Host.tap(contacts.getWindow().getDecorView(), "完成");
        Host.waitFor("the mention", () -> edit.getText().toString().equals("一起来看@" + friendName + " "));
        // A picture from the album goes along: it is uploaded first, then posted with the text.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Host.pause();
        input.findViewById(R.id.comment_picture).performClick();
        Intent album = shadowOf(video).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(video).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        Host.waitFor("the picture", () -> input.findViewById(R.id.edit_image_layout).getVisibility() == View.VISIBLE);
        Host.pause();
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Host.waitFor("the comment", () -> Host.toast().equals("评论成功!"));
        RecyclerView list = CommentTest.openSheet(video).findViewById(R.id.common_list);
        Host.waitFor("the stored comment", () -> CommentTest.rowWith(list, "一起来看@" + friendName + "   刚刚") != null);
        View stored = CommentTest.rowWith(list, "一起来看@" + friendName + "   刚刚");
        assertEquals(View.VISIBLE, stored.findViewById(R.id.comment_image).getVisibility());

        Host.login("13930000302");
        Activity messages = Host.start(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class));
        Host.waitFor("the mention in comment messages", () -> Host.visibleText(messages).contains("@" + authorName));
        List<String> shown = Host.visibleText(messages);
        assertTrue(shown.toString(), shown.contains("在评论中@你") && shown.contains("一起来看@" + friendName));
    }

    /** A picture in the device's storage, as the album hands it back. */
    private static File picture() {
        try (InputStream in = MentionTest.class.getClassLoader().getResourceAsStream("backend/media/avatar1.png")) {
            File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "photo.png");
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
