/*
 * Lists topic titles as tappable rows: the caller sets the list and a click listener, each row
 * shows one title, and a tap reports that row's position.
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

import java.util.ArrayList;
import java.util.List;

public class LocalTopicNameItemAdaper extends RecyclerView.Adapter<LocalTopicNameItemAdaper.ViewHolder> {
    private OnItemCilickListener mOnItemClickListener;
    private List<LocalTopicTitleInfo.TopicTitle> mLocalTopicNameList = new ArrayList<>();

    /**
     * The context is not used; views are inflated from the parent's context.
     */
    public LocalTopicNameItemAdaper(Context context) {
    }

    public void setOnItemClickListener(OnItemCilickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setLocalTopicNameList(List<LocalTopicTitleInfo.TopicTitle> list) {
        // Keeps the given list by reference without notifying the view; a null list makes
        // getItemCount throw NullPointerException.
        mLocalTopicNameList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_topic_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Holders are never recycled, so each bound row gets its own view.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        LocalTopicTitleInfo.TopicTitle item = mLocalTopicNameList.get(position);
        holder.mTopicName.setText(item.getTopicTitleName());

        // The listener is read at click time, so setting it after binding still takes effect; the
        // position is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLocalTopicNameList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTopicName;

        public ViewHolder(final View view) {
            super(view);
            mTopicName = view.findViewById(R.id.topic_name);
        }
    }

    public interface OnItemCilickListener {
        void onItemClick(View view, int position);
    }
}
