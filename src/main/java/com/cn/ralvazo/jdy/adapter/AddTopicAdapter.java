/*
 * Binds a list of TopicInfo to topic rows showing a title and a formatted view count, and reports
 * row taps by position to a registered listener. The list is held by reference. setTopicData swaps
 * it and redraws everything. getTopicData lazily creates an empty list so callers can add to it
 * directly. A null list is shown as zero rows.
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

import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.search.bean.Highlight;
import com.cn.ralvazo.jdy.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class AddTopicAdapter extends RecyclerView.Adapter<AddTopicAdapter.TopicViewHolder> {
    private final Context mContext;
    private List<TopicInfo> mTopicTitleList;

    private OnTopicItemClickListener mTopicItemClickListener;

    public AddTopicAdapter(Context context, List<TopicInfo> topicTitleList) {
        mContext = context;
        mTopicTitleList = topicTitleList;
    }

    /**
     * Creates and keeps an empty list when none is set, so the returned list is the one the
     * adapter displays; changes made to it need a separate notify call to appear.
     */
    public List<TopicInfo> getTopicData() {
        if (null == mTopicTitleList) {
            mTopicTitleList = new ArrayList<>();
        }
        return mTopicTitleList;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setTopicData(List<TopicInfo> topicTitleList) {
        mTopicTitleList = topicTitleList;
        notifyDataSetChanged();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull TopicViewHolder holder, int position) {
        // Assumes position is within the list; getItemCount guards only against a null list.
        TopicInfo info = mTopicTitleList.get(position);
        String topicDescription = info.getTitle();

        Highlight highlight = info.getHighlight();
        // Search highlighting is used only when the item carries at least one highlighted title
        // fragment; otherwise the plain title is shown.
        if (highlight != null) {
            List<String> title = highlight.getTitle();
            if (title != null && !title.isEmpty()) {
                Util.setSearchKeyWordHighlight(holder.mTopicTitle, title, topicDescription);
            } else {
                holder.mTopicTitle.setText(topicDescription);
            }
        } else {
            holder.mTopicTitle.setText(topicDescription);
        }
        String videoPlayTimes = Util.formatLongData(info.getViewTimes());
        // The formatted count is inserted into the playVideoNum string resource's format pattern.
        String topicPlayNum = String.format(mContext.getString(R.string.playVideoNum), videoPlayTimes);
        holder.mTopicPlayNum.setText(topicPlayNum);
        // The position captured here is the one from this bind, while the listener is read at
        // click time, so it can be set after binding.
        holder.itemView.setOnClickListener(v -> {
            if (mTopicItemClickListener != null) {
                mTopicItemClickListener.onTopicItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false);
        TopicViewHolder topicViewHolder = new TopicViewHolder(view);
        return topicViewHolder;
    }

    @Override
    public int getItemCount() {
        return mTopicTitleList == null ? 0 : mTopicTitleList.size();
    }

    /**
     * Can be set or replaced at any time, including with null, which makes taps do nothing.
     */
    public void setTopicItemClickListener(OnTopicItemClickListener listener) {
        mTopicItemClickListener = listener;
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTopicTitle;
        private final TextView mTopicPlayNum;

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            mTopicTitle = itemView.findViewById(R.id.topicDescription);
            mTopicPlayNum = itemView.findViewById(R.id.videoPlayNum);
        }


    }

    /**
     * 点击事件的接口
     */
    public interface OnTopicItemClickListener {
        void onTopicItemClick(int position);
    }

}
