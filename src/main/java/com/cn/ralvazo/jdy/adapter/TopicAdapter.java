/*
 * Lists topic titles as single text rows from item_topic and reports the tapped row's position to
 * an OnTopicItemClickListener. Data comes from the constructor or setTopicData, and both store the
 * caller's list reference; setTopicData also redraws all rows.
 */
package com.cn.ralvazo.jdy.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.ralvazo.jdy.Bean.LocalTopicTitleInfo;
import com.cn.ralvazo.jdy.R;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {

    private Context mContext;
    private List<LocalTopicTitleInfo.TopicTitle> mTopicTitleList;

    private OnTopicItemClickListener mTopicItemClickListener;

    public TopicAdapter(Context context, List<LocalTopicTitleInfo.TopicTitle> data) {
        mContext = context;
        mTopicTitleList = data;
    }

    @NonNull
    @Override
    public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic,parent,false);
        TopicViewHolder holder = new TopicViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TopicViewHolder holder, final int poition) {
        LocalTopicTitleInfo.TopicTitle topicValue =  mTopicTitleList.get(poition);
        String topicName = topicValue.getTopicTitleName();
        holder.mTopicName.setText(topicName);

        // The callback gets only the position from this bind, not the view or the title.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTopicItemClickListener != null) {
                    mTopicItemClickListener.onTopicItemClick(poition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so the adapter can be created before the data loads.
        return mTopicTitleList == null ? 0 : mTopicTitleList.size();
    }

    public void setTopicData(List<LocalTopicTitleInfo.TopicTitle> data) {
        mTopicTitleList = data;
        notifyDataSetChanged();
    }

    class TopicViewHolder extends RecyclerView.ViewHolder{
        private TextView mTopicName;
        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            mTopicName = (TextView) itemView.findViewById(R.id.item_topic_name);
        }
    }

    /**
     * Rows read this field when tapped, so a listener set or replaced after binding still receives
     * their clicks.
     */
    public void setTopicItemClickListener(OnTopicItemClickListener topicItemClickListener) {
        this.mTopicItemClickListener = topicItemClickListener;
    }

    public interface OnTopicItemClickListener {
        void onTopicItemClick(int position);
    }
}
