/*
 * Binds the user's submission list, where each item is either a local draft card (view type 0) or
 * a published video card (view type 1). For a video card, convert fills the title, cover,
 * nickname, avatar and, when mVideoType is 32, a review-state badge. It then sends a separate
 * request for that video's interaction counts. The response writes its counter only if the video
 * id stored as the row's tag still matches, and it also stores the counts on the VideoItem.
 * setLayoutParams sizes each cover from the video's proportions, so cards of different heights
 * share one column width.
 */
package com.cn.ralvazo.jdy.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.UserVideosResult;
import com.cn.ralvazo.jdy.Bean.VideoInfo;
import com.cn.ralvazo.jdy.Bean.VideoInteractionInfo;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.Fragment.MyUserVideoFragment;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.veltatix.libbase.utils.ImageLoader;
import com.veltatix.libbase.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import com.google.gson.Gson;

/**
 * 我的投稿adapter
 */
public class MyUserVideoAdapter extends BaseMultiItemQuickAdapter<VideoItem, BaseViewHolder> {

    private final CommonParam mCommonParam;
    private final int mItemWidth;
    private final int mVideoType;
    private final ImageLoader.Options mAvatarOptions;
    private final ImageLoader.Options mImageOptions;
    private final Gson mGson;
    /**
     * Interaction fields requested for each video; the response counter later uses play for type
     * 32 and beenPraised otherwise.
     */
    private final String[] mVideoKeys = {"beenPraised", "comment", "forward", "ifPraised", "play"};

    /**
     * itemWidth is the pixel width of one card and becomes every cover's width; type is kept as
     * mVideoType and decides both the badge and which counter is shown.
     */
    public MyUserVideoAdapter(List<VideoItem> data, int itemWidth, int type) {
        super(data);
        mItemWidth = itemWidth;
        mVideoType = type;
        mGson = new Gson();
        mCommonParam = CommonData.getInstance().getCommonParam();
        // Items reporting type 0 get the draft layout and type 1 the video layout; convert
        // switches on the same two values.
        addItemType(0, R.layout.item_mine_draft);
        addItemType(1, R.layout.item_mine_video);
        mAvatarOptions = Util.getAvatarOptions(null);
        mImageOptions = Util.getCoverOptions(null);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void convert(BaseViewHolder helper, VideoItem videoItem) {
        if (videoItem == null) {
            return;
        }
        // Items without VideoInfo are skipped for both view types, since every branch below reads
        // from it.
        final VideoInfo videoInfo = videoItem.getVideoInfo();

        if (videoInfo == null) {
            return;
        }

        switch (helper.getItemViewType()) {
            case 0:
                helper.setVisible(R.id.item_user_video_draft, true);
                // The local_draft_tips template receives the item's draft size as its format
                // argument.
                helper.setText(R.id.item_user_video_draft_tips, String.format(getContext().getResources().getString(R.string.local_draft_tips), videoItem.getDraftSize()));
                ImageView imageView = helper.getView(R.id.item_user_video_draft_image);
                ImageLoader.loadUrl(getContext(), videoInfo.getVideoCover(), imageView);
                break;
            case 1:
                // Tagging the row with the video id lets the asynchronous counter callback check
                // that this holder still shows the same video.
                helper.itemView.setTag(videoInfo.getVideoId());
                ImageView coverImage = helper.getView(R.id.item_user_video_image);
                CircleImageView avatarImage = helper.getView(R.id.item_user_video_avatar);
                TextView auditText = helper.getView(R.id.item_user_video_audit);

                // Falls back to videoTitle when title is null or empty.
                String title = TextUtils.isEmpty(videoInfo.getTitle()) ? videoInfo.getVideoTitle() : videoInfo.getTitle();
                helper.setText(R.id.item_user_video_title, title);

                UserInfo userInfo = videoItem.getUserInfo();
                // Without UserInfo the cover, name, avatar, badge and counter left from an earlier
                // item are cleared and the binding stops here.
                if (userInfo == null) {
                    coverImage.setImageDrawable(null);
                    avatarImage.setImageDrawable(null);
                    helper.setText(R.id.item_user_video_name, "");
                    helper.setVisible(R.id.item_user_video_audit, false);
                    helper.setText(R.id.item_user_video_number, "");
                    return;
                }
                //设置view高度
                setLayoutParams(coverImage, videoItem);

                if (!TextUtils.isEmpty(videoInfo.getVideoCover())) {
                    // Posting queues the load on the view after the layout params set just above,
                    // so the image is requested once the new size is in place.
                    coverImage.post(() -> ImageLoader.loadUrl(getContext(), videoInfo.getVideoCover(), coverImage, mImageOptions));
                }
                helper.setText(R.id.item_user_video_name, userInfo.getNickName() != null ? userInfo.getNickName() : "");

                // The avatar URL is the common user-icon host with the icon path appended
                // directly; no separator is inserted.
                String avatarUrl = mCommonParam.getUserIconUrlHost() + userInfo.getIcon();
                ImageLoader.loadUrl(getContext(), avatarUrl, avatarImage, mAvatarOptions);

                if (mVideoType == MyUserVideoFragment.TYPE_MY_VIDEOS) {
                    String state = videoInfo.getVideoState();
                    // State -2 shows the refused text with its icon, 0 shows the under-review text
                    // with a lock icon, and any other state hides the badge.
                    switch (state == null ? "" : state) {
                        case "-2":
                            helper.setVisible(R.id.item_user_video_audit, true);
                            updateState(auditText, getContext().getResources().getString(R.string.user_video_state_refuse), getContext().getResources().getDrawable(R.mipmap.icon_video_refuse));
                            break;
                        case "0":
                            helper.setVisible(R.id.item_user_video_audit, true);
                            updateState(auditText, getContext().getResources().getString(R.string.user_video_state_audit), getContext().getResources().getDrawable(R.mipmap.icon_white_lock));
                            break;
                        default:
                            helper.setVisible(R.id.item_user_video_audit, false);
                            break;
                    }
                } else {
                    helper.setVisible(R.id.item_user_video_audit, false);
                }

                List<Integer> videoList = new ArrayList<>();
                // getVideoId must be a decimal integer string or parseInt throws; the id is sent
                // as a one-element list.
                int videoId = Integer.parseInt(videoInfo.getVideoId());
                videoList.add(videoId);
                String videoListString = mGson.toJson(videoList);
                String videoKeyString = mGson.toJson(mVideoKeys);
                helper.setText(R.id.item_user_video_number, "");
                getVideoInteractionInfo(helper, videoItem, videoListString, videoKeyString);
                break;
            default:
                break;
        }
    }

    /**
     * Posts videoIds and keys and, on success, writes one formatted counter into the holder;
     * onError does nothing, so the counter text stays as it was.
     */
    private void getVideoInteractionInfo(final BaseViewHolder helper, final VideoItem videoItem, final String videoList, final String videoKey) {
        String url = "https://api.example/mi/jdy_app/api/video/v1/AppVideoAction!videoActive.do?";
        OkHttpClientManager.Param videoIdsParam = new OkHttpClientManager.Param("videoIds", videoList);
        OkHttpClientManager.Param keysParam = new OkHttpClientManager.Param("keys", videoKey);
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(videoIdsParam);
        params.add(keysParam);
        // 请求接口 获取视频的点赞，转发，评论，播放等数据
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<UserVideosResult>() {
            @Override
            public void onResponse(UserVideosResult response) {
                if (response == null) {
                    return;
                }
                UserVideosResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }
                List<VideoInteractionInfo> data = result.getData();
                if (data == null || data.isEmpty()) {
                    return;
                }
                // Only the first entry is read because a single video id was requested.
                VideoInteractionInfo videoInteractionInfo = data.get(0);
                if (videoInteractionInfo == null) {
                    return;
                }
                // A recycled holder may now show another video; skipping on a mismatched tag keeps
                // a late response from writing another video's count.
                if (!helper.itemView.getTag().equals(videoInteractionInfo.getVideoId())) {
                    return;
                }
                videoItem.setInteractionInfo(videoInteractionInfo);
                final String itemNumber;
                if (mVideoType == MyUserVideoFragment.TYPE_MY_VIDEOS) {
                    helper.setBackgroundResource(R.id.item_user_video_type, R.mipmap.icon_video_music_play);
                    // Type 32 shows the play icon with the play total; other types show the like
                    // icon with beenPraised, both passed through Util.formatNumber.
                    itemNumber = Util.formatNumber(String.valueOf(videoInteractionInfo.getPlay()));
                } else {
                    helper.setBackgroundResource(R.id.item_user_video_type, R.mipmap.icon_home_type_zan);
                    itemNumber = Util.formatNumber(String.valueOf(videoInteractionInfo.getBeenPraised()));
                }
                helper.setText(R.id.item_user_video_number, itemNumber);
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        }, params);
    }

    /**
     * Makes the cover mItemWidth wide and mItemWidth / ratio high, for example 300 px / 0.75 = 400
     * px; the int cast drops any fraction.
     */
    private void setLayoutParams(View coverImage, VideoItem videoItem) {
        ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
        VideoInfo video = videoItem.getVideoInfo();
        float ratio = Util.getWaterFlowRatio(video.getVideoWidth(), video.getVideoHeight());
        int itemHeight = (int) (mItemWidth / ratio);
        // Returns early when the view has no layout params or the height already matches, which
        // avoids a new layout request on every bind.
        if (layoutParams == null || layoutParams.height == itemHeight) {
            return;
        }
        layoutParams.width = mItemWidth;
        layoutParams.height = itemHeight;
        coverImage.setLayoutParams(layoutParams);
    }

    private void updateState(TextView textView, String text, Drawable drawable) {
        textView.setText(text);
        // setCompoundDrawables draws the drawable at its own bounds, so the bounds are set to its
        // minimum size first; without them the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }
}
