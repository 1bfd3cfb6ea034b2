/*
 * Lists the device's audio files and lets the user preview, trim and pick one. It builds the
 * adapter and player when created, fills the list on getLocalMusic, and serves as listener for
 * both. Adapter events select, play or trim music through MusicPlayer, and player events send the
 * playing state and position back to the adapter and to the selected row's views. Picking a track
 * hands a copy to OnMusicPickerListener and stops playback, while pause and restart suspend and
 * resume the preview.
 */
package com.cn.ralvazo.jdy.captureAndEdit.music;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;

import java.util.ArrayList;

public class LocalMusicLayout extends RelativeLayout implements LocalMusicAdapter.OnChooseMusicListener, MusicPlayer.OnPlayListener {
    private ArrayList<MusicInfo> m_musicArray;
    private ArrayList<MusicInfo> m_searchedMusicArray;
    private ListView m_musicListView;
    private RelativeLayout m_noMusicLayout;
    private Button m_buttonClose;
    private LocalMusicAdapter m_musicAdapter;
    private MusicInfo m_selectedMusic;
    private OnMusicPickerListener mListener;
    private MusicPlayer m_musicPlayer;
    private boolean m_playFlag;

    /**
     * Order matters: the player must exist before initData registers this as its listener, and the
     * layout must be inflated before initUIView looks up its views.
     */
    public LocalMusicLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        m_musicPlayer = new MusicPlayer(getContext());
        m_playFlag = false;

        LayoutInflater.from(context).inflate(R.layout.nv_layout_local_music, this);
        initData();
        initUIView();
        initMusicList();
        setControlListener();
    }

    private void initData() {
        m_musicArray = new ArrayList<MusicInfo>();
        m_searchedMusicArray = new ArrayList<MusicInfo>();

        m_musicAdapter = new LocalMusicAdapter(getContext());
        m_musicPlayer.setPlayListener(this);
    }

    private void initUIView() {
        m_musicListView = (ListView) findViewById(R.id.musicListView);
        m_buttonClose = (Button) findViewById(R.id.closeButton);
        m_noMusicLayout = (RelativeLayout) findViewById(R.id.noMusicLayout);
    }

    private void initMusicList() {
        m_musicListView.setAdapter(m_musicAdapter);
        m_musicAdapter.setData(m_musicArray);
        m_musicAdapter.setChooseMusicListener(this);
    }

    /**
     * Loads only once; later calls return at once while the list has items. An empty result shows
     * the no-music layout instead of the list.
     */
    public void getLocalMusic() {
        if (m_musicArray.size() > 0) {
            return;
        }

        m_musicArray = new MusicListGetter(getContext()).getLocalMusicList();
        // Both fields now point at the same list, so adapter positions index either one.
        m_searchedMusicArray = m_musicArray;
        if (m_musicArray.size() == 0) {
            m_musicListView.setVisibility(INVISIBLE);
            m_noMusicLayout.setVisibility(VISIBLE);
        } else {
            m_musicListView.setVisibility(VISIBLE);
            m_noMusicLayout.setVisibility(GONE);
            m_musicAdapter.setData(m_musicArray);
        }
    }

    private void setControlListener() {
        m_buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeLayout();
            }
        });
    }

    /**
     * Clears the selection, stops playback, then notifies the picker listener, which must be set
     * before the close button is pressed.
     */
    public void closeLayout() {
        m_musicAdapter.setSelectedPos(-1);
        m_musicPlayer.stopPlay();
        mListener.quitLocalMusicLayout();
    }

    /**
     * Matches the title first, then the artist, as a case-insensitive substring; the continue
     * keeps a track that matches both from being added twice. Null or empty text returns an empty
     * list, not every track. Example: "LOVE" matches the title "Lovely Day".
     */
    private ArrayList<MusicInfo> getMusicArray(String searchedString) {
        ArrayList<MusicInfo> searchedArray = new ArrayList<MusicInfo>();
        if (searchedString == null || searchedString.isEmpty()) return searchedArray;

        String lowerString = searchedString.toLowerCase();
        for (MusicInfo music : m_musicArray) {
            String title = music.getM_title();
            if (title != null && !title.isEmpty() && title.toLowerCase().contains(lowerString)) {
                searchedArray.add(music);
                continue;
            }

            String artist = music.getM_albumArtist();
            if (artist != null && !artist.isEmpty() && artist.toLowerCase().contains(lowerString)) {
                searchedArray.add(music);
            }
        }

        return searchedArray;
    }

    public void setMusicPickerListener(OnMusicPickerListener listener) {
        mListener = listener;
    }

    @Override
    public void chooseMusic(int position) {
        if (position < 0 || position >= m_searchedMusicArray.size()) return;

        m_selectedMusic = m_searchedMusicArray.get(position);

        // Sends a new MusicInfo with only these fields copied, so the receiver's changes do not
        // reach the listed item.
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.setM_filePath(m_selectedMusic.getM_filePath());
        musicInfo.setM_musicUrl(m_selectedMusic.getM_musicUrl());
        musicInfo.setM_title(m_selectedMusic.getM_title());
        musicInfo.setM_albumArtist(m_selectedMusic.getM_albumArtist());
        musicInfo.setM_duration(m_selectedMusic.getM_duration());
        musicInfo.setTrimIn(m_selectedMusic.getTrimIn());
        musicInfo.setTrimOut(m_selectedMusic.getTrimOut());
        musicInfo.setDownloadType(m_selectedMusic.getDownloadType());

        mListener.chooseLocalMusic(musicInfo);

        // Stops playback and clears the selection after the handoff; clearing also resets the
        // listed item's trim, while the copy keeps the chosen trim.
        m_musicPlayer.stopPlay();
        m_musicAdapter.setSelectedPos(-1);
    }

    @Override
    public void changeMusicTrimInfo(long trimIn, long trimOut) {
        // Stores the trim on the selected item, then plays from the new start; trimIn is cast to
        // int for seekTo.
        m_selectedMusic.setTrimIn(trimIn);
        m_selectedMusic.setTrimOut(trimOut);

        m_musicPlayer.seekTo((int) trimIn);
        m_musicPlayer.startPlay();
    }

    @Override
    public void changeMediaPlayerState() {
        if (m_musicPlayer == null) return;

        if (m_musicPlayer.isPlaying()) {
            m_musicPlayer.stopPlay();
            return;
        }

        // A stopped player starts again from position 0, not from the trim start.
        m_musicPlayer.seekTo(0);
        m_musicPlayer.startPlay();
    }

    @Override
    public void changeMusic(int position) {
        // Stops any playback first; an out-of-range position leaves the previous selection loaded.
        m_musicPlayer.stopPlay();

        if (position >= 0 && position < m_searchedMusicArray.size()) {
            m_selectedMusic = m_searchedMusicArray.get(position);
            m_musicPlayer.setSelectedMusic(m_selectedMusic);
        }
    }

    /**
     * Records whether music was playing, so restart resumes only in that case.
     */
    public void pause() {
        if (m_musicPlayer != null) {
            if (m_musicPlayer.isPlaying()) {
                m_playFlag = true;
                m_musicPlayer.pause();
            } else {
                m_playFlag = false;
            }
        }
    }

    public void restart() {
        // Resumes only if a row is still selected and music was playing at pause.
        if (m_musicAdapter != null && m_musicAdapter.getSelectedPos() >= 0 && m_playFlag) {
            m_musicPlayer.restart();
        }
    }

    public void destroy() {
        m_musicPlayer.destroy();
    }
    @Override
    public void onMusicPlay() {
        m_musicAdapter.setPlayFlag(true);
    }

    @Override
    public void onMusicStop() {
        m_musicAdapter.setPlayFlag(false);
    }

    @Override
    public void onGetCurrentPos(int pos) {
        int selectedPos = m_musicAdapter.getSelectedPos();
        // Acts only when the selected row is on screen. ListView children are counted from the
        // first visible position, so with 7 selected and 5 first visible, the row is child 2.
        if (selectedPos < 0 || selectedPos >= m_musicListView.getCount()) return;

        View itemView = m_musicListView.getChildAt(selectedPos - m_musicListView.getFirstVisiblePosition());
        if (itemView == null) return;

        LocalMusicAdapter.ViewHolder viewHolder = (LocalMusicAdapter.ViewHolder) itemView.getTag();
        // pos is multiplied by 1000 for the formatter, while the seek bar gets pos unscaled, in
        // the same units as the trim range.
        viewHolder.m_posTextView.setText(CaptureAndEditUtil.formatTimeStrWithUs(pos*1000L));
        viewHolder.m_trimSeekBar.setProgress(pos);
    }

    public interface OnMusicPickerListener {
        void chooseLocalMusic(MusicInfo musicInfo);
        void quitLocalMusicLayout();
    }
}
