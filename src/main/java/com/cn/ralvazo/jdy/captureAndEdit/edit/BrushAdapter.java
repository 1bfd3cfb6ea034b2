/*
 * Vertical pick list of the brush screen. Type 1 lists brush colours (a round swatch each),
 * type 2 brush styles (their icon). A tap selects the item and reports it through the listener of
 * its type. Items are ordered by id, as the maps from CaptureAndEditUtil are.
 */
package com.cn.ralvazo.jdy.captureAndEdit.edit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.captureAndEdit.custom.RoundColorView;
import com.cn.ralvazo.jdy.captureAndEdit.utils.BrushColor;
import com.cn.ralvazo.jdy.captureAndEdit.utils.BrushStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One adapter serves one kind of item, fixed at construction: mType decides which of the two lists
 * is counted, bound and reported on tap, and the other list stays empty and unused.
 */
public class BrushAdapter extends RecyclerView.Adapter<BrushAdapter.ViewHolder> {
    public static final int TYPE_COLOR = 1;
    public static final int TYPE_STYLE = 2;

    private final Context mContext;
    private final int mType;
    private final List<BrushColor> mColors = new ArrayList<>();
    private final List<BrushStyle> mStyles = new ArrayList<>();
    /**
     * Position drawn at full opacity; the setFirst methods reset it to 0 and a tap moves it, while
     * the update methods leave it as it is.
     */
    private int mSelectedPos;
    private OnSelectColorListener mColorListener;
    private OnSelectStyleListener mStyleListener;

    public BrushAdapter(Context context, int type) {
        mContext = context;
        mType = type;
    }

    /**
     * Selects the first colour of map and returns it (null for an empty map).
     */
    public BrushColor setFirstBrushColorData(Map<Integer, BrushColor> map) {
        // The selection goes back to 0 even for a null or empty map. The colour returned is the
        // first in the map's iteration order, the same one that updateBrushColorData puts at
        // position 0 when given the same map.
        mSelectedPos = 0;
        if (map == null || map.isEmpty()) {
            return null;
        }
        return map.values().iterator().next();
    }

    public void updateBrushColorData(Map<Integer, BrushColor> map) {
        // The whole list is replaced, and notifyDataSetChanged rebinds every cell, so the
        // highlight is redrawn too.
        mColors.clear();
        if (map != null) {
            mColors.addAll(map.values());
        }
        notifyDataSetChanged();
    }

    /**
     * Selects the first style of map and returns it (null for an empty map).
     */
    public BrushStyle setFirstBrushStyleData(Map<Integer, BrushStyle> map) {
        mSelectedPos = 0;
        if (map == null || map.isEmpty()) {
            return null;
        }
        return map.values().iterator().next();
    }

    public void updateBrushStyleData(Map<Integer, BrushStyle> map) {
        mStyles.clear();
        if (map != null) {
            mStyles.addAll(map.values());
        }
        notifyDataSetChanged();
    }

    public void setOnSelectColorListener(OnSelectColorListener listener) {
        mColorListener = listener;
    }

    public void setOnSelectStyleListener(OnSelectStyleListener listener) {
        mStyleListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each cell is a 44 dp square with an eighth of it as padding on every side. For example,
        // at density 3 that is 132 px, with 16 px padding (132 / 8 = 16.5, truncated), leaving a
        // 100 px swatch or icon.
        int size = (int) (44 * mContext.getResources().getDisplayMetrics().density);
        int padding = size / 8;
        FrameLayout frame = new FrameLayout(mContext);
        frame.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        frame.setPadding(padding, padding, padding, padding);
        // The content view is chosen by mType, not by viewType, so the casts in onBindViewHolder
        // match every holder this adapter creates.
        View content = mType == TYPE_COLOR ? new RoundColorView(mContext) : new ImageView(mContext);
        frame.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(frame, content);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (mType == TYPE_COLOR) {
            ((RoundColorView) holder.content).setColor(mColors.get(position).color);
        } else {
            ((ImageView) holder.content).setImageDrawable(mStyles.get(position).drawable);
        }
        holder.itemView.setAlpha(position == mSelectedPos ? 1.0f : 0.6f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position is read when the tap happens, because the position
                // given at bind time can be stale after changes. NO_POSITION means the holder is
                // being removed, and the tap is then ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                int old = mSelectedPos;
                mSelectedPos = pos;
                // Both the old and the new position are rebound, so the old cell dims and the new
                // one turns opaque. Tapping the selected item rebinds that cell twice and reports
                // it again.
                notifyItemChanged(old);
                notifyItemChanged(pos);
                if (mType == TYPE_COLOR) {
                    if (mColorListener != null) {
                        mColorListener.onItemSelected(pos, mColors.get(pos));
                    }
                } else if (mStyleListener != null) {
                    mStyleListener.onItemSelected(pos, mStyles.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mType == TYPE_COLOR ? mColors.size() : mStyles.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The inner swatch or icon. The padded frame, itemView, takes the taps and the alpha.
         */
        final View content;

        ViewHolder(View itemView, View content) {
            super(itemView);
            this.content = content;
        }
    }

    public interface OnSelectColorListener {
        void onItemSelected(int position, BrushColor color);
    }

    public interface OnSelectStyleListener {
        void onItemSelected(int position, BrushStyle style);
    }
}
