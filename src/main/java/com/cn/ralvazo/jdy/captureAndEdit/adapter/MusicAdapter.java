/*
 * Shows a list of MusicInfo tracks with cover, title, singer, duration and an optional 推荐/热门/最新
 * label, and expands the one selected row into a state-dependent control area. The host drives
 * state by calling selectItem, setPlayFlag, startDownload and downloaded. On each bind, a
 * ButtonType is derived from three things: whether the row is selected, the track's download type
 * and the shared playing flag. That type decides the choose button's text, color and enabled
 * state, and the row height: 135 dp for expanded states and 80 dp otherwise. Taps on the choose
 * button are reported to OnChooseMusicListener by row position.
 */
package com.cn.ralvazo.jdy.captureAndEdit.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.SpannableStringUtils;

import java.util.ArrayList;

/**
 * 编辑页音乐界面listview适配器
 */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> {

    private OnChooseMusicListener mListener;

    public void setChooseMusicListener(OnChooseMusicListener l) {
        mListener = l;
    }

    /**
     * 音乐下载、播放状态
     */
    private static class ButtonType {
        public static final int TYPE_UNKNOWN = -1;
        public static final int TYPE_LOCALPLAYING = 0;        //本地音乐播放中
        public static final int TYPE_LOCALPAUSE = 1;            //本地音乐暂停
        public static final int TYPE_DOWNLOADINGPLAYING = 2;        //音乐下载中
        public static final int TYPE_DOWNLOADINGPAUSE = 3;    //音乐下载中为缓存已暂停
        public static final int TYPE_DOWNLOADFAILED = 4;        //音乐下载失败
    }

    private Context m_context;
    //当前音乐列表
    private ArrayList<MusicInfo> m_musicArray;
    /**
     * Index of the expanded row, -1 when none. selectItem changes it and rebinds all rows;
     * setSelectedPos changes it without any rebind.
     */
    private int m_selectedPos = -1;
    /**
     * Shared by all rows, but only read for the selected row whose download type is 2.
     */
    private boolean m_isPlaying;            //是否播放
    /**
     * When both this and a non-empty mSearchKey are set, titles are drawn through
     * SpannableStringUtils.matcherSearchK with the key in the select color.
     */
    private boolean mIsSearchPage = false;//是否是搜索页面
    private String mSearchKey = "";//搜索关键字

    /**
     * Decides the choose button text returned by mIsFromCapturePage().
     */
    private boolean mIsFromCapturePage;//是否从拍摄页面过来

    public MusicAdapter(Context context, boolean isFromCapturePage) {
        m_context = context;
        // Created once here; setData only clears and refills it, so getItemCount can read its size
        // directly.
        m_musicArray = new ArrayList<MusicInfo>();
        m_isPlaying = false;
        mIsFromCapturePage = isFromCapturePage;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View column = LayoutInflater.from(parent.getContext()).inflate(R.layout.nv_item_music_net_list_view, parent, false);

        ViewHolder holder = new ViewHolder(column);

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (m_musicArray == null) {
            return;
        }
        if (position < 0 || position >= m_musicArray.size()) {
            return;
        }

        MusicInfo musicInfo = m_musicArray.get(position);
        if (musicInfo == null) {
            return;
        }

        // A TextView's marquee only runs while the view is selected; the ellipsize setting below
        // decides whether this row actually scrolls.
        holder.m_nameTextView.setSelected(true);
        // The position captured at bind time is what gets reported to the listener.
        holder.m_chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.chooseMusic(position);
                }
            }
        });
        holder.m_music_label.setVisibility(View.VISIBLE);
        // Identifying codes 1, 2 and 3 pick the label text and color; any other value hides the
        // label.
        switch (musicInfo.getM_identifying()) {
            case 1:
                holder.m_music_label.setText("推荐");
                // mutate() gives this row's background its own state, so recoloring it does not
                // change the shared drawable used by other rows.
                GradientDrawable drawableSuggest = (GradientDrawable) holder.m_music_label.getBackground().mutate();
                drawableSuggest.setColor(m_context.getResources().getColor(R.color.suggest));
                break;
            case 2:
                holder.m_music_label.setText("热门");
                GradientDrawable drawableHot = (GradientDrawable) holder.m_music_label.getBackground().mutate();
                drawableHot.setColor(m_context.getResources().getColor(R.color.hot));
                break;
            case 3:
                holder.m_music_label.setText("最新");
                GradientDrawable drawableNewst = (GradientDrawable) holder.m_music_label.getBackground().mutate();
                drawableNewst.setColor(m_context.getResources().getColor(R.color.newst));
                break;
            default:
                holder.m_music_label.setVisibility(View.GONE);
                break;
        }
        setMusicItemAtIndex(holder, position);

        // Only the selected row scrolls its title endlessly (repeat limit -1); other rows turn
        // ellipsizing off.
        if (m_selectedPos == position) {
            holder.m_nameTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.m_nameTextView.setMarqueeRepeatLimit(-1);
        } else {
            holder.m_nameTextView.setEllipsize(null);
            holder.m_nameTextView.setMarqueeRepeatLimit(0);
        }
    }

    private void setMusicItemAtIndex(ViewHolder holder, int position) {
        //音乐播放类型
        int type = ButtonType.TYPE_UNKNOWN;

        MusicInfo music = m_musicArray.get(position);
        String imgUrl = music.getM_iconUrl();//专辑(歌手)封面

        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.circleCrop();
        //图片占位资源
        options.placeholder(R.mipmap.nv_music_default);
        Glide.with(m_context).asBitmap().load(imgUrl).apply(options).into(holder.m_imageView);

        //音乐名称
        String name = music.getM_title();
        if (!TextUtils.isEmpty(name)) {
            if (mIsSearchPage && !TextUtils.isEmpty(mSearchKey)) {
                int keyColor = m_context.getResources().getColor(R.color.nv_colorSelect);
                SpannableString spannableString = SpannableStringUtils.matcherSearchK(keyColor, name, mSearchKey);
                holder.m_nameTextView.setText(spannableString);
            } else {
                holder.m_nameTextView.setText(name);
            }
        } else {
            holder.m_nameTextView.setText("");
        }

        //歌手名称
        String singer = music.getM_musicSinger();
        if (!TextUtils.isEmpty(singer)) {
            holder.m_singerTextView.setText(singer);
        } else {
            holder.m_singerTextView.setText("");
        }

        //音乐时长
        long duration = music.getM_duration();
        // Negative durations are clamped to 0 before formatting.
        if (duration < 0) {
            duration = 0;
        }
        holder.m_durationTextView.setText(CaptureAndEditUtil.formatTime(duration));

        // For the selected row, download type 1 shows the progress layout, 2 the pause layout, 3
        // the retry layout, and any other value none of them.
        if (position == m_selectedPos) {
            if (music.getDownloadType() == 2) // 下载成功
            {
                holder.m_pauseLayout.setVisibility(View.VISIBLE);
                holder.m_waitProgressLayout.setVisibility(View.GONE);
                holder.m_redownloadLayout.setVisibility(View.GONE);
                // A downloaded track that is playing is the only state in which the row shows an
                // enabled choose button.
                if (m_isPlaying) {
                    type = ButtonType.TYPE_LOCALPLAYING;
                    holder.m_chooseButton.setVisibility(View.VISIBLE);
                    holder.mMusicPlayButton.setBackgroundResource(R.mipmap.nv_live_music_play);
                } else {
                    type = ButtonType.TYPE_LOCALPAUSE;
                    holder.m_chooseButton.setVisibility(View.GONE);
                    holder.mMusicPlayButton.setBackgroundResource(R.mipmap.music_play);
                }
            } else if (music.getDownloadType() == 1)
            {
                holder.m_redownloadLayout.setVisibility(View.GONE);
                holder.m_waitProgressLayout.setVisibility(View.VISIBLE);
                holder.m_pauseLayout.setVisibility(View.GONE);

                type = ButtonType.TYPE_DOWNLOADINGPLAYING;
            } else if (music.getDownloadType() == 3)//数据请求失败、下载失败
            {
                holder.m_pauseLayout.setVisibility(View.GONE);
                holder.m_waitProgressLayout.setVisibility(View.GONE);
                holder.m_redownloadLayout.setVisibility(View.VISIBLE);
                type = ButtonType.TYPE_DOWNLOADFAILED;
            } else {
                holder.m_pauseLayout.setVisibility(View.GONE);
                holder.m_waitProgressLayout.setVisibility(View.GONE);
                holder.m_redownloadLayout.setVisibility(View.GONE);
            }

        } else {
            // Unselected rows collapse to the play icon in the pause layout, with no progress,
            // retry or choose controls.
            holder.m_waitProgressLayout.setVisibility(View.GONE);
            holder.m_chooseButton.setVisibility(View.GONE);
            holder.m_pauseLayout.setVisibility(View.VISIBLE);
            holder.mMusicPlayButton.setBackgroundResource(R.mipmap.music_play);
            holder.m_redownloadLayout.setVisibility(View.GONE);
        }

        // Runs after the layout branch so the button's text, color, enabled state and visibility
        // follow the derived type.
        setChooseButtonData(holder.m_chooseButton, type);

        //根据不同的类型让列表代号高度变换
        int height = 0;
        // Example: a selected, downloading track gets TYPE_DOWNLOADINGPLAYING and a 135 dp row,
        // while a selected, downloaded but paused track gets TYPE_LOCALPAUSE and stays at 80 dp.
        switch (type) {
            case ButtonType.TYPE_LOCALPLAYING:
            case ButtonType.TYPE_DOWNLOADINGPLAYING:
            case ButtonType.TYPE_DOWNLOADFAILED:
                height = CaptureAndEditUtil.dip2px(m_context, 135.f);
                break;
            default:
                height = CaptureAndEditUtil.dip2px(m_context, 80.f);
                break;
        }
        // The row's existing layout params are reused and reassigned so the new height is applied.
        ViewGroup.LayoutParams params = holder.m_itemLayout.getLayoutParams();
        params.height = height;
        holder.m_itemLayout.setLayoutParams(params);
    }

    private void setChooseButtonData(Button chooseButton, int type) {
        // The button background must be a GradientDrawable, or this cast throws.
        GradientDrawable drawable = (GradientDrawable) chooseButton.getBackground();
        switch (type) {
            case ButtonType.TYPE_LOCALPLAYING:
                chooseButton.setVisibility(View.VISIBLE);
                chooseButton.setEnabled(true);
                // The text depends on whether the list was opened from the capture page.
                chooseButton.setText(mIsFromCapturePage());
                chooseButton.setTextColor(ContextCompat.getColor(m_context, R.color.white));
                drawable.setColor(ContextCompat.getColor(m_context, R.color.nv_colorSelect));
                break;
            case ButtonType.TYPE_LOCALPAUSE:
                chooseButton.setVisibility(View.GONE);
                break;
            case ButtonType.TYPE_DOWNLOADINGPLAYING:
                chooseButton.setVisibility(View.VISIBLE);
                // Disabled while downloading and after a failure, so the button only shows status
                // and ignores taps.
                chooseButton.setEnabled(false);
                chooseButton.setText("下载中");
                chooseButton.setTextColor(ContextCompat.getColor(m_context, R.color.nv_color50PercentWhite));
                drawable.setColor(ContextCompat.getColor(m_context, R.color.nv_color20PercentWhite));
                break;
            case ButtonType.TYPE_DOWNLOADINGPAUSE:
                chooseButton.setVisibility(View.GONE);
                break;
            case ButtonType.TYPE_DOWNLOADFAILED:
                chooseButton.setVisibility(View.VISIBLE);
                chooseButton.setEnabled(false);
                chooseButton.setText("下载失败");
                chooseButton.setTextColor(ContextCompat.getColor(m_context, R.color.nv_color50PercentWhite));
                drawable.setColor(ContextCompat.getColor(m_context, R.color.nv_color20PercentWhite));
                break;
            case ButtonType.TYPE_UNKNOWN:
                chooseButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Marks the track as downloading and selects it. selectItem rebinds all rows only when the
     * selection actually moves; otherwise notifyItemChanged refreshes just this row. The position
     * must be inside the list, or get throws.
     */
    public void startDownload(int position) {
        MusicInfo info = m_musicArray.get(position);
        info.setDownloadType(1);
        notifyItemChanged(position);
        selectItem(position);

    }

    public void downloaded(int position) {
        MusicInfo info = m_musicArray.get(position);
        info.setDownloadType(2);
        notifyItemChanged(position);
        // Set before the row is rebound on the next layout pass, so the row binds as
        // TYPE_LOCALPLAYING with the choose button shown.
        m_isPlaying = true;
        selectItem(position);
    }

    @Override
    public int getItemCount() {
        return m_musicArray.size();
    }

    public void setData(ArrayList<MusicInfo> musicArray) {
        // Copies the entries into the adapter's own list rather than keeping the caller's, and a
        // null argument leaves the list empty. The selected position is not reset here.
        m_musicArray.clear();
        if (musicArray == null) {
            notifyDataSetChanged();
            return;
        }
        m_musicArray.addAll(musicArray);
        notifyDataSetChanged();
    }

    public int getSelectedPos() {
        return m_selectedPos;
    }

    /**
     * Only stores the index; rows keep their old look until something rebinds them.
     */
    public void setSelectedPos(int selectedPos) {
        m_selectedPos = selectedPos;
    }

    /**
     * 选中选项
     *
     * @param position
     */
    public void selectItem(int position) {
        // Reselecting the current row returns without refreshing.
        if (m_selectedPos == position) {
            return;
        }
        m_selectedPos = position;
        notifyDataSetChanged();
    }

    public void setPlayFlag(boolean flag) {
        // Rebinds every row, though only the selected, downloaded row reads this flag.
        m_isPlaying = flag;
        notifyDataSetChanged();
    }

    private String mIsFromCapturePage() {
        return mIsFromCapturePage ? "确认使用并开拍" : "确认使用";
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout m_itemLayout;
        private RelativeLayout m_pauseLayout;
        private ImageView mMusicPlayButton;
        private ImageView m_imageView;                        //音乐图标
        private TextView m_nameTextView;                        //音乐名
        private TextView m_singerTextView;                        //歌手名
        private TextView m_durationTextView;                    //音乐时长
        private Button m_chooseButton;                            //选择按钮

        public RelativeLayout m_waitProgressLayout;            //展开状态，下载中
        private RelativeLayout m_redownloadLayout;                //展开状态，下载失败按钮
        private TextView m_music_label;                //音乐标识

        public ViewHolder(View column) {
            super(column);

            // Its height is set again on each bind in setMusicItemAtIndex.
            m_itemLayout = (RelativeLayout) column.findViewById(R.id.itemLayout);

            //正常状态
            m_pauseLayout = (RelativeLayout) column.findViewById(R.id.pauseLayout);    //暂停按钮、歌曲时长、“使用该地声音”布局
            mMusicPlayButton = (ImageView) column.findViewById(R.id.musicPlayButton);        //音乐播放按钮

            //下载失败
            m_redownloadLayout = (RelativeLayout) column.findViewById(R.id.redownloadLayout);

            //下载中
            m_waitProgressLayout = (RelativeLayout) column.findViewById(R.id.waitProgressLayout);

            m_imageView = (ImageView) column.findViewById(R.id.musicImageView);
            m_nameTextView = (TextView) column.findViewById(R.id.nameTextView);
            m_singerTextView = (TextView) column.findViewById(R.id.singerTextView);
            m_durationTextView = (TextView) column.findViewById(R.id.durationTextView);
            m_chooseButton = (Button) column.findViewById(R.id.chooseButton);

            m_music_label = (TextView) column.findViewById(R.id.music_label);
        }
    }

    public interface OnChooseMusicListener {
        void chooseMusic(int pos);
    }

}
