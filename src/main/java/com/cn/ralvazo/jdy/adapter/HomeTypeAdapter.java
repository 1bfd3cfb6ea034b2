/*
 * Binds VideoItem entries into waterfall cells showing a title, the author's name, a cover and an
 * avatar, then fills the like count and like icon from a per-cell request. Each bind sizes the
 * cover from the fixed column width and the video's aspect ratio. It sets the cell's tag to the
 * video id and posts one interaction request for that video. The response is stored on the item
 * and painted only if the tag still matches. Image options, Gson and the common params are created
 * once in the constructor and shared by all binds.
 */
package com.cn.ralvazo.jdy.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.UserVideosResult;
import com.cn.ralvazo.jdy.Bean.VideoInfo;
import com.cn.ralvazo.jdy.Bean.VideoInteractionInfo;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.google.gson.Gson;
import com.veltatix.libbase.utils.ImageLoader;
import com.veltatix.libbase.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class HomeTypeAdapter extends BaseQuickAdapter<VideoItem, BaseViewHolder> {

    /**
     * Interaction keys requested for every video; of the response, only beenPraised and ifPraised
     * are read here.
     */
    private final String[] mVideoKeys = {"beenPraised", "comment", "forward", "ifPraised", "play"};
    private final ImageLoader.Options mCoverOptions;
    private final Gson mGson;
    //头像的加载参数
    private final ImageLoader.Options mRoundCornerOptions;
    /**
     * Column width from the constructor, used as the width of every cover and as the numerator of
     * its height.
     */
    private final int mItemWidth;
    private final CommonParam mCommonParam;

    public HomeTypeAdapter(int itemWith) {
        super(R.layout.item_water_flow);
        mItemWidth = itemWith;
        mGson = new Gson();
        mRoundCornerOptions = Util.getAvatarOptions(null);
        mCoverOptions = Util.getCoverOptions(null);
        mCommonParam = CommonData.getInstance().getCommonParam();
    }

    /**
     * 获取视频互动数据
     */
    private void getVideoInteractionInfo(BaseViewHolder holder, VideoItem item, String videoIds, String keys) {
        // Both values arrive as strings built by the caller. Only the first entry of the returned
        // data is used, which matches the single id that convert sends.
        OkHttpClientManager.Param videoIdsParam = new OkHttpClientManager.Param("videoIds", videoIds);
        OkHttpClientManager.Param keysParam = new OkHttpClientManager.Param("keys", keys);

        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(videoIdsParam);
        params.add(keysParam);

        RequestUtils.getInstance().postAsyn("https://api.videocloud.example/mi/jdy_app/api/video/v1/AppVideoAction!videoActive.do?",
                new RequestUtils.DataResultCallback<UserVideosResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(UserVideosResult result) {
                        if (result == null) {
                            return;
                        }
                        UserVideosResult.Result res = result.getResult();
                        if (res == null) {
                            return;
                        }
                        List<VideoInteractionInfo> list = res.getData();
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        VideoInteractionInfo interactionInfo = list.get(0);
                        if (interactionInfo == null) {
                            return;
                        }
                        // convert set the tag to the video id. A different tag means the holder
                        // now shows another video, so the stale result is dropped and not stored
                        // on this item either.
                        if (!holder.itemView.getTag().equals(interactionInfo.getVideoId())) {
                            return;
                        }
                        item.setInteractionInfo(interactionInfo);
                        // A count of "0" shows the zan string instead of a number; other values go
                        // through Util.formatNumber.
                        holder.setText(R.id.item_water_flow_zan_number, TextUtils.equals("0", interactionInfo.getBeenPraised()) ? getContext().getResources().getString(R.string.zan) : Util.formatNumber(interactionInfo.getBeenPraised()));
                        //设置点赞样式
                        int ifPraised = 0;
                        // A missing or non-numeric ifPraised leaves the value at 0, which shows
                        // the not-liked icon.
                        try {
                            ifPraised = Integer.parseInt(interactionInfo.getIfPraised());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        //是否点赞
                        if (ifPraised == 1) {
                            holder.setImageResource(R.id.item_water_flow_zan, R.mipmap.home_yizan);
                        } else {
                            holder.setImageResource(R.id.item_water_flow_zan, R.mipmap.icon_home_type_zan);
                        }
                    }
                }, params);
    }

    /**
     * The height is mItemWidth divided by the ratio from Util.getWaterFlowRatio; for example,
     * width 360 and ratio 0.75 give 480. Params are written only when the height differs, which
     * avoids a relayout when the view already has this size. A view without layout params is left
     * as it is.
     */
    private void setLayoutParams(View view, VideoItem item) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int height;
        VideoInfo videoInfo = item.getVideoInfo();
        height = (int) (mItemWidth / Util.getWaterFlowRatio(videoInfo.getVideoWidth(), videoInfo.getVideoHeight()));
        if (layoutParams != null) {
            if (layoutParams.height != height) {
                layoutParams.width = mItemWidth;
                layoutParams.height = height;
                view.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void convert(BaseViewHolder holder, VideoItem item) {
        VideoInfo videoInfo = item.getVideoInfo();
        if (videoInfo == null) {
            return;
        }
        // The tag is written before the request so the async response can tell whether this holder
        // was rebound.
        holder.itemView.setTag(videoInfo.getVideoId());
        holder.setText(R.id.item_water_flow_zan_number, getContext().getResources().getString(R.string.zan));
        holder.setImageResource(R.id.item_water_flow_zan, R.mipmap.icon_home_type_zan);
        // Falls back to videoTitle when title is empty.
        holder.setText(R.id.item_water_flow_title, TextUtils.isEmpty(videoInfo.getTitle()) ? videoInfo.getVideoTitle() : videoInfo.getTitle());
        holder.setText(R.id.item_water_flow_name, item.getUserInfo() == null ? "" : item.getUserInfo().getNickName());
        //视频ID集合
        ArrayList<Integer> videoIds = new ArrayList<>();
        // The single id is parsed to an integer before it goes through mGson.toJson, and the key array
        // goes through the same call.
        videoIds.add(Integer.
                parseInt(videoInfo.getVideoId()));
        getVideoInteractionInfo(holder, item, mGson.toJson(videoIds), mGson.toJson(mVideoKeys));

        ImageView coverView = (ImageView) holder.getView(R.id.item_water_flow_image);
        CircleImageView headView = (CircleImageView) holder.getView(R.id.item_water_flow_avatar);
        UserInfo userInfo = item.getUserInfo();
        // With no UserInfo, the URL is the bare icon host.
        String headUrl = mCommonParam.getUserIconUrlHost() + (userInfo != null ? userInfo.getIcon() : "");
        ImageLoader.loadUrl(getContext(), headUrl, headView, mRoundCornerOptions);
        setLayoutParams(coverView, item);
        // The cover load is posted to the view's queue so it runs after the new layout params are
        // applied; an empty cover URL starts no load.
        if (!TextUtils.isEmpty(videoInfo.getVideoCover())) {
            //根据view长高加载对应大小的图片
            coverView.post(() -> ImageLoader.loadUrl(getContext(), videoInfo.getVideoCover(), coverView, mCoverOptions));
        }
    }
}
