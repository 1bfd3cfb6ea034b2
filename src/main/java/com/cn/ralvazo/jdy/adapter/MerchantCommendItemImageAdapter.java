/*
 * Shows the images of a merchant comment as square cells of a fixed width and reports a tapped
 * cell's image URL to an optional listener. Each bind resizes the cell, starts a Glide load chosen
 * by the file extension, and replaces the click listener.
 */
package com.cn.ralvazo.jdy.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cn.ralvazo.jdy.Bean.MerchantCommentItem;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.utils.FileUtils;

public class MerchantCommendItemImageAdapter extends BaseQuickAdapter<MerchantCommentItem.MerchantCommentImage, BaseViewHolder> {

    /**
     * Shared by every bind; showImage reassigns it on each call.
     */
    private RequestOptions mOptions = new RequestOptions();
    private int itemWidth;
    private OnItemClickListener onItemClickListener;

    public MerchantCommendItemImageAdapter(int itemWidth) {
        super(R.layout.item_merchant_comment_item_image);
        this.itemWidth = itemWidth;
    }

    @Override
    public void convert(BaseViewHolder helper, MerchantCommentItem.MerchantCommentImage typeInfo) {

        ImageView icon = helper.getView(R.id.item_ft_icon);
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        // Width and height both take itemWidth, so every cell is square.
        layoutParams.height = layoutParams.width = itemWidth;
        icon.setLayoutParams(layoutParams);

        showImage(icon, typeInfo.getImageUrl());

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing; the URL passed is the same one loaded
                // into the cell.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(typeInfo.getImageUrl());
                }
            }
        });

    }

    /**
     * 加载图片
     */
    private void showImage(ImageView imageView, String path) {
        // A null path starts no load, so the view keeps whatever drawable it had.
        if (path != null) {
            mOptions = mOptions.centerCrop();
            String extensionName = FileUtils.getExtensionName(path);
            // Only an extension equal to "gif", as returned by FileUtils.getExtensionName, takes
            // the first chain; anything else, including no extension, takes the second.
            if (!TextUtils.isEmpty(extensionName) && TextUtils.equals(extensionName, "gif")) {
                Glide.with(getContext())
                        .setDefaultRequestOptions(mOptions.error(0).placeholder(0))
                        .asGif()
                        .load(path)
                        .into(imageView);
            } else {
                Glide.with(getContext())
                        .setDefaultRequestOptions(mOptions.error(0).placeholder(0))
                        .load(path)
                        .dontAnimate()
                        .centerCrop()
                        .into(imageView);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String url);
    }
}
