/*
 * Renders the author and description panel for one video item. It shows the avatar, nickname,
 * follow button, title, and a description with tappable topic and @-mention spans. It also shows
 * the upload date and region, plus optional link, location, music and tag rows. The host hands
 * over the item through setVideoItem, but it is only stored until onViewCreated sets onCreateOk;
 * that call then renders the stored item and attaches the click listeners. If the item lacks user,
 * video or user-active data, the full record is fetched by video id and fed back into
 * setVideoItem. Follow taps and @-mention taps post to the server, and on success either update
 * the item's follow state or open the user screen.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.emoji.widget.EmojiTextView;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.AtInfo;
import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.FocusUserResult;
import com.cn.ralvazo.jdy.Bean.GetSuggestVideoListResult;
import com.cn.ralvazo.jdy.Bean.LinkInfo;
import com.cn.ralvazo.jdy.Bean.MerchantInfo;
import com.cn.ralvazo.jdy.Bean.SuggestVideoItem;
import com.cn.ralvazo.jdy.Bean.TaskDo;
import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.cn.ralvazo.jdy.Bean.UserActiveInfo;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.UserInfoResult;
import com.cn.ralvazo.jdy.Bean.VideoInfo;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.LoginActivity;
import com.cn.ralvazo.jdy.activity.MerchantActivity;
import com.cn.ralvazo.jdy.activity.MusicDetailActivity;
import com.cn.ralvazo.jdy.activity.SearchActivity;
import com.cn.ralvazo.jdy.activity.TopicDetailActivity;
import com.cn.ralvazo.jdy.activity.UserActivity;
import com.cn.ralvazo.jdy.activity.VideoDetailsInfoActivity;
import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.mark.adapter.MarkBean;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.constant.WebConstants;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.manager.TaskManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.cn.ralvazo.jdy.utils.VoteUtils;
import com.cn.ralvazo.jdy.view.AtClickableSpan;
import com.cn.ralvazo.jdy.view.MarkTabView;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.JYBaseFragment;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.DoubleClickUtils;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.libbase.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import com.bumptech.glide.request.RequestOptions;

import androidx.core.content.ContextCompat;

public class UserDetailInfoFragment extends JYBaseFragment{

    /**
     * Taken from App rather than from the attached activity; every resource lookup, toast and
     * string format below goes through this context.
     */
    private final Context mContext = App.getmContext();
    private final CommonData mCommonData = CommonData.getInstance();
    private final CommonParam mCommonParam = mCommonData.getCommonParam();
    private final AppManager mAppManager = AppManager.getInstance();
    private CircleImageView mIcon;
    private EmojiTextView mVideoTitle;
    private EmojiTextView mVideoDes;
    private TextView mTvNick;
    private Button mBtnFollow;
    private String mTopicId = "";
    private TextView mCreateTimeIp;
    /**
     * Stays false until onViewCreated; while false, setVideoItem only stores the item, because the
     * view fields are still null.
     */
    private boolean onCreateOk = false;
    /**
     * Must be set before the item is rendered, since setVideoItem reads fromPage when deciding
     * whether the location row is shown; "merchant_recommend" hides it.
     */
    public void setFromPage(String fromPage)
    {
        this.fromPage = fromPage;
    }

    private String fromPage = "";


    private LinearLayout mLinkLayout;
    private ImageView mLinkIcon;
    private TextView mLinkTitle;
    private ImageView mLinkGoIcon;

    private LinearLayout mLocationLayout;
    private TextView mLocationAddress;

    private LinearLayout mMusicLayout;
    private TextView mMusicName;

    private LinearLayout mMarkLayout;
    private MarkTabView mMark;

    private VideoItem videoItem;
    /**
     * Compared with the author id in the nickname click handler; a match stops UserActivity from
     * being opened.
     */
    private String mCurUserId;
    public void setFromUser(String curUserId)
    {
        mCurUserId = curUserId;
    }


    @Override
    public void onReadyRequestData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment machinery attaches the returned
        // view itself.
        View rootView = inflater.inflate(R.layout.fragment_user_detail, container, false);
        mIcon = rootView.findViewById(R.id.user_head_portrait);
        mVideoTitle = rootView.findViewById(R.id.video_title);
        mVideoDes = rootView.findViewById(R.id.video_desc);
        mTvNick = rootView.findViewById(R.id.nickname);
        mBtnFollow = rootView.findViewById(R.id.follow_btn);
        mCreateTimeIp = rootView.findViewById(R.id.video_create_time_ip);

        mLinkLayout = rootView.findViewById(R.id.ud_link_layout);
        mLinkIcon = rootView.findViewById(R.id.ud_link_icon);
        mLinkTitle = rootView.findViewById(R.id.ud_link_title);
        mLinkGoIcon = rootView.findViewById(R.id.ud_link_go_icon);

        mLocationLayout = rootView.findViewById(R.id.ud_location_layout);
        mLocationAddress = rootView.findViewById(R.id.ud_location_address);

        mMusicLayout = rootView.findViewById(R.id.ud_music_layout);
        mMusicName = rootView.findViewById(R.id.ud_music_name);

        mMarkLayout = rootView.findViewById(R.id.ud_mark_layout);
        mMark = rootView.findViewById(R.id.ud_mark);

        // Gives the link row a rounded translucent grey background, with the corner radius taken
        // from dp_px_75.
        Drawable drawable = DrawableUitls.getRadiusDrawable(mContext.getResources().getDimensionPixelSize(R.dimen.dp_px_75), Color.parseColor("#4D757575"));
        mLinkLayout.setBackground(drawable);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag must be set before setVideoItem runs, or that call would just store the item
        // again and return without drawing anything.
        onCreateOk = true;
        // Renders whatever item arrived before the view existed; if none was set, videoItem is
        // null and the call returns at once.
        setVideoItem(videoItem);
        // Listeners read videoItem and mUserInfo when they are clicked, not when they are
        // attached, so later setVideoItem calls are picked up automatically.
        initListener();
    }

    private void initListener() {

        // Opens the author's UserActivity with request code 100, unless the author id is empty,
        // matches the logged-in "userId" in shared preferences, or matches mCurUserId.
        mTvNick.setOnClickListener(v -> {
            if(mUserInfo == null) return;
            String userId = mUserInfo.getUserId();
            if(TextUtils.isEmpty(userId)){
                return;
            }
            SharedPreferencesUtil sp = new SharedPreferencesUtil(getContext());
            String spUserId = sp.getString("userId");
            if(userId.equals(spUserId)){
                return;
            }
            if(userId.equals(mCurUserId))
            {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("userInfo",mUserInfo);
            mAppManager.jumpActivityForResult(getActivity(), UserActivity.class,bundle, 100);
            // After launching the profile, the item's interaction info is cleared.
            videoItem.setInteractionInfo(null);
        });

        //头像
        mIcon.setOnClickListener(v -> {
            // The avatar reuses the nickname handler, so both share the same guards against
            // opening one's own profile or the current page's user.
            mTvNick.performClick();
        });

        //关注与取关按钮
        mBtnFollow.setOnClickListener(v -> {
            // Sends the opposite of the current state: hasFocused 1 becomes action "-1"
            // (unfollow), and any other value, such as -1 or 0, becomes "1" (follow).
            if(videoItem == null || videoItem.getUserActiveInfo() == null) return;
            UserActiveInfo userActiveInfo = videoItem.getUserActiveInfo();
            focusUser(userActiveInfo, getOppositeValue(String.valueOf(userActiveInfo.getHasFocused())));
        });
        //Link区域
        mLinkLayout.setOnClickListener(v -> {
            if(videoItem == null) return;
            LinkInfo linkInfo = videoItem.getLinkInfo();
            if(linkInfo == null) return;
            String linkContent = linkInfo.getLinkContent();
            if(TextUtils.isEmpty(linkContent)) return;
            String linkType = linkInfo.getLinkType();
            switch (linkType) {
                case "topic":
                    Bundle bundle = new Bundle();
                    bundle.putString("topic_id",linkContent);
                    mAppManager.jumpActivity(getActivity(), TopicDetailActivity.class,bundle);
                    break;
                case "ad":
                case "commodity"://商品
                    WebViewActivity.nativeWebView(getActivity(), linkContent, linkInfo.getLinkTitle());
                   break;
                case "scoreCommo": //积分商品
                case "scoreLink": //积分链接
                    // The click stops here whenever checkLogin returns false; only a true result
                    // reaches the web view.
                    boolean isToLogin = LoginManager.getInstance().checkLogin(getActivity());
                    if (!isToLogin) {
                        return;
                    }
                    // Score links are not loaded as given; their content is passed through
                    // WebConstants.getIntegralJointUrl to build the page address.
                    WebViewActivity.nativeWebView(getActivity(), WebConstants.getIntegralJointUrl(linkContent), linkInfo.getLinkTitle());
                    break;
                case "vote"://投票
                    // Vote links open the H5 vote page through VoteUtils; the comment type has no
                    // click action.
                    VoteUtils.startVoteH5(getActivity(), linkContent, linkInfo.getLinkTitle());
                case "comment"://评论
                    break;
                default:
                    break;
            }
        });

        mLocationLayout.setOnClickListener(v -> {
            // The location row only navigates when the item carries shop info; the shop's user id
            // is sent as "shopId".
            if (videoItem == null || videoItem.getShopInfo() == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("shopId", videoItem.getShopInfo().getUserId());
            mAppManager.jumpActivity(getActivity(), MerchantActivity.class, bundle);
        });

        mMusicLayout.setOnClickListener(v -> {
            if(videoItem == null) {
                return;
            }
            VideoInfo videoInfo = videoItem.getVideoInfo();
            if(videoInfo == null) {
                return;
            }
            int audioPubState = videoInfo.getAudioPubState();
            // An audio publish state of 2 or -1 shows the audio-deleted toast instead of opening
            // MusicDetailActivity with the audio id.
            if (audioPubState == 2 || audioPubState == -1) {
                ToastUtils.showShort(mContext.getResources().getString(R.string.search_audio_delete));
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("audioId", videoInfo.getAudioId());
                mAppManager.jumpActivity(getActivity(), MusicDetailActivity.class, bundle);
            }
        });

        // Tapping a tag searches with type 1 and the tag's name; null tags and tags with empty
        // names are ignored.
        mMark.setOnTabClickListener(item -> {
            if (item == null || TextUtils.isEmpty(item.getTagName())) {
                return;
            }
            SearchActivity.startSearchActivity(getActivity(), 1, item.getTagName());
        });
    }


    @SuppressLint("SetTextI18n")
    public void setVideoItem(VideoItem mVideoItem){
        if(mVideoItem == null) {
            return;
        }
        videoItem = mVideoItem;
        if(!onCreateOk) return;
        mUserInfo = videoItem.getUserInfo();
        VideoInfo videoInfo = videoItem.getVideoInfo();
        UserActiveInfo userActiveInfo = videoItem.getUserActiveInfo();
        // The video id comes from the suggest item and is only used by the fallback fetch below.
        String videoId = String.valueOf(videoItem.getSuggestVideoItem().getVideoId());
        // An incomplete item triggers a fetch of the full record; the response builds a new
        // VideoItem and calls back into this method.
        if(mUserInfo == null || videoInfo == null || userActiveInfo == null)
        {
            getVideoItemByVideoId(videoId);
            return;
        }
        if (mContext != null) {
            CommonParam commonParam = mCommonData.getCommonParam();
            // The avatar URL is the common user-icon host joined with the user's relative icon
            // path, with icon_default_avatar configured on the request. Without a context, only
            // the default avatar background is set.
            com.bumptech.glide.Glide.with(mContext).setDefaultRequestOptions(new RequestOptions().error(R.mipmap.icon_default_avatar).placeholder(R.mipmap.icon_default_avatar)).load(commonParam.getUserIconUrlHost() + mUserInfo.getIcon()).into(mIcon);
        } else {
            mIcon.setBackgroundResource(R.mipmap.icon_default_avatar);
        }
        if (mUserInfo != null) {
            mTvNick.setText(mUserInfo.getNickName());
        }

        Paint paint = new Paint();
        paint.setTextSize(15);
        // Caps the nickname width so it does not run into the follow button. 129dp is reserved
        // while the button shows, and only 71dp once followed (hasFocused 1). For example, if
        // 129dp is 387px on a 1080px-wide screen, the cap is 693px.
        int maxWidth = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 129);
        int hasFocused = userActiveInfo.getHasFocused();
        if (hasFocused == 1) {
            maxWidth = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 71);
        }
        mTvNick.setMaxWidth(maxWidth);

        // Already-followed authors have the follow button removed with GONE; any other value shows
        // it.
        if (userActiveInfo.getHasFocused() == 1) {
            mBtnFollow.setVisibility(View.GONE);
        } else {
            mBtnFollow.setVisibility(View.VISIBLE);
        }
        // The title is only ever made visible here and never hidden, so an empty title leaves the
        // view as the layout or an earlier call left it.
        if (!TextUtils.isEmpty(videoInfo.getTitle())) {
            mVideoTitle.setVisibility(View.VISIBLE);
            mVideoTitle.setText(videoInfo.getTitle());
        }
        // The description uses getVideoTitle, which is separate from getTitle above, and is
        // decorated with the item's topic and @-mention info.
        setVideoWithTopicInfo(videoInfo.getVideoTitle(), videoItem.getVideoWithTopicInfo(), videoItem.getAtInfo());

        // initDate holds epoch milliseconds as text. For example, a value of 0 formats as
        // 1970-01-01 in the device's zone and is placed into the upload_time template; an empty
        // value stays empty.
        String initDate = videoInfo.getInitDate();
        if (!TextUtils.isEmpty(initDate)) {
            initDate = String.format(mContext.getResources().getString(R.string.upload_time), TimeUtils.millis2String(Long.parseLong(initDate), "yyyy-MM-dd"));
        }
        // The region is wrapped in the IP_dependency template only when present, so the joined
        // line may hold just the date, just the region, or neither.
        String region = videoInfo.getRegion();
        if (!TextUtils.isEmpty(region)) {
            region = String.format(mContext.getResources().getString(R.string.IP_dependency), region);
        }
        String createTimeIp = initDate + region;
        mCreateTimeIp.setText(createTimeIp);




        //Link信息区域
        LinkInfo linkInfo = videoItem.getLinkInfo();
        // The link row is shown only when the link has a title. The icon is chosen by type, and
        // commodity links also turn the title and arrow yellow.
        if (linkInfo != null) {

            String linkType = linkInfo.getLinkType();
            String linkTitle = linkInfo.getLinkTitle();
            if (!TextUtils.isEmpty(linkTitle)) {
                mLinkLayout.setVisibility(View.VISIBLE);
                mLinkTitle.setText(linkTitle);
                switch (linkType) {
                    case "topic": //话题
                        mLinkIcon.setImageResource(R.mipmap.community_linkinfo_topic_icon);
                        break;
                    case "commodity": //商品
                        mLinkTitle.setTextColor(Color.parseColor("#FFD955"));
                        mLinkIcon.setImageResource(R.mipmap.community_linkinfo_commodity_icon);
                        mLinkGoIcon.setImageResource(R.mipmap.community_linkinfo_go_yellow);
                        break;
                    case "ad": //广告
                    case "scoreCommo": //积分商品
                    case "scoreLink": //积分链接
                    case "vote": //投票
                        mLinkIcon.setImageResource(R.mipmap.community_linkinfo_ad_icon);
                        break;
                    case "comment": //评论
                        mLinkIcon.setImageResource(R.mipmap.community_linkinfo_comment_icon);
                        break;
                    default:
                        break;
                }
            }
        }

        // A shop name, when shop info exists, replaces the video's own address text.
        MerchantInfo shopInfo = videoItem.getShopInfo();
        String address = videoInfo.getAddress();
        if (shopInfo != null) {
            address = shopInfo.getShopName();
        }
        // An empty address or the literal "无" counts as having no location, and the row is left
        // untouched.
        if (!(TextUtils.isEmpty(address) || TextUtils.equals("无", address))) {
            mLocationLayout.setVisibility(TextUtils.equals(fromPage, "merchant_recommend") ? View.GONE : View.VISIBLE);
            mLocationAddress.setVisibility(View.VISIBLE);
            mLocationAddress.setText(address);
        }

        String audioTitle = videoInfo.getAudioTitle();
        if (!TextUtils.isEmpty(audioTitle)) {
            mMusicLayout.setVisibility(View.VISIBLE);
            mMusicName.setText(videoInfo.getAudioTitle());
        }

        // Server tag beans are converted into the adapter's MarkBean type, with the tag id and
        // type turned into strings, before being added as tabs.
        List<com.cn.ralvazo.jdy.captureAndEdit.mark.bean.MarkBean> markList = videoItem.getVideoMark();
        if (markList != null && markList.size() != 0) {
            mMarkLayout.setVisibility(View.VISIBLE);
            for (com.cn.ralvazo.jdy.captureAndEdit.mark.bean.MarkBean markBean : markList) {
                MarkBean markBean1 = new MarkBean();
                markBean1.setTagId(String.valueOf(markBean.getTagId()));
                markBean1.setTagType(String.valueOf(markBean.getTagType()));
                markBean1.setTagName(markBean.getTagName());
                mMark.addNewTab(markBean1);
            }
        }
    }

    /**
     * Posts the author's userId and the "1"/"-1" action. A null active info sends nothing.
     */
    private void focusUser(UserActiveInfo userActiveInfo, String action) {
        if (userActiveInfo == null) {
            return;
        }
        ArrayList<OkHttpClientManager.Param> paramList = new ArrayList<>();
        paramList.add(new OkHttpClientManager.Param("userId", userActiveInfo.getUserId()));
        paramList.add(new OkHttpClientManager.Param("action", action));
        RequestUtils.getInstance().postAsyn("https://api.example/mi/jdy_app/api/follow/v1/AppFollowAction!focusUser.do?", new RequestUtils.DataResultCallback<FocusUserResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // JSON parse failures show the parser's own message; any other failure shows the
                // generic network error text.
                if (e instanceof JsonParseException) {
                    ToastUtils.showShort(e.getMessage());
                } else {
                    ToastUtils.showShort(mContext.getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(FocusUserResult resultStatus) {
                if (resultStatus == null) {
                    return;
                }
                FocusUserResult.Result result = resultStatus.getResult();
                if (result == null) {
                    return;
                }
                // Any code other than 1 is a failure. Codes -401 and -402 replace the server
                // message with the focus_blackout text; other codes show the server's own message.
                int code = resultStatus.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    String msg = result.getMsg();
                    if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST || code == Constants.REQUEST_RETURN_CODE_USER_BLACKLIST) {
                        msg = mContext.getString(R.string.focus_blackout);
                    }
                    ToastUtil.showToast(mContext, msg);
                    return;
                }
                FocusUserResult.Result.Data data = result.getData();
                if (data == null) {
                    return;
                }
                // The server's hasFocused "1" means the author is now followed. A follow also
                // reports a "follow" task carrying the author's id.
                boolean isFollow = "1".equals(data.getHasFocused());
                if (isFollow) {
                    TaskDo builder = new TaskDo.Builder()
                            .setRulerId("follow")
                            .setFileId(userActiveInfo.getUserId())
                            .build();
                    TaskManager.getInstance().doTask(builder);
                }
                // The local state is stored as 1 or -1 so the next tap sends the opposite action.
                // The button is hidden with INVISIBLE here, which keeps its space, unlike GONE in
                // setVideoItem.
                userActiveInfo.setHasFocused(isFollow ? 1 : -1);
                mBtnFollow.setVisibility(isFollow ? View.INVISIBLE : View.VISIBLE);
                // VideoDetailsInfoActivity is notified so it can refresh its own follow display;
                // other hosts are not notified.
                FragmentActivity activity = getActivity();
                if (activity instanceof VideoDetailsInfoActivity) {
                    ((VideoDetailsInfoActivity) activity).upDataFollowStatus();
                }
            }
        }, paramList);
    }

    /**
     * Returns "-1" for an empty input or "1", and "1" for anything else, so "-1" and "0" both map
     * to "1". The caller passes String.valueOf of an int, so the input is never empty there.
     */
    private String getOppositeValue(String s) {
        if(TextUtils.isEmpty(s)) {
            return "-1";
        }
        if ("1".equals(s)) {
            return "-1";
        } else {
            return "1";
        }
    }

    /**
     * An empty description leaves mVideoDes unchanged, so text from a previous item can remain.
     */
    private void setVideoWithTopicInfo(String videoTitle, List<TopicInfo> videoWithTopicInfo, ArrayList<AtInfo> atInfos) {
        if (TextUtils.isEmpty(videoTitle)) {
            return;
        }
        setTopicDescription(videoTitle, videoWithTopicInfo, atInfos);
    }


    /**设置解释文案中的话题*/
    private void setTopicDescription(String video_desc, List<TopicInfo> topicInfoList, ArrayList<AtInfo> atInfos) {
        // Topic spans are found by searching the text; @-mention spans use the server's index
        // ranges. Both are laid over the same builder.
        SpannableStringBuilder content = new SpannableStringBuilder();
        content.append(video_desc);
        if (topicInfoList != null && topicInfoList.size() > 0) {
            for (final TopicInfo topicInfo : topicInfoList) {
                if (topicInfo == null) {
                    continue;
                }
                // Pattern.quote makes a title such as "#a+b" match literally instead of as a
                // regex. Only the first occurrence of each topic title is made clickable.
                Pattern pattern = Pattern.compile(Pattern.quote(topicInfo.getTitle()));
                Matcher matcher = pattern.matcher(video_desc);
                if (matcher != null && matcher.find()) {
                    int spanStart = matcher.start();
                    int spanEnd = matcher.end();
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // The topic tap is ignored on a fast double click. A topic whose state
                            // is not 1 shows the invalid-topic toast instead of opening.
                            if (DoubleClickUtils.isFastDoubleClick()) {
                                return;
                            }
                            if (topicInfo.getState() != 1) {
                                ToastUtil.showToastCenterNoBg(mContext, mContext.getResources().getString(R.string.invalid_topic));
                                return;
                            }
                            String topicId = topicInfo.getTopicId();
                            // Clicking the topic whose id equals mTopicId does not open another
                            // TopicDetailActivity.
                            if (!TextUtils.isEmpty(mTopicId) && mTopicId.equals(topicId)) {
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("topic_id", topicInfo.getTopicId());
                            mAppManager.jumpActivity(getActivity(), TopicDetailActivity.class, bundle);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Removes ClickableSpan's default underline; the colour comes from the
                            // separate ForegroundColorSpan added on the same range.
                            ds.setUnderlineText(false);
                        }
                    };
                    content.setSpan(clickableSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setSpan (new ForegroundColorSpan(Color.parseColor("#FFBA00")), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        if (atInfos != null && atInfos.size() > 0) {
            for (AtInfo atInfo : atInfos) {
                if (atInfo == null) {
                    continue;
                }
                // The @ ranges are the server's start and end indices into the description. Empty
                // or reversed ranges, where end is not greater than start, are skipped.
                int startIndex = atInfo.getStartIndex();
                int endIndex = atInfo.getEndIndex();
                if (endIndex <= startIndex) {
                    continue;
                }
                AtClickableSpan atClickableSpan = new AtClickableSpan(atInfo.getAtUserId(), ContextCompat.getColor(mContext,R.color.atColor),
                        new AtClickableSpan.OnAtClickSpanListener() {
                            @Override
                            public void onAtClickSpan(String userId) {
                                if (TextUtils.isEmpty(userId)) {
                                    return;
                                }
                                if (DoubleClickUtils.isFastDoubleClick()) {
                                    return;
                                }
                                // Users without a register token are sent to LoginActivity with
                                // request code 272 instead of seeing the mentioned user.
                                if (!mCommonParam.isExistRegisterToken()) {
                                    LoginActivity.nativeLogin(getActivity(), 272);
                                    return;
                                }
                                // Taps only proceed once an author has been loaded into mUserInfo;
                                // the profile then opened is that of the mentioned user.
                                if(mUserInfo == null) return;
                                goAtUserInfo(userId);
                            }
                        });
                content.setSpan(atClickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // LinkMovementMethod is what routes touches to the ClickableSpans. The translucent
        // highlight colour keeps a pressed span from being painted with the default highlight.
        mVideoDes.setMovementMethod(LinkMovementMethod.getInstance());
        mVideoDes.setText(content);
        mVideoDes.setHighlightColor(ContextCompat.getColor(mContext, R.color.colorTranslucent));
    }


    /**
     * Fetches the full record for one video and rebuilds a VideoItem from it. Non-1 codes and
     * missing results are ignored silently, while missing data shows the no-data toast.
     */
    private void getVideoItemByVideoId(String videoId) {
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("videoId", videoId);
        ArrayList<OkHttpClientManager.Param> paramList = new ArrayList<>();
        paramList.add(param1);
        RequestUtils.getInstance().postAsyn("https://api.example/mi/jdy_app/api/video/v1/AppVideoAction!singleVideoInfo.do",
                new RequestUtils.DataResultCallback<BaseResult<GetSuggestVideoListResult.Result.Data>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (e instanceof JsonParseException) {
                            ToastUtils.showShort(e.getMessage());
                        } else {
                            ToastUtils.showShort(mContext.getResources().getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onResponse(BaseResult<GetSuggestVideoListResult.Result.Data> resultStatus) {
                        if(resultStatus == null) return;
                        int code = resultStatus.getCode();
                        if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            return;
                        }
                        BaseResult.Result<GetSuggestVideoListResult.Result.Data> result = resultStatus.getResult();
                        if (result == null) {
                            return;
                        }
                        GetSuggestVideoListResult.Result.Data data = result.getData();
                        if (data == null) {
                            ToastUtils.showShort(mContext.getString(R.string.no_data_remain));
                            return;
                        }else{
                            // The rebuilt suggest item carries only the file path and video id.
                            // The interaction info is filled from the response's video active
                            // info.
                            if (data.getUserInfo() == null || data.getVideoInfo() == null || data.getUserActiveInfo() == null) {
                                return;
                            }
                            SuggestVideoItem suggestVideoItem = new SuggestVideoItem();
                            suggestVideoItem.setFilepath(data.getFilepath());
                            suggestVideoItem.setVideoId(data.getVideoId());
                            VideoItem videoItem = new VideoItem();
                            videoItem.setSuggestVideoItem(suggestVideoItem);
                            videoItem.setVideoInfo(data.getVideoInfo());
                            videoItem.setUserInfo(data.getUserInfo());
                            videoItem.setInteractionInfo(data.getVideoActiveInfo());
                            videoItem.setUserActiveInfo(data.getUserActiveInfo());
                            videoItem.setVideoWithTopicInfo(data.getTopicInfo());
                            videoItem.setLinkInfo(data.getLinkInfo());
                            videoItem.setAtInfo(data.getAtInfo());
                            videoItem.setShopInfo(data.getShopInfo());
                            videoItem.setVideoMark(data.getVideoMark());
                            // Re-enters setVideoItem with the complete item, which replaces the
                            // stored one and is then drawn.
                            setVideoItem(videoItem);
                        }
                    }
                }, paramList);
    }


    /**
     * The author of the current item, set in setVideoItem; it is read by the nickname click and by
     * the @-mention guard.
     */
    private UserInfo mUserInfo;
    /**
     * Loads the mentioned user's profile and opens UserActivity with it, without a request code.
     * Request errors, non-1 codes and null profiles end silently.
     */
    private void goAtUserInfo(String atUserId)
    {
        ArrayList<OkHttpClientManager.Param> paramList = new ArrayList<>();
        paramList.add(new OkHttpClientManager.Param("userId", atUserId));
        RequestUtils.getInstance().postAsyn("https://api.example/mi/jdy_app/api/user/v1/AppUserAction!getUserJsonContent.do?", new RequestUtils.DataResultCallback<UserInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(UserInfoResult resultStatus) {
                if(resultStatus == null)
                {
                    return;
                }
                int code = resultStatus.getCode();
                if(code != Constants.REQUEST_RETURN_CODE_SUCCESS)
                {
                    return;
                }
                UserInfo userInfo = resultStatus.getResult().getData();
                if(userInfo == null) return;
                Bundle bundle = new Bundle();
                bundle.putSerializable("userInfo",userInfo);
                AppManager.getInstance().jumpActivity(getActivity(), UserActivity.class,bundle);
            }
        },paramList);
    }

}
