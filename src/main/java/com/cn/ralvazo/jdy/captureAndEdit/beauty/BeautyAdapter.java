/*
 * Binds a list of beauty effect entries to grid rows, each showing the effect name and a 0 to 100
 * slider set to the entry's stored value. Slider moves are passed with the row position to one
 * registered listener, and the adapter never writes the new value back into the entry. The list is
 * held by reference, so the owner can change entries and refresh the adapter to redraw them.
 */
package com.cn.ralvazo.jdy.captureAndEdit.beauty;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.R;
import com.veltatix.libbase.utils.ScreenUtils;

import java.util.ArrayList;

public class BeautyAdapter extends RecyclerView.Adapter<BeautyAdapter.ItemViewHolder> {

    private OnItemSelectedListener mOnItemSelectedListener;
    private ArrayList<BeautyDataInfo> beautyDataInfoList = new ArrayList<>();

    private Context mContext = App.getmContext();

    public void setBeautyDataInfoList(ArrayList<BeautyDataInfo> beautyDataInfoList) {
        this.beautyDataInfoList = beautyDataInfoList;
    }

    @Override
    public int getItemCount() {
        return beautyDataInfoList.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final BeautyDataInfo beautyDataInfo = beautyDataInfoList.get(position);
        // A null entry leaves the recycled row showing whatever it was last bound to.
        if(beautyDataInfo == null){
            return;
        }

        holder.beautyFxName.setText(beautyDataInfo.getBeautyFxName());
        holder.beautySeekBar.setMax(100);
        // The old listener is detached before the stored value is set, so this programmatic update
        // does not fire a recycled row's listener, which captured another position.
        holder.beautySeekBar.setOnSeekBarChangeListener(null);
        holder.beautySeekBar.setProgress(beautyDataInfo.getBeautyFxValue());
        holder.beautySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 设置 progress 进度
                holder.beautySeekBar.setProgress(progress);

                // Changes made from code reach the listener as well as the user's drags, because
                // fromUser is not checked; the position is the one captured at bind time.
                if(mOnItemSelectedListener != null){
                    mOnItemSelectedListener.onSeekBarChange(seekBar,progress,position);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.beauty_item, parent, false);

        // 美颜Item宽度计算
        int ItemWidth = ScreenUtils.getScreenWidth(App.getmContext()) - ScreenUtils.dip2px(mContext,25);
        ItemWidth = ItemWidth/2;

        // Inflating against the parent without attaching gives the root view layout params, which
        // are then widened to the computed item width.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = ItemWidth;

        view.setLayoutParams(layoutParams);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        return itemViewHolder;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener){
        mOnItemSelectedListener = listener;
    }

    public interface OnItemSelectedListener {
        void onSeekBarChange(View itemView, int progress, int position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView beautyFxName;
        private SeekBar beautySeekBar;

        public ItemViewHolder(View v) {
            super(v);
            beautyFxName = (TextView) v.findViewById(R.id.beautyFxName);
            beautySeekBar = (SeekBar) v.findViewById(R.id.beautySeekBar);
        }
    }
}
