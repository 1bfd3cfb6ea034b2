/*
 * Base adapter for a list of beans: it keeps the list it is given (callers change that list and
 * then notify), creates holders through onCreateHolder, binds each position through onHolder and
 * reports item clicks to the OnItemClickListener with the adapter, the item view and the position.
 * Made with a footer, it shows one more row after the list (position = the list's size, bound
 * with a null bean), e.g. a "more" row that the subclass lays out by its view type.
 */
package com.cn.ralvazo.jdy.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T, VH extends BaseRecyclerViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> mData;
    private OnItemClickListener mItemClickListener;
    private final boolean mFooter;

    public interface OnItemClickListener {
        void onItemClick(BaseRecyclerViewAdapter adapter, View v, int position);
    }

    public BaseRecyclerViewAdapter(List<T> data) {
        this(data, false);
    }

    public BaseRecyclerViewAdapter(List<T> data, boolean footer) {
        mData = data;
        mFooter = footer;
    }

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onHolder(VH holder, T bean, int position);

    /**
     * Partial rebind with the payloads of notifyItemChanged(position, payload).
     */
    public abstract void onHolder(@NonNull VH holder, T bean, int position, @NonNull List<Object> payloads);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        bindClick(holder);
        onHolder(holder, getItem(position), position);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onHolder(holder, getItem(position), position, payloads);
        }
    }

    private void bindClick(final VH holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && mItemClickListener != null) {
                    mItemClickListener.onItemClick(BaseRecyclerViewAdapter.this, v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (mData == null ? 0 : mData.size()) + (mFooter ? 1 : 0);
    }

    public T getItem(int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    /**
     * Shows this list instead of the one held so far.
     */
    public void setNewData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    protected View getViewByRes(int layoutRes, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }
}
