/*
 * Renders saved drafts as cells with a cover image and a description in which mentioned users are
 * coloured. setTimelineDataList supplies the list, and each bind reads one TimelineData for its
 * cover path, description text and mention ranges. Glide draws the cover with caching turned off,
 * and a ForegroundColorSpan is laid over each valid mention range.
 */
package com.cn.ralvazo.jdy.captureAndEdit.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.Bean.AtInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RoundImageView;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;

import java.util.ArrayList;
import java.util.List;

public class LocalDraftAdapter extends RecyclerView.Adapter<LocalDraftAdapter.ItemViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<TimelineData> mTimelineDataList = new ArrayList<>();

    /**
     * Glide options shared by every bind and set once in the constructor: memory and disk caching
     * are off, so each bind reads the cover file at its path again, centre-cropped over a default
     * placeholder.
     */
    public RequestOptions requestOptions = new RequestOptions();

    public LocalDraftAdapter(Context context) {
        // The application context is kept, so the adapter and its Glide requests do not hold an
        // activity; the inflater is built from it too.
        mContext = context.getApplicationContext();
        requestOptions.skipMemoryCache(true);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptions.centerCrop();
        requestOptions.placeholder(R.mipmap.praise_default);

        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // A null draft entry leaves the recycled cell's previous cover and text in place.
        TimelineData timelineData = mTimelineDataList.get(position);
        if (timelineData == null) {
            return;
        }
        String coverPath = timelineData.getM_coverPath();

        Glide.with(mContext).asBitmap()
                .load(coverPath)
                .apply(requestOptions)
                .into(holder.draftCover);

        String description = timelineData.getVideoDescription();
        // An empty or null description is replaced by the tips string, and any mention ranges are
        // then applied to that replacement text.
        if (TextUtils.isEmpty(description)) {
            description = mContext.getString(R.string.draft_description_tips);
        }
        // Without mentions the plain string is set; otherwise a SpannableString carries one colour
        // span per valid range.
        if (timelineData.getAtInfo() == null || timelineData.getAtInfo().isEmpty()) {
            holder.draftDescription.setText(description);
        }else {
            SpannableString spannableString = new SpannableString(description);
            List<AtInfo> atInfos = timelineData.getAtInfo();
            for (AtInfo atInfo: atInfos) {
                if (atInfo == null) {
                    continue;
                }
                // Ranges with a negative bound or an end before the start are skipped; a start
                // equal to the end is kept and colours nothing. Example: start 0 and end 5 colour
                // characters 0 to 4.
                if (atInfo.getStartIndex() < 0 || atInfo.getEndIndex() < 0 || atInfo.getEndIndex() < atInfo.getStartIndex()
                        || atInfo.getEndIndex() > spannableString.length()){
                    continue;
                }
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a mention from
                // taking its colour.
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.atColor)),
                        atInfo.getStartIndex(), atInfo.getEndIndex(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.draftDescription.setText(spannableString);
        }

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactView = mLayoutInflater.inflate(R.layout.loacal_draft_item, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mTimelineDataList.size();
    }


    /**
     * Replaces the list reference without notifying, so the caller must call a notify method
     * afterwards for the cells to redraw.
     */
    public void setTimelineDataList(ArrayList<TimelineData> timelineDataList) {
        this.mTimelineDataList = timelineDataList;
    }

    /**
     * Holds the views of one loacal_draft_item cell, looked up once when the holder is created.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout draftLayout;    //草稿Layout
        public RoundImageView draftCover;   //草稿封面
        public TextView draftDescription;   //草稿描述
        public TextView draftDeleteButton;    //删除按钮

        public ItemViewHolder(View itemView) {
            super(itemView);
            draftLayout = itemView.findViewById(R.id.draftLayout);
            draftCover = itemView.findViewById(R.id.draftCover);
            draftDescription = itemView.findViewById(R.id.draftDescription);
            draftDeleteButton = itemView.findViewById(R.id.draftDeleteButton);
        }
    }
}
