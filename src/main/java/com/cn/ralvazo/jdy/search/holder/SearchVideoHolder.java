/*
 * Fills one row of a search result list with a video hit: the author's nickname and avatar, a
 * title, a praise count and a cover image. initViewHolder finds the child views and stores them in
 * fields, and bindViewHolder reads those fields, so it needs the views found first. Where the
 * search returned highlight lists, the text is passed to Util.setSearchKeyWordHighlight instead of
 * being set plainly. Images load through Glide with the two option sets built once in the
 * constructor and reused on every bind.
 */
package com.cn.ralvazo.jdy.search.holder;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.VideoInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.search.adapter.BaseRecyclerAdapter;
import com.cn.ralvazo.jdy.search.bean.BaseInfo;
import com.cn.ralvazo.jdy.search.bean.Highlight;
import com.cn.ralvazo.jdy.search.bean.SearchVideoInfo;
import com.cn.ralvazo.jdy.utils.Util;

import java.util.List;

/**
 * 视频条目
 */

public class SearchVideoHolder extends BaseViewHolder {
    TextView mSearchVideoUserName, mSearchVideoPraised, mSearchVideoTitle;
    ImageView mSearchItemVideoIcon, mSearchVideoItemUserIcon;

    /**
     * Cover options: cache all data on disk, show the local thumbnail while loading or on error,
     * and round the corners of the cropped image.
     */
    private RequestOptions mOptions = new RequestOptions();
    /**
     * Avatar options: the same caching and fallback image, but cropped to a circle.
     */
    private RequestOptions mOptionsPhoto;

    public SearchVideoHolder(@NonNull View itemView, BaseRecyclerAdapter baseRecyclerAdapter) {
        super(itemView);

        mOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        mOptions.centerCrop();
        mOptions.error(R.drawable.bank_thumbnail_local);
        mOptions.placeholder(R.drawable.bank_thumbnail_local);
        // MultiTransformation runs CenterCrop first and then RoundedCorners, so the 15-pixel
        // radius is applied to the already cropped bitmap.
        mOptions.transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(15)));

        mOptionsPhoto = new RequestOptions();
        mOptionsPhoto.diskCacheStrategy(DiskCacheStrategy.ALL);
        mOptionsPhoto.circleCrop();
        mOptionsPhoto.error(R.drawable.bank_thumbnail_local);
        mOptionsPhoto.placeholder(R.drawable.bank_thumbnail_local);
    }

    @Override
    public void initViewHolder(View itemView, Object... args) {
        mSearchVideoUserName = (TextView) itemView.findViewById(R.id.tv_search_video_item_user_name);
        mSearchVideoPraised = (TextView) itemView.findViewById(R.id.tv_search_video_item_praised);

        mSearchItemVideoIcon = (ImageView) itemView.findViewById(R.id.iv_search_item_video_icon);
        mSearchVideoTitle = (TextView) itemView.findViewById(R.id.tv_search_video_title);

        mSearchVideoItemUserIcon = (ImageView) itemView.findViewById(R.id.iv_search_video_item_user_icon);
    }

    @Override
    public void bindViewHolder(Context context, BaseInfo baseInfo, View.OnClickListener onClickListener) {
        // With a null item nothing is set, so the row keeps whatever text, images, listener and
        // tag it already had.
        if (baseInfo != null) {

            SearchVideoInfo searchVideoInfo = null;
            if (baseInfo instanceof SearchVideoInfo) {
                searchVideoInfo = (SearchVideoInfo) baseInfo;
            }

            mSearchVideoPraised.setText(Util.formatLongData(searchVideoInfo.getBeenPraised()));

            UserInfo userInfo = searchVideoInfo.getUserInfo();
            VideoInfo videoInfo = searchVideoInfo.getVideoInfo();
            Highlight highlight = searchVideoInfo.getHighlight();

            if (userInfo != null) {
                String nickName = userInfo.getNickName();
                // The nickname is highlighted only when the highlight has a non-empty nickname
                // list; a missing highlight or an empty list both fall back to plain text.
                if (highlight != null) {
                    List<String> nickNameList = highlight.getNickname();
                    if (nickNameList != null && nickNameList.size() > 0) {
                        Util.setSearchKeyWordHighlight(mSearchVideoUserName, nickNameList, nickName);
                    } else {
                        mSearchVideoUserName.setText(nickName);
                    }
                } else {
                    mSearchVideoUserName.setText(nickName);
                }

                // The avatar URL is the host from the common parameters joined with the user's
                // icon path, for example host plus "a.png".
                String url = CommonData.getInstance().getCommonParam().getUserIconUrlHost();
                Glide.with(context)
                        .asBitmap()
                        .load(url + userInfo.getIcon())
                        .apply(mOptionsPhoto)
                        .into(mSearchVideoItemUserIcon);
            }
            if (videoInfo != null) {
                String videoTitle = null;
                // Type 0 shows the video title and matches it against description highlights; type
                // 1 shows the address and address highlights. Any other type leaves both null, so
                // the title is set to null, which a TextView shows as empty.
                if (searchVideoInfo.getVideoType() == 0) {
                    videoTitle = videoInfo.getVideoTitle();
                } else if (searchVideoInfo.getVideoType() == 1) {
                    videoTitle = videoInfo.getAddress();
                }
                if (highlight != null) {
                    List<String> videoTitleList = null;
                    if (searchVideoInfo.getVideoType() == 0) {
                        videoTitleList = highlight.getDescription();
                    } else if (searchVideoInfo.getVideoType() == 1) {
                        videoTitleList = highlight.getAddress();
                    }
                    if (videoTitleList != null && videoTitleList.size() > 0) {
                        Util.setSearchKeyWordHighlight(mSearchVideoTitle, videoTitleList, videoTitle);
                    } else {
                        mSearchVideoTitle.setText(videoTitle);
                    }
                } else {
                    mSearchVideoTitle.setText(videoTitle);
                }

                // The cover URL is loaded as given, without the host prefix that the avatar gets.
                Glide.with(context)
                        .asBitmap()
                        .load(videoInfo.getVideoCover())
                        .apply(mOptions)
                        .into(mSearchItemVideoIcon);
            }

            itemView.setOnClickListener(onClickListener);
            // The bound item is stored as the row's tag, so the listener can read it back from the
            // clicked view with getTag.
            itemView.setTag(searchVideoInfo);
        }
    }
}
