/*
 * Time ruler above the track: one item per second of the track (plus one for its end), each as
 * wide as a second is long at the current zoom. Item i is centred on second i and shows "mm:ss"
 * when it falls on the label step, a dot otherwise; the step grows as the zoom shrinks so labels
 * never crowd.
 */
package com.meicam.libtrack.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

public class OperationTimeDotAdapter extends RecyclerView.Adapter<OperationTimeDotAdapter.DotHolder> {
    private static final int[] LABEL_STEPS = {1, 2, 5, 10, 15, 30, 60, 120, 300, 600};
    /**
     * Width of one second at zoom 1.
     */
    private final int mBaseSecondWidth;
    private int mItemWidth;
    /**
     * Track length in whole seconds.
     */
    private long mDuration;

    public OperationTimeDotAdapter(int secondWidth) {
        mBaseSecondWidth = secondWidth;
        mItemWidth = secondWidth;
    }

    /**
     * Sets zoom and length (seconds) at once.
     */
    public void setData(float scale, long durationSeconds) {
        mItemWidth = Math.max(1, Math.round(mBaseSecondWidth * scale));
        mDuration = Math.max(0, durationSeconds);
        notifyDataSetChanged();
    }

    /**
     * @param secondWidth width of one second at the new zoom
     */
    public void updateScale(float scale, int secondWidth) {
        mItemWidth = Math.max(1, secondWidth);
        notifyDataSetChanged();
    }

    public void updateDuration(long durationSeconds) {
        mDuration = Math.max(0, durationSeconds);
        notifyDataSetChanged();
    }

    /**
     * Lengthens (or, negative, shortens) the ruler by whole seconds.
     */
    public void updateDxDuration(long dxSeconds) {
        updateDuration(mDuration + dxSeconds);
    }

    public long getDuration() {
        return mDuration;
    }

    public int getItemWidth() {
        return mItemWidth;
    }

    @Override
    public int getItemCount() {
        return (int) mDuration + 1;
    }

    @NonNull
    @Override
    public DotHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setTextColor(Color.parseColor("#99FFFFFF"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        return new DotHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull DotHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(mItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(params);
        float density = textView.getResources().getDisplayMetrics().density;
        int step = labelStep(density);
        if (position % step == 0) {
            textView.setText(String.format(Locale.getDefault(), "%02d:%02d", position / 60, position % 60));
        } else {
            textView.setText(mItemWidth >= 4 * density ? "·" : "");
        }
    }

    /**
     * Smallest step (in seconds) that keeps labels at least 48 dp apart.
     */
    private int labelStep(float density) {
        for (int step : LABEL_STEPS) {
            if ((long) step * mItemWidth >= 48 * density) {
                return step;
            }
        }
        return LABEL_STEPS[LABEL_STEPS.length - 1];
    }

    static class DotHolder extends RecyclerView.ViewHolder {
        DotHolder(@NonNull TextView itemView) {
            super(itemView);
        }
    }
}
