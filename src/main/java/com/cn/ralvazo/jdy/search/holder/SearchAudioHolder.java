/*
 * Fills a music search row with a keyword-highlighted title, the singer, a formatted use count and
 * a cover image, plus a play icon that reflects selection. The constructor prepares one image
 * options object, which every bind reuses. Clicks go two ways: the cover goes to the item click
 * listener, and the whole row goes to the plain click listener with the item stored as its tag.
 * setSelectedItem swaps the play icon without a rebind.
 */
package com.cn.ralvazo.jdy.search.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RoundImageView;
import com.cn.ralvazo.jdy.search.adapter.OnRecyclerItemClickListener;
import com.cn.ralvazo.jdy.search.bean.BaseInfo;
import com.cn.ralvazo.jdy.search.bean.Highlight;
import com.cn.ralvazo.jdy.search.bean.SearchAudioInfo;
import com.cn.ralvazo.jdy.utils.Util;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;

/**
 *音乐Item
 */
public class SearchAudioHolder extends BaseViewHolder {
    private TextView mSearchAudioTitle;
    private TextView mSearchAudioContent;
    private RoundImageView mSearchAudioItem;
    private TextView mSearchAudioUser;
    private ImageView mAudioPlay;
    /**
     * Initialized after the base constructor has already run initViewHolder, which is harmless
     * only because initViewHolder does not use it.
     */
    private RequestOptions mOptions = new RequestOptions();

    public SearchAudioHolder(View itemView) {
        // No params are passed, so initViewHolder receives an empty array, which it does not read.
        super(itemView);
        // Configured once per holder and reused by every bind, with the topic header icon resource
        // set on it.
        mOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        mOptions.placeholder(R.mipmap.topic_detail_header_icon);
    }

    @Override
    public void bindViewHolder(Context context, BaseInfo baseInfo, View.OnClickListener listener, OnRecyclerItemClickListener onRecyclerItemClickListener) {
        if(baseInfo == null || context == null){
            return;
        }
        SearchAudioInfo searchAudioInfo = null;
        if(baseInfo instanceof SearchAudioInfo){
            searchAudioInfo = (SearchAudioInfo) baseInfo;
        }
        mSearchAudioContent.setText(searchAudioInfo.getMusicSinger());
        Highlight highlight = searchAudioInfo.getHighlight();
        // The highlighted title is used only when the highlight exists and its title list is
        // non-empty; otherwise the plain title is shown.
        if(highlight != null){
            List<String> title = highlight.getTitle();
            if(title != null && title.size() > 0){
                Util.setSearchKeyWordHighlight(mSearchAudioTitle,
                        title,
                        searchAudioInfo.getTitle());
            }else{
                mSearchAudioTitle.setText(searchAudioInfo.getTitle());
            }
        }else{
            mSearchAudioTitle.setText(searchAudioInfo.getTitle());
        }
        String searchAudioUser = context.getResources().getString(R.string.searchAudioUser);
        // The searchAudioUser resource is the format string, and the use count is filled in after
        // Util.formatLongData.
        mSearchAudioUser.setText(String.format(searchAudioUser, Util.formatLongData(searchAudioInfo.getUseCount())));
        // Loads the cover from the item's icon URL into the rounded image, using the shared
        // options object.
        Glide.with(context)
                .asBitmap()
                .apply(mOptions)
                .load(searchAudioInfo.getIconUrl())
                .into(mSearchAudioItem);

        mSearchAudioItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecyclerItemClickListener.onItemClick(v, baseInfo);
            }
        });
        // The row listener can read the bound item back from the tag set on the next line.
        itemView.setOnClickListener(listener);
        itemView.setTag(searchAudioInfo);
    }

    @Override
    public void initViewHolder(View itemView, Object... params) {
        // The view fields assigned here have no initializers, which is why these assignments
        // survive the rest of construction.
        mSearchAudioTitle = itemView.findViewById(R.id.tv_search_audio_title);
        mSearchAudioContent = itemView.findViewById(R.id.tv_search_audio_content);
        mSearchAudioItem = itemView.findViewById(R.id.iv_search_audio_item);
        mSearchAudioUser = itemView.findViewById(R.id.tv_search_audio_user);
        mAudioPlay = itemView.findViewById(R.id.iv_audio_play);
    }

    @Override
    public void setSelectedItem(boolean isSelected) {
        // Selected rows show nv_live_music_play and all others show music_play, so the caller
        // toggles the play state by calling this per holder.
        mAudioPlay.setImageResource(isSelected ? R.mipmap.nv_live_music_play : R.mipmap.music_play);
    }
}
