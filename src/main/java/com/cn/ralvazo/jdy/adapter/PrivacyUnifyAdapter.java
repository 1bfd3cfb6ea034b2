/*
 * Binds one privacy-summary row per PrivacyUnifyResult: title, subtitle, jump label, description,
 * scene and collection total, with the arrow icons shown only for entries flagged as jumps.
 */
package com.cn.ralvazo.jdy.adapter;

import android.annotation.SuppressLint;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cn.ralvazo.jdy.Bean.PrivacyUnifyResult;
import com.cn.ralvazo.jdy.R;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacyUnifyAdapter extends BaseQuickAdapter<PrivacyUnifyResult, BaseViewHolder> {
    public PrivacyUnifyAdapter() {
        super(R.layout.item_privacy_unify);
        // Taps on the title arrow and the subtitle tips go to the adapter's child-click listener,
        // so the owning screen handles the jump.
        addChildClickViewIds(R.id.pu_title_right_icon, R.id.pu_subtitle_tips);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void convert(BaseViewHolder holder, PrivacyUnifyResult item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNull(item);
        holder.setText(R.id.pu_title, item.getTitle());
        holder.setText(R.id.pu_subtitle_desc, item.getSubTitle());
        holder.setText(R.id.pu_subtitle_tips, item.getSubTitleJumpTitle());
        // The description is inserted into the privacy_unify_description template.
        holder.setText(R.id.pu_description, String.format(getContext().getString(R.string.privacy_unify_description), item.getDescription()));
        holder.setText(R.id.pu_scene_desc, item.getScene());
        PrivacyUnifyResult privacyUnifyResult = item;
        // getString substitutes the total itself; the surrounding String.format then receives an
        // empty argument array.
        holder.setText(R.id.pu_collect_situation_desc, String.format(getContext().getString(R.string.privacy_unify_collect_situation, privacyUnifyResult.getTotal()), Arrays.copyOf(new Object[0], 0)));
        holder.setVisible(R.id.pu_title_right_icon, privacyUnifyResult.isTitleJump());
        holder.setVisible(R.id.pu_subtitle_right_icon, privacyUnifyResult.isSubTitleJump());
    }
}
