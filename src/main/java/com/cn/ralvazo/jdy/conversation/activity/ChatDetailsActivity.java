/*
 * Shows the settings screen for one private chat. It loads the other user's profile into a header,
 * mirrors and changes the conversation's pin and mute state through the RongIM client, and offers
 * report, block and profile actions. The target user id comes from the launch extras under
 * "targetId", and every request and click handler uses it. Toggling the pin or mute switch sends a
 * request; if that request fails, restoreSwitch flips the box back while mRestoringSwitch is set,
 * so the listener ignores the resulting change event. Loading the profile and blocking the user
 * are asynchronous POSTs whose callbacks update views or show toasts.
 */
package com.cn.ralvazo.jdy.conversation.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.UserBaseResult;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.UserInfoResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.FeedBackActivity;
import com.cn.ralvazo.jdy.base.BaseActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.conversation.PerformOnClick;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.IosDialog;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.cn.ralvazo.jdy.widget.CustomToolbar;
import com.google.gson.JsonParseException;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ConversationKey;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

import okhttp3.Request;

public class ChatDetailsActivity extends BaseActivity {

    private static final String TAG = ChatDetailsActivity.class.getSimpleName();
    private CustomToolbar mCustomToolbar;
    private RelativeLayout mRlReport;
    private RelativeLayout mRlPullBlack;
    private RelativeLayout mRlUserRoot;
    private ImageView mIvMinePhoto;
    private TextView mTvNickName;
    private TextView mTvAutograph;

    private CheckBox mCbConversationToTop;
    private CheckBox mCbMessageNotificationQuite;
    private SharedPreferencesUtil mSharedPreferencesUtil;
    /**
     * Id of the other user in the private conversation, and also the SharedPreferences key under
     * which its pinned state is stored.
     */
    private String mTargetId;
    private IosDialog mDialog;
    private Context mContext;
    /**
     * True only while restoreSwitch is changing a box itself; both checkbox listeners return early
     * while it is set, so a rollback does not send a second request.
     */
    private boolean mRestoringSwitch;

    @Override
    protected void initViews() {

        mCustomToolbar = (CustomToolbar) findViewById(R.id.toolbar);
        mRlReport = (RelativeLayout) findViewById(R.id.rl_report);
        mRlPullBlack = (RelativeLayout) findViewById(R.id.rl_pull_black);
        mRlUserRoot = (RelativeLayout) findViewById(R.id.rl_user_root);
        mIvMinePhoto = (ImageView) findViewById(R.id.iv_mine_photo);
        mTvNickName = (TextView) findViewById(R.id.tv_nickname);
        mTvAutograph = (TextView) findViewById(R.id.tv_autograph);
        mCbConversationToTop = (CheckBox) findViewById(R.id.cb_conversation_to_top);
        mCbMessageNotificationQuite = (CheckBox) findViewById(R.id.cb_message_notification_quite);
    }

    @Override
    protected void initTitle() {

        mCustomToolbar.setLeftButtonVisible(View.VISIBLE);
        mCustomToolbar.setMyTitle("聊天详情");
        mCustomToolbar.setTitleVisible(View.VISIBLE);
        mCustomToolbar.setBackgroundColor(Color.BLACK);
    }

    @Override
    protected void initData() {
        mSharedPreferencesUtil = new SharedPreferencesUtil(this);
        mContext = this;
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Without extras mTargetId stays null and no profile request is sent, but the switch state
        // below is still read using that id.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mTargetId = bundle.getString("targetId");
            getUserInfo(mTargetId);
        }
        // Mute state is read from the RongContext cache rather than requested; any status other
        // than the two handled below leaves the box at its layout default.
        ConversationKey con = ConversationKey.obtain(mTargetId, Conversation.ConversationType.PRIVATE);
        Conversation.ConversationNotificationStatus  mNotificationCconversation = RongContext.getInstance().getConversationNotifyStatusFromCache(con);
        if(mNotificationCconversation == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB){
            mCbMessageNotificationQuite.setChecked(true);
        }else if(mNotificationCconversation == Conversation.ConversationNotificationStatus.NOTIFY){
            mCbMessageNotificationQuite.setChecked(false);
        }

        // Pinned state is restored from the local flag that the pin listener writes on success,
        // and defaults to unpinned when the key has never been stored.
        boolean conversationIsToTop = mSharedPreferencesUtil.getBoolean(mTargetId,false);
        mCbConversationToTop.setChecked(conversationIsToTop);
    }

    @Override
    protected void initListener() {
        mCustomToolbar.setOnLeftButtonClickListener(new OnLeftButtonClick());

        // The activity itself is the click listener for these three rows; onClick dispatches on
        // the view id.
        mRlReport.setOnClickListener(this);
        mRlPullBlack.setOnClickListener(this);
        mRlUserRoot.setOnClickListener(this);

        mCbConversationToTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (mRestoringSwitch) {
                    return;
                }
                // Pins or unpins the chat in RongIM; the local flag is written only after the
                // client reports success, so the stored value follows what the client accepted.
                RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, mTargetId, isChecked, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        mSharedPreferencesUtil.putBoolean(mTargetId,isChecked);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // On failure the box is set to the opposite of the requested state, so a
                        // failed pin request (true) unchecks it again.
                        restoreSwitch(mCbConversationToTop, !isChecked);
                    }
                });
            }
        });

        mCbMessageNotificationQuite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mRestoringSwitch) {
                    return;
                }
                // Checked means muted: true maps to DO_NOT_DISTURB and false to NOTIFY, the same
                // mapping initData uses when reading the cache.
                if(isChecked){
                    //true 屏蔽消息
                    RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE,
                            mTargetId,Conversation.ConversationNotificationStatus.DO_NOT_DISTURB,new OnCallBack()
                    );
                }else{
                    RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE,
                            mTargetId,Conversation.ConversationNotificationStatus.NOTIFY,new OnCallBack()
                    );
                }
            }
        });
    }

    /**
     * Result callback for mute changes. On error the switch is set back to its previous state
     * without sending a new request.
     */
    private class OnCallBack extends RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>{

        /**
         * Nothing is needed on success because the box already shows the new state.
         */
        @Override
        public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {

        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            // The box already holds the user's new value, so inverting its current state restores
            // the old one; for example, a failed mute leaves the box checked, and this unchecks
            // it.
            restoreSwitch(mCbMessageNotificationQuite, !mCbMessageNotificationQuite.isChecked());
        }
    }

    /**
     * Changes a box without triggering its request logic: setChecked fires the listener
     * synchronously, the listener sees mRestoringSwitch and returns, and the flag is cleared
     * afterwards.
     */
    private void restoreSwitch(CheckBox box, boolean checked) {
        mRestoringSwitch = true;
        box.setChecked(checked);
        mRestoringSwitch = false;
    }

    @Override
    protected int initRootView() {
        return R.layout.activity_chat_details;
    }

    /**
     * Builds the block confirmation dialog from the str_pull_black text; confirm dismisses it and
     * then calls pullBlack, while cancel only dismisses it.
     */
    private void showDialog() {
        String stringDesc = getResources().getString(R.string.str_pull_black);
        mDialog = new IosDialog.DialogBuilder(this).setText(stringDesc).addListener(new IosDialog.OnButtonClickListener() {
            @Override
            public void onAsureClick() {
                // 确定
                mDialog.dismiss();
                pullBlack();
            }

            @Override
            public void onCancelClick() {
                // 取消
                mDialog.dismiss();
            }
        }).create();
    }

    /**
     * Posts mTargetId with action "1" to the blacklist endpoint; the outcome is reported only
     * through toasts.
     */
    private void pullBlack() {

        String reportUrl = "https://api.service.example/mi/jdy_app/api/user/v1/AppUserAction!putUserInBlackList.do";
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("userId", mTargetId));
        params.add(new OkHttpClientManager.Param("action", String.valueOf(1)));
        RequestUtils.getInstance().postAsyn(reportUrl, new RequestUtils.DataResultCallback<UserBaseResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // A parse failure shows the parser's message; any other exception shows the
                // generic network error text.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(getApplicationContext(), e.getMessage());
                } else {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(UserBaseResult response) {
                if (response == null) {
                    return;
                }
                Log.d(TAG, "report response：" + response);
                int code = response.getCode();
                // A non-success code shows the server's message; success shows a fixed
                // acknowledgement that the request was sent.
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    Log.e(TAG, "response code=" + code);
                    ToastUtil.showToast(getApplicationContext(), response.getResult().getMsg());
                } else {
                    ToastUtil.showToast(getApplicationContext(), "已经发送后台，等待处理");
                }
            }
        }, params);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_report:

                Bundle bundle = new Bundle();
                bundle.putString("targetId", mTargetId);
                // FeedBackActivity receives the user id and a targetType of 2 as the target of the
                // report.
                bundle.putInt("targetType", 2);
                AppManager.getInstance().jumpActivity(this, FeedBackActivity.class, bundle);
                break;

            case R.id.rl_pull_black:
                showDialog();
                break;

            case R.id.rl_user_root:
                // Tapping the header opens the profile page of the chat partner.
                PerformOnClick.getInstance().jumpPersonInfo(this, mTargetId);
                break;
        }
    }


    private class OnLeftButtonClick implements CustomToolbar.OnLeftButtonClickListener {
        @Override
        public void onClick() {
            finish();
        }
    }

    /**
     * Fetches the partner's profile by id and, when the server returns success with data, hands it
     * to updateUI; failures become toasts.
     */
    private void getUserInfo(String userId) {

        String personInfoUrl = "https://api.service.example/mi/jdy_app/api/user/v1/AppUserAction!getUserJsonContent.do?";
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("userId", userId));

        RequestUtils.getInstance().postAsyn(personInfoUrl, new RequestUtils.DataResultCallback<UserInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(UserInfoResult response) {
                if (response == null) {
                    return;
                }
                int code = response.getCode();
                if (code == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    UserInfo entity = response.getResult().getData();
                    if (null == entity)
                        return;
                    updateUI(entity);
                } else {
                    // The toast text is the code followed directly by the server message with no
                    // separator, or the code alone when there is no result object.
                    ToastUtil.showToast(mContext, response.getCode() + (response.getResult() == null ? "" : response.getResult().getMsg()));
                }
            }
        }, params);
    }

    private void updateUI(UserInfo entity) {

        // The icon field is joined onto the icon host from CommonData with no separator added.
        String iconUrl = CommonData.getInstance().getCommonParam().getUserIconUrlHost() + entity.getIcon();
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        // The avatar is cached on disk in all forms and shown circle-cropped, with the default
        // icon displayed until loading finishes.
        requestOptions.circleCrop();

        requestOptions.placeholder(R.mipmap.icon_default);
        Glide.with(mContext)
                .asBitmap()
                .load(iconUrl)
                .apply(requestOptions)
                .into(mIvMinePhoto);


        mTvNickName.setText(entity.getNickName());
        mTvAutograph.setText(entity.getMemo());
    }
}
