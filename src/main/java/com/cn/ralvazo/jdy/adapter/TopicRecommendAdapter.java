/*
 * Builds a ranked list of recommended topics under one header row that shows when the list was
 * refreshed. Position 0 is always the header, so row p shows mData.get(p - 1). Each topic row
 * shows its rank, title and formatted view count, and for identifying values 1 to 3 a coloured
 * mark. Taps pass the whole list and the topic's index to an OnClickCallback.
 * updateTopicRecommendAdapter redraws every row, while updateTopicRefreshDate redraws only the
 * header.
 */
package com.cn.ralvazo.jdy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.utils.TimeFormatUtil;
import com.cn.ralvazo.jdy.utils.Util;

import java.util.List;

/**
 * 推荐主题Adapter
 */

public class TopicRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept apart from the default view type 0 that super.getItemViewType returns, so header and
     * topic rows get different holders.
     */
    private static final int TYPE_HEADER = 1001;

    private OnClickCallback mOnClickCallback;

    private List<TopicInfo> mData;
    private String mRefreshDate;
    private LayoutInflater mLayoutInflater;

    public TopicRecommendAdapter(Context context, List<TopicInfo> data) {
        mData = data;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void updateTopicRecommendAdapter(List<TopicInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void updateTopicRefreshDate(String refreshDate) {
        // Puts the label "更新于：" before the time from TimeFormatUtil, then redraws only row 0, the
        // header that shows it.
        mRefreshDate = "更新于：" + TimeFormatUtil.getFormatTime(refreshDate);
        notifyItemChanged(0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
             View view = mLayoutInflater.inflate(R.layout.topic_recommended_refresh_date_layout, parent, false);
            return new HeadViewHolder(view);
        }
        View view = mLayoutInflater.inflate(R.layout.topic_recommended_layout, parent, false);
        return new ContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Checks both the holder type and the position, so a holder of the wrong kind for its
        // position is left unbound.
        if (holder instanceof HeadViewHolder && position == 0) {
            HeadViewHolder headHolder = (HeadViewHolder) holder;
            headHolder.tv.setText(mRefreshDate);
        } else if (holder instanceof  ContentViewHolder && position > 0){
            if (mData == null) {
                return;
            }
            // Shifts by one to skip the header, so row 1 shows mData.get(0) and row 5 shows
            // mData.get(4).
            TopicInfo topicRecommendInfo = mData.get(position - 1);
            if (topicRecommendInfo == null) {
                return;
            }
            ContentViewHolder contentHolder = (ContentViewHolder) holder;
             // Rows 1 to 3, the first three topics, get the highlight colour for their rank, and
             // rows from 4 on are grey; for example, row 2 shows "2." in #FFAE00.
             if (position <= 3) {
                contentHolder.topText.setTextColor(Color.parseColor("#FFAE00"));
            }else {
                contentHolder.topText.setTextColor(Color.parseColor("#8D8C8C"));
            }
            contentHolder.topText.setText(String.valueOf(position) + ".");
            contentHolder.contentText.setText(topicRecommendInfo.getTitle());
            contentHolder.count.setText(Util.formatNumber(String.valueOf(topicRecommendInfo.getViewTimes())));
            // Shows the spacer only when no mark is drawn, over the same 1 to 3 range that
            // getMarkText covers; identifying 0 or 4 hides the mark and shows the spacer.
            if (topicRecommendInfo.getIdentifying() <= 3 && topicRecommendInfo.getIdentifying() >= 1) {
                contentHolder.spaceForNoType.setVisibility(View.GONE);
            } else {
                contentHolder.spaceForNoType.setVisibility(View.VISIBLE);
            }
            String markText = getMarkText(topicRecommendInfo.getIdentifying());
            if (!TextUtils.isEmpty(markText)) {
                contentHolder.topicTypeFrameLayout.setVisibility(View.VISIBLE);
                // The cast needs the mark image's background to be a GradientDrawable, whose fill
                // is recoloured for each topic; for example, identifying 2 gives the text 热 on
                // #e84e2a.
                GradientDrawable mGradientDrawable = (GradientDrawable) contentHolder.topicTypeImage.getBackground();
                mGradientDrawable.setColor(Color.parseColor(getMarkBgColor(topicRecommendInfo.getIdentifying())));
                contentHolder.topicTypeText.setText(markText);
            } else {
                contentHolder.topicTypeFrameLayout.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickCallback != null) {
                        // The callback gets the full list and the zero-based index into it, not
                        // the adapter row.
                        mOnClickCallback.itemClicked(v, mData, position - 1);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size() + 1;
        }
        return 1;
    }

    public void setOnClickCallback(OnClickCallback callback) {
        mOnClickCallback = callback;
    }

    public interface OnClickCallback {
        void itemClicked(View view, List<TopicInfo> data, int position);
    }

    private class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public HeadViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.fresh_time_tv);
        }
    }

    private class ContentViewHolder  extends RecyclerView.ViewHolder{
        TextView topText;
        TextView contentText;
        TextView count;
        ImageView topicTypeImage;
        TextView topicTypeText;
        FrameLayout topicTypeFrameLayout;
        View spaceForNoType;

        public ContentViewHolder(View itemView) {
            super(itemView);
            topText = (TextView) itemView.findViewById(R.id.top);
            contentText = (TextView) itemView.findViewById(R.id.content);
            count = (TextView) itemView.findViewById(R.id.count);
            topicTypeFrameLayout = (FrameLayout) itemView.findViewById(R.id.topic_type_fl);
            topicTypeImage = (ImageView) itemView.findViewById(R.id.topic_type_image);
            topicTypeText =  (TextView) itemView.findViewById(R.id.topic_type_text);
            spaceForNoType = itemView.findViewById(R.id.space_for_no_type);
        }
    }

    /**
     * Maps identifying 1, 2 and 3 to the mark colours and any other value to white. Bind asks for
     * a colour only when getMarkText returned text, so that white is not used there.
     */
    private String getMarkBgColor(int identifying) {
        String color = "#ffffff";
        if (identifying == 1) {
            color = "#3ca8ea";
        } else if (identifying == 2) {
            color = "#e84e2a";
        } else if (identifying == 3) {
            color = "#7eba2a";
        }
        return color;
    }

    /**
     * Returns empty text for any value outside 1 to 3, which onBindViewHolder treats as no mark.
     */
    private String getMarkText(int identifying) {
        String str = "";
        if (identifying == 1) {
            str = "荐";
        } else if (identifying == 2) {
            str = "热";
        } else if (identifying == 3) {
            str = "新";
        }
        return str;
    }
}
