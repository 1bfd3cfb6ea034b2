package com.cn.ralvazo.jdy.conversation.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.FocusUserResult;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.UserInfoResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.LoginSystemActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.conversation.fragment.JdyConversationFragment;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.widget.CustomToolbar;
import com.google.gson.JsonParseException;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Request;

/**
 * 会话界面
 */
public class ConversationActivity extends AppCompatActivity implements View.OnClickListener {

    private String TAG = ConversationActivity.class.getSimpleName();
    private String mTargetId; //会话 Id
    private String mTitle;    //会话 title
    private CustomToolbar mToolbar;
    private JdyConversationFragment mFragement;
    private String mData;     //会话类型
    private RelativeLayout mRlChatFollow;
    private Button mBtnChatFollow;
    /**
     * Context used for toasts and string lookups; it is taken from the application when the
     * activity is constructed, not from this activity.
     */
    private Context mContext = App.getmContext();
    /**
     * Follow flag from the server: 0 shows the follow bar, any other value hides it, and focusUser
     * sets it to 1 when a follow succeeds.
     */
    private int mHasFocused;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_conversation);
        // initViews must run first because initData calls initTitle, which uses mToolbar; the
        // explicit initTitle call below then sets the title a second time.
        initViews();
        initData();
        initTitle();
        initListener();
    }


    protected void initViews() {

        mToolbar = (CustomToolbar) findViewById(R.id.toolbar);
        mRlChatFollow = (RelativeLayout) findViewById(R.id.rl_chat_follow);
        mBtnChatFollow = (Button) findViewById(R.id.btn_chat_follow);
    }

    protected void initTitle() {
        mToolbar.setMyTitle(mTitle);
        mToolbar.setTitleVisible(View.VISIBLE);
        mToolbar.setLeftButtonVisible(View.VISIBLE);
        mToolbar.setRightButtonVisible(View.VISIBLE);
        mToolbar.setBackgroundColor(Color.BLACK);
    }

    protected void initData() {

        Intent intent = getIntent();
        // A launch without a data URI has no target, so the activity closes.
        if (intent == null || intent.getData() == null) {
            finish();
            return;
        }


        mTargetId = intent.getData().getQueryParameter("targetId");
        mTitle = intent.getData().getQueryParameter("title");
        // Upper-cased with Locale.US so it matches ConversationType constant names in the later
        // valueOf call; "private" becomes "PRIVATE" whatever the device locale.
        mData = intent.getData().getLastPathSegment().toUpperCase(Locale.US);
        initTitle();
        getUserInfo(mTargetId);
    }

    protected void initListener() {
        mToolbar.setOnLeftButtonClickListener(new CustomToolbar.OnLeftButtonClickListener() {
            @Override
            public void onClick() {
                ConversationActivity.this.finish();
            }
        });
        mToolbar.setOnRightButtonClickListener(new CustomToolbar.OnRightButtonClickListener() {
            @Override
            public void onClick() {
                Bundle bundle = new Bundle();
                // ChatDetailsActivity reads this same "targetId" extra to load its settings.
                bundle.putString("targetId", mTargetId);
                AppManager.getInstance().jumpActivity(ConversationActivity.this, ChatDetailsActivity.class, bundle);
            }
        });

        mBtnChatFollow.setOnClickListener(this);
    }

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
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(UserInfoResult response) {
                if (response == null) {
                    return;
                }
                // A missing result object is ignored silently, even when the code signals an
                // error.
                UserInfoResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }
                if (response.getCode() == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    UserInfo entity = result.getData();
                    if (null == entity)
                        return;
                    setUserInfoData(entity);
                } else {
                    ToastUtil.showToast(mContext, result.getMsg());
                }
            }
        }, params);
    }

    /**
     * 关注用户
     * @param action：关注动作
     */
    private void focusUser(String action) {

        // Posts the target id with the given action; a success reply carries hasFocused as a
        // string, which is parsed to an int below.
        String focusUserUrl = "https://api.service.example/mi/jdy_app/api/follow/v1/AppFollowAction!focusUser.do?";
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("userId", mTargetId));
        params.add(new OkHttpClientManager.Param("action", action));

        RequestUtils.getInstance().postAsyn(focusUserUrl, new RequestUtils.DataResultCallback<FocusUserResult>() {
            @Override
            public void onError(Request request, Exception e) {
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(FocusUserResult response) {
                if (response == null) {
                    return;
                }
                FocusUserResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }

                String msg;
                int code = response.getCode();
                if (code == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    FocusUserResult.Result.Data entityData = result.getData();

                    if (null == entityData)
                        return;

                    mHasFocused = Integer.parseInt(entityData.getHasFocused());
                    // Only a value of 1 counts as followed: the bar is hidden and the fragment is
                    // asked to reload the target's user info, while any other value changes
                    // nothing on screen.
                    if (mHasFocused == 1) {
                        ToastUtil.showToast(mContext, "关注成功");
                        mRlChatFollow.setVisibility(View.GONE);
                        mHasFocused = 1;
                        if (mFragement != null) {
                            mFragement.getUserInfo(mTargetId);
                        }
                    }
                } else {
                    msg = result.getMsg();
                    // Either blacklist code replaces the server text with the local focus_blackout
                    // message.
                    if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST || code == Constants.REQUEST_RETURN_CODE_USER_BLACKLIST) {
                        msg = mContext.getString(R.string.focus_blackout);
                    }
                    ToastUtil.showToast(mContext, msg);
                }
            }
        }, params);
    }

    /**
     * Applies the profile: sets the follow bar from the follow flag, then points the conversation
     * fragment at this chat.
     */
    private void setUserInfoData(UserInfo entity) {

        if (entity != null) {
            mHasFocused = entity.getHasFocused();
            if (mHasFocused == 0) {
                mRlChatFollow.setVisibility(View.VISIBLE);
            } else {
                mRlChatFollow.setVisibility(View.GONE);
            }

            // mData must be an exact enum constant name, or valueOf throws
            // IllegalArgumentException.
            Conversation.ConversationType conversationType = Conversation.ConversationType.valueOf(mData);
            mFragement = (JdyConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
            Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
                    .appendQueryParameter("targetId", mTargetId).build();

            // Exceptions thrown by the fragment while taking the URI are logged rather than
            // rethrown, so the screen stays open.
            try {
                if (mFragement != null)
                    mFragement.setUri(uri);
            } catch (Exception e) {
                Log.e(TAG, "Exception = " + e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that isFastDoubleClick reports as repeats are ignored, so they send no extra follow
        // request.
        if (CaptureAndEditUtil.isFastDoubleClick()) {
            return;
        }
        // Following requires a registration token: with one, the request is sent with action "1";
        // without one, the login screen opens instead.
        boolean exist = CommonData.getInstance().getCommonParam().isExistRegisterToken();
        if (exist) {
            focusUser(String.valueOf(1));
        } else {
            AppManager.getInstance().jumpActivity(this, LoginSystemActivity.class);
        }
    }
}
