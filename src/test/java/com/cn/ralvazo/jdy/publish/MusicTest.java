/*
 * Music: the capture tab's music button opens SelectMusicActivity (a topic's capture
 * screen SelectMusicListActivity), which lists the backend's tracks and finds them by keyword; a
 * tapped track is downloaded and played (android.media.MediaPlayer), and the one confirmed goes
 * back to the capture screen for the video. The local picker lists the media store's audio of ten
 * seconds or more.
 */
package com.cn.ralvazo.jdy.publish;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.SelectMusicActivity;
import com.cn.ralvazo.jdy.captureAndEdit.SelectMusicListActivity;
import com.cn.ralvazo.jdy.captureAndEdit.fragment.DownLoadMusicDialogFragment;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PathUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.meicam.sdk.NvsStreamingContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static com.cn.ralvazo.jdy.Host.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(JdyTestRunner.class)
public class MusicTest {
    /** The device's media store: two tracks, one of them under ten seconds. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Returns true so the provider counts as loaded; it keeps no state to prepare.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the five media store columns, so a query for any other URI returns
            // an empty cursor of the same shape, not null.
            MatrixCursor audio = new MatrixCursor(new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID});
            // Only an exact match on the external audio URI adds rows: one of 180000 ms (three
            // minutes) and one of 3000 ms. With the ten-second cut that leaves one track, which
            // aTrackOnTheDeviceIsTakenForTheVideo checks with getCount() == 1.
            if (MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
                audio.addRow(new Object[]{"海边", "/sdcard/Music/sea.mp3", "小海", 180000L, 1L});
                audio.addRow(new Object[]{"铃声", "/sdcard/Music/ring.mp3", "小铃", 3000L, 1L});
            }
            return audio;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported; the picker in these tests only queries.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert returns null, and delete and update report zero rows,
            // so the store stays at its two fixed rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Runs before each test. MediaInfo takes a duration of 1000 ms and a preparation delay of 0,
     * so each prepared track reports a one-second length and is ready without waiting.
     */
    @Before
    public void setUp() {
        // the device's decoder: every track plays, a second long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * JUnit runs this after every test, failed or passed, so the shared streaming context does not
     * carry over into the next test.
     */
    @After
    public void tearDown() {
        NvsStreamingContext.close();
    }

    @Test
    public void aTrackFromTheBackendIsPlayedAndTakenForTheVideo() {
        Studio studio = Studio.signIn("13980000007");
        SelectMusicActivity music = openMusic(studio);
        RecyclerView list = music.findViewById(R.id.rv_music);
        // The list fills only after the backend answers, so rows are read only once a title is
        // visible.
        Host.waitFor("the tracks", () -> Host.visibleText(music).contains("晨光"));
        // each shows its file's length (a second), under the (closed) refresh header
        for (int row = 1; row <= 2; row++) {
            // Row 0 is the refresh header, so rows 1 and 2 are the first two tracks. The 1000 ms
            // from setUp, shown as minutes and seconds, gives 00:01; a different decoder length
            // would change this string.
            assertEquals("00:01", ((TextView) list.getChildAt(row).findViewById(R.id.durationTextView)).getText().toString());
        }

        // searching finds the track by its title
        music.findViewById(R.id.tv_search_song).performClick();
        EditText field = music.findViewById(R.id.searchEditText);
        field.setText("午后");
        // Sends the keyboard's search action straight to the field, the way a user submits the
        // keyword.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = music.findViewById(R.id.searchMusicListView);
        Host.waitFor("the track found", () -> found.getChildCount() > 1
                && "午后".contentEquals(((TextView) found.getChildAt(0).findViewById(R.id.nameTextView)).getText()));
        // Exactly two children means one match plus the end-of-list row, so a second track
        // matching the keyword would fail this.
        assertEquals("one track and the list's end", 2, found.getChildCount());
        music.findViewById(R.id.cancelSearch).performClick();
        // Lets 500 ms pass so the search panel's closing finishes before the main list is touched
        // again.
        Host.elapse(500);

        // the first row under the (closed) refresh header
        list.getChildAt(1).performClick();
        Host.waitFor("the track to play", () -> Host.visibleText(music).contains("确认使用并开拍"));
        // The choose button is looked up only after the confirm text shows, i.e. once the tapped
        // track plays; returnResult then passes the music screen's result to the capture screen.
        list.getChildAt(1).findViewById(R.id.chooseButton).performClick();
        returnResult(studio.media, music);

        MusicInfo taken = TimelineData.instance().getM_music();
        assertEquals("晨光", taken.getM_title());
        // File.length() is 0 for a missing file, so this proves the chosen track's download
        // reached disk.
        assertTrue(new File(taken.getM_filePath()).length() > 0);
    }

    @Test
    public void aTrackDownloadedWhileSearchingCanBeTaken() {
        Studio studio = Studio.signIn("13980000011");
        SelectMusicActivity music = openMusic(studio);
        RecyclerView list = music.findViewById(R.id.rv_music);
        Host.waitFor("the tracks", () -> Host.visibleText(music).contains("晨光"));
        // the first track starts downloading, and the search opens before it is done
        list.getChildAt(1).performClick();
        music.findViewById(R.id.tv_search_song).performClick();
        // The download is watched on disk at the path PathUtil builds for music id "1"; its length
        // stays 0 until the file exists with data.
        File track = new File(PathUtil.getDownloadFullName(PathUtil.RESOURCE_TYPE_MUSICFILE, "1"));
        Host.waitFor("the download", () -> track.length() > 0);
        Host.elapse(500);
        music.findViewById(R.id.cancelSearch).performClick();
        Host.pause();
        // tapped again, the track is ready to be taken
        list.getChildAt(1).performClick();
        Host.waitFor("the track to be ready", () -> Host.visibleText(music).contains("确认使用并开拍"));
    }

    @Test
    public void aTrackIsPickedForAVideoOfATopic() {
        Studio studio = Studio.signIn("13980000010");
        // the publish tab lists the topics; one's page has its own capture screen
        studio.home.findViewById(R.id.to_capture).performClick();
        RecyclerView topics = studio.home.findViewById(R.id.topic_view);
        Host.waitFor("the topics", () -> topics.getChildCount() > 0);
        Host.pause();
        topics.getChildAt(0).performClick();
        Activity topic = Host.next(studio.home);
        Host.pause();
        topic.findViewById(R.id.fab).performClick();
        Activity capture = Host.next(topic);
        Host.pause();
        capture.findViewById(R.id.musicLayout).performClick();
        Activity music = Host.next(capture);
        // A topic's capture screen opens the list variant of the music screen, so its rows are
        // read from musicListView rather than rv_music.
        assertTrue(music instanceof SelectMusicListActivity);
        RecyclerView list = music.findViewById(R.id.musicListView);
        Host.waitFor("the tracks", () -> Host.visibleText(music).contains("午后"));
        list.getChildAt(2).performClick();
        Host.waitFor("the track to play", () -> Host.visibleText(music).contains("确认使用并开拍"));
        // The third row is the track the final assertion names; tapping plays it, and its own
        // chooseButton takes it.
        list.getChildAt(2).findViewById(R.id.chooseButton).performClick();
        returnResult(capture, music);
        assertEquals("午后", TimelineData.instance().getM_music().getM_title());
    }

    @Test
    public void aTrackOnTheDeviceIsTakenForTheVideo() {
        Studio studio = Studio.signIn("13980000009");
        studio.openCaptureTab();
        // The provider is registered after the capture tab opens but before the music screen,
        // under MediaStore.AUTHORITY, so the picker's media store query reaches DeviceMedia.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        SelectMusicActivity music = tapMusic(studio);
        Host.waitFor("the local music entry", () -> Host.visibleText(music).contains("本地音乐"));
        Host.tap(music, "本地音乐");
        ListView local = music.findViewById(R.id.musicListView);
        Host.waitFor("the local tracks", () -> local.getChildCount() > 0);
        // tracks under ten seconds are left out
        assertEquals(1, local.getCount());
        local.getChildAt(0).findViewById(R.id.imageLayout).performClick();
        // editLayout showing on the row marks the track as playing, and only then is its
        // chooseButton pressed.
        Host.waitFor("the track to play", () -> local.getChildAt(0).findViewById(R.id.editLayout).isShown());
        local.getChildAt(0).findViewById(R.id.chooseButton).performClick();
        returnResult(studio.media, music);
        assertEquals("海边", TimelineData.instance().getM_music().getM_title());
    }

    /**
     * A track's download dialog, its download held by a server of the test's own until that drops
     * it: given up, the dialog reports nothing more; failed while the screen is in the background,
     * the failure shows when the screen is back.
     */
    @Test
    public void aFailedTrackDownloadShowsWhenTheScreenIsBackAndNotOnceGivenUp() throws Exception {
        // setup() takes the screen through create, start and resume, so its fragment manager can
        // show dialogs.
        ActivityController<SelectMusicActivity> screen = Robolectric.buildActivity(SelectMusicActivity.class).setup();
        FragmentManager fragments = screen.get().getSupportFragmentManager();
        String backend = System.getProperty("jdy.backend.url");
        // Port 0 picks a free port on loopback only. The server accepts but never answers, so each
        // download request hangs until the test closes it.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // accept() throws after 10 s, so a dialog that never sends its request fails the test
            // instead of hanging it.
            server.setSoTimeout(10_000);
            System.setProperty("jdy.backend.url", "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort());
            DownLoadMusicDialogFragment given = showDownload(fragments);
            // While the request is still open, Give Up is pressed. Reading until -1 drains the
            // request and then waits for the app to close its end, with the 10 s read timeout as
            // the limit.
            try (Socket request = server.accept()) {
                request.setSoTimeout(10_000);
                given.getDialog().findViewById(R.id.downMusic_dialog_ButtonGiveUp).performClick();
                while (request.getInputStream().read() != -1) {
                    // the request, then the end of the cancelled connection
                }
            }
            Host.pause();
            // After the download is given up, no failure dialog may appear.
            assertNull(fragments.findFragmentByTag("downLoadMusicFailedDialogFragment"));

            showDownload(fragments);
            try (Socket request = server.accept()) {
                // The screen is paused and stopped with the request held open; leaving the try
                // closes the socket, so the download fails while the screen is in the background.
                screen.pause().stop();
            }
            Host.waitFor("the failure", () -> fragments.findFragmentByTag("downLoadMusicFailedDialogFragment") != null);
        } finally {
            System.setProperty("jdy.backend.url", backend);
        }
        // Back in the foreground, the download dialog must be gone and the failure dialog's window
        // showing.
        screen.restart().resume();
        Host.pause();
        assertNull(fragments.findFragmentByTag("downLoadMusicDialogFragment"));
        assertTrue(((DialogFragment) fragments.findFragmentByTag("downLoadMusicFailedDialogFragment")).getDialog().isShowing());
    }

    @Test
    public void aTrackDownloadWithoutANetworkShowsTheFailure() {
        FragmentManager fragments = Robolectric.buildActivity(SelectMusicActivity.class).setup().get().getSupportFragmentManager();
        // With no active network reported, the dialog fails without contacting any server, so the
        // failure shows at once.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        showDownload(fragments);
        assertNull(fragments.findFragmentByTag("downLoadMusicDialogFragment"));
        assertTrue(((DialogFragment) fragments.findFragmentByTag("downLoadMusicFailedDialogFragment")).getDialog().isShowing());
    }

    /**
     * Gives the dialog its musicurl, musicname and musicid arguments and shows it under the tag
     * the tests look up. show() commits a fragment transaction, so the pause lets it take effect
     * before the dialog is used.
     */
    private static DownLoadMusicDialogFragment showDownload(FragmentManager fragments) {
        Bundle track = new Bundle();
        track.putString("musicurl", "http://music.example/track/1.mp3");
        track.putString("musicname", "晨光");
        track.putString("musicid", "1");
        DownLoadMusicDialogFragment dialog = new DownLoadMusicDialogFragment();
        dialog.setArguments(track);
        dialog.show(fragments, "downLoadMusicDialogFragment");
        Host.pause();
        return dialog;
    }

    /** The capture tab's music button. */
    static SelectMusicActivity openMusic(Studio studio) {
        // aTrackOnTheDeviceIsTakenForTheVideo calls these two steps separately so the media
        // provider can be registered between them.
        studio.openCaptureTab();
        return tapMusic(studio);
    }

    static SelectMusicActivity tapMusic(Studio studio) {
        View musicButton = studio.media.findViewById(R.id.musicLayout);
        Host.pause();
        musicButton.performClick();
        // The activity started from the capture screen is returned as SelectMusicActivity; another
        // screen there would fail the cast.
        return Host.next(studio.media);
    }
}
