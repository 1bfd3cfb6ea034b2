/*
 * Cells of the music cut strip. Each cell is one screen wide and stands for one video length of
 * music; the last cell is only as wide as the music left over. A cell draws the music as a row of
 * bars: dimmed for cells already scrolled past (value 1), in colour otherwise (value 0). The cell
 * at position 0 also shows, in another colour, how far playback has got (setSrcW).
 */
package com.cn.ralvazo.jdy.captureAndEdit.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;

import java.util.List;

public class CutMusicRecycleViewAdapter extends RecyclerView.Adapter<CutMusicRecycleViewAdapter.ViewHolder> {
    private final Context mContext;
    private final List<Integer> mDatas;
    private final int mCellWidth;
    private int mLastCellWidth;
    private WaveView mViewPosition0;

    public CutMusicRecycleViewAdapter(Context context, List<Integer> datas) {
        mContext = context;
        mDatas = datas;
        mCellWidth = CaptureAndEditUtil.getScreenWidth(context);
    }

    /**
     * Width of the last cell in pixels; 0 keeps it a full screen wide.
     */
    void setLastCellWidth(int width) {
        mLastCellWidth = Math.max(0, width);
        notifyDataSetChanged();
    }

    /**
     * The cell showing position 0, or null while it is not bound.
     */
    public WaveView getView_position0() {
        return mViewPosition0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        WaveView view = new WaveView(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(mCellWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WaveView view = (WaveView) holder.itemView;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        boolean last = position == mDatas.size() - 1;
        params.width = last && mLastCellWidth > 0 ? mLastCellWidth : mCellWidth;
        view.setLayoutParams(params);
        view.setPassed(mDatas.get(position) == 1);
        if (position == 0) {
            mViewPosition0 = view;
        } else {
            if (mViewPosition0 == view) {
                mViewPosition0 = null;
            }
            view.setSrcW(0);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One cell: bars for the music, the first srcW pixels in the played colour.
     */
    public static class WaveView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mBarWidth;
        private final float mBarGap;
        private boolean mPassed;
        private int mSrcW;

        public WaveView(Context context) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            mBarWidth = 2 * density;
            mBarGap = 2 * density;
        }

        void setPassed(boolean passed) {
            mPassed = passed;
            invalidate();
        }

        /**
         * Played part of the cell, in pixels from its left edge.
         */
        public void setSrcW(int srcW) {
            mSrcW = srcW;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float height = getHeight();
            float centerY = height / 2f;
            int index = 0;
            for (float x = 0; x + mBarWidth <= getWidth(); x += mBarWidth + mBarGap, index++) {
                // Bar heights follow a fixed rhythm between 30% and 90% of the cell.
                float ratio = 0.3f + 0.6f * (float) Math.abs(Math.sin(index * 0.7) * Math.cos(index * 0.23));
                float half = height * ratio / 2f;
                if (mPassed) {
                    mPaint.setColor(0x66FFFFFF);
                } else if (x < mSrcW) {
                    mPaint.setColor(0xFFFFC107);
                } else {
                    mPaint.setColor(0xFFFE2C55);
                }
                canvas.drawRect(x, centerY - half, x + mBarWidth, centerY + half, mPaint);
            }
        }
    }
}
