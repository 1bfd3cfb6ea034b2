/*
 * Shows each PrivacyUnifyResult.RecordsDTO record as one row of the item_use_location_collect
 * layout and fills only the row's title view, with the record's content text; the base adapter
 * holds the list and creates the rows.
 */
package com.cn.ralvazo.jdy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cn.ralvazo.jdy.Bean.PrivacyUnifyResult;
import com.cn.ralvazo.jdy.R;

import kotlin.jvm.internal.Intrinsics;

public final class UseItCollectAdapter extends BaseQuickAdapter<PrivacyUnifyResult.RecordsDTO, BaseViewHolder> {
    public UseItCollectAdapter() {
        super(R.layout.item_use_location_collect);
    }

    @Override
    public void convert(BaseViewHolder holder, PrivacyUnifyResult.RecordsDTO recordsDTO) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(recordsDTO, "recordsDTO");
        holder.setText(R.id.ul_it_title, recordsDTO.getContent());
    }
}
