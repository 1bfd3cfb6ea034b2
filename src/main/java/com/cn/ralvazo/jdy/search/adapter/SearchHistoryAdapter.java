/*
 * Adapter for the search history list: each row shows a saved topic title and a delete icon. Taps
 * on the row and on the icon both go to one OnItemSelectedListener with the row position, and this
 * adapter never removes entries itself. setHistoryItemList only swaps the list reference without
 * notifying, so the caller must refresh the view after changing the data.
 */
package com.cn.ralvazo.jdy.search.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.ralvazo.jdy.Bean.LocalTopicTitleInfo;
import com.cn.ralvazo.jdy.R;

import java.util.ArrayList;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ItemViewHolder> {
    private Context mContext;
    private ArrayList<LocalTopicTitleInfo.TopicTitle> mHistoryItemList = new ArrayList<>();

    public SearchHistoryAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list, not a copy, and does not notify RecyclerView.
     */
    public void setHistoryItemList(ArrayList<LocalTopicTitleInfo.TopicTitle> mHistoryItemList) {
        this.mHistoryItemList = mHistoryItemList;
    }

    @Override
    public int getItemCount() {
        // A null list is not handled here, so setHistoryItemList needs a non-null list.
        return mHistoryItemList.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        LocalTopicTitleInfo.TopicTitle topicTitle = mHistoryItemList.get(position);
        if (topicTitle == null) {
            return;
        }
        holder.mHistorySearchText.setText(topicTitle.getTopicTitleName());

        // Listeners are set again on every bind and keep the position from that bind, so the
        // caller receives that index for deletion or selection.
        holder.mDeleteSearchHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemSelectedListener != null){
                    mOnItemSelectedListener.onDeleteSearchHistory(position);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemClick(holder.itemView, position);
                }
            }
        });

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching lets RecyclerView apply the row's layout
        // params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_history_item, parent, false);
        return new ItemViewHolder(view);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener mOnItemSelectedListener) {
        this.mOnItemSelectedListener = mOnItemSelectedListener;
    }

    private OnItemSelectedListener mOnItemSelectedListener;

    /**
     * The owner decides what a tap or a delete means for its own list.
     */
    public interface OnItemSelectedListener {
        void onItemClick(View view, int position);
        void onDeleteSearchHistory(int position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mHistorySearchText;
        ImageView mDeleteSearchHistory;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mHistorySearchText = (TextView) itemView.findViewById(R.id.historySearchText);
            mDeleteSearchHistory = (ImageView) itemView.findViewById(R.id.deleteSearchHistory);
        }
    }
}
