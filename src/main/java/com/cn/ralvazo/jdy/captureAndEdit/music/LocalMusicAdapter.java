/*
 * Feeds a ListView with local music rows and tracks which row is selected and whether its music is
 * playing. setSelectedPos and setPlayFlag change that state and redraw the list; getView then
 * expands only the selected, playing row to show the trim bar, the pause layer and the timing
 * texts. User actions go out through OnChooseMusicListener: the choose button, a tap on a row, and
 * a drag of the trim bar, which also writes the new trim in and out back into that row's
 * MusicInfo. The choose button and setSelectedPos call the listener without a null check, so
 * setChooseMusicListener must come first.
 */
package com.cn.ralvazo.jdy.captureAndEdit.music;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;

import java.io.File;
import java.util.ArrayList;

public class LocalMusicAdapter extends BaseAdapter {
    private static final String TAG = LocalMusicAdapter.class.getSimpleName();
    private Context m_context;
    /**
     * The adapter's own list of rows; setData replaces its contents instead of keeping the
     * caller's list.
     */
    private ArrayList<MusicInfo> m_musicArray;
    /**
     * True while the selected music plays; together with m_selectedPos it decides which row is
     * expanded.
     */
    private boolean m_isPlaying;
    /**
     * -1 means no row is selected; when drawing, any index outside 0..size-1 matches no row.
     */
    private int m_selectedPos = -1;
    private OnChooseMusicListener mListener;

    public LocalMusicAdapter(Context context) {
        m_context = context;
        m_musicArray = new ArrayList<MusicInfo>();
        m_isPlaying = false;
    }

    /**
     * Clears and then copies, so later changes to the passed list show up only after another
     * setData call; null leaves the list empty.
     */
    public void setData(ArrayList<MusicInfo> data) {
        m_musicArray.clear();
        if (data != null) {
            m_musicArray.addAll(data);
        }

        notifyDataSetChanged();
    }

    public int getSelectedPos() {
        return m_selectedPos;
    }

    /**
     * First resets the old selection's trim to the full length (trim in 0, trim out its duration).
     * Passing the current index again (when it is 0 or more) toggles playback through
     * changeMediaPlayerState; a new index is stored and, if in range, passed to changeMusic.
     * Passing -1 clears the selection without any listener call. Example: with 2 selected, calling
     * with 2 resets item 2 and toggles playback; calling with 5 resets item 2, stores 5 and calls
     * changeMusic(5).
     */
    public void setSelectedPos(int i) {
        if (m_selectedPos >= 0 && m_selectedPos < m_musicArray.size()) {
            MusicInfo oldMusic = m_musicArray.get(m_selectedPos);
            oldMusic.setTrimIn(0);
            oldMusic.setTrimOut(oldMusic.getM_duration());
        }

        if (m_selectedPos == i) {
            if (i >= 0) {
                mListener.changeMediaPlayerState();
            }
        } else {
            m_selectedPos = i;
            if (m_selectedPos >= 0 && m_selectedPos < m_musicArray.size()) {
                mListener.changeMusic(m_selectedPos);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Called from the player callbacks; the redraw grows or shrinks the selected row.
     */
    public void setPlayFlag(boolean flag) {
        m_isPlaying = flag;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return m_musicArray.size();
    }

    @Override
    public Object getItem(int position) {
        return m_musicArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever setData changes the rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(m_context).inflate(R.layout.nv_item_music_local_list_view, null);

            viewHolder.m_itemLayout = (RelativeLayout) view.findViewById(R.id.itemLayout);
            viewHolder.m_clickLayout = (RelativeLayout) view.findViewById(R.id.clickLayout);
            viewHolder.m_imageLayout = (RelativeLayout) view.findViewById(R.id.imageLayout);
            viewHolder.m_imageView = (ImageView) view.findViewById(R.id.musicImageView);
            viewHolder.m_pauseLayout = (RelativeLayout) view.findViewById(R.id.pauseLayout);
            viewHolder.m_nameTextView = (TextView) view.findViewById(R.id.nameTextView);
            viewHolder.m_singerTextView = (TextView) view.findViewById(R.id.singerTextView);
            viewHolder.m_durationTextView = (TextView) view.findViewById(R.id.durationTextView);
            viewHolder.m_chooseButton = (Button) view.findViewById(R.id.chooseButton);
            viewHolder.m_editLayout = (RelativeLayout) view.findViewById(R.id.editLayout);
            viewHolder.m_posTextView = (TextView) view.findViewById(R.id.posTextview);
            viewHolder.m_trimInTextView = (TextView) view.findViewById(R.id.trimInTextview);
            viewHolder.m_trimOutTextView = (TextView) view.findViewById(R.id.trimOutTextview);
            viewHolder.m_lengthTextView = (TextView) view.findViewById(R.id.lengthTextview);
            viewHolder.m_trimSeekBar = (MusicTrimSeekBar) view.findViewById(R.id.music_trim_seekbar);

            view.setTag(viewHolder);
            viewHolder.m_nameTextView.setSelected(true);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        setControlListener(viewHolder, position);
        initSeekBar(viewHolder, m_musicArray.get(position));

        // Rows are 80dp high; only the selected row, and only while it plays, gets 150dp to make
        // room for the trim controls.
        int itemLayoutHeight = CaptureAndEditUtil.dip2px(m_context, 80);
        if (position == m_selectedPos && m_isPlaying) {
            itemLayoutHeight = CaptureAndEditUtil.dip2px(m_context, 150);
        }

        ViewGroup.LayoutParams params = viewHolder.m_itemLayout.getLayoutParams();
        params.height = itemLayoutHeight;
        viewHolder.m_itemLayout.setLayoutParams(params);

        setMusicItemAtIndex(viewHolder, position);

        return view;
    }

    /**
     * Negative trim values fall back to the full range: trim in becomes 0 and trim out becomes the
     * duration. The reserve is the smaller of the duration and 5000, in the duration's units; for
     * example, 3200 gives 3200 and 240000 gives 5000. Errors from the bar are logged, so the row
     * still draws.
     */
    private void initSeekBar(final ViewHolder viewHolder, MusicInfo music) {
        long mDuration = music.getM_duration();
        long mTrimIn = music.getTrimIn();
        long mTrimOut = music.getTrimOut();
        if (mTrimIn < 0) {
            mTrimIn = 0;
        }
        if (mTrimOut < 0) {
            mTrimOut = mDuration;
        }
        float mReserve = mDuration < 5000 ? mDuration : 5000;

        try {
            viewHolder.m_trimSeekBar.setRange(0, mDuration);
            viewHolder.m_trimSeekBar.setValue(mTrimIn, mTrimOut);
            viewHolder.m_trimSeekBar.setReserveValue(mReserve);
            viewHolder.m_trimSeekBar.setShowProgress(true);
        } catch (Exception e) {
            Log.e(TAG, "fail to initSeekBar", e);
        }
    }

    /**
     * Each listener captures this call's position, which is why getView sets them again every
     * time.
     */
    private void setControlListener(final ViewHolder viewHolder, final int position) {
        viewHolder.m_chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.chooseMusic(position);
            }
        });

        viewHolder.m_trimSeekBar.setOnRangeChangedListener(new MusicTrimSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(MusicTrimSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Updates whose right value is 1 or less change nothing.
                if (rightValue <= 1f) return;

                // The float values are cut toward zero, so 12345.9 becomes 12345.
                long mTrimIn = (long) leftValue;
                long mTrimOut = (long) rightValue;

                // Only drags by the user reach the listener, which seeks the player. Changes that
                // do not come from the user still update the item and the texts below.
                if (isFromUser && mListener != null) {
                    mListener.changeMusicTrimInfo(mTrimIn, mTrimOut);
                }

                // Writes to this row's item. Only the selected row shows the trim controls, so user
                // drags reach the selected item.
                MusicInfo selectedMusic = m_musicArray.get(position);
                selectedMusic.setTrimIn(mTrimIn);
                selectedMusic.setTrimOut(mTrimOut);

                viewHolder.m_trimInTextView.setText(CaptureAndEditUtil.formatTime(mTrimIn));
                viewHolder.m_trimOutTextView.setText(CaptureAndEditUtil.formatTime(mTrimOut));
            }
        });

        viewHolder.m_imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Goes through setSelectedPos, so tapping the selected row toggles playback
                    // and tapping another row switches to it.
                    setSelectedPos(position);
                }
            }
        });

        viewHolder.m_clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere in the click area acts like a tap on the image.
                viewHolder.m_imageLayout.callOnClick();
            }
        });
    }

    /**
     * Fills the picture and texts from the MusicInfo. A null title or artist, or a negative
     * duration, leaves the recycled view's old text in place.
     */
    private void setMusicItemAtIndex(ViewHolder viewHolder, int pos) {
        MusicInfo musicInfo = m_musicArray.get(pos);

        String iconUrl = musicInfo.getM_iconUrl();
        if (iconUrl != null) {
            // iconUrl is used as a local file path.
            viewHolder.m_imageView.setImageURI(Uri.fromFile(new File(iconUrl)));
        } else {
            viewHolder.m_imageView.setImageResource(R.mipmap.nv_music_default);
        }

        String title = musicInfo.getM_title();
        String artist = musicInfo.getM_albumArtist();
        long duration = musicInfo.getM_duration();
        // The media store's placeholder for an unknown artist is replaced by a localized label.
        if (artist != null && "<unknown>".equals(artist)) {
            artist = "未知歌手";
        }

        if (title != null) {
            viewHolder.m_nameTextView.setText(title);
        }
        if (artist != null) {
            viewHolder.m_singerTextView.setText(artist);
        }
        if (duration >= 0) {
            String durationStr = CaptureAndEditUtil.formatTime(duration);
            viewHolder.m_durationTextView.setText(durationStr);
            viewHolder.m_lengthTextView.setText(durationStr);
        }

        // Only the selected row gets its trim texts refreshed; its edit and pause layers appear
        // only while the music plays.
        if (pos == m_selectedPos) {
            if (m_isPlaying) {
                viewHolder.m_editLayout.setVisibility(View.VISIBLE);
                viewHolder.m_pauseLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.m_editLayout.setVisibility(View.INVISIBLE);
                viewHolder.m_pauseLayout.setVisibility(View.INVISIBLE);
            }

            viewHolder.m_trimInTextView.setText(CaptureAndEditUtil.formatTime(musicInfo.getTrimIn()));
            viewHolder.m_trimOutTextView.setText(CaptureAndEditUtil.formatTime(musicInfo.getTrimOut()));
        } else {
            viewHolder.m_editLayout.setVisibility(View.INVISIBLE);
            viewHolder.m_pauseLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setChooseMusicListener(OnChooseMusicListener listener) {
        mListener = listener;
    }

    public interface OnChooseMusicListener {
        void chooseMusic(int position);

        void changeMusicTrimInfo(long mTrimIn, long mTrimOut);

        void changeMediaPlayerState();

        void changeMusic(int position);
    }

    public static class ViewHolder {
        private RelativeLayout m_itemLayout;
        private RelativeLayout m_clickLayout;
        public MusicTrimSeekBar m_trimSeekBar;
        private RelativeLayout m_pauseLayout;
        private RelativeLayout m_editLayout;
        private TextView m_trimInTextView;
        public TextView m_trimOutTextView;
        public TextView m_posTextView;
        private TextView m_lengthTextView;
        private ImageView m_imageView;
        private RelativeLayout m_imageLayout;
        private TextView m_nameTextView;
        private TextView m_singerTextView;
        private TextView m_durationTextView;
        private Button m_chooseButton;
    }
}
