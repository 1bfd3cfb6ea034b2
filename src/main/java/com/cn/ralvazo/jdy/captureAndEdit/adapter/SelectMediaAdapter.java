/*
 * Lists the chosen media files as thumbnails, each with a delete button and, for non-images, a
 * duration label. The host fills the list through updateSelectData. Item clicks, long presses and
 * delete taps each go to an optional listener along with the bound position. Listeners are
 * attached during binding, so they must be set before the rows are bound to take effect.
 * Thumbnails come from Glide at 150 by 150, and durations are formatted by formatTimeWithMs.
 */
package com.cn.ralvazo.jdy.captureAndEdit.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MediaInfo;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * 选择媒体文件适配器
 */
public class SelectMediaAdapter extends RecyclerView.Adapter<SelectMediaAdapter.ViewHolder> {
    /**
     * After updateSelectData this holds the caller's list by reference, and getSelectData returns
     * that same list.
     */
    private List<MediaInfo> data = new ArrayList<>();
    private Context mContext;
    private OnItemSelectedListener m_onItemSelectedListener;
    private OnItemDeleteListener mDeleteListener;
    private OnItemLongPressListener m_onItemLongPressListener;

    public SelectMediaAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemSelectedListener onItemSelectedListener) {
        m_onItemSelectedListener = onItemSelectedListener;
    }

    public void setOnItemLongPressListener(OnItemLongPressListener onItemLongPressListener) {
        m_onItemLongPressListener = onItemLongPressListener;
    }


    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        mDeleteListener = onItemDeleteListener;
    }

    public void updateSelectData(List<MediaInfo> selectList) {
        // The new list is not copied, so later changes made by the caller appear on the next
        // rebind.
        data = selectList;
        notifyDataSetChanged();
    }

    public List<MediaInfo> getSelectData() {
        return data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_media, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Holders are marked not recyclable, so RecyclerView does not put them back in its pool
        // for reuse at other positions.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (data == null) return;
        MediaInfo mediaInfo = data.get(position);
        if (mediaInfo == null) return;

        holder.item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At tap time the click checks the bound position against the current list, since
                // items may have been removed after this bind.
                if (position != RecyclerView.NO_POSITION) {
                    if (data == null || data.isEmpty() || position >= data.size()) {
                        return;
                    }
                    if (mDeleteListener != null) {
                        // The listener receives the file path together with the position.
                        mDeleteListener.onItemDeleteClick(mediaInfo.getPath(), position);
                    }
                }
            }
        });

        // This listener is attached only if one exists at bind time; a listener set later reaches
        // a row only after that row is bound again.
        if (m_onItemSelectedListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All rows are rebound before the click is reported.
                    notifyDataSetChanged();
                    m_onItemSelectedListener.onItemClick(position);
                }
            });
        }

        if (m_onItemLongPressListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    m_onItemLongPressListener.onItemLongPress(holder, position);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
        RequestOptions options = new RequestOptions();
        // Glide scales the image to 150x150 and center-crops it, caches both source and result,
        // and shows the local thumbnail as a placeholder.
        options.override(150, 150); //缩放图片
        options.diskCacheStrategy(DiskCacheStrategy.ALL); //缓存全尺寸
        options.centerCrop(); //裁剪图片
        options.placeholder(R.drawable.bank_thumbnail_local);
        Glide.with(mContext) //Glide支持Context、Activity、FragmentActivity的参数
                .asBitmap()
                .load(mediaInfo.getPath())
                .apply(options) //应用选项
                .into(holder.item_bg);
        // Any MIME type containing "image/" hides the duration; every other type shows the
        // formatted length.
        if (mediaInfo.getPictureType().contains("image/")) {
            holder.item_duration.setVisibility(View.GONE);
        } else {
            holder.item_duration.setVisibility(View.VISIBLE);
            holder.item_duration.setText(formatTimeWithMs(mediaInfo.getDuration()));
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Converts milliseconds to "mm:ss", or to "h:mm:ss" from one hour on. Values at or below zero,
     * and values of a full day or more, return "00:00". For example, 65000 ms is 65 s, giving
     * "01:05". 3723000 ms is 3723 s, which is 1 h 2 min 3 s, giving "1:02:03". Leftover
     * milliseconds are dropped, so 999 ms prints "00:00".
     */
    public String formatTimeWithMs(long ms) {
        String formatTime = "00:00";
        if (ms <=0 || ms >= 24 * 60 * 60 * 1000) {
            return formatTime;
        }

        // The range check above keeps the seconds count far inside int range.
        int totalSeconds = (int) (ms / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        StringBuilder stringBuilder = new StringBuilder();
        // Formatting uses the device's default locale, which decides the digits that are printed.
        Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hours > 0) {
            formatTime = mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            formatTime = mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
        return formatTime;
    }

    /**
     * Caches the thumbnail, delete button and duration label of one item_select_media row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView item_bg;
        ImageView item_del;
        TextView item_duration;
        public ViewHolder(View view) {
            super(view);
            item_bg = (ImageView) view.findViewById(R.id.fiv);
            item_del = (ImageView) view.findViewById(R.id.iv_del);
            item_duration = (TextView) view.findViewById(R.id.tv_duration);
        }
    }

    public interface OnItemSelectedListener {
        void onItemClick(int position);
    }

    public interface OnItemLongPressListener {
        /**
         * The holder is passed as well so the host can act on the views of the pressed row.
         */
        void onItemLongPress(ViewHolder viewHolder, int position);
    }

    public interface OnItemDeleteListener {
        void onItemDeleteClick(String file, int position);
    }
}
