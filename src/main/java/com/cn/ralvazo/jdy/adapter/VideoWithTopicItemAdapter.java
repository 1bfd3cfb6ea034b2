/*
 * Binds a RecyclerView feed of topic videos, where each row shows the poster's avatar and
 * nickname, a title with clickable topic and @-mention spans, a thumbnail-backed JDYVideoPlayer,
 * music and publish time, like and comment counts, and a nested list of comment snapshots. The
 * two-argument onBindViewHolder does full binds, and the payload overload handles partial updates
 * that pause, start or reset a row's player without rebinding it. Playback selection is shared
 * state: mSelectPos, mFirstPos, mLastPos, mNeedPlay and isTopicPageVisible are set by the host and
 * by row clicks, and decide which row may start and when players are prepared. Row taps go to the
 * host through OnItemClickListener, and comment taps reach it through CommonSnapshotClickListener
 * on a CommonSnapShotAdapter cached per item.
 */
package com.cn.ralvazo.jdy.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.Bean.AtInfo;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.ParentCommonBean;
import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.UserInfoResult;
import com.cn.ralvazo.jdy.Bean.VideoInfo;
import com.cn.ralvazo.jdy.Bean.VideoInteractionInfo;
import com.cn.ralvazo.jdy.Bean.VideoWithTopicInfo;
import com.cn.ralvazo.jdy.activity.UserInfoActivity;
import com.cn.ralvazo.jdy.base.BaseRecyclerViewAdapter;
import com.cn.ralvazo.jdy.base.BaseRecyclerViewHolder;
import com.cn.ralvazo.jdy.base.SpacesItemDecoration;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.FormatCurrentData;
import com.cn.ralvazo.jdy.dialog.IosTipsDialog;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.videoplayer.JDYVideoPlayer;
import com.cn.ralvazo.jdy.view.AtClickableSpan;
import com.veltatix.libbase.view.CircleImageView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

/**
 * Holds one VideoWithTopicInfo per row and a single view type; the list plus the
 * playback-selection fields below are the state shared between binds, click handlers and the host.
 */
public class VideoWithTopicItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * Starts empty so getItemCount returns 0 before setVideoWithTopicInfos is called; afterwards
     * it refers to the caller's list instance.
     */
    private List<VideoWithTopicInfo> mVideoWithTopicInfos = new ArrayList<>();

    /**
     * Used for Glide loads, string and colour resources, the 4G tip dialog and item decoration
     * spacing; several paths check it for null and fall back to default images.
     */
    private Context mContext;
    /**
     * Used only as the launch source when opening a mentioned user's profile from goAtUserInfo.
     */
    private Activity mActivity;
    /**
     * May be null; every forwarding call in this adapter checks it before calling.
     */
    private OnItemClickListener mListener;

    /**
     * Consumed in setVideoInfo: the first bind of the selected row clears it, so later rebinds of
     * that row do not start playback again.
     */
    private boolean mNeedPlay = false;//首次进入话题时是否需要自动播放选中项
    /**
     * Row chosen for playback; changed by setSelectPos, the play button and the shadow layer, and
     * compared with the bound position in the payload start path, the buffering callback and
     * auto-play.
     */
    private int mSelectPos = 0;

    /**
     * Together with mLastPos, passed to startVideo when a payload of 0 starts the selected row.
     */
    private int mFirstPos = 0;//当前列表可见的第一项视频的序号
    private int mLastPos = 0;//当前列表可见的最后一项视频的序号

    /**
     * When false, setVideoInfo skips setUp, so rows bound while the page is hidden show only their
     * thumbnail until rebound.
     */
    private boolean isTopicPageVisible = false;//当前页面是否处于可见状态

    private static final String TAG = "VideoWithTopicAdapter";

    public void setTopicPageVisible(boolean topicPageVisible) {
        isTopicPageVisible = topicPageVisible;
    }

    /**
     * Does not notify the RecyclerView; the new value takes effect at the next bind, payload
     * update or player callback.
     */
    public void setSelectPos(int selectPos) {
        mSelectPos = selectPos;
    }

    public void setFirstPos(int mFirstPos) {
        this.mFirstPos = mFirstPos;
    }

    public void setLastPos(int mLastPos) {
        this.mLastPos = mLastPos;
    }

    public int getSelectPos() {
        return mSelectPos;
    }
    
    /**
     * Host callbacks; the adapter itself does no navigation for these, while @-mention taps are
     * handled internally by goAtUserInfo.
     */
    public interface OnItemClickListener {

        void onItemClick(TopicInfo topicInfo, String title);
        void onCommonUserNicknameClick(String userId);
        void onCommonContentClick(String videoId, String commentId);
        void onUserHeaderClick(int position);
        /**
         * musicSinger is the music text as currently displayed in the row, and videoInfo may be
         * null when the item carried no video info.
         */
        void onFullScreenPlayVideo(String musicSinger, VideoInfo videoInfo, int position);

        void onShareLayoutClick(VideoWithTopicInfo videoWithTopicInfo, VideoWithTopicViewHolder customViewHolder);
        void onZanLayoutClick(VideoWithTopicInfo videoWithTopicInfo, VideoWithTopicViewHolder customViewHolder);
        void onCommonLayoutClick(VideoWithTopicInfo videoWithTopicInfo, VideoWithTopicViewHolder customViewHolder);
        void onSeeAllCommonTxtClick(VideoWithTopicInfo videoWithTopicInfo);
        void onAddCommonTxtClick(VideoWithTopicInfo videoWithTopicInfo, VideoWithTopicViewHolder customViewHolder);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }

    public void setNeedPlay(boolean needPlay) {
        mNeedPlay = needPlay;
    }

    /**
     * The context and activity are stored as given; the context is also read by the view holder
     * constructor for decoration spacing.
     */
    public VideoWithTopicItemAdapter(Context context, Activity activity) {
        this.mContext = context;
        this.mActivity = activity;
    }

    /**
     * Replaces the list reference without notifying, so callers need to trigger a refresh
     * themselves to keep getItemCount and the shown rows in step.
     */
    public void setVideoWithTopicInfos(List<VideoWithTopicInfo> videoWithTopicInfos) {
        this.mVideoWithTopicInfos = videoWithTopicInfos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row inflates the same layout because the adapter exposes one view type.
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.video_with_topic_item, parent, false);

        VideoWithTopicViewHolder customViewHolder = new VideoWithTopicViewHolder(itemView);

        return customViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {

        if (holder instanceof VideoWithTopicViewHolder) {
            final VideoWithTopicViewHolder topicViewHolder = (VideoWithTopicViewHolder) holder;
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                // Three codes are handled: the thumbnail view's id pauses the row, 0 starts it if
                // it is the selected row, 1 tears down the player view and shows the thumbnail
                // again; other values change nothing.
                for (int pl : (List<Integer>)(List)payloads) {
                    if(pl == topicViewHolder.video_player.mThumbImageView.getId()) {
                        topicViewHolder.video_player.pause();
                    } else if(pl == 0) {
                        // A start request for a row that is no longer selected is dropped, for
                        // example when another row became selected before the update was
                        // delivered.
                        if(mSelectPos == position) {
                            // The visible range is passed along with the position so the player
                            // receives which rows are on screen.
                            topicViewHolder.video_player.startVideo(position, mFirstPos, mLastPos);
                        }
                    } else if(pl == 1) {
                        topicViewHolder.video_player.clearPlayerView();
                        topicViewHolder.video_player.mThumbImageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if(holder == null) {
            return;
        }
        // The item at this position drives the whole bind; a null entry leaves the recycled row
        // exactly as it was.
        final VideoWithTopicInfo videoWithTopicInfo = mVideoWithTopicInfos.get(position);
        if(videoWithTopicInfo == null) {
            return;
        }

        final VideoWithTopicViewHolder topicViewHolder = (VideoWithTopicViewHolder) holder;
        // Recycled holders keep the previous item's visibility, so resetting first means
        // setVideoInteractionInfo only re-shows counts the new item actually has.
        resetUIView(topicViewHolder);

        // Refreshed on each bind because a recycled row view still carries the previous item's
        // video id.
        holder.itemView.setTag(videoWithTopicInfo.getVideoId());

        final VideoInfo videoInfo;

        // Replaced on every bind so the captured holder and position match the current item rather
        // than an earlier one.
        topicViewHolder.video_player.set4GTipListener(new JDYVideoPlayer.Show4GTipListener() {
            @Override
            public void onShow4GTip() {
                final IosTipsDialog.DialogBuilder builder = new IosTipsDialog.DialogBuilder(mContext);
                builder.addListener(new IosTipsDialog.OnButtonClickListener() {
                    @Override
                    public void onContinueClick() {
                        // Records consent to mobile-data playback in DataBackup before playback
                        // starts.
                        DataBackup.getInstance().setCanUse4G(true);
                        JDYVideoPlayer videoPlayer = topicViewHolder.video_player;
                        if (videoPlayer == null) {
                            return;
                        }
                        // Avoids restarting a player that is already playing when the user
                        // confirms.
                        if (videoPlayer.isPlaying()) {
                            return;
                        }
                        // Uses the single-argument startVideo, unlike the payload path, which also
                        // passes the visible range.
                        videoPlayer.startVideo(position);
                    }

                    @Override
                    public void onPauseClick() {
                        JDYVideoPlayer videoPlayer = topicViewHolder.video_player;
                        if (videoPlayer == null) {
                            return;
                        }
                        // Re-enables and shows the play button so the user can start the paused
                        // video manually later.
                        videoPlayer.setPlayBtnEnable(true);
                        videoPlayer.pausePlay();
                        videoPlayer.setPlayBtnVisibile(View.VISIBLE);
                    }
                }).create();
            }
        });
        // Without interaction info the counts stay hidden from resetUIView, and the comment, share
        // and like taps below return early.
        VideoInteractionInfo videoActiveInfo = videoWithTopicInfo.getVideoActiveInfo();
        if (videoActiveInfo != null) {
            setVideoInteractionInfo(topicViewHolder, videoActiveInfo);
        }
        UserInfo userInfo = videoWithTopicInfo.getUserInfo();
        if (userInfo != null) {
            String icon = userInfo.getCutIcon();
            // The avatar URL is the shared host from CommonParam followed by the user's cut icon
            // path; the default icon shows while loading and on error.
            CommonParam commonParam = CommonData.getInstance().getCommonParam();
            if(mContext != null) {
                Glide.with(mContext).setDefaultRequestOptions(new RequestOptions()
                        .error(R.mipmap.icon_default).placeholder(R.mipmap.icon_default))
                        .load(commonParam.getUserIconUrlHost() + icon)
                        .into(topicViewHolder.user_head_portrait);
            } else {
                topicViewHolder.user_head_portrait.setBackgroundResource(R.mipmap.icon_default);
            }

            String nickName = userInfo.getNickName();
            topicViewHolder.user_nick_name.setText(nickName);
        } else {
            // Clearing the Glide request stops a load started for a previous item from landing in
            // this recycled avatar view.
            Glide.with(topicViewHolder.user_head_portrait).clear(topicViewHolder.user_head_portrait);
            topicViewHolder.user_head_portrait.setImageResource(R.mipmap.icon_default);
            topicViewHolder.user_head_portrait.setBackgroundResource(R.mipmap.icon_default);
            topicViewHolder.user_nick_name.setText("");
        }
        // Puts the row overlay in its idle state, play icon visible and loading hidden; the player
        // event listener set in setVideoInfo switches these later.
        topicViewHolder.video_player.setNotNeedLoadingView();
        topicViewHolder.video_player.setNeedPlayBtn(false);
        topicViewHolder.video_play_btn.setVisibility(View.VISIBLE);
        topicViewHolder.video_play_btn.setImageResource(R.mipmap.topic_video_play);
        topicViewHolder.video_loading.setVisibility(View.GONE);

        // The snapshot adapter is built once per item and cached on the VideoWithTopicInfo, so
        // later binds of the same item reuse it instead of recreating spans and listeners.
        CommonSnapShotAdapter snapShotAdapter = videoWithTopicInfo.getCommonSnapShotAdapter();
        if (snapShotAdapter == null) {
            List<ParentCommonBean> mParentCommon = videoWithTopicInfo.getComments();
            if (mParentCommon != null) {
                // Each comment is stamped with the video id so a content tap can report both the
                // video and the comment to the host.
                for (ParentCommonBean parentCommonBean : mParentCommon) {
                    parentCommonBean.setVideoId(videoWithTopicInfo.getVideoId());
                }
                snapShotAdapter = new CommonSnapShotAdapter(mParentCommon);
                //评论列表点击事件处理
                snapShotAdapter.setClickListener(new CommonSnapshotClickListener() {
                    @Override
                    public void onCommonUserNicknameClick(String userFilePath) {
                        if(mListener != null){
                            mListener.onCommonUserNicknameClick(userFilePath);
                        }
                    }

                    @Override
                    public void onCommonContentClick(String videoId, String commentId) {
                        if(mListener != null){
                            mListener.onCommonContentClick(videoId, commentId);
                        }
                    }
                });
                // Cached only when a comment list existed; items without comments retry building
                // on each bind.
                videoWithTopicInfo.setCommonSnapShotAdapter(snapShotAdapter);
            }
        }
        // With no comment list, the snapshot list is emptied and hidden.
        if (snapShotAdapter != null) {
            // Visibility is not set here; setVideoInteractionInfo shows the list when the comment
            // count is positive, otherwise the GONE from resetUIView stays.
            topicViewHolder.common_snapshot_recyclerView.setAdapter(snapShotAdapter);
        } else {
            topicViewHolder.common_snapshot_recyclerView.setAdapter(null);
            topicViewHolder.common_snapshot_recyclerView.setVisibility(View.GONE);
        }
        // A new LinearLayoutManager is attached on every bind, replacing the one from the previous
        // item.
        topicViewHolder.common_snapshot_recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // Stays empty when video info is missing, which makes setTopicDescription clear the text.
        String title = "";
        videoInfo = videoWithTopicInfo.getVideoInfo();
        if(videoInfo != null) {
            title = videoInfo.getVideoTitle();
            setVideoInfo(topicViewHolder, videoInfo, position);
        }

        List<TopicInfo> topicInfos = videoWithTopicInfo.getTopicInfo();
        ArrayList<AtInfo> atInfos = videoWithTopicInfo.getAtInfo();
        setTopicDescription(topicViewHolder.topic_description, title, topicInfos, atInfos);

        //用户头像
        topicViewHolder.user_info_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                if (mListener != null) {
                    // Only the position is reported; the host looks up the item itself.
                    mListener.onUserHeaderClick(position);
                }
            }
        });
        topicViewHolder.video_play_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped row becomes selected before any payload is sent, because the
                // payload-0 path starts a row only when it equals mSelectPos.
                mSelectPos = position;
                JDYVideoPlayer videoPlayer = topicViewHolder.video_player;
                if (videoPlayer == null) {
                    return;
                }
                //暂停下一项的播放
                notifyItemChanged(position + 1, videoPlayer.mThumbImageView.getId());
                //判断是否存在播放器，如果不存在，重新刷新播放
                if(videoPlayer.hasExoPlayer()) {
                    //直接切换播放状态
                    videoPlayer.changePlayState();
                    // Hides the thumbnail so the player surface is visible after the toggle.
                    videoPlayer.mThumbImageView.setVisibility(View.INVISIBLE);
                } else {
                    //重新刷新播放
                    notifyItemChanged(position, 0);
                }
            }
        });
        //影子图层
        topicViewHolder.shadow_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }

                // Playback in the row is paused before handing off to full-screen playback.
                JDYVideoPlayer player = topicViewHolder.video_player;
                if (player != null) {
                    player.pausePlay();
                    player.setNeedPlayBtn(false);
                }

                // Marks this row as selected, readable through getSelectPos.
                mSelectPos = position;

                if (mListener != null) {
                    // The music text is read back from the view rather than rebuilt; videoInfo
                    // here may be null when the item had no video info.
                    String musicSinger = topicViewHolder.music_name.getText().toString();
                    mListener.onFullScreenPlayVideo(musicSinger, videoInfo, position);
                }
            }
        });
        //评论
        topicViewHolder.comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the item has interaction info, since the host receives
                // the item to act on its counts.
                if(videoWithTopicInfo.getVideoActiveInfo() == null) {
                    return;
                }

                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                if (mListener != null) {
                    mListener.onCommonLayoutClick(videoWithTopicInfo, topicViewHolder);
                }
            }
        });
        //分享
        topicViewHolder.share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the comment tap: no sharing until interaction info is present.
                if(videoWithTopicInfo.getVideoActiveInfo() == null) {
                    return;
                }
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }

                if (mListener != null) {
                    mListener.onShareLayoutClick(videoWithTopicInfo, topicViewHolder);
                }
            }
        });
        //赞
        topicViewHolder.zan_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard again: liking requires interaction info on the item.
                if(videoWithTopicInfo.getVideoActiveInfo() == null) {
                    return;
                }

                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                if (mListener != null) {
                    mListener.onZanLayoutClick(videoWithTopicInfo, topicViewHolder);
                }
            }
        });
        //查看全部评论
        topicViewHolder.see_all_common_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSeeAllCommonTxtClick(videoWithTopicInfo);
                }
            }
        });
        topicViewHolder.add_common_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAddCommonTxtClick(videoWithTopicInfo, topicViewHolder);
                }
            }
        });
    }

    /**
     * Builds the title text with clickable spans: topic titles are located in the description by
     * literal search, while @-mentions use the start and end indices stored with each AtInfo.
     */
    private void setTopicDescription(TextView view, String description, List<TopicInfo> topicInfos,
                                     ArrayList<AtInfo> atInfos) {
        // An empty or null title clears the view and skips all spans, so topics and mentions are
        // not shown without a title.
        if(TextUtils.isEmpty(description)) {
            view.setText("");
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(description);
        if (topicInfos != null && !topicInfos.isEmpty()) {
            for (TopicInfo topicInfo : topicInfos) {
                if (topicInfo == null) {
                    continue;
                }
                final String title = topicInfo.getTitle();

                if (TextUtils.isEmpty(title)) {
                    continue;
                }

                // Quoting makes regex characters in the title match literally; only the first
                // occurrence is linked, e.g. title "#Beach" in "Fun #Beach day" gives start 4 and
                // end 10.
                Pattern pattern = Pattern.compile(Pattern.quote(title));
                final Matcher matcher = pattern.matcher(description);

                if (matcher == null || !matcher.find()) {
                    continue;
                }

                final TopicInfo tempInfo = topicInfo;
                final int start = matcher.start();
                final int end = matcher.end();

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Repeated fast taps are dropped before the state check, so no toast or
                        // callback fires for them.
                        if (CaptureAndEditUtil.isFastDoubleClick()) {
                            return;
                        }
                        //话题状态不为1时视为无效话题
                        if (tempInfo.getState() != 1) {
                            if (mContext != null) {
                                ToastUtil.showToastCenterNoBg(mContext, mContext.getResources().getString(R.string.invalid_topic));
                            }
                            return;
                        }
                        if(VideoWithTopicItemAdapter.this.mListener != null) {
                            // The title passed along is the topic's own title, not the matched
                            // substring, though the two are equal for a literal match.
                            VideoWithTopicItemAdapter.this.mListener.onItemClick(tempInfo, title);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // 去掉下划线
                        ds.setUnderlineText(false);
                    }
                };
                // The clickable span and the colour span cover the same range so the linked text
                // looks distinct.
                builder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBA00")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if(atInfos != null && !atInfos.isEmpty()) {
            for (final AtInfo at : atInfos) {
                if(at == null) {
                    continue;
                }

                // Empty or reversed ranges are skipped, e.g. start 5 and end 5.
                if(at.getEndIndex() <= at.getStartIndex()) {
                    continue;
                }

                // A range ending past the text is skipped; for a 12-character title, end 12 is
                // allowed and end 13 is not.
                if(at.getEndIndex() > builder.length()) {
                    continue;
                }

                // The mention colour comes from resources, and a tap passes the stored user id to
                // goAtUserInfo after empty-id and double-tap checks.
                AtClickableSpan atClickableSpan = new AtClickableSpan(at.getAtUserId(),
                        mContext.getResources().getColor(R.color.atColor), new
                        AtClickableSpan.OnAtClickSpanListener() {
                            @Override
                            public void onAtClickSpan(String userId) {
                                if (TextUtils.isEmpty(userId)) {
                                    return;
                                }
                                if (CaptureAndEditUtil.isFastDoubleClick()) {
                                    return;
                                }
                                goAtUserInfo(userId);
                            }
                        });
                builder.setSpan(atClickableSpan, at.getStartIndex(), at.getEndIndex(), Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // LinkMovementMethod is what lets the ClickableSpans receive taps, and the transparent
        // highlight colour keeps the tapped range from being tinted.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(builder);
        view.setHighlightColor(Color.parseColor("#00000000"));
    }

    /**
     * Fetches the mentioned user's profile by userId and opens UserInfoActivity with it; a null
     * response, a non-success code, missing data or a request error leave the screen unchanged.
     */
    private void goAtUserInfo(String userId) {
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("userId", userId));
        RequestUtils.getInstance().postAsyn("https://api.video-app.example/mi/jdy_app/api/user/v1/AppUserAction!getUserJsonContent.do?", new RequestUtils.DataResultCallback<UserInfoResult>() {
            @Override
            public void onResponse(UserInfoResult response) {
                if(response == null) {
                    return;
                }
                if(response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                UserInfo userInfo = response.getResult().getData();
                if(userInfo == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The activity receives the user as a Serializable under the key "userInfo".
                bundle.putSerializable("userInfo", userInfo);
                AppManager.getInstance().jumpActivity(mActivity, UserInfoActivity.class, bundle);
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        }, params);
    }

    /**
     * Sets up the thumbnail, player, playback-state overlay, auto-play and the music and
     * publish-time texts for one row.
     */
    private void setVideoInfo(VideoWithTopicViewHolder topicViewHolder,
                              final VideoInfo videoInfo, final int position) {
        // Default dimensions used when parsing fails; if only the height fails, the parsed width
        // is kept with height 960.
        int w = 540;
        int h = 960;
        try {
            w = Integer.parseInt(videoInfo.getVideoWidth());
            h = Integer.parseInt(videoInfo.getVideoHeight());
        } catch (NumberFormatException e) {

        }
        // Portrait sources (width less than height) are centre-cropped; landscape and square ones
        // use FIT_CENTER so the whole frame shows, e.g. 1920 by 1080 gives FIT_CENTER.
        boolean isVerticalThumbnail = w < h;
        if (!isVerticalThumbnail) {
            topicViewHolder.video_player.mThumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            topicViewHolder.video_player.mThumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if(mContext != null) {
            String videoFirstFrame = videoInfo.getVideoFirstFrame();
            String thumb;
            // The first frame is preferred, and the cover is used when it is empty or null.
            if (TextUtils.isEmpty(videoFirstFrame)){
                thumb = videoInfo.getVideoCover();
            }else {
                thumb = videoFirstFrame;
            }
            Glide.with(mContext)
                    .setDefaultRequestOptions(new RequestOptions().override(w / 2, h / 2)
                            .placeholder(R.drawable.defaut_thumb))
                    .load(thumb)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.e(TAG, "onLoadFailed: " + position);
                            // Returning false lets Glide go on to show the error or loaded image
                            // itself; the listener only logs.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            Log.d(TAG, "onResourceReady: " + position);
                            return false;
                        }
                    })
                    .into(topicViewHolder.video_player.mThumbImageView);
        } else {
            topicViewHolder.video_player.mThumbImageView.setImageResource(R.drawable.defaut_thumb);
        }
        // Detaches any previous player surface so a recycled row shows the new thumbnail rather
        // than the last video.
        topicViewHolder.video_player.clearPlayerView();
        topicViewHolder.video_player.mThumbImageView.setVisibility(View.VISIBLE);

        //初始化视频
        if(isTopicPageVisible) {
            // The player is prepared with the link and position only while the page is visible.
            topicViewHolder.video_player.setUp(videoInfo.getVideoLink(), position);
        }

        // Replaced on each bind so the callbacks update this holder and compare against this
        // position.
        topicViewHolder.video_player.setPlayerEventListener(new JDYVideoPlayer.PlayerEventListener() {
            @Override
            public void onStateBuffering() {
                // Only the selected row shows the loading indicator while buffering; other rows
                // keep the play icon.
                if(mSelectPos == position) {
                    topicViewHolder.video_play_btn.setVisibility(View.INVISIBLE);
                    topicViewHolder.video_loading.setVisibility(View.VISIBLE);
                } else {
                    topicViewHolder.video_play_btn.setImageResource(R.mipmap.topic_video_play);
                    topicViewHolder.video_play_btn.setVisibility(View.VISIBLE);
                    topicViewHolder.video_loading.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onStateReady() {
                topicViewHolder.video_loading.setVisibility(View.INVISIBLE);
                topicViewHolder.video_play_btn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Any state change hides loading and shows the button, then the icon reflects
                // whether playback is wanted.
                topicViewHolder.video_loading.setVisibility(View.INVISIBLE);
                topicViewHolder.video_play_btn.setVisibility(View.VISIBLE);
                if (playWhenReady) {
                    //播放中
                    topicViewHolder.video_play_btn.setImageResource(R.mipmap.topic_video_pause);
                } else {
                    //播放停止
                    topicViewHolder.video_play_btn.setImageResource(R.mipmap.topic_video_play);
                }
            }

            @Override
            public void onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException e) {
            }

            @Override
            public void onRenderedFirstFrame() {

            }
        });

        topicViewHolder.video_player.setNeedPlayBtn(false);

        // One-shot auto-play for the selected row; the row itself is passed as both first and last
        // visible position.
        if(mNeedPlay && mSelectPos == position) {
            mNeedPlay = false;
            //播放
            topicViewHolder.video_player.startVideo(position, position, position);
        }

        // Artist and title are joined with a hyphen, e.g. artist "A" and title "B" give "A-B";
        // with no artist only the title shows, and with no title the text is empty.
        String musicName = "";
        //显示音频信息
        if(!videoInfo.getAudioTitle().isEmpty()) {
            if(!videoInfo.getAudioArtist().isEmpty()) {
                musicName = videoInfo.getAudioArtist() + "-" + videoInfo.getAudioTitle();
            } else {
                musicName = videoInfo.getAudioTitle();
            }
        }
        topicViewHolder.music_name.setText(musicName);
        topicViewHolder.music_name.setSelected(true);
        String initDate = videoInfo.getInitDate();
        // A null or empty date clears the text so a recycled row shows no stale time.
        if (initDate != null && !initDate.isEmpty()) {
            topicViewHolder.published_time.setText(FormatCurrentData.getTimeRange(initDate));
        } else {
            topicViewHolder.published_time.setText("");
        }
    }

    /**
     * Hides the like count, the see-all link and the snapshot list; setVideoInteractionInfo shows
     * them again when counts are positive.
     */
    private void resetUIView(VideoWithTopicViewHolder topicViewHolder) {
        if(topicViewHolder == null) {
            return;
        }

        topicViewHolder.zan_num_txt.setVisibility(View.GONE);
        topicViewHolder.see_all_common_txt.setVisibility(View.GONE);
        topicViewHolder.common_snapshot_recyclerView.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        // Reflects the current list reference, so it changes as soon as setVideoWithTopicInfos is
        // called.
        return mVideoWithTopicInfos.size();
    }
    
    /**
     * Non-static because its constructor reads the adapter's mContext for decoration spacing.
     */
    public class VideoWithTopicViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout user_info_layout;
        public CircleImageView user_head_portrait;
        public TextView user_nick_name;
        public TextView topic_description;
        public JDYVideoPlayer video_player;
        public View shadow_layer;
        public TextView music_name;
        public ImageView video_play_btn;
        public RelativeLayout video_play_btn_layout;
        public RelativeLayout video_loading;
        public LinearLayout zan_layout;
        public LinearLayout comment_layout;
        public LinearLayout share_layout;
        public ImageView zan_btn;
        public TextView zan_num_txt;
        public TextView see_all_common_txt;
        public RecyclerView common_snapshot_recyclerView;
        public TextView add_common_txt;
        public TextView published_time;

        public VideoWithTopicViewHolder(View itemView) {
            super(itemView);
            user_info_layout = (LinearLayout)itemView.findViewById(R.id.user_info_layout);
            user_head_portrait = (CircleImageView)itemView.findViewById(R.id.user_head_portrait);
            user_nick_name = (TextView)itemView.findViewById(R.id.user_nick_name);
            topic_description = (TextView)itemView.findViewById(R.id.topic_description);
            video_player = (JDYVideoPlayer)itemView.findViewById(R.id.video_player);
            shadow_layer = itemView.findViewById(R.id.shadow_layer);
            music_name = (TextView)itemView.findViewById(R.id.music_name);
            video_play_btn = (ImageView)itemView.findViewById(R.id.video_play_btn);
            video_play_btn_layout = (RelativeLayout)itemView.findViewById(R.id.video_play_btn_layout);
            video_loading = (RelativeLayout)itemView.findViewById(R.id.video_loading);
            zan_layout = (LinearLayout)itemView.findViewById(R.id.zan_layout);
            comment_layout = (LinearLayout)itemView.findViewById(R.id.comment_layout);
            share_layout = (LinearLayout)itemView.findViewById(R.id.share_layout);
            zan_btn = (ImageView)itemView.findViewById(R.id.zan_btn);
            zan_num_txt = (TextView)itemView.findViewById(R.id.zan_num_txt);
            see_all_common_txt = (TextView)itemView.findViewById(R.id.see_all_common);
            common_snapshot_recyclerView = (RecyclerView) itemView.findViewById(R.id.common_snapshot);
            // The decoration is added once at creation; adding it during binding would stack
            // another spacer on each rebind.
            common_snapshot_recyclerView.addItemDecoration(new SpacesItemDecoration(Util.dip2px(mContext, 1.0F), true));
            add_common_txt = (TextView)itemView.findViewById(R.id.add_common);
            published_time = (TextView)itemView.findViewById(R.id.published_time);
        }

        /**
         * Lets callers holding a row reach its player.
         */
        public JDYVideoPlayer getVideoPlayer() {
            return video_player;
        }

    }

    /**
     * Holds the single text view that shows one comment snapshot.
     */
    public static class CommonSnapShotViewHolder extends BaseRecyclerViewHolder {
        public TextView desc;
        public CommonSnapShotViewHolder(View itemView) {
            super(itemView);
            desc = (TextView) itemView.findViewById(R.id.desc_txt);
        }
    }

    /**
     * Lists an item's comments as one spanned line each; taps on the nickname part and the content
     * part go to different callbacks.
     */
    public static class CommonSnapShotAdapter extends BaseRecyclerViewAdapter<ParentCommonBean, CommonSnapShotViewHolder> {


        public CommonSnapShotAdapter(List<ParentCommonBean> lists) {
            super(lists);
        }

        @Override
        public void onHolder(CommonSnapShotViewHolder holder, final ParentCommonBean bean, int position) {
            setCommonSnapshotClickalbe(holder.desc, bean);
        }
        
        /**
         * Read at tap time, so a listener set after construction still takes effect.
         */
        private CommonSnapshotClickListener mListener;
        public void setClickListener(CommonSnapshotClickListener listener){
            this.mListener = listener;
        }
        /**
         * 昵称部分点击回调用户信息，内容部分点击回调视频与评论信息
         */
        private void setCommonSnapshotClickalbe(final TextView view, final ParentCommonBean bean){
            if(bean == null){
                return ;
            }
            // For comment user "Ann" and content "hi" the text is "Ann: hi", length 7, with the
            // first colon at index 3.
            String content = bean.getCommentUser()+ ": "+bean.getContent();
            SpannableStringBuilder ss = new SpannableStringBuilder();
            ss.append(content);
            final int len = content.length();
            int index = content.indexOf(':');
            // Two passes: pass 0 covers the nickname and colon, [0, 4) in the example, and pass 1
            // covers the rest, [4, 7).
            for (int i = 0; i < 2; i++) {
                final int tmpIndex = i;
                int start = 0;
                int end = 0;
                if(tmpIndex == 0) {
                    start = 0;
                    // The split is at the first colon, so a colon inside the nickname moves the
                    // boundary to that colon.
                    end = index + 1;
                } else {
                    start = index + 1;
                    end = len;
                }
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if(tmpIndex == 0) {
                            if(mListener != null) {
                                mListener.onCommonUserNicknameClick(bean.getUserFilepath());
                            }
                        } else {
                            if(mListener != null) {
                                mListener.onCommonContentClick(bean.getVideoId(), bean.getCommentId());
                            }
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // 去掉下划线
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Nickname and content get different fixed colours.
                String color = tmpIndex == 0 ? "#FFFFFF" : "#AFAFAF";
                ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Needed for the spans to receive taps; the transparent highlight avoids tinting the
            // tapped range.
            view.setMovementMethod(LinkMovementMethod.getInstance());
            view.setText(ss);
            view.setHighlightColor(Color.parseColor("#00000000"));
        }

        @Override
        public CommonSnapShotViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            // Each snapshot row inflates the topic comment item layout through the base adapter's
            // helper.
            return new CommonSnapShotViewHolder(getViewByRes(R.layout.topic_common_item, parent));
        }

        @Override
        public void onHolder(@NonNull CommonSnapShotViewHolder holder, ParentCommonBean bean, int index, @NonNull List<Object> payloads) {

        }
    }

    /**
     * Implemented in onBindViewHolder to forward snapshot taps to the adapter's
     * OnItemClickListener.
     */
    public interface CommonSnapshotClickListener{
        void onCommonUserNicknameClick(String userFilePath);
        void onCommonContentClick(String videoId, String commentId);
    }

    /**
     * Shows or hides the like count, the see-all link and the snapshot list from the parsed
     * counts, and sets the like icon.
     */
    private void setVideoInteractionInfo(VideoWithTopicViewHolder viewHolder, VideoInteractionInfo videoInteractionInfo) {
        // Counts are parsed first, so a value that parses to zero or less hides the text, while a
        // positive one shows the formatted number.
        if(Util.parseCount(videoInteractionInfo.getBeenPraised()) > 0) {
            viewHolder.zan_num_txt.setText(Util.formatNumber(videoInteractionInfo.getBeenPraised()) + "人赞过");
            viewHolder.zan_num_txt.setVisibility(View.VISIBLE);
        } else {
            viewHolder.zan_num_txt.setVisibility(View.GONE);
        }
        if(Util.parseCount(videoInteractionInfo.getComment()) > 0) {
            // The comment count also controls the snapshot list, so comments are listed only when
            // the reported count is positive.
            viewHolder.see_all_common_txt.setText("查看全部"+Util.formatNumber(videoInteractionInfo.getComment())+"条评论");
            viewHolder.see_all_common_txt.setVisibility(View.VISIBLE);
            //显示评论快照
            viewHolder.common_snapshot_recyclerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.see_all_common_txt.setVisibility(View.GONE);
            viewHolder.common_snapshot_recyclerView.setVisibility(View.GONE);
        }
        String isPraised = videoInteractionInfo.getIfPraised();
        // The value "1" means liked; any other value, including null, shows the not-liked icon.
        if("1".equals(isPraised)) {
            viewHolder.zan_btn.setImageResource(R.mipmap.home_yizan);
        } else {
            viewHolder.zan_btn.setImageResource(R.mipmap.home_zan);
        }
    }
}
