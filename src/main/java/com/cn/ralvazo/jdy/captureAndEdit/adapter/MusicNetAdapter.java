/*
 * Binds a list of MusicInfo entries to item_music_net rows. Only the selected row expands to show
 * download progress, a retry area or a choose button, depending on that item's download type and
 * the shared play flag. Callers fill it with setData, then drive it with startDownload,
 * downloaded, selectItem or setPlayFlag; each of these changes m_musicArray, m_selectedPos or
 * m_isPlaying and triggers a rebind. setMusicItemAtIndex works out a ButtonType from that state
 * and hands it to setChooseButtonData. onBindViewHolder adds the tag label, the click callback and
 * the marquee for the selected title.
 */
package com.cn.ralvazo.jdy.captureAndEdit.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RoundImageView;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.SpannableStringUtils;
import com.cn.ralvazo.jdy.utils.Util;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import androidx.core.content.ContextCompat;

public class MusicNetAdapter extends RecyclerView.Adapter<MusicNetAdapter.ViewHolder> {

    /**
     * Receives the adapter position of the row whose choose button was tapped; onBindViewHolder
     * calls it only when a listener has been set.
     */
    public interface OnChooseMusicListener {
        void chooseMusic(int position);
    }

    /**
     * Looks up each child view of a row once when the holder is created, so binding never searches
     * the layout again; m_waitProgressLayout is public, so code outside the adapter can also
     * toggle it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout m_itemLayout;
        private RelativeLayout m_pauseLayout;
        private ImageView mMusicPlayButton;
        private RelativeLayout m_redownloadLayout;
        private RoundImageView m_imageView;
        private TextView m_nameTextView;
        private TextView m_singerTextView;
        private TextView m_durationTextView;
        private Button m_chooseButton;
        public RelativeLayout m_waitProgressLayout;

        private TextView m_music_label;

        public ViewHolder(View itemView) {
            super(itemView);
            m_itemLayout = (RelativeLayout) itemView.findViewById(R.id.itemLayout);
            m_pauseLayout = (RelativeLayout) itemView.findViewById(R.id.pauseLayout);
            mMusicPlayButton = itemView.findViewById(R.id.musicPlayButton);
            m_redownloadLayout = (RelativeLayout) itemView.findViewById(R.id.redownloadLayout);
            m_imageView=(RoundImageView)itemView.findViewById(R.id.musicImageView);
            m_nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
            m_singerTextView = (TextView) itemView.findViewById(R.id.singerTextView);
            m_durationTextView = (TextView) itemView.findViewById(R.id.durationTextView);
            m_chooseButton = (Button) itemView.findViewById(R.id.chooseButton);
            m_waitProgressLayout = (RelativeLayout) itemView.findViewById(R.id.waitProgressLayout);
            m_music_label = itemView.findViewById(R.id.music_label);
        }
    }

    /**
     * Int codes for the choose button's look, picked in setMusicItemAtIndex for the selected row
     * only: the LOCAL types come from download type 2 and DOWNLOADINGPLAYING from type 1; the
     * private constructor keeps this a constants holder.
     */
    public static class ButtonType {
        private ButtonType() {
        }

        public static final int TYPE_UNKNOWN = -1;
        public static final int TYPE_LOCALPLAYING = 0;
        public static final int TYPE_LOCALPAUSE = 1;
        public static final int TYPE_DOWNLOADINGPLAYING = 2;
        public static final int TYPE_DOWNLOADINGPAUSE = 3;
        public static final int TYPE_DOWNLOADFAILED = 4;
    }

    private Context m_context;
    private ArrayList<MusicInfo> m_musicArray;
    /**
     * Index of the expanded row, or -1 when none is selected; every bound position is compared
     * against it.
     */
    private int m_selectedPos = -1;
    private OnChooseMusicListener mListener;
    private boolean mIsFromCapturePage;
    /**
     * Shared by all rows but read only for the selected, fully downloaded item, where it picks
     * between the playing and paused looks.
     */
    private boolean m_isPlaying;
    /**
     * Title highlighting in setMusicItemAtIndex needs both this flag and a non-empty mSearchKey.
     */
    private boolean mIsSearchPage = false;
    private String mSearchKey = "";

    public MusicNetAdapter(Context context, boolean isFromCapturePage) {
        m_context = context;
        m_musicArray = new ArrayList<MusicInfo>();
        m_isPlaying = false;
        mIsFromCapturePage = isFromCapturePage;
    }

    public void setChooseMusicListener(OnChooseMusicListener listener) {
        mListener = listener;
    }

    public int getSelectedPos() {
        return m_selectedPos;
    }

    /**
     * Copies the caller's elements into the adapter's own list, so later adds or removes on
     * musicArray do not reach the adapter; a null argument just leaves the list empty.
     */
    public void setData(ArrayList<MusicInfo> musicArray) {
        m_musicArray.clear();
        if (musicArray == null) {
            notifyDataSetChanged();
            return;
        }
        m_musicArray.addAll(musicArray);
        notifyDataSetChanged();
    }

    /**
     * Unlike selectItem, this stores the index without any notify call, so visible rows keep their
     * old look until the next rebind.
     */
    public void setSelectedPos(int pos) {
        m_selectedPos = pos;
    }

    /**
     * Rebinds all rows so the selected, downloaded row switches between its playing and paused
     * looks.
     */
    public void setPlayFlag(boolean flag) {
        m_isPlaying = flag;
        notifyDataSetChanged();
    }

    /**
     * Marks the item as downloaded (type 2), raises the play flag and selects it. If pos is
     * already selected, selectItem returns early and only notifyItemChanged redraws the row; with
     * m_selectedPos 3 and pos 5 the whole list rebinds. A pos outside the list throws
     * IndexOutOfBoundsException.
     */
    public void downloaded(int pos) {
        MusicInfo info = m_musicArray.get(pos);
        // 下载完成
        info.setDownloadType(2);
        notifyItemChanged(pos);
        // Set before selectItem so the rebind shows the playing icon and the enabled choose
        // button.
        m_isPlaying = true;
        selectItem(pos);
    }

    /**
     * Marks the item as downloading (type 1) and selects it, so its row expands with the wait
     * progress layout and a disabled button.
     */
    public void startDownload(int pos) {
        MusicInfo info = m_musicArray.get(pos);
        // 下载中
        info.setDownloadType(1);
        notifyItemChanged(pos);
        selectItem(pos);
    }

    /**
     * A repeat selection of the same index is ignored. Otherwise every row is rebound, because
     * both the old and the new selected rows change height and controls.
     */
    public void selectItem(int pos) {
        if (m_selectedPos == pos){
            return;
        }
        m_selectedPos = pos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_music_net, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * 拍摄页面与其他页面显示不同文字提示
     */
    private String mIsFromCapturePage(){
        return mIsFromCapturePage? "确认使用并开拍": "确认使用";
    }

    /**
     * The button's background must be a GradientDrawable, or the cast throws ClassCastException.
     * LOCALPLAYING shows an enabled button in the select colour; DOWNLOADINGPLAYING and
     * DOWNLOADFAILED show a disabled, dimmed button; the pause and unknown types hide it.
     */
    private void setChooseButtonData(Button button, int buttonType) {
        GradientDrawable drawable = (GradientDrawable) button.getBackground();
        switch (buttonType) {
            case ButtonType.TYPE_LOCALPLAYING: {
                button.setVisibility(View.VISIBLE);
                button.setEnabled(true);
                button.setText(mIsFromCapturePage());
                button.setTextColor(ContextCompat.getColor(m_context, R.color.white));
                drawable.setColor(ContextCompat.getColor(m_context, R.color.nv_colorSelect));
                break;
            }
            case ButtonType.TYPE_LOCALPAUSE: {
                button.setVisibility(View.GONE);
                break;
            }
            case ButtonType.TYPE_DOWNLOADINGPLAYING: {
                button.setVisibility(View.VISIBLE);
                button.setEnabled(false);
                button.setText("下载中");
                button.setTextColor(ContextCompat.getColor(m_context, R.color.nv_color50PercentWhite));
                drawable.setColor(ContextCompat.getColor(m_context, R.color.nv_color20PercentWhite));
                break;
            }
            case ButtonType.TYPE_DOWNLOADFAILED: {
                button.setVisibility(View.VISIBLE);
                button.setEnabled(false);
                button.setText("下载失败");
                button.setTextColor(ContextCompat.getColor(m_context, R.color.nv_color50PercentWhite));
                drawable.setColor(ContextCompat.getColor(m_context, R.color.nv_color20PercentWhite));
                break;
            }
            case ButtonType.TYPE_DOWNLOADINGPAUSE: {
                button.setVisibility(View.GONE);
                break;
            }
            case ButtonType.TYPE_UNKNOWN: {
                button.setVisibility(View.GONE);
                break;
            }
            // Any other code leaves the button as the previous bind left it.
            default:
                break;
        }

    }

    /**
     * Fills one row from m_musicArray at position and sets its height: 80dp by default, 135dp when
     * the selected row shows the choose button. For example, a selected item with type 2 while
     * m_isPlaying is false becomes TYPE_LOCALPAUSE, so its button is hidden and the row stays
     * 80dp.
     */
    private void setMusicItemAtIndex(ViewHolder holder, int position) {
        MusicInfo info = m_musicArray.get(position);
        String musicImagePath = info.getM_iconUrl();

        // The options carry DiskCacheStrategy.ALL and the R.mipmap.nv_music_default resource into the request that
        // binds musicImagePath into m_imageView.
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.placeholder(R.mipmap.nv_music_default);

        com.bumptech.glide.Glide
                .with(m_context)
                .asBitmap()
                .load(musicImagePath)
                .apply(requestOptions)
                .into(holder.m_imageView);

        String musicName = info.getM_title();
        if (!TextUtils.isEmpty(musicName)) {
            // On the search page with a non-empty key, SpannableStringUtils.matcherSearchK builds
            // a SpannableString of the title in the select colour against mSearchKey; otherwise
            // the plain title is used.
            if (mIsSearchPage && !TextUtils.isEmpty(mSearchKey)) {
                SpannableString spannableString = SpannableStringUtils.matcherSearchK(ContextCompat.getColor(m_context, R.color.nv_colorSelect),musicName, mSearchKey);
                holder.m_nameTextView.setText(spannableString);
            } else {
                holder.m_nameTextView.setText(musicName);
            }
        } else {
            holder.m_nameTextView.setText("");
        }

        String musicSinger = info.getM_musicSinger();
        if (!TextUtils.isEmpty(musicSinger)) {
            holder.m_singerTextView.setText(musicSinger);
        } else {
            holder.m_singerTextView.setText("");
        }

        long duration = info.getM_duration();
        // Negative durations are clamped to 0 before Util.formatTime.
        if (duration < 0) {
            duration = 0;
        }
        holder.m_durationTextView.setText(com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil.formatTime(duration));


        // dip2px converts the 80dp row height for the current screen density.
        final int defaultItemHeight = Util.dip2px(m_context, 80);
        int itemHeight = defaultItemHeight;
        // 选中项的处理
        if (position == m_selectedPos) {
            // Every branch below assigns type, so setChooseButtonData always receives a defined
            // ButtonType.
            int type;
            if (info.getDownloadType() == 2) {// 下载完成
                holder.m_pauseLayout.setVisibility(View.VISIBLE);
                holder.m_waitProgressLayout.setVisibility(View.GONE);
                holder.m_redownloadLayout.setVisibility(View.GONE);
                // The adapter-wide m_isPlaying decides both the play icon and whether the choose
                // button shows for a downloaded item.
                if (m_isPlaying) {
                    holder.m_chooseButton.setVisibility(View.VISIBLE);
                    type = ButtonType.TYPE_LOCALPLAYING;
                    holder.mMusicPlayButton.setBackgroundResource(R.mipmap.nv_live_music_play);
                } else {
                    holder.m_chooseButton.setVisibility(View.GONE);
                    type = ButtonType.TYPE_LOCALPAUSE;
                    holder.mMusicPlayButton.setBackgroundResource(R.mipmap.music_play);
                }
            } else if (info.getDownloadType() == 1) {// 下载中
                holder.m_redownloadLayout.setVisibility(View.GONE);
                holder.m_waitProgressLayout.setVisibility(View.VISIBLE);
                holder.m_pauseLayout.setVisibility(View.GONE);
                type = ButtonType.TYPE_DOWNLOADINGPLAYING;

            } else if (info.getDownloadType() == 3) {// 下载失败
                holder.m_pauseLayout.setVisibility(View.GONE);
                holder.m_waitProgressLayout.setVisibility(View.GONE);
                holder.m_redownloadLayout.setVisibility(View.VISIBLE);
                type = ButtonType.TYPE_DOWNLOADFAILED;
            } else {
                holder.m_pauseLayout.setVisibility(View.GONE);
                holder.m_waitProgressLayout.setVisibility(View.GONE);
                holder.m_redownloadLayout.setVisibility(View.GONE);
                type = ButtonType.TYPE_UNKNOWN;
            }
            setChooseButtonData(holder.m_chooseButton, type);

            // Only states with a visible choose button grow the row to 135dp; LOCALPAUSE and
            // UNKNOWN keep the 80dp default.
            if (type == ButtonType.TYPE_LOCALPLAYING || type == ButtonType.TYPE_DOWNLOADINGPLAYING || type == ButtonType.TYPE_DOWNLOADFAILED) {
                itemHeight = Util.dip2px(m_context, 135);
            }
        } else {// 未选中的
            // Unselected rows are reset to the idle look (play icon, no button, no progress, no
            // retry), which also clears state that a recycled selected row left behind.
            holder.m_waitProgressLayout.setVisibility(View.GONE);
            holder.m_chooseButton.setVisibility(View.GONE);
            holder.m_pauseLayout.setVisibility(View.VISIBLE);
            holder.mMusicPlayButton.setBackgroundResource(R.mipmap.music_play);
            holder.m_redownloadLayout.setVisibility(View.GONE);
        }
        // The height is written on every bind, so a recycled expanded row shrinks back to 80dp.
        ViewGroup.LayoutParams layoutParams = holder.m_itemLayout.getLayoutParams();
        layoutParams.height = itemHeight;
        holder.m_itemLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (m_musicArray == null) {
            return;
        }
        // Out-of-range positions and null items return without touching the holder.
        if (position >= 0 && position < m_musicArray.size()) {

            MusicInfo info = m_musicArray.get(position);
            if (info == null) {
                return;
            }
            // Marking the title selected lets a marquee run; the marquee itself is turned on only
            // for the selected row further below.
            holder.m_nameTextView.setSelected(true);
            // A new click listener is attached on every bind, replacing the one from this holder's
            // earlier binding.
            holder.m_chooseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.chooseMusic(position);
                    }
                }
            });

            // Visibility is reset first so a label hidden on a recycled row reappears. Codes 1, 2
            // and 3 pick the recommended, hot and newest tags, each tinting the label's
            // GradientDrawable background; any other value hides the label.
            holder.m_music_label.setVisibility(View.VISIBLE);
            switch (info.getM_identifying()) {
                case 1:
                    holder.m_music_label.setText("推荐");
                    ((GradientDrawable) holder.m_music_label.getBackground().mutate()).setColor(ContextCompat.getColor(m_context, R.color.suggest));
                    break;
                case 2:
                    holder.m_music_label.setText("热门");
                    ((GradientDrawable) holder.m_music_label.getBackground().mutate()).setColor(ContextCompat.getColor(m_context, R.color.hot));
                    break;
                case 3:
                    holder.m_music_label.setText("最新");
                    ((GradientDrawable) holder.m_music_label.getBackground().mutate()).setColor(ContextCompat.getColor(m_context, R.color.newst));
                    break;
                default:
                    holder.m_music_label.setVisibility(View.GONE);
                    break;
            }

            setMusicItemAtIndex(holder, position);
            // A repeat limit of -1 makes the selected title's marquee loop without end; other rows
            // drop the ellipsize and the repeat count.
            if (m_selectedPos == position) {
                holder.m_nameTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                holder.m_nameTextView.setMarqueeRepeatLimit(-1);
            } else {
                holder.m_nameTextView.setEllipsize(null);
                holder.m_nameTextView.setMarqueeRepeatLimit(0);
            }
        }
    }

    @Override
    public int getItemCount() {
        return m_musicArray.size();
    }

}
