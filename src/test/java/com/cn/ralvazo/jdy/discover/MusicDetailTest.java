/*
 * Music page: an audio found by search opens MusicDetailActivity, which shows the track
 * and the videos that use it from the backend; its capture button fetches the track and opens
 * capture with it selected, and every use is counted by the backend.
 */
package com.cn.ralvazo.jdy.discover;

import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.activity.LoginSystemActivity;
import com.cn.ralvazo.jdy.activity.MusicDetailActivity;
import com.cn.ralvazo.jdy.activity.SearchActivity;
import com.cn.ralvazo.jdy.activity.VideoDetailsInfoActivity;
import com.cn.ralvazo.jdy.captureAndEdit.CaptureActivity;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.utils.DataBackup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(JdyTestRunner.class)
public class MusicDetailTest {

    /** Searches the audio from the topic tab's search box and opens the music page it leads to. */
    private static MusicDetailActivity openMusic(String title) {
        HomeActivity home = Host.home();
        Ui.homeTab(home, 2);
        Host.waitFor("the topic tab's search box",
                () -> !Host.views(home.getWindow().getDecorView(), v -> v.getId() == R.id.searchEditText).isEmpty());
        Host.tap(Host.views(home.getWindow().getDecorView(), v -> v.getId() == R.id.searchEditText).get(0));
        SearchActivity search = Host.next(home);
        EditText box = search.findViewById(R.id.searchEditText);
        box.setText(title);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.tap(search.findViewById(R.id.searchTitleViewList), "音乐");
        Host.tap(search.findViewById(R.id.searchViewPager), title);
        Application app = RuntimeEnvironment.getApplication();
        Intent music = shadowOf(app).getNextStartedActivity();
        return Host.start(music);
    }

    private static int useCount(MusicDetailActivity music) {
        String text = ((TextView) music.findViewById(R.id.music_use_count)).getText().toString();
        return Integer.parseInt(text.replace("人使用", ""));
    }

    @Test
    public void shootWithTheTrack() {
        Host.login("13940000021");
        MusicDetailActivity music = openMusic("晨光");
        Host.waitFor("the track", () -> Ui.shows(music, "原声乐队"));
        assertTrue(Ui.shows(music, "晨光"));
        RecyclerView videos = music.findViewById(R.id.recyclerView);
        Host.waitFor("the videos using it", () -> Host.views(videos, v -> v.getId() == R.id.fiv).size() == 4);
        // Opening asks for the track (use count 12) and counts the opening (13) at once; the shown
        // count is whichever reply comes last, so the stored count is read back from the backend.
        Host.waitFor("a use count", () -> useCount(music) >= 12);
        String audioId = music.getIntent().getExtras().getString("audioId");
        Host.waitFor("the opening counted", () -> Host.api("audio/v1/AppAudioAction!getAudioInfo", "audioId", audioId)
                .getAsJsonObject("result").getAsJsonObject("data").get("useCount").getAsInt() == 13);
        // A video of the grid opens the detail screen on that video, newest first.
        Host.tap(Host.views(videos, v -> v.getId() == R.id.root).get(1));
        Intent detail = Host.started(music);
        assertEquals(VideoDetailsInfoActivity.class.getName(), detail.getComponent().getClassName());
        int position = detail.getIntExtra("position", -1);
        assertEquals(103, DataBackup.getInstance().getVideoItems().get(position).getSuggestVideoItem().getVideoId());

        Host.tap(music.findViewById(R.id.captureButton));
        Host.waitFor("the use counted", () -> useCount(music) == 14);
        Intent capture = Host.started(music);
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        MusicInfo picked = DataBackup.getInstance().getSelectedMusic();
        assertEquals("晨光", picked.getM_title());
        assertTrue(new File(picked.getM_filePath()).length() > 0);
    }

    @Test
    public void visitorIsSentToLogin() {
        MusicDetailActivity music = openMusic("午后");
        Host.waitFor("the track", () -> Ui.shows(music, "阿福"));
        Host.tap(music.findViewById(R.id.captureButton));
        assertEquals(LoginSystemActivity.class.getName(),
                shadowOf(music).getNextStartedActivity().getComponent().getClassName());
    }
}
