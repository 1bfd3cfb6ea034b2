/*
 * Binds a list of TopicInfo items into RecyclerView rows that show a title, formatted note and
 * comment counts, a label chosen by the topic's identifying value, and an image. The adapter owns
 * one list: addTopicData appends to it, setTopicData replaces it and getData exposes it, and each
 * change is followed by a full refresh. A tap on a row, or on the row's join view, is passed with
 * the bound position and item to the single listener set through setTopicItemClickListener.
 */
package com.cn.ralvazo.jdy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RoundImageView;
import com.cn.ralvazo.jdy.utils.Util;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

public class TopicFragmentAdapter extends RecyclerView.Adapter<TopicFragmentAdapter.TopicViewHolder> {

    /**
     * Starts empty so that getItemCount and addTopicData work before any data is set; setTopicData
     * swaps in the caller's own list, so later appends write into that list.
     */
    private List<TopicInfo> mTopicTitleList = new ArrayList<>();
    private OnTopicItemClickListener mTopicItemClickListener;

    private Context mContext;



    @SuppressLint("CheckResult")
    public TopicFragmentAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Appends the items and then redraws every row, rather than notifying only the inserted range.
     */
    public void addTopicData(@NonNull List<TopicInfo> list) {
        mTopicTitleList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list by reference instead of copying it, so getData then returns that same
     * object.
     */
    public void setTopicData(@NonNull List<TopicInfo> list) {
        mTopicTitleList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull TopicViewHolder holder, int position) {
        TopicInfo topicInfo = mTopicTitleList.get(position);
        holder.mTopicName.setText(topicInfo.getTitle());
        // Each count is turned into a string and passed through Util.formatNumber, then the two
        // are joined as "<notes>笔记  <comments>条评论", with two spaces between the parts.
        holder.mTopicCount.setText(Util.formatNumber(String.valueOf(topicInfo.getVideoSize())) + "笔记  " + Util.formatNumber(String.valueOf(topicInfo.getCommentTimes())) + "条评论");
        String recText;
        // Identifying values 1, 2 and 3 select the recommended, hot and latest topic labels; any
        // other value gives an empty label.
        if (topicInfo.getIdentifying() == 1) {
            recText = "推荐话题";
        } else if (topicInfo.getIdentifying() == 2) {
            recText = "热门话题";
        } else if (topicInfo.getIdentifying() == 3) {
            recText = "最新话题";
        } else {
            recText = "";
        }
        holder.mHotIcon.setText(recText);
        // Visibility follows identifying, not the label text: 0 hides the view, 2 shows "热门话题",
        // and an unmapped value such as 5 shows the view with an empty label.
        holder.mHotIcon.setVisibility((topicInfo.getIdentifying() != 0) ? View.VISIBLE : View.GONE);
        // The same default background resource is passed to two calls on the options object, and
        // then the topic's suggested image path is handed on with mTopRecImage as the final
        // argument.
        Glide.with(mContext).setDefaultRequestOptions(new RequestOptions().centerCrop()
                        .error(R.mipmap.acitivity_topic_detail_default_bg)
                        .placeholder(R.mipmap.acitivity_topic_detail_default_bg))
                .load(topicInfo.getSuggestImgPath())
                .into(holder.mTopRecImage);
        // Both click handlers capture position and topicInfo as they were at bind time, and they
        // do nothing until a listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTopicItemClickListener != null) {
                    mTopicItemClickListener.onTopicItemClick(position, topicInfo);
                }
            }
        });
        holder.mJoinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTopicItemClickListener != null) {
                    // Passes the join view itself, so the listener can act on that exact view.
                    mTopicItemClickListener.onJoinTopicItem(position, topicInfo, holder.mJoinIcon);
                }
            }
        });

    }

    @NonNull
    @Override
    public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_topic, parent, false);
        return new TopicViewHolder(view);
    }

    public List<TopicInfo> getData() {
        return mTopicTitleList;
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null.
        return mTopicTitleList == null ? 0 : mTopicTitleList.size();
    }

    public void setTopicItemClickListener(OnTopicItemClickListener listener) {
        mTopicItemClickListener = listener;
    }


    public class TopicViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView mTopRecImage;
        private TextView mTopicName;
        private TextView mTopicCount;
        private TextView mHotIcon;
        private TextView mJoinIcon;

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            mTopRecImage = itemView.findViewById(R.id.item_image);
            mTopicName = itemView.findViewById(R.id.item_title);
            mTopicCount = itemView.findViewById(R.id.item_use_count);
            mHotIcon = itemView.findViewById(R.id.item_hot_icon);
            mJoinIcon = itemView.findViewById(R.id.item_join_topic);
        }
    }

    /**
     * 点击监听
     */
    public interface OnTopicItemClickListener {
        void onTopicItemClick(int position, TopicInfo topicInfo);

        void onJoinTopicItem(int position, TopicInfo topicInfo, View joinIcon);
    }


}
