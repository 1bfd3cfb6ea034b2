/*
 * Lists tasks with an icon, name, progress line and an optional action button; a tap on the button
 * hands the bound TaskInfo to the registered ItemTaskClickListener.
 */
package com.cn.ralvazo.jdy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cn.ralvazo.jdy.Bean.TaskInfo;
import com.cn.ralvazo.jdy.R;
import com.veltatix.libbase.utils.DrawableUitls;

import androidx.core.content.ContextCompat;

public class TaskAdapter extends BaseQuickAdapter<TaskInfo, BaseViewHolder> {
    private final Drawable mDrawable;

    public TaskAdapter(Context context) {
        super(R.layout.item_task_view);
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.dp_px_48);
        // One rounded background in color_FA4D23 is built here and shared by every row's button.
        mDrawable = DrawableUitls.getRadiusDrawable(radius, ContextCompat.getColor(context, R.color.color_FA4D23));

    }

    private ItemTaskClickListener itemClickListener;

    public void setItemTaskClickListener(ItemTaskClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemTaskClickListener {
        void onItemTaskClick(TaskInfo taskInfo);
    }

    @Override
    public void convert(BaseViewHolder helper, TaskInfo item) {
        // An icon id of 0 means no icon, and the layout's current image is left as it is.
        if (item.getIconId() != 0) {
            helper.setImageResource(R.id.item_task_sign, item.getIconId());
        }
        helper.setText(R.id.item_task_name, item.getTaskName());
        // Progress is appended only when taskNum is positive, for example the info text plus "2/5"
        // for 2 of 5 done; otherwise the text ends in a trailing space.
        helper.setText(R.id.item_task_info, item.getTaskInfo() + " " + ((item.getTaskNum() > 0) ? item.getHasTaskNum() + "/" + item.getTaskNum() : ""));
        TextView textView = helper.getView(R.id.item_task_take);
        textView.setBackground(mDrawable);
        // The button is shown only when taskStart has text, and that text is also its label.
        if (!TextUtils.isEmpty(item.getTaskStart())) {
            helper.setVisible(R.id.item_task_take, true);
            helper.setText(R.id.item_task_take, item.getTaskStart());
        } else {
            helper.setVisible(R.id.item_task_take, false);
        }

        textView.setOnClickListener(view -> {
            // The listener is read at tap time, so one set after binding still receives taps; with
            // none set, taps do nothing.
            if (itemClickListener == null) {
                return;
            }

            itemClickListener.onItemTaskClick(item);
        });

    }
}
