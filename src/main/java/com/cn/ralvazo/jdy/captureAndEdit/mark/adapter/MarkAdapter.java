/*
 * Binds a list of MarkBean items to rows of the item_mark layout, showing each tag's name and its
 * count text along with one of two icons.
 */
package com.cn.ralvazo.jdy.captureAndEdit.mark.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cn.ralvazo.jdy.R;

import java.util.List;

public class MarkAdapter extends BaseQuickAdapter<MarkBean , MarkAdapter.MarkViewHolder> {


    @Override
    public void convert(MarkViewHolder helper, MarkBean item) {
        helper.setText(R.id.mark_item_name, item.getTagName())
                .setText(R.id.mark_item_num,item.getMarkNumInfo())
                .setVisible(R.id.item_iv_add,item.isNewFlag())
                .setVisible(R.id.item_iv,!item.isNewFlag());
    }

    public MarkAdapter(List<MarkBean> data) {
        super(R.layout.item_mark, data);
    }


    public static class MarkViewHolder extends BaseViewHolder{

        public MarkViewHolder(View view) {
            super(view);
        }
    }
}
