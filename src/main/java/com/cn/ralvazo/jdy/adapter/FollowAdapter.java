/*
 * Shows a feed of videos in a RecyclerView. Each row has the author, a title, a description whose
 * @mentions and topic titles become tappable links, like/comment/share counts, a few comment
 * snapshots and an inline JDYVideoPlayer. Rows come from a VideoWithTopicInfo list supplied from
 * outside, and every tap is forwarded to one OnItemClickListener. Playback is coordinated through
 * mSelectPos, mNeedPlay, mFirstPos and mLastPos, and through integer payloads sent with
 * notifyItemChanged, which the payload overload of onBindViewHolder turns into pause, start or
 * clear calls on a row's player.
 */
package com.cn.ralvazo.jdy.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import androidx.emoji.widget.EmojiTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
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
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.UserActivity;
import com.cn.ralvazo.jdy.base.BaseRecyclerViewAdapter;
import com.cn.ralvazo.jdy.base.BaseRecyclerViewHolder;
import com.cn.ralvazo.jdy.base.SpacesItemDecoration;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.dialog.IosTipsDialog;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.FormatCurrentData;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.TimeUtil;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.videoplayer.JDYVideoPlayer;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.DoubleClickUtils;
import com.veltatix.libbase.view.CircleImageView;
import com.veltatix.libbase.widget.expandableview.ExpandableEmojiTextView;
import com.veltatix.libbase.widget.expandableview.LinkType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

public class FollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only as the tag of the log line written when a thumbnail fails to load.
     */
    private static final String TAG = "VideoWithTopicAdapter";

    /**
     * The single receiver of all row taps. Every forward checks it for null, so taps that arrive
     * before setOnItemClickListener is called are dropped.
     */
    private OnItemClickListener mListener;

    /**
     * Replaced as a whole by setVideoWithTopicInfos. Indexes into it are the adapter positions
     * used by every bind and by getItemIndex.
     */
    private List<VideoWithTopicInfo> mVideoWithTopicInfos = new ArrayList<>();//视频及话题信息集合
    private Context mContext;
    private Activity mActivity;
    /**
     * A one-shot flag. The first full bind of the row at mSelectPos while this is true starts
     * playback there and clears the flag, so later rebinds of that row don't restart it.
     */
    private boolean mNeedPlay = false;//是否需要进行播放,播放该Postion位置的视频资源
    /**
     * Set by a play-button or shadow-layer tap and by setSelectPos. The payload start path and the
     * buffering callback compare it with a row's position, so only the selected row starts playing
     * or shows the loading view.
     */
    private int mSelectPos = 0;//当前点击的位置
    /**
     * mFirstPos and mLastPos are only passed to startVideo on the payload-0 start path. The
     * one-shot start in setVideoInfo passes the row's own position for all three arguments.
     */
    private int mFirstPos = 0;//屏幕显示的第一个位置
    private int mLastPos = 0;//屏幕显示的最后一个位置

    /**
     * The context drives Glide, layout managers, item spacing and toasts. The activity is used
     * only as the origin of the jump to UserActivity.
     */
    public FollowAdapter(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;

    }

    //跳转到个人信息界面
    private void goAtUserInfo(String userId) {
        // Fetches the user by id with an asynchronous POST and, on success, opens UserActivity
        // with the UserInfo stored under "userInfo". A null response, a code other than 1 or a
        // null user opens nothing, and onError is empty, so a failed lookup gives the user no
        // feedback.
        ArrayList<OkHttpClientManager.Param> lstParam = new ArrayList<>();
        lstParam.add(new OkHttpClientManager.Param("userId", userId));
        RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/jdy_app/api/user/v1/AppUserAction!getUserJsonContent.do?", new RequestUtils.DataResultCallback<UserInfoResult>() {
            @Override
            public void onResponse(UserInfoResult response) {
                if (response == null) {
                    return;
                }
                // Only code 1 is treated as success, and getResult() is then used without a null
                // check.
                if (response.getCode() == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    UserInfo user = response.getResult().getData();
                    if (user == null) {
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userInfo", user);
                    AppManager.getInstance().jumpActivity(mActivity, UserActivity.class, bundle);
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        }, lstParam);
    }

    /**
     * Caches every child view of a video_with_topic_item row so that binds and listener callbacks
     * reach them without repeated lookups. It is an inner class because its constructor uses the
     * adapter's mContext.
     */
    public class FollowViewHolder extends RecyclerView.ViewHolder {

        public TextView published_time;//发布时间
        public LinearLayout user_info_layout;
        public CircleImageView user_head_portrait;
        public TextView user_nick_name;//用户昵称
        public TextView music_name;//音乐名称
        public TextView mVideoDuration;//视频时长
        public TextView zan_num_txt;//点赞人数
        public TextView see_all_common_txt;//查看所有评论数
        public RecyclerView common_snapshot_recyclerView;//评论快照
        public TextView add_common_txt;//评论框
        public EmojiTextView topic_title;//标题
        public ExpandableEmojiTextView topic_description;//描述


        public LinearLayout zan_layout;
        public LinearLayout comment_layout;
        public LinearLayout share_layout;
        public JDYVideoPlayer video_player;
        public View shadow_layer;//阴影层
        public RelativeLayout video_play_btn_layout;
        public ImageView video_play_btn;
        public RelativeLayout video_loading;

        public TextView commentNumber;
        public TextView shareNumber;
        public ImageView zan_btn;
        public TextView zamNumber;

        public FollowViewHolder(View itemView) {
            super(itemView);
            user_info_layout = itemView.findViewById(R.id.user_info_layout);
            user_head_portrait = itemView.findViewById(R.id.user_head_portrait);
            user_nick_name = itemView.findViewById(R.id.user_nick_name);
            topic_description = itemView.findViewById(R.id.topic_description);
            topic_title = itemView.findViewById(R.id.topic_title);
            video_player = itemView.findViewById(R.id.video_player);
            shadow_layer = itemView.findViewById(R.id.shadow_layer);
            music_name = itemView.findViewById(R.id.music_name);
            video_play_btn = itemView.findViewById(R.id.video_play_btn);
            video_play_btn_layout = itemView.findViewById(R.id.video_play_btn_layout);
            video_loading = itemView.findViewById(R.id.video_loading);
            zan_layout = itemView.findViewById(R.id.zan_layout);
            comment_layout = itemView.findViewById(R.id.comment_layout);
            commentNumber = itemView.findViewById(R.id.comment_number);
            share_layout = itemView.findViewById(R.id.share_layout);
            shareNumber = itemView.findViewById(R.id.share_number);
            zan_btn = itemView.findViewById(R.id.zan_btn);
            zamNumber = itemView.findViewById(R.id.zan_number);
            zan_num_txt = itemView.findViewById(R.id.zan_num_txt);
            see_all_common_txt = itemView.findViewById(R.id.see_all_common);
            common_snapshot_recyclerView = itemView.findViewById(R.id.common_snapshot);
            // The spacing decoration is added once here, in the constructor, rather than in a
            // bind, so a recycled holder doesn't stack another 1dp decoration on each rebind.
            common_snapshot_recyclerView.addItemDecoration(new SpacesItemDecoration(Util.dip2px(mContext, 1.0F), true));
            add_common_txt = itemView.findViewById(R.id.add_common);
            published_time = itemView.findViewById(R.id.published_time);
            mVideoDuration = itemView.findViewById(R.id.video_duration);
        }

        /**
         * Gives code holding the holder, such as the listener callbacks that receive it, access to
         * the row's player.
         */
        public JDYVideoPlayer getVideoPlayer() {
            return video_player;
        }
    }

    /**
     * Renders a row's comment snapshots as single TextViews reading "nickname: content", with the
     * two halves as separate tap targets. onBindViewHolder creates one instance per
     * VideoWithTopicInfo and caches it on that item.
     */
    public static class CommonSnapShotAdapter extends BaseRecyclerViewAdapter<ParentCommonBean, CommonSnapShotViewHolder> {

        /**
         * Null until setClickListener is called, and the spans check for null, so taps before then
         * do nothing.
         */
        private CommonSnapshotClickListener mListener;

        public CommonSnapShotAdapter(List<ParentCommonBean> list) {
            super(list);
        }

        @Override
        public CommonSnapShotViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new CommonSnapShotViewHolder(getViewByRes(com.cn.ralvazo.jdy.R.layout.topic_common_item, parent));
        }

        /**
         * The payload overload is empty, so a partial notify on this adapter leaves the snapshot
         * text unchanged.
         */
        @Override
        public void onHolder(final CommonSnapShotViewHolder holder, final ParentCommonBean bean, int position, List<Object> payloads) {

        }

        @Override
        public void onHolder(final CommonSnapShotViewHolder holder, final ParentCommonBean bean, final int position) {

            //不设置ClickableSpan点击事件的话无法处理点击事件
            setCommonSnapshotClickalbe(holder.desc, bean);
        }

        /**
         * Builds the snapshot as one spannable with two ranges, each carrying a ClickableSpan and
         * a colour. A null bean leaves the TextView showing whatever it held before.
         */
        private void setCommonSnapshotClickalbe(TextView textView, final ParentCommonBean bean) {
            if (bean == null) {
                return;
            }
            String nickName = bean.getCommentUser();
            String commentContent = bean.getContent();
            // For a nickname "amy" and content "hi", description is "amy: hi", so firstColonIndex
            // is 3, the nickname range is 0 to 4 ("amy:") and the content range is 4 to 7 (" hi").
            String description = nickName + ": " + commentContent;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(description);
            String colorValue;
            int textSize = description.length();
            // This is the first colon in the whole string. If the nickname itself contains ':',
            // the split happens inside the nickname and the rest of the name is coloured and
            // handled as content.
            int firstColonIndex = description.indexOf(':');
            int startIndex;
            int endIndex;
            for (int index = 0; index < 2; index++) {
                if (index == 0) {//设置用户昵称颜色文字和点击事件
                    startIndex = 0;
                    endIndex = firstColonIndex + 1;
                } else { //设置评论内容颜色文字和点击事件
                    startIndex = firstColonIndex + 1;
                    endIndex = textSize;
                }

                // The loop variable is copied into a final local so each anonymous span remembers
                // which half it covers.
                final int tmpIndex = index;
                ClickableSpan clickableSpan = new ClickableSpan() {

                    @Override
                    public void onClick(View view) {
                        // A nickname tap reports the bean's user file path, and a content tap
                        // reports the video id that onBindViewHolder stamped onto each comment,
                        // together with the comment id.
                        if (tmpIndex == 0) { //昵称点击事件
                            if (null != mListener) { //评论中的用户昵称
                                mListener.onCommonUserNicknameClick(bean.getUserFilepath());
                            }

                        } else { //文字点击事件
                            if (null != mListener) { //评论内容
                                mListener.onCommonContentClick(bean.getVideoId(), bean.getCommentId());
                            }
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                };
                builder.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (index == 0) {
                    colorValue = "#909090";//评论用户昵称文字设置颜色
                } else {
                    colorValue = "#AFAFAF";//评论内容文字设置颜色
                }

                //快照文字设置颜色
                builder.setSpan(new ForegroundColorSpan(Color.parseColor(colorValue)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Without LinkMovementMethod the TextView never delivers touches to the
            // ClickableSpans. That is why the movement method is set alongside the text.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(builder);
            // A fully transparent highlight keeps the tapped span from flashing a background
            // colour.
            textView.setHighlightColor(Color.parseColor("#00000000"));
        }

        //设置点击监听
        public void setClickListener(CommonSnapshotClickListener listener) {
            mListener = listener;
        }

    }

    public static class CommonSnapShotViewHolder extends BaseRecyclerViewHolder {

        public TextView desc;

        public CommonSnapShotViewHolder(View itemView) {
            super(itemView);
            desc = itemView.findViewById(com.cn.ralvazo.jdy.R.id.desc_txt);
        }
    }

    //设置话题以及@内容的点击事件
    private void setTopicDescription(ExpandableEmojiTextView topicDescription, String description, final List<TopicInfo> listTopicInfo,
                                     final ArrayList<AtInfo> atInfoList) {
        // Rewrites the description into "[text](id)" markup before handing it to the view. The
        // link listener below then receives the bracketed text as content and the id as
        // selfContent. An empty description clears the content and returns before the listener is
        // set.
        if (TextUtils.isEmpty(description)) {
            topicDescription.setContent("");
            return;
        }

        StringBuilder remarks = new StringBuilder();
        remarks.append(description);

        if (null != atInfoList && !atInfoList.isEmpty()) {
            // location is the total number of characters inserted by earlier mentions. It is added
            // to later offsets because those offsets are measured on the original description, so
            // the list must be ordered by start index.
            int location = 0;
            for (int i = 0; i < atInfoList.size(); i++) {
                AtInfo info = atInfoList.get(i);
                if (info == null) {
                    continue;
                }

                //判断搜索结果是否合法
                if (info.getEndIndex() <= info.getStartIndex() || info.getEndIndex() > description.length()) {
                    continue;
                }

                int startOffset;
                int endOffset;
                if (i == 0) {
                    startOffset = info.getStartIndex();
                    endOffset = info.getEndIndex();
                } else {
                    startOffset = info.getStartIndex() + location;
                    endOffset = info.getEndIndex() + location;
                }
                String atUserId = info.getAtUserId();
                //第一个插入一个"["左，还有就是"]()"四个字符
                //组装规则也就是在两次循环周期中这个location参数是一直存在的
                remarks.insert(startOffset, "[");
                // For "hi @bob ok" with start 3, end 7 and id "42", the "[" goes in at 3, which
                // moves the end to 8, and "](42)" goes in there, giving "hi [@bob](42) ok".
                // location then grows by 4 plus the id length, 6 in total.
                remarks.insert(endOffset + 1, "](" + atUserId + ')');
                location += 4;
                // String.valueOf turns a null id into "null", whose 4 characters match what the
                // insert above wrote.
                location += String.valueOf(atUserId).length();
            }
        }

        if (listTopicInfo != null && !listTopicInfo.isEmpty()) {
            for (TopicInfo info : listTopicInfo) {
                if (info == null) {
                    continue;
                }

                String title = info.getTitle();
                if (TextUtils.isEmpty(title)) {
                    continue;
                }

                // Pattern.quote makes the title match literally, so characters such as '+' or '.'
                // in a topic title aren't treated as regex syntax.
                Pattern pattern = Pattern.compile(Pattern.quote(title));
                Matcher matcher = pattern.matcher(remarks);
                // 查找是否有符合的数据
                while (matcher.find()) {
                    remarks = remarks.replace(matcher.start(), matcher.end(), "[" + title + "](" + info.getTopicId() + ')');
                    break;
                }
            }
        }

        topicDescription.setLinkClickListener(new ExpandableEmojiTextView.OnLinkClickListener() {
            @Override
            public void onLinkClickListener(LinkType linkType, String content, String selfContent) {
                // Only SELF links carrying both the visible text and the embedded id are handled.
                // Other link types are ignored.
                if (LinkType.SELF != linkType || TextUtils.isEmpty(content) || TextUtils.isEmpty(selfContent)) {
                    return;
                }

                // Rapid second taps are dropped so a single tap doesn't open two screens.
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }

                //content为用户自己定义的内容
                if (content.startsWith("@")) {//@处理
                    if (TextUtils.isEmpty(selfContent)) {
                        return;
                    }
                    // For a mention, selfContent is the user id placed inside the parentheses
                    // above, which is looked up and opened.
                    goAtUserInfo(selfContent);
                } else if (content.startsWith("#")) {//话题事件处理
                    if (listTopicInfo == null || listTopicInfo.isEmpty()) {
                        return;
                    }
                    for (TopicInfo info : listTopicInfo) {
                        if (info == null) {
                            continue;
                        }

                        String topicId = info.getTopicId();
                        // The tapped topic is found by matching its id against selfContent, not by
                        // its title.
                        if (TextUtils.isEmpty(topicId) || !TextUtils.equals(topicId, selfContent)) {
                            continue;
                        }
                        // Any state other than 1 is treated as an invalid topic. A toast is shown
                        // and the listener is not called.
                        if (info.getState() != 1) {
                            if (null != mContext) { //话题为无效状态
                                ToastUtil.showToastCenterNoBg(mContext, mContext.getResources().getString(com.cn.ralvazo.jdy.R.string.invalid_topic));
                            }
                            return;
                        }
                        final String mTopicTitle = info.getTitle();
                        if (TextUtils.isEmpty(mTopicTitle)) {
                            return;
                        }
                        // The loop only breaks after the listener is called. Without a listener it
                        // keeps scanning the remaining topics without acting on them.
                        if (mListener != null) {
                            mListener.onItemClick(info, mTopicTitle);
                            break;
                        }
                    }
                }
            }
        });
        // setContent is called last, after the listener, and receives the fully marked-up string.
        topicDescription.setContent(remarks.toString());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every row inflates the same layout and gets a
        // FollowViewHolder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_with_topic_item, parent, false);
        return new FollowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof FollowViewHolder) {
            final FollowViewHolder followHolder = (FollowViewHolder) holder;
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else { //部分更新
                // Payloads are treated as Integers. Anything else sent with notifyItemChanged
                // fails at the unboxing comparison below.
                List<Integer> list = (List<Integer>) (List<?>) payloads;
                for (Integer integer : list) {
                    // The thumbnail view's id is used as the pause token. The play-button tap
                    // sends it to the next position to pause that row's player.
                    if (integer == followHolder.video_player.mThumbImageView.getId()) { //暂停视频播放
                        followHolder.video_player.pause();

                    } else if (integer == 0) { //开始播放视频
                        // Payload 0 starts playback only if this row is still the selected one.
                        // The video link is set up again before startVideo, using the current
                        // visible range.
                        if (mSelectPos == position) {
                            setMode(followHolder.video_player);
                            VideoInfo videoInfo = mVideoWithTopicInfos.get(position).getVideoInfo();
                            if (null != videoInfo) {
                                followHolder.video_player.setUp(videoInfo.getVideoLink(), position);
                            }
                            followHolder.video_player.startVideo(position, mFirstPos, mLastPos);
                        }


                    } else if (integer == 1) { //滑动找到已播放的视频，删除信息和释放资源
                        // Payload 1 tears down the player view and shows the thumbnail again,
                        // leaving the row in its idle look.
                        followHolder.video_player.clearPlayerView();
                        followHolder.video_player.mThumbImageView.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
    }

    /**
     * Fills the like, comment and share counters and the like icon. Each count line toggles its
     * extra rows, which resetUIView hides first.
     */
    private void setVideoInteractionInfo(FollowViewHolder holder, VideoInteractionInfo videoInteractionInfo, int commontSize) {
        if (videoInteractionInfo == null) {
            return;
        }

        // The praise count arrives as a string; an empty, null or non-numeric one counts as 0, as
        // with the comment count below.
        int zamNumber = Util.parseCount(videoInteractionInfo.getBeenPraised());
        // A positive count shows the formatted number on the button and the "N人赞过" line. Zero or
        // less shows the label 赞 and hides that line.
        if (zamNumber > 0) {
            holder.zamNumber.setText(Util.formatNumber(videoInteractionInfo.getBeenPraised()));
            holder.zan_num_txt.setText(Util.formatNumber(videoInteractionInfo.getBeenPraised()) + "人赞过");
            holder.zan_num_txt.setVisibility(View.VISIBLE);//有赞数量，则显示赞过人数
        } else {
            holder.zamNumber.setText("赞");
            holder.zan_num_txt.setVisibility(View.GONE);//赞的数量为0，不显示赞过人数
        }

        int realCommontSize = Util.parseCount(videoInteractionInfo.getComment());//评论数量

        // With comments, the count, the "view all" text and the snapshot list are shown. With
        // none, the button shows the label 评论 and both rows are hidden.
        if (realCommontSize > 0) {
            holder.commentNumber.setText(String.valueOf(realCommontSize));
            holder.see_all_common_txt.setText("查看全部" + realCommontSize + "条评论");
            holder.see_all_common_txt.setVisibility(View.VISIBLE);//查看全部评论数
            holder.common_snapshot_recyclerView.setVisibility(View.VISIBLE);//有评论数量
        } else {
            holder.commentNumber.setText("评论");
            holder.see_all_common_txt.setVisibility(View.GONE);//查看全部评论数
            holder.common_snapshot_recyclerView.setVisibility(View.GONE);//无评论数量
        }

        String shareTimes = videoInteractionInfo.getForward();
        // An empty forward count leaves shareNumber with whatever this recycled holder showed for
        // a previous row. A count of zero or less shows the label 分享 instead.
        if (!TextUtils.isEmpty(shareTimes)) {
            String sharedNumber = videoInteractionInfo.getForward();
            int shareNum = Integer.parseInt(shareTimes);
            if (shareNum <= 0) {
                sharedNumber = "分享";
            }
            holder.shareNumber.setText(sharedNumber);
        }
        String usePraiseEntry = videoInteractionInfo.getIfPraised();
        // Only the exact string "1" counts as already liked. Null or any other value shows the
        // unliked icon.
        if ("1".equals(usePraiseEntry)) {
            holder.zan_btn.setImageResource(R.mipmap.icon_follow_zan);//已赞
        } else {
            holder.zan_btn.setImageResource(R.mipmap.icon_follow_unzan);//未赞
        }
    }

    /**
     * Binds the thumbnail, duration, player, music line and publish time. The player is reset and
     * set up here on every full bind, so a recycled row never keeps the previous row's video.
     */
    private void setVideoInfo(final FollowViewHolder holder, final VideoInfo videoInfo, final int position) {
        // 540x960 is the fallback size when the width or height string doesn't parse.
        int videoWidth = 540;
        int videoHeight = 960;
        try {
            // Both parses share one try. If the width fails, the height is not parsed and stays
            // 960. If only the height fails, the parsed width is paired with 960.
            videoWidth = Integer.parseInt(videoInfo.getVideoWidth());
            videoHeight = Integer.parseInt(videoInfo.getVideoHeight());
        } catch (NumberFormatException e) {

        }
        // A portrait video is centre-cropped. A square or landscape one is fitted whole inside the
        // thumbnail.
        if (videoHeight > videoWidth) {
            holder.video_player.mThumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            holder.video_player.mThumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        if (null != mContext) {
            // The first frame is preferred, and the cover is the fallback when the first-frame URL
            // is empty.
            String imageFileUrl = videoInfo.getVideoFirstFrame();
            if (TextUtils.isEmpty(imageFileUrl)) {
                imageFileUrl = videoInfo.getVideoCover();
            }
            Glide.with(mContext)
                    .applyDefaultRequestOptions(new RequestOptions().override(videoWidth / 2, videoHeight / 2).error(R.drawable.defaut_thumb))
                    .load(imageFileUrl).
                    listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.e(TAG, "onLoadFailed: " + position);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(holder.video_player.mThumbImageView);
        } else {
            holder.video_player.mThumbImageView.setImageResource(R.drawable.defaut_thumb);
        }

        String videoDuration = TimeUtil.secToTime(videoInfo.getVideoDuration());
        holder.mVideoDuration.setText(videoDuration);//视频时长

        // The old player view is cleared and the thumbnail shown before setUp, so a recycled
        // holder doesn't show the previous row's video frame.
        holder.video_player.clearPlayerView();
        holder.video_player.mThumbImageView.setVisibility(View.VISIBLE);
        holder.video_player.setUp(videoInfo.getVideoLink(), position);
        holder.video_player.setPlayerEventListener(new JDYVideoPlayer.PlayerEventListener() {

            @Override
            public void onStateReady() {
                holder.video_loading.setVisibility(View.INVISIBLE);
                holder.video_play_btn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException e) {

            }

            @Override
            public void onRenderedFirstFrame() {

            }

            @Override
            public void onStateBuffering() {
                // Only the selected row shows the loading view while buffering. Other rows show
                // the play icon so they don't look busy.
                if (mSelectPos == position) {
                    holder.video_play_btn.setVisibility(View.INVISIBLE);
                    holder.video_loading.setVisibility(View.VISIBLE);
                } else {
                    holder.video_play_btn.setImageResource(R.mipmap.icon_play);
                    holder.video_play_btn.setVisibility(View.VISIBLE);
                    holder.video_loading.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // After any state change the loading view is hidden, and the button shows pause
                // while playWhenReady is true and play otherwise.
                holder.video_loading.setVisibility(View.INVISIBLE);
                holder.video_play_btn.setVisibility(View.VISIBLE);
                if (playWhenReady) {
                    holder.video_play_btn.setImageResource(R.mipmap.icon_pause);
                } else {
                    holder.video_play_btn.setImageResource(R.mipmap.icon_play);
                }
            }
        });
        holder.video_player.setNeedPlayBtn(false);
        // This is the one-shot auto play. mNeedPlay is cleared before starting, so the next bind
        // of this position won't start it again.
        if (mNeedPlay && mSelectPos == position) {
            mNeedPlay = false;
            setMode(holder.video_player);
            holder.video_player.startVideo(position, position, position);

        }//设置音乐名称：演唱者-歌名，无演唱者时只显示歌名

        // A title plus artist gives "artist-title", a title alone gives the title, and an empty
        // title leaves the line blank. getAudioTitle and getAudioArtist must not return null here.
        String musicName = "";
        String audioTitle = videoInfo.getAudioTitle();
        if (!audioTitle.isEmpty()) {
            String audioArtist = videoInfo.getAudioArtist();
            if (!audioArtist.isEmpty()) {
                musicName = audioArtist + "-" + audioTitle;
            } else {
                musicName = audioTitle;
            }
        }

        holder.music_name.setText(musicName);
        // Selecting the TextView lets a marquee-ellipsized music name scroll.
        holder.music_name.setSelected(true);

        String initDate = videoInfo.getInitDate();
        // A missing or empty init date clears the label so the previous row's time doesn't stay on
        // a recycled view.
        if (initDate != null && !initDate.isEmpty()) {
            String publishedTime = FormatCurrentData.getTimeRange(initDate);
            holder.published_time.setText(publishedTime);
        } else {
            holder.published_time.setText("");
        }
    }

    /**
     * Hides the count-dependent rows before each bind. setVideoInteractionInfo only runs when
     * interaction info exists, and this stops a recycled row keeping the previous item's
     * visibility.
     */
    private void resetUIView(FollowViewHolder holder) {
        if (holder == null) {
            return;
        }
        holder.zan_num_txt.setVisibility(View.GONE);
        holder.see_all_common_txt.setVisibility(View.GONE);
        holder.common_snapshot_recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final VideoWithTopicInfo topicInfo = mVideoWithTopicInfos.get(position);
        if (topicInfo == null) {
            return;
        }
        // The cast relies on onCreateViewHolder producing only FollowViewHolder.
        final FollowViewHolder topicViewHolder = (FollowViewHolder) holder;
        resetUIView(topicViewHolder);
        // The video id is stored as the row view's tag, so code holding only the view can tell
        // which video it shows.
        topicViewHolder.itemView.setTag(topicInfo.getVideoId());
        topicViewHolder.video_player.set4GTipListener(new JDYVideoPlayer.Show4GTipListener() {
            @Override
            public void onShow4GTip() {
                //弹出4G提示
                new IosTipsDialog.DialogBuilder(mContext)
                        .addListener(new IosTipsDialog.OnButtonClickListener() {
                            @Override
                            public void onContinueClick() {
                                // Continuing records in DataBackup that mobile data may be used.
                                // It then starts the video unless the player is already playing,
                                // so a double confirm doesn't restart it.
                                DataBackup.getInstance().setCanUse4G(true);
                                final JDYVideoPlayer player = topicViewHolder.video_player;
                                if (player == null) {
                                    return;
                                }
                                if (player.isPlaying()) {
                                    return;
                                }
                                setMode(player);
                                player.startVideo(position);
                            }

                            @Override
                            public void onPauseClick() {
                                final JDYVideoPlayer player = topicViewHolder.video_player;
                                if (player == null) {
                                    return;
                                }
                                // Pausing stops the player and keeps the play button enabled and
                                // visible, so the user can start it again later.
                                player.setPlayBtnEnable(true);
                                player.pausePlay();
                                player.setPlayBtnVisibile(View.VISIBLE);
                            }
                        })
                        .create();
            }
        });
        VideoInteractionInfo videoActiveInfo = topicInfo.getVideoActiveInfo();
        if (null != videoActiveInfo) {
            // The comment-list size is passed along here (0 without a list), but the displayed
            // count comes from the interaction info itself.
            setVideoInteractionInfo(topicViewHolder, videoActiveInfo, topicInfo.getComments() == null ? 0 : topicInfo.getComments().size());
        }

        UserInfo userInfo = topicInfo.getUserInfo();
        if (userInfo != null) {
            String cutIcon = userInfo.getCutIcon(); //头像地址

            CommonParam commonParam = CommonData.getInstance().getCommonParam();
            if (null != mContext) {
                // The avatar URL is the shared icon host from CommonParam joined with the user's
                // cut icon path. The default avatar is both the placeholder and the error image.
                Glide.with(mContext)
                        .applyDefaultRequestOptions(new RequestOptions().placeholder(R.mipmap.icon_default_avatar).error(R.mipmap.icon_default_avatar))
                        .load(commonParam.getUserIconUrlHost() + cutIcon)
                        .into(topicViewHolder.user_head_portrait);
            } else {
                topicViewHolder.user_head_portrait.setBackgroundResource(R.mipmap.icon_default_avatar);
            }
            String nickName = userInfo.getNickName();
            topicViewHolder.user_nick_name.setText(nickName);

        } else {
            // With no user, the default avatar is shown and the nickname is cleared.
            Glide.with(topicViewHolder.user_head_portrait).clear(topicViewHolder.user_head_portrait);
            topicViewHolder.user_head_portrait.setImageResource(R.mipmap.icon_default_avatar);
            topicViewHolder.user_head_portrait.setBackgroundResource(R.mipmap.icon_default_avatar);
            topicViewHolder.user_nick_name.setText("");
        }
        topicViewHolder.video_player.setNotNeedLoadingView();

        // Every bind puts the row back in its idle look: the player's own play button off, the
        // custom play icon shown and loading hidden.
        topicViewHolder.video_player.setNeedPlayBtn(false);
        topicViewHolder.video_play_btn.setVisibility(View.VISIBLE);
        topicViewHolder.video_play_btn.setImageResource(R.mipmap.icon_play);
        topicViewHolder.video_loading.setVisibility(View.GONE);

        // A new vertical layout manager is set on each bind.
        topicViewHolder.common_snapshot_recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The snapshot adapter is cached on the data item, so rebinding the same row reuses one
        // adapter and its click listener instead of building a new one.
        CommonSnapShotAdapter commonSnapShotAdapter = topicInfo.getCommonSnapShotAdapter();
        if (commonSnapShotAdapter == null) {
            List<ParentCommonBean> mCommonSnapshotList = topicInfo.getComments();
            if (mCommonSnapshotList != null) {
                for (ParentCommonBean nitBean : mCommonSnapshotList) {
                    nitBean.setVideoId(topicInfo.getVideoId());
                }
                commonSnapShotAdapter = new CommonSnapShotAdapter(mCommonSnapshotList);
                // Snapshot taps are forwarded to the adapter's OnItemClickListener, which is read
                // at tap time, so a listener set later still receives them.
                commonSnapShotAdapter.setClickListener(new CommonSnapshotClickListener() {
                    @Override
                    public void onCommonContentClick(String videoId, String commentId) {
                        if (mListener != null) {
                            mListener.onCommonContentClick(videoId, commentId);
                        }
                    }

                    @Override
                    public void onCommonUserNicknameClick(String userId) {
                        if (mListener != null) {
                            mListener.onCommonUserNicknameClick(userId);
                        }
                    }
                });
                topicInfo.setCommonSnapShotAdapter(commonSnapShotAdapter);

            }

        }
        if (commonSnapShotAdapter != null) {
            // On every bind, even with a cached adapter, each comment is stamped with the video id
            // again and the list is pushed into the adapter before it is attached.
            List<ParentCommonBean> mCommonSnapshotList = topicInfo.getComments();

            for (ParentCommonBean snapshotBean : mCommonSnapshotList) {
                snapshotBean.setVideoId(topicInfo.getVideoId());
            }

            commonSnapShotAdapter.setNewData(mCommonSnapshotList);

            topicViewHolder.common_snapshot_recyclerView.setAdapter(commonSnapShotAdapter);
        }

        final VideoInfo videoInfo = topicInfo.getVideoInfo();
        // Without video info the rest of the bind is skipped, including the description and all
        // click listeners set below.
        if (videoInfo == null) {
            return;
        }
        final List<TopicInfo> listTopicInfo = topicInfo.getTopicInfo();
        final ArrayList<AtInfo> atInfoList = topicInfo.getAtInfo();
        final String videoTitle = videoInfo.getVideoTitle();

        setVideoInfo(topicViewHolder, videoInfo, position); //这些操作绑定视频信息

        //设置标题
        topicViewHolder.topic_title.setVisibility(TextUtils.isEmpty(videoInfo.getTitle()) ? View.GONE : View.VISIBLE);
        topicViewHolder.topic_title.setText(videoInfo.getTitle());


        // bind() is given the whole item before setTopicDescription adds the link listener and the
        // marked-up content.
        topicViewHolder.topic_description.bind(topicInfo);
        setTopicDescription(topicViewHolder.topic_description, videoTitle, listTopicInfo, atInfoList);
        //绑定用户头像的点击跳转事件
        topicViewHolder.user_info_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeat taps are ignored. Otherwise the tap reports the row's position so
                // the listener can open that user.
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (mListener != null) {
                    mListener.onUserHeaderClick(position);
                }
            }
        });

        topicViewHolder.video_play_btn_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap selects this row before anything else, so the payload start and
                // buffering checks recognise it.
                mSelectPos = position;
                JDYVideoPlayer player = topicViewHolder.video_player;
                if (player == null) {
                    return;
                }
                // The pause token goes to the next position, so the row below stops playing when
                // this one is tapped.
                notifyItemChanged(position + 1, player.mThumbImageView.getId());
                // A player that already has an ExoPlayer just toggles play and pause and hides the
                // thumbnail. Otherwise payload 0 makes the partial bind set up and start this row.
                if (player.hasExoPlayer()) {
                    player.changePlayState();
                    player.mThumbImageView.setVisibility(View.INVISIBLE);
                } else {
                    notifyItemChanged(position, 0);
                }
            }
        });


        //处理视频点击状态
        topicViewHolder.shadow_layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the video area pauses the inline player and hands the video to the
                // listener for full-screen play. The music name text already on screen is passed
                // along with it.
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                JDYVideoPlayer player = topicViewHolder.video_player;
                if (player != null) {
                    player.pausePlay();
                    player.setNeedPlayBtn(false);
                }
                mSelectPos = position;
                if (mListener != null) {
                    String musicName = topicViewHolder.music_name.getText().toString();
                    mListener.onFullScreenPlayVideo(musicName, videoInfo, position);
                }

            }
        });
        //处理评论Layout的点击事件
        topicViewHolder.comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comment, share and like taps do nothing until the row has interaction info, and
                // fast repeat taps are ignored.
                if (topicInfo.getVideoActiveInfo() == null) {
                    return;
                }
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }

                if (mListener != null) {
                    mListener.onCommonLayoutClick(topicInfo, topicViewHolder);
                }
            }
        });
        //处理分享layout的点击事件
        topicViewHolder.share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topicInfo.getVideoActiveInfo() == null) {
                    return;
                }
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }

                if (mListener != null) {
                    mListener.onShareLayoutClick(topicInfo, topicViewHolder);
                }
            }
        });
        //处理点赞Layout的点击事件
        topicViewHolder.zan_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topicInfo.getVideoActiveInfo() == null) {
                    return;
                }

                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }

                if (mListener != null) {
                    mListener.onZanLayoutClick(topicInfo, topicViewHolder);
                }
            }
        });

        //处理查看全部评论点击事件
        topicViewHolder.see_all_common_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These two taps are forwarded whenever a listener is set, without the
                // interaction-info or double-tap checks used above.
                if (mListener != null) {
                    mListener.onSeeAllCommonTxtClick(topicInfo);
                }
            }
        });

        //处理评论框点击事件
        topicViewHolder.add_common_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onAddCommonTxtClick(topicInfo, topicViewHolder);
                }
            }
        });
    }

    /**
     * Applies the fixed resize mode used before every start of playback in this adapter.
     */
    private void setMode(JDYVideoPlayer player) {
        if (player == null) return;
        player.setResizeMode(false, 1);
    }

    @Override
    public int getItemCount() {
        // The count always matches the current list, so notify calls must follow any change made
        // through setVideoWithTopicInfos.
        return mVideoWithTopicInfos.size();
    }

    /**
     * Receives every user action from the rows. Methods that take a FollowViewHolder let the
     * receiver update that row's views directly.
     */
    public interface OnItemClickListener {
        //点击话题
        void onItemClick(TopicInfo topicInfo, String title);

        //点击用户头像
        void onUserHeaderClick(int position);

        //点击评论
        void onCommonLayoutClick(VideoWithTopicInfo info, FollowViewHolder topicViewHolder);

        //点击分享
        void onShareLayoutClick(VideoWithTopicInfo info, FollowViewHolder topicViewHolder);

        //点击赞
        void onZanLayoutClick(VideoWithTopicInfo info, FollowViewHolder topicViewHolder);

        //点击快照中某条评论中用户昵称
        void onCommonUserNicknameClick(String userId);

        //点击快照中某条评论内容
        void onCommonContentClick(String videoId, String commentId);

        //点击查看全部评论
        void onSeeAllCommonTxtClick(VideoWithTopicInfo info);

        //点击评论框
        void onAddCommonTxtClick(VideoWithTopicInfo info, FollowViewHolder topicViewHolder);

        //视频全屏播放
        void onFullScreenPlayVideo(String musicName, VideoInfo data, int selectPos);
    }

    //点击评论快照区域该用户昵称或者评论内容
    public interface CommonSnapshotClickListener {
        /**
         * Implemented inside onBindViewHolder to forward snapshot taps on to OnItemClickListener.
         */
        void onCommonUserNicknameClick(String userId);

        void onCommonContentClick(String videoId, String commentId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replaces the listener for all rows. Existing row and snapshot click handlers read the
        // field at tap time, so the new one takes effect immediately.
        this.mListener = listener;
    }


    public void setVideoWithTopicInfos(List<VideoWithTopicInfo> list) {
        // The caller's list is kept as is, and no notify happens here, so the caller must refresh
        // the adapter afterwards.
        this.mVideoWithTopicInfos = list;
    }


    public void setNeedPlay(boolean needPlay) {
        // Arms the one-shot auto play for the next full bind of the selected position.
        mNeedPlay = needPlay;
    }

    public void setSelectPos(int position) {
        // Set together with setNeedPlay to choose which row auto-plays or resumes.
        mSelectPos = position;
    }

    public int getSelectPos() {
        return mSelectPos;
    }

    public void setFirstPos(int firstPos) {
        // Records the first visible position for the next payload-0 start.
        mFirstPos = firstPos;
    }

    public void setLastPos(int lastPos) {
        // Records the last visible position for the next payload-0 start.
        mLastPos = lastPos;
    }

    public int getItemIndex(String videoId) {
        // A linear scan by video id that returns the first matching index, or -1 when the list is
        // empty or no row matches.
        if (mVideoWithTopicInfos != null && mVideoWithTopicInfos.size() > 0) {
            for (int i = 0; i < mVideoWithTopicInfos.size(); i++) {
                if (TextUtils.equals(mVideoWithTopicInfos.get(i).getVideoId(), videoId)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
