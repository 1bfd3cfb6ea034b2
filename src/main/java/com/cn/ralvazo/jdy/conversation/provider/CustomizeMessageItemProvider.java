/*
 * Shows a CustomizeMessage as a video card in a conversation and handles taps on it. newView
 * inflates the layout once and caches its child views in a ViewHolder kept as the view's tag.
 * bindView fills those views from the message and asks the server whether the owner is already
 * followed, which decides whether the follow button shows. It also wires the follow, tap and
 * long-press listeners. A tap on the picture opens the video details page with the context
 * captured at the last bind, and a tap on follow posts a follow request and hides the button on
 * success.
 */
package com.cn.ralvazo.jdy.conversation.provider;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.FocusUserResult;
import com.cn.ralvazo.jdy.Bean.SuggestVideoItem;
import com.cn.ralvazo.jdy.Bean.TaskDo;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.UserInfoResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.VideoDetailsInfoActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.conversation.message.CustomizeMessage;
import com.cn.ralvazo.jdy.manager.TaskManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.manager.AppManager;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.ArrayList;

import okhttp3.Request;

import com.bumptech.glide.request.RequestOptions;

/**
 * Registers this provider for CustomizeMessage. The sender's portrait is shown and the card is not
 * centered horizontally.
 */
@ProviderTag(messageContent = CustomizeMessage.class, showPortrait = true, centerInHorizontal = false, showProgress = false, showSummaryWithName = false)
public class CustomizeMessageItemProvider extends IContainerItemProvider.MessageProvider<CustomizeMessage> {

    /**
     * Set in every bindView from the bound view and used only to start the details activity, so it
     * holds the most recently bound row's context.
     */
    private Context mContext;
    /**
     * Application context for toasts, fixed when the provider is created, so late network
     * callbacks still have a context.
     */
    private Context mAppContext = App.getmContext();

    /**
     * Posts userId and action. The button is hidden and a follow task recorded only when the reply
     * has code 1 and hasFocused parses to 1; any other reply leaves the button unchanged.
     */
    private void focusUser(final View view, String action, final String user) {
        ArrayList<OkHttpClientManager.Param> postParams = new ArrayList<>();

        postParams.add(new OkHttpClientManager.Param("userId", user));
        postParams.add(new OkHttpClientManager.Param("action", action));

        RequestUtils.getInstance().postAsyn("https://api.video-app.example/mi/jdy_app/api/follow/v1/AppFollowAction!focusUser.do?", new RequestUtils.DataResultCallback<FocusUserResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // A parse failure shows its own message, and every other error shows the
                // network-error string. getUserInfo follows the same rule.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mAppContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mAppContext, mAppContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(FocusUserResult result) {
                if (null == result) return;
                if (result.getCode() == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    // hasFocused arrives as text and must be a decimal integer. The nested result
                    // and data are taken as non-null once code is 1.
                    int hasFocused = Integer.parseInt(result.getResult().getData().getHasFocused());
                    if (hasFocused == 1) {
                        ToastUtil.showToast(mAppContext, "关注成功");
                        view.setVisibility(View.GONE);
                        // Records the follow as a task with ruler id "follow", using the followed
                        // user's id as the file id.
                        TaskDo td = new TaskDo.Builder()
                                .setRulerId("follow")
                                .setFileId(user)
                                .build();
                        TaskManager.getInstance().doTask(td);
                    }
                }
            }
        }, postParams);
    }

    /**
     * Both values are required, and the tap does nothing if either is empty. videoId must be
     * decimal digits for parseInt, so "42" becomes 42. The bundle names the origin page and
     * carries a SuggestVideoItem that holds only the id and path.
     */
    private void jumpToVideoDetailActivity(String videoId, String videoPath) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        SuggestVideoItem videoItem = new SuggestVideoItem();
        videoItem.setVideoId(Integer.parseInt(videoId));
        videoItem.setFilepath(videoPath);
        Bundle bundle = new Bundle();
        bundle.putString("PageName", "ConversationActivity");
        bundle.putSerializable("SuggestVideoItem", videoItem);
        AppManager.getInstance().jumpActivity(mContext, VideoDetailsInfoActivity.class, bundle);
    }

    /**
     * Sets the follow button from the server's answer. hasFocused 0 shows the button, 1 hides it,
     * and any other value leaves it as it was. A reply whose code is not 1 shows the server's
     * message instead.
     */
    public void getUserInfo(final View view, final String userId) {
        ArrayList<OkHttpClientManager.Param> postParams = new ArrayList<>();

        postParams.add(new OkHttpClientManager.Param("userId", userId));

        RequestUtils.getInstance().postAsyn("https://api.video-app.example/mi/jdy_app/api/user/v1/AppUserAction!getUserJsonContent.do?", new RequestUtils.DataResultCallback<UserInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mAppContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mAppContext, mAppContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(UserInfoResult result) {
                // A reply for an owner other than the one the view is now bound to is ignored.
                Object boundUser = view.getTag();
                if (boundUser != null && !boundUser.equals(userId)) return;
                // A reply without a result object is dropped silently, whatever its code.
                if (null == result) return;
                UserInfoResult.Result requestResult = result.getResult();
                if (null == requestResult) return;

                if (result.getCode() == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    UserInfo userInfo = requestResult.getData();
                    if (null == userInfo) return;
                    int focused = userInfo.getHasFocused();
                    if (focused == 0) {
                        view.setVisibility(View.VISIBLE);
                    } else if (focused == 1) {
                        view.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.showToast(mAppContext, requestResult.getMsg());
                }
            }
        }, postParams);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent. The rounded background is applied to the message container
        // here.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_customer_video_message, null);

        ViewHolder holder = new ViewHolder();

        RelativeLayout messageContainer = (RelativeLayout) view.findViewById(R.id.rl_message_container);
        messageContainer.setBackgroundResource(R.drawable.message_round_shape);

        holder.mTvCustomMessageNickname = (TextView) view.findViewById(R.id.tv_custom_message_nickname);
        holder.mIvCustomMessagePhoto = (ImageView) view.findViewById(R.id.iv_custom_message_photo);

        holder.mTvCustomMessageFocus = (TextView) view.findViewById(R.id.tv_custom_message_focus);

        holder.mIvCustomMessagePic = (ImageView) view.findViewById(R.id.iv_video_first_pic);
        holder.mTvVideoDesc = (TextView) view.findViewById(R.id.video_desc);
        holder.mIvCustomMessageVideoPlay = (ImageView) view.findViewById(R.id.iv_custom_message_video_play);
        // The holder is stored on the tag so bindView can reach the child views without another
        // lookup.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, final CustomizeMessage customizeMessage, final UIMessage uiMessage) {

        if (view != null) {
            // Captured for jumpToVideoDetailActivity, which runs later from the picture's click
            // listener.
            mContext = view.getContext();
        }
        ViewHolder holder = (ViewHolder) view.getTag();

        Message.MessageDirection messageDirection = uiMessage.getMessageDirection();
        Message.MessageDirection sendDirection = Message.MessageDirection.SEND;

        // The owner's id drives both the follow click and the follow-state lookup below.
        final String user = customizeMessage.getTargetId();

        holder.mTvCustomMessageNickname.setText(customizeMessage.getNickname());

        Glide.with(view.getContext()).setDefaultRequestOptions(new RequestOptions().error(R.mipmap.icon_default_avatar).placeholder(R.mipmap.icon_default_avatar).circleCrop()).load(customizeMessage.getIconUrl()).into(holder.mIvCustomMessagePhoto);

        Glide.with(view.getContext()).setDefaultRequestOptions(new RequestOptions().error(R.drawable.defaut_thumb).placeholder(R.drawable.defaut_thumb)).load(customizeMessage.getBgUrl()).into(holder.mIvCustomMessagePic);

        holder.mTvVideoDesc.setText(customizeMessage.getDesc());

        holder.mTvCustomMessageFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "1" is the only action this card ever sends.
                focusUser(view, String.valueOf(1), user);
            }
        });

        // Issued on every bind, so the button is refreshed from the server each time the row is
        // shown. A row bound to another owner hides the button until the reply arrives.
        if (!TextUtils.equals(user, (String) holder.mTvCustomMessageFocus.getTag())) {
            holder.mTvCustomMessageFocus.setVisibility(View.GONE);
        }
        holder.mTvCustomMessageFocus.setTag(user);
        getUserInfo(holder.mTvCustomMessageFocus, user);

        holder.mIvCustomMessagePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToVideoDetailActivity(customizeMessage.getVideoId(), customizeMessage.getVideoPath());
            }
        });

        // Looks the message up by id, copies its UId onto the displayed message, then hands off to
        // the inherited onItemLongClick. Nothing happens if the lookup fails or the UId is empty.
        holder.mIvCustomMessagePic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View clickedView) {
                RongIMClient.getInstance().getMessage(uiMessage.getMessageId(), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        if (message == null) return;
                        if (TextUtils.isEmpty(message.getUId())) return;
                        uiMessage.getMessage().setUId(message.getUId());
                        onItemLongClick(view, position, customizeMessage, uiMessage);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });

                // Returns before the lookup finishes and does not consume the long press.
                return false;
            }
        });
    }

    @Override
    public Spannable getContentSummary(CustomizeMessage data) {
        // Example: desc "Cats" gives the summary "视频：Cats".
        String summary = "视频：" + data.getDesc();
        return new SpannableString(summary);
    }

    /**
     * Left empty because taps on the picture are handled by the listener set in bindView.
     */
    @Override
    public void onItemClick(View view, int position, CustomizeMessage customizeMessage, UIMessage uiMessage) {

    }

    /**
     * Filled once in newView and read back in every bindView through the view's tag.
     */
    public class ViewHolder {
        public ImageView mIvCustomMessagePhoto;
        public TextView mTvCustomMessageNickname;
        public TextView mTvCustomMessageFocus;
        public ImageView mIvCustomMessagePic;
        public TextView mTvVideoDesc;
        public ImageView mIvCustomMessageVideoPlay;
    }
}
