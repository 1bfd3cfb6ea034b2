/*
 * RecyclerView that shows header views above and footer views below the items of the adapter it
 * is given, by wrapping that adapter: positions, changes and view types of the items pass through
 * shifted by the header count, and headers and footers take a whole row in grids. A tap on an item
 * is reported to the OnItemClickListener with the item's position in the given adapter.
 */
package com.netease.mint.platform.view.wzmrecyclerview.HeaderAndFooter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Header and footer views are kept in two lists. A WrapAdapter built around each adapter passed to
 * setAdapter reads those lists live: headers come first, then the inner adapter's items, then
 * footers. Fixed rows get view types in a reserved range, an index added to a base, so a row's
 * type alone says which view to show. bindFixed moves that view into a plain FrameLayout row. The
 * inner adapter's change, bind, recycle and attach calls are forwarded with positions shifted by
 * the header count, and any change to either list rebuilds everything with notifyDataSetChanged.
 */
public class HeaderAndFooterRecyclerView extends RecyclerView {
    /**
     * Fixed-row types: headers start at Integer.MIN_VALUE / 2 (-1,073,741,824), footers start
     * 100,000 above that, and the range ends 100,000 further on. The inner adapter's own types
     * must stay outside this range, or its rows are taken for fixed ones.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE / 2;
    private static final int TYPE_FOOTER_BASE = TYPE_HEADER_BASE + 100000;
    private static final int TYPE_FIXED_END = TYPE_FOOTER_BASE + 100000;
    /**
     * List order is row order. A view's index here is added to its base to make its row type.
     */
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();
    /**
     * Null until setAdapter gets a non-null adapter; until then the add and remove methods only
     * change the lists.
     */
    private WrapAdapter mWrapAdapter;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }

    public HeaderAndFooterRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public HeaderAndFooterRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderAndFooterRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    protected void addHeaderView(View view) {
        mHeaderViews.add(view);
        notifyWrapper();
    }

    protected void removeHeaderView(View view) {
        // A view that isn't in the list leaves it unchanged and triggers no refresh.
        if (mHeaderViews.remove(view)) {
            notifyWrapper();
        }
    }

    protected void addFooterView(View view) {
        mFooterViews.add(view);
        notifyWrapper();
    }

    protected void removeFooterView(View view) {
        if (mFooterViews.remove(view)) {
            notifyWrapper();
        }
    }

    protected boolean hasHeaderView(View view) {
        return mHeaderViews.contains(view);
    }

    protected boolean hasFooterView(View view) {
        return mFooterViews.contains(view);
    }

    /**
     * Number of items of the adapter given to setAdapter.
     */
    protected int getDataItemCount() {
        // Counts data items only, without headers and footers; zero when no adapter is set.
        return mWrapAdapter == null ? 0 : mWrapAdapter.mInner.getItemCount();
    }

    private void notifyWrapper() {
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setAdapter(@Nullable Adapter adapter) {
        // Unregisters the old wrapper from its inner adapter, so that adapter's later changes
        // don't call into a wrapper no longer shown.
        if (mWrapAdapter != null) {
            mWrapAdapter.release();
        }
        // A new wrapper is built each time, so its stable-ids setting and observer match the new
        // adapter.
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    private static boolean isHeaderOrFooterType(int viewType) {
        // Covers headers and footers: from TYPE_HEADER_BASE up to, but not including,
        // TYPE_FIXED_END.
        return viewType >= TYPE_HEADER_BASE && viewType < TYPE_FIXED_END;
    }

    /**
     * Marks header and footer rows; the bind, recycle and attach methods use instanceof to tell
     * them from the inner adapter's holders.
     */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final Adapter mInner;
        // The grid's lookup from before this wrapper replaced it, restored on detach.
        private GridLayoutManager.SpanSizeLookup mOriginalLookup;
        private GridLayoutManager.SpanSizeLookup mLookup;
        // Forwards the inner adapter's changes with positions moved past the headers: with 2
        // headers, an insert at inner position 0 is announced at 2.
        private final AdapterDataObserver mObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Only single moves are reported by RecyclerView adapters.
                notifyItemMoved(fromPosition + mHeaderViews.size(), toPosition + mHeaderViews.size());
            }
        };

        WrapAdapter(Adapter inner) {
            mInner = inner;
            // setHasStableIds throws once an adapter has observers. The wrapper has none yet
            // because it isn't attached, so the inner setting is copied here, once.
            super.setHasStableIds(inner.hasStableIds());
            mInner.registerAdapterDataObserver(mObserver);
        }

        void release() {
            mInner.unregisterAdapterDataObserver(mObserver);
        }

        @Override
        public int getItemCount() {
            return mHeaderViews.size() + mInner.getItemCount() + mFooterViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            // With 1 header, 3 items and 2 footers: position 0 gives TYPE_HEADER_BASE, positions 1
            // to 3 give the inner types of items 0 to 2, and position 5 gives TYPE_FOOTER_BASE + 1
            // (5 - 1 - 3).
            int headers = mHeaderViews.size();
            if (position < headers) {
                return TYPE_HEADER_BASE + position;
            }
            int dataCount = mInner.getItemCount();
            if (position < headers + dataCount) {
                return mInner.getItemViewType(position - headers);
            }
            return TYPE_FOOTER_BASE + position - headers - dataCount;
        }

        @Override
        public long getItemId(int position) {
            int headers = mHeaderViews.size();
            int dataCount = mInner.getItemCount();
            if (position >= headers && position < headers + dataCount) {
                return mInner.getItemId(position - headers);
            }
            // A fixed row's id is its view type, which differs for every header and footer.
            return getItemViewType(position);
        }

        /**
         * A header or footer row is a holder of its own that the one view moves into when the row
         * is bound: the holder RecyclerView had for it before may still be scrapped or shown.
         */
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inner types get the inner adapter's own holder. Fixed types get an empty full-width
            // row whose content bindFixed sets.
            if (!isHeaderOrFooterType(viewType)) {
                return mInner.onCreateViewHolder(parent, viewType);
            }
            FrameLayout row = new FrameLayout(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FixedViewHolder(row);
        }

        private void bindFixed(ViewHolder holder) {
            int viewType = holder.getItemViewType();
            // The type alone picks the view: below TYPE_FOOTER_BASE it indexes the headers,
            // otherwise the footers.
            View fixed = viewType < TYPE_FOOTER_BASE ? mHeaderViews.get(viewType - TYPE_HEADER_BASE) : mFooterViews.get(viewType - TYPE_FOOTER_BASE);
            ViewGroup row = (ViewGroup) holder.itemView;
            // If the view is already in this row there is nothing to move.
            if (fixed.getParent() == row) {
                return;
            }
            // A view can have only one parent and addView throws otherwise, so the view is first
            // taken out of its previous row.
            if (fixed.getParent() instanceof ViewGroup) {
                ((ViewGroup) fixed.getParent()).removeView(fixed);
            }
            // The row may still hold another fixed view from an earlier binding.
            row.removeAllViews();
            row.addView(fixed);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Fixed rows ignore the position; the holder's view type decides what they show.
            if (holder instanceof FixedViewHolder) {
                bindFixed(holder);
                return;
            }
            // The inner adapter sees its own positions: row 3 with 1 header binds item 2.
            mInner.onBindViewHolder(holder, position - mHeaderViews.size());
            bindClick(holder);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (holder instanceof FixedViewHolder) {
                bindFixed(holder);
                return;
            }
            // Same as above but passing the payloads, so partial rebinds reach the inner adapter.
            mInner.onBindViewHolder(holder, position - mHeaderViews.size(), payloads);
            bindClick(holder);
        }

        private void bindClick(final ViewHolder holder) {
            // The listener is read at bind time. Rows bound while it is null get no click handler,
            // and setting it later only affects rows bound afterwards.
            if (mOnItemClickListener == null) {
                return;
            }
            // This replaces any click listener the inner adapter set on itemView.
            holder.itemView.setOnClickListener(v -> {
                // The position is taken at click time, so it follows inserts and removes made
                // since binding. NO_POSITION (-1) and header rows give a negative value and are
                // dropped.
                int position = holder.getAdapterPosition() - mHeaderViews.size();
                if (mOnItemClickListener != null && position >= 0 && position < mInner.getItemCount()) {
                    mOnItemClickListener.OnItemClick(position);
                }
            });
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            // The inner adapter never created fixed holders, so it isn't told about them.
            if (!(holder instanceof FixedViewHolder)) {
                mInner.onViewRecycled(holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (holder instanceof FixedViewHolder) {
                // In a staggered grid, each header and footer spans all columns.
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
                }
            } else {
                mInner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                mInner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            mInner.onAttachedToRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) manager;
                // Kept as a final local, so the new lookup delegates to the lookup the grid had
                // when the wrapper was attached.
                final GridLayoutManager.SpanSizeLookup original = grid.getSpanSizeLookup();
                mOriginalLookup = original;
                mLookup = new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Fixed rows take the whole row: with span count 3 they return 3. Data
                        // rows ask the original lookup with their inner position, or take 1 span
                        // if there is none.
                        if (isHeaderOrFooterType(getItemViewType(position))) {
                            return grid.getSpanCount();
                        }
                        return original == null ? 1 : original.getSpanSize(position - mHeaderViews.size());
                    }
                };
                grid.setSpanSizeLookup(mLookup);
            }
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            mInner.onDetachedFromRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            // Restores the old lookup only if the grid still uses this wrapper's, so a lookup set
            // by other code after attach stays in place.
            if (manager instanceof GridLayoutManager && ((GridLayoutManager) manager).getSpanSizeLookup() == mLookup) {
                ((GridLayoutManager) manager).setSpanSizeLookup(mOriginalLookup);
            }
        }
    }
}
