/*
 * Binds a list of MediaInfo entries into RecyclerView rows, loading each thumbnail with Glide and
 * sending taps to the click and show listeners the host registers. An entry flagged by isAddCamera
 * gets a plain dark tile instead of a thumbnail. Picture entries split taps between the select
 * mark (selection) and the rest of the cell (preview), while every other entry treats the whole
 * cell as one tap target and shows a formatted duration. Selection state lives on the MediaInfo
 * objects themselves: the host flips checked flags and numbers, then asks the adapter to refresh
 * or renumber. Each bound row is tagged with its file path so performClickItem can find it among
 * the visible children later.
 */
package com.cn.ralvazo.jdy.captureAndEdit.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
import com.cn.ralvazo.jdy.captureAndEdit.custom.RoundImageView;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MediaInfo;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * 媒体库的Adapter
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {
    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * When true, every row also shows the entry's datetime text, pictures included.
     */
    private boolean mHorizontal;//是否水平滑动
    /**
     * View-type values returned by getItemViewType; onCreateViewHolder inflates the same layout
     * for both.
     */
    private int mSquareType = 0;//正方形格式
    private int mHorizontalType = 1;//长方形模式

    /**
     * Any value other than 1 switches on multi-select rendering, where picture rows show a checked
     * or unchecked select icon and a mask.
     */
    private int mSelectMax = 1;//最大可选择的数量

    private List<MediaInfo> mMediaData = new ArrayList<>();//要显示的数据

    public MediaAdapter(Context context, RecyclerView recyclerView) {
        this(context, recyclerView, false);
    }

    public MediaAdapter(Context context, RecyclerView recyclerView, boolean horizontal) {
        mContext = context;
        mRecyclerView = recyclerView;
        mHorizontal = horizontal;
    }

    public void setOnItemShowListener(OnItemShowListener listener) {
        mShowListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list show up on
     * the next rebind; a null list gives zero items.
     */
    public void updateData(List<MediaInfo> data) {
        this.mMediaData = data;
        notifyDataSetChanged();
    }

    /* 单选模式时，取消全部选中的item*/
    public void updateSingleSelectData() {
        if (mMediaData == null) {
            return;
        }
        for (MediaInfo MediaInfo : mMediaData) {
            MediaInfo.setChecked(false);
        }
        notifyDataSetChanged();
    }

    /* 多选模式时，刷新已选中的item需要更新的num*/
    public void updateMultiSelectData(int position) {
        if (mMediaData == null) {
            return;
        }
        // Closes the numbering gap left after a selection is removed: each checked entry numbered
        // above the given value moves down by one. For example, checked entries numbered 1 and 3,
        // after entry 2 was unchecked and position 2 is passed, become 1 and 2. Only the data
        // changes here; rows show the new numbers once they are rebound.
        for (MediaInfo MediaInfo : mMediaData) {
            if (MediaInfo.isChecked()) {
                if (MediaInfo.getNum() > position) {
                    int num = MediaInfo.getNum() - 1;
                    MediaInfo.setNum(num);
                }
            }
        }
    }

    public void performClickItem(String mPath) {
        // Only rows currently attached to the RecyclerView are searched, so an entry scrolled out
        // of view is not clicked. Rows match on the path tag set while binding; for a picture row
        // the click lands on the whole cell, which leads to the preview callback rather than
        // selection.
        int count = mRecyclerView.getChildCount();
        for (int x = 0; x < count; x++) {
            View view = mRecyclerView.getChildAt(x);
            if (view != null && mPath.equals(view.getTag().toString())) {
                view.performClick();
                break;
            }
        }
    }

    /**
     * onItemClick is the only method an implementor must supply; the two defaults do nothing
     * unless overridden.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, MediaInfo MediaInfo);

        /**
         * Tap on a picture outside its select mark, when no OnItemShowListener is set.
         */
        default void onItemShow(View view, int position, MediaInfo MediaInfo) {
        }

        /**
         * Tap on the "take a photo" cell (MediaInfo.isAddCamera()).
         */
        default void onItemCamera() {
        }
    }

    /**
     * 显示大图的监听接口
     */
    public interface OnItemShowListener {
        void onItemShow(View view, int position, MediaInfo MediaInfo);
    }

    private OnItemClickListener mClickListener;
    private OnItemShowListener mShowListener;

    public void setSelectMax(int count) {
        mSelectMax = count;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nv_item_media, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the mode fixed at construction, so every row of one adapter has
        // the same type.
        if (mHorizontal) {
            return mHorizontalType;
        } else {
            return mSquareType;
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mMediaData == null) {
            return;
        }
        if (position < 0 || position >= mMediaData.size()) {
            return;
        }
        //获取要显示的内容，一个bean对象
        final MediaInfo MediaInfo = mMediaData.get(position);
        if (MediaInfo == null) {
            return;
        }
        // The camera cell returns early so none of the thumbnail, tag, picture/video or listener
        // setup below touches it.
        if (MediaInfo.isAddCamera()) {
            bindCameraCell(holder);
            return;
        }
        // Read back by performClickItem to locate this row by file path.
        holder.itemView.setTag(MediaInfo.getPath());//用于选中item模拟点击功能
        RequestOptions options = new RequestOptions();
        // Thumbnails are decoded at 150x150 pixels and center-cropped, and Glide keeps both the
        // source and the resized image in its disk cache.
        options.override(150, 150);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.centerCrop();
        //图片占位资源
        options.placeholder(R.drawable.bank_thumbnail_local);
        Glide.with(mContext).asBitmap().load(MediaInfo.getPath()).apply(options).into(holder.item_image_bg);

        // Entries whose type string contains "image/" are treated as pictures; every other type
        // falls to the duration branch.
        if (MediaInfo.getPictureType().contains("image/")) {
            holder.item_duration.setVisibility(View.GONE);
            holder.item_datetime.setVisibility(View.GONE);

            holder.item_image_select_yes.setVisibility(View.VISIBLE);
            holder.item_top_mask.setVisibility(View.VISIBLE);
        } else {
            holder.item_image_mask.setVisibility(View.GONE);
            holder.item_duration.setVisibility(View.VISIBLE);
            holder.item_datetime.setVisibility(View.VISIBLE);

            holder.item_top_mask.setVisibility(View.GONE);
            holder.item_image_select_yes.setVisibility(View.GONE);
            // The duration is in milliseconds and is rendered by formatTimeWithMs.
            holder.item_duration.setText(formatTimeWithMs(MediaInfo.getDuration()));
        }

        // Horizontal mode overrides the GONE set above for pictures, so every row shows its
        // datetime.
        if (mHorizontal) {
            holder.item_datetime.setVisibility(View.VISIBLE);
            holder.item_datetime.setText(MediaInfo.getDatetime());
        }
        // In single-select mode (mSelectMax 1), the select icon keeps whatever background the
        // layout gives it.
        if (mSelectMax != 1 && MediaInfo.getPictureType().contains("image/")) {
            if (MediaInfo.isChecked()) {
                holder.item_image_mask.setVisibility(View.VISIBLE);
                holder.item_image_select_yes.setBackgroundResource(R.mipmap.icon_select);
            } else {
                holder.item_image_mask.setVisibility(View.GONE);
                holder.item_image_select_yes.setBackgroundResource(R.mipmap.icon_noselect);
            }
        }

        // With no click listener set, no tap handlers are attached to the row here.
        if (mClickListener != null) {
            if (MediaInfo.getPictureType().contains("image/")) {
                /*点击选择图片*/
                holder.item_image_select_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entry is looked up again at tap time from mMediaData, using the
                        // position captured when the row was bound.
                        mClickListener.onItemClick(v, position, mMediaData.get(position));
                    }
                });
                /*点击显示大图*/
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A dedicated show listener takes priority; otherwise the preview tap
                        // falls back to the click listener's onItemShow.
                        if (mShowListener != null) {
                            mShowListener.onItemShow(v, position, mMediaData.get(position));
                        } else {
                            mClickListener.onItemShow(v, position, mMediaData.get(position));
                        }
                    }
                });
            } else {
                /*视频文件不区分点击位置*/
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mClickListener.onItemClick(v, position, mMediaData.get(position));
                    }
                });
            }
        }
    }

    /**
     * The "take a photo" cell: a dark tile labelled 拍摄 that reports onItemCamera.
     */
    private void bindCameraCell(ViewHolder holder) {
        // An empty tag means performClickItem does not match this recycled row against a real file
        // path.
        holder.itemView.setTag("");
        // Cancels any pending thumbnail load on a recycled holder, so an old image cannot land on
        // the tile after the color is set.
        Glide.with(mContext).clear(holder.item_image_bg);
        holder.item_image_bg.setImageDrawable(new ColorDrawable(0xFF333333));
        holder.item_image_select_yes.setVisibility(View.GONE);
        holder.item_image_mask.setVisibility(View.GONE);
        holder.item_top_mask.setVisibility(View.GONE);
        holder.item_datetime.setVisibility(View.GONE);
        holder.item_duration.setVisibility(View.VISIBLE);
        holder.item_duration.setText("拍摄");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding is still used.
                if (mClickListener != null) {
                    mClickListener.onItemCamera();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMediaData == null ? 0 : mMediaData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView item_image_bg;
        ImageView item_image_select_yes;
        TextView item_duration;
        TextView item_datetime;
        View item_image_mask, item_top_mask;

        public ViewHolder(View itemView) {
            super(itemView);
            item_image_bg = (RoundImageView) itemView.findViewById(R.id.item_image);
            item_image_select_yes = (ImageView) itemView.findViewById(R.id.item_select_yes_image);
            item_duration = (TextView) itemView.findViewById(R.id.item_duration);
            item_datetime = (TextView) itemView.findViewById(R.id.item_datetime);
            item_image_mask = itemView.findViewById(R.id.image_mask);
            item_top_mask = itemView.findViewById(R.id.top_mask);
        }
    }


    /**
     * Rounds to the nearest second and formats as mm:ss, or h:mm:ss from one hour up; zero,
     * negative or a full day or more gives "00:00". For example, 3723456 ms becomes 3723.456 s,
     * rounds to 3723, and splits into 1 hour, 2 minutes and 3 seconds, giving "1:02:03". 59500 ms
     * rounds up to 60 s and gives "01:00".
     */
    public String formatTimeWithMs(long millionSeconds) {
        if (millionSeconds <= 0 || millionSeconds >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        float fMillionSeconds = (float) millionSeconds / 1000;
        fMillionSeconds = (float) Math.floor(fMillionSeconds + 0.5);
        int time = (int) (fMillionSeconds);
        int second = time;
        int minute = time / 60;
        second = second % 60;
        // Minutes wrap at 60 because whole hours are printed separately.
        minute = minute % 60;
        int hour = time / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        // The default locale is used, so the digits follow the device's locale settings.
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hour > 0) {
            return formatter.format("%d:%02d:%02d",
                    hour, minute, second).toString();
        } else {
            return formatter.format("%02d:%02d", minute,
                    second).toString();
        }
    }
}
