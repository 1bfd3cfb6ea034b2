/*
 * Shows another user's profile: the launching intent supplies a UserInfo, and its id is used to
 * fetch the full profile. The fetched profile fills the header views. A second, checksum-signed
 * request then loads the user's counts and follow state. mHasFocused links the parts:
 * getUserActiveInfo and focusUser write it, and the follow button's click listener reads it to
 * choose between follow and unfollow. Two tabs show the UserVideos and UserLikeVideos fragments,
 * which receive the user id once the profile arrives. The blurred header background arrives as a
 * Bitmap through mHandler.
 */
package com.cn.ralvazo.jdy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.appbar.AppBarLayout;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.FocusUserResult;
import com.cn.ralvazo.jdy.Bean.UserActive;
import com.cn.ralvazo.jdy.Bean.UserActiveInfo;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.UserInfoResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.personalFragment.MyFragmentPagerAdapter;
import com.cn.ralvazo.jdy.personalFragment.UserLikeVideos;
import com.cn.ralvazo.jdy.personalFragment.UserVideos;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.TabLayout;
import com.cn.ralvazo.jdy.utils.Util;
import com.veltatix.libbase.view.CircleImageView;
import com.cn.ralvazo.jdy.widget.DisInterceptNestedScrollView;
import com.cn.ralvazo.jdy.widget.MyViewPager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Creates two fragment instances and two network callbacks for each intent it handles, in onCreate
 * and again in onNewIntent.
 */
public class PersonalInfoActivity extends AppCompatActivity {

    private String TAG = PersonalInfoActivity.class.getSimpleName();
    private TabLayout mTabLayout;
    private ViewGroup mTitleContainer;
    private Toolbar mToolBar;
    private AppBarLayout mAppBarLayout;
    private ViewGroup mTitleCenterLayout;
    private CircleImageView mAvaterImage;
    private TextView mTitle, mNickName, mIdName, mFocusNumber, mBeenPraiseNumber,
            mFansNumber, mDescriptionInfo, mAge_text, mTvLocation;
    private ImageView mSetting_iv, mSex_image, mBigv_image,mIvMineShare;
    private RelativeLayout mBigv_layout;
    private LinearLayout mFocusLayout, mFansLayout, mEdit_info,mFollowBtn;
    private ArrayList<String> mTabEntities = new ArrayList<>();
    private MyViewPager mViewPager;
    private MyFragmentPagerAdapter MyFragmentPagerAdapter;
    private UserVideos mMyVideo;
    private UserLikeVideos mLikeVideo;
    private List<Fragment> fragments;
    private UserInfo mUserInfo;
    private TextView mFollow_text;
    /**
     * A one-element array, so that Gson serializes the user id as a JSON array for the "userIds"
     * parameter. Both setUserInfoData and updateUI write it before getUserActiveInfo reads it.
     */
    private String[] mUserId = new String[1];
    /**
     * Gson serializes these six key names, set in initView, into the "keys" parameter. The
     * response is read through named getters, not by position in this array.
     */
    private String[] mKeys = new String[6];
    private int mFocusNum;
    private int mFansNum;
    private int mVideoNum;
    private int mPraiseVideoNum;
    /**
     * 1 means the viewed user is followed; the UI treats any other value as not followed. Because
     * it starts at 0, a tap before the counts load sends a follow action.
     */
    private int mBeenPraisedNum, mHasFocused = 0;
    private static final String USER_ID = "userId";
    private static final String UUID = "uuid";
    private static final String APP_NUM = "appNum";
    private static final String NICK_NAME = "nickname";
    private static final String ICON = "icon";
    private static final String BIRTHDAY = "birthday";
    /**
     * Stays empty until setUserInfoData runs. focusUser sends it as "userId", so a tap before the
     * profile loads sends an empty id.
     */
    private String mUserIdStr = "";
    /**
     * Taken from App when the activity object is constructed, not from this activity. It is used
     * for toasts, string lookups and Glide loads.
     */
    private Context mContext = App.getmContext();
    private ImageView mIvGlassEffect;
    private RelativeLayout mRlMineMiddleRoot,mRlMineMonto;
    private DisInterceptNestedScrollView mHead_bg;
    private  DisInterceptNestedScrollView mMiddle_layout;

    private ImageButton mBackBtn;
    private View mView;
    /**
     * These three sizes are measured only when the blur bitmap arrives in mHandler, and they size
     * mIvGlassEffect.
     */
    private int mRootHeight;
    private int mRootWidth;
    private int mMontoHeight;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_mine);
        initView();
        initData();
        initTab();
        initListener();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. The HomeActivity check and the finish call then run on
        // top of it.
        super.onBackPressed();
        // When the check reports HomeActivity as not in the foreground, it is opened so that
        // leaving this screen lands there.
        if (!Util.isRunForeground(PersonalInfoActivity.this, HomeActivity.class)) {
            AppManager.getInstance().jumpActivity(PersonalInfoActivity.this, HomeActivity.class);
        }
        // Guards against calling finish a second time when the super call has already started
        // finishing the activity.
        if (!isFinishing()) {
            finish();
        }
    }

    private void initListener() {
        // The back button uses the same path as the system back key, including the HomeActivity
        // fallback.
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mFollowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A register token counts as logged in. With mHasFocused 0 the action is "1"
                // (follow); with any other value it is "-1" (unfollow). For example, after the
                // server reports hasFocused 1, a tap sends "-1".
                if (CommonData.getInstance().getCommonParam().isExistRegisterToken()) {
                    if (mHasFocused == 0) {
                        focusUser(String.valueOf(1));
                    } else {
                        focusUser(String.valueOf(-1));
                    }
                } else {
                    // Without a token, a tap opens the login screen. A tap that isFastDoubleClick
                    // reports as a repeat does nothing, so a quick double tap does not open login
                    // twice.
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    } else {
                        AppManager.getInstance().jumpActivity(PersonalInfoActivity.this, LoginSystemActivity.class);
                    }
                }
            }
        });
    }

    /**
     * @param action 操作 1:“关注” -1 :“取消关注”
     */
    private void focusUser(final String action) {
        // Posts the target userId and action. The UI changes only from the hasFocused value in the
        // server reply, not from the action that was sent.
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("userId", mUserIdStr));
        params.add(new OkHttpClientManager.Param("action", action));
        RequestUtils.getInstance().postAsyn("https://api.app.example/mi/jdy_app/api/follow/v1/AppFollowAction!focusUser.do?", new RequestUtils.DataResultCallback<FocusUserResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Gson parse failures show the exception's message; any other failure shows the
                // generic network_error string.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, R.string.network_error);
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
                // On a non-success code, the server's message is shown. For either of the two
                // blacklist codes it is replaced by the focus_blackout string, and the follow
                // state is left unchanged.
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    String msg = result.getMsg();
                    if (response.getCode() == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST || response.getCode() == Constants.REQUEST_RETURN_CODE_USER_BLACKLIST) {
                        msg = mContext.getString(R.string.focus_blackout);
                    }
                    ToastUtil.showToast(mContext, msg);
                    return;
                }
                FocusUserResult.Result.Data data = result.getData();
                if (data == null) {
                    return;
                }
                // 点击关注后,更新UI
                mHasFocused = Integer.parseInt(data.getHasFocused());
                // data.getHasFocused() must be a decimal integer string, or the parseInt on the
                // line above throws. Only 1 counts as followed.
                if (mHasFocused == 1) {
                    ToastUtil.showToast(mContext, "关注成功");
                    mFollow_text.setText("已关注");
                    setFollowButtonBackground(true);
                } else {
                    ToastUtil.showToast(mContext, "取消关注");
                    mFollow_text.setText("关注");
                    setFollowButtonBackground(false);
                }
            }
        }, params);
    }

    /**
     * Binds every view by id. It hides the share icon, the settings icon and the edit-info entry,
     * and shows the follow and back buttons that this view of someone else's profile needs.
     */
    private void initView() {
        mViewPager = (MyViewPager) findViewById(R.id.uc_viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mTitleContainer = (ViewGroup) findViewById(R.id.title_layout);
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        mTitleCenterLayout = (ViewGroup) findViewById(R.id.title_center_layout);
        mAvaterImage = (CircleImageView) findViewById(R.id.uc_image);
        mTitle = (TextView) findViewById(R.id.title_uc_title);
        mSetting_iv = (ImageView) findViewById(R.id.uc_setting_iv);
        mNickName = (TextView) findViewById(R.id.nickname);
        mIdName = (TextView) findViewById(R.id.id_name);
        mDescriptionInfo = (TextView) findViewById(R.id.description_info);
        mAge_text = (TextView) findViewById(R.id.age_text);
        mBeenPraiseNumber = (TextView) findViewById(R.id.like_number);
        mFocusLayout = (LinearLayout) findViewById(R.id.follow_layout);
        mFocusNumber = (TextView) findViewById(R.id.follow_number);
        mFansLayout = (LinearLayout) findViewById(R.id.follower_layout);
        mFansNumber = (TextView) findViewById(R.id.follower_number);
        mEdit_info = (LinearLayout) findViewById(R.id.edit_info);
        mBackBtn = (ImageButton) findViewById(R.id.backBtn);
        mBigv_image = (ImageView) findViewById(R.id.bigv_image);
        mBigv_layout = (RelativeLayout) findViewById(R.id.bigv_layout);
        mSex_image = (ImageView) findViewById(R.id.sex_image);
        mIvMineShare = (ImageView) findViewById(R.id.iv_mine_share);
        mIvMineShare.setVisibility(View.GONE);
        mTvLocation = (TextView) findViewById(R.id.location_text);
        mIvGlassEffect = (ImageView) findViewById(R.id.iv_glass_effect);
        mRlMineMiddleRoot = (RelativeLayout) findViewById(R.id.rl_mine_middle_root);
        mRlMineMonto = (RelativeLayout) findViewById(R.id.rl_mine_monto);
        mHead_bg = (DisInterceptNestedScrollView) findViewById(R.id.head_bg);
        mMiddle_layout = (DisInterceptNestedScrollView) findViewById(R.id.middle_layout);
        mFollowBtn = (LinearLayout) findViewById(R.id.follow_btn);
        mFollow_text =(TextView) findViewById(R.id.follow_text);
        //隐藏掉 设置图标
        mSetting_iv.setVisibility(View.GONE);
        // These names go to the userActive request, one per count shown plus the follow flag.
        mKeys[0] = "beenPraised";
        mKeys[1] = "focus";
        mKeys[2] = "fans";
        mKeys[3] = "video";
        mKeys[4] = "praiseVideo";
        mKeys[5] = "hasFocused";
        /**
         * 显示关注按钮
         */
        mFollowBtn.setVisibility(View.VISIBLE);
        /**
         * 显示返回按钮
         */
        mBackBtn.setVisibility(View.VISIBLE);
        /**
         * 编辑个人信息的按钮
         * */
        mEdit_info.setVisibility(View.GONE);




    }

    /**
     * The fragments are created here, before initTab adds them to the adapter. setUserInfoData
     * later hands them the user id.
     */
    private void initData() {
        mMyVideo = new UserVideos();
        mLikeVideo = new UserLikeVideos();
        Intent serviceIntent = getIntent();
        if (null != serviceIntent) {
            Bundle bundle = serviceIntent.getExtras();
            // When extras exist, they must carry a UserInfo under "userInfo". Only its user id is
            // used; the rest comes from the server.
            if (null != bundle
                    ) {
                getUserInfo(((UserInfo) bundle.getSerializable("userInfo")).getUserId());
            }
        }

    }

    /**
     * 获取别人的个人信息
     * @param userId
     */
    private void getUserInfo(String userId) {
        // Posts the user id. A null response, result or data returns without any UI change. A
        // non-success code shows the server message. Only a full success reaches setUserInfoData.
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("userId", userId));
        RequestUtils.getInstance().postAsyn("https://api.app.example/mi/jdy_app/api/user/v1/AppUserAction!getUserJsonContent.do?", new RequestUtils.DataResultCallback<UserInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Same error handling as in focusUser: parse errors show their message, anything
                // else shows network_error.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, R.string.network_error);
                }
            }

            @Override
            public void onResponse(UserInfoResult response) {
                if (response == null) {
                    return;
                }
                UserInfoResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    ToastUtil.showToast(mContext, result.getMsg());
                    return;
                }
                UserInfo userInfo = result.getData();
                if (userInfo == null) {
                    return;
                }
                setUserInfoData(userInfo);
            }
        }, params);
    }

    /**
     * 初始化界面数据
     */
    public void resetData() {
        //没有数据返回
        if (null == mView) {
            // The whole reset depends on mView being set. While it is null, nothing below runs.
            return;
        }
        //滚动到起始位置
        mAppBarLayout.setExpanded(true, true);
        // 更新UI
        //性别
        if (null != mSex_image) {
            mSex_image.setVisibility(View.VISIBLE);
            mSex_image.setBackgroundResource(R.mipmap.little_personal);
        }
        // 年龄
        if (null != mAge_text) {
            mAge_text.setText("0岁");
        }

        //头像
        if (null != mAvaterImage) {
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL); // 此处是缓存全尺寸
            options.centerCrop();
            options.placeholder(R.mipmap.icon_default);
            Glide.with(mContext).asBitmap().load("").apply(options).into(mAvaterImage);
        }
        //用户名
        if (null != mNickName) {
            mNickName.setText("");
        }
        //用户名
        if (null != mTitle) {
            mTitle.setText("");
        }
        //津抖号
        if (null != mIdName) {
            mIdName.setText("津抖号：" + String.valueOf(""));
        }
        //个人介绍
        if (null != mDescriptionInfo) {
            mDescriptionInfo.setText(R.string.user_default_memo);
        }
        if (null != mBigv_image && null != mBigv_layout) {
            mBigv_image.setVisibility(View.INVISIBLE);
            mBigv_layout.setVisibility(View.INVISIBLE);
        }
        //关注数
        if (null != mFocusNumber) {
            mFocusNumber.setText(Util.formatNumber(String.valueOf(0)));
        }
        //被点赞
        if (null != mBeenPraiseNumber) {
            mBeenPraiseNumber.setText(Util.formatNumber(String.valueOf(0)));
        }
        //粉丝数
        if (null != mFansNumber) {
            mFansNumber.setText(Util.formatNumber(String.valueOf(0)));
        }
        //视频数
        if (null != mTabLayout) {
            // Assumes the two tabs created in initTab exist; getTabAt returns null for a missing
            // index.
            mTabLayout.getTabAt(0).setText("作品" + Util.formatNumber(String.valueOf(0)));
            mTabLayout.getTabAt(1).setText("喜欢" + Util.formatNumber(String.valueOf(0)));
        }

        //默认显示第一个视图
        if (null != mViewPager) {
            // Returns the pager to the first tab, the user's own videos.
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * 初始化个人信息数据
     *
     * @param userInfo
     */
    public void setUserInfoData(final UserInfo userInfo) {
        // Stores the profile and the id first. updateUI reads mUserInfo, and getUserActiveInfo,
        // called at its end, reads mUserId[0]. The fragments get the id at the same time.
        if (userInfo == null) {
            return;
        }
        mUserInfo = userInfo;
        mUserIdStr = mUserInfo.getUserId();
        mUserId[0] = mUserInfo.getUserId();
        mMyVideo.setUserId(mUserIdStr);
        mLikeVideo.setUserId(mUserIdStr);
        updateUI(mUserInfo.getUserId());
    }

    /**
     * 初始化 UI界面
     * @param userId
     */
    private void updateUI(final String userId) {
        // When the shown user is the logged-in user, the follow and edit controls are hidden.
        CommonParam commonParam = CommonData.getInstance().getCommonParam();
        String userIconUrlHost = commonParam.getUserIconUrlHost();
        String curUserId = commonParam.getCurUserId();
        if (curUserId != null && curUserId.equals(userId)) {
            if (mFollowBtn != null) {
                mFollowBtn.setVisibility(View.GONE);
            }
            if (mEdit_info != null) {
                mEdit_info.setVisibility(View.GONE);
            }
        }
        // The avatar URL is the host prefix followed by the icon path. For example, host "h/" and
        // icon "a.png" give "h/a.png". With a null icon, Java string concatenation appends the
        // text "null".
        String avater = userIconUrlHost + mUserInfo.getIcon();
        String name = mUserInfo.getNickName();
        String id = mUserInfo.getUserId();
        String appNum = mUserInfo.getAppNum();
        int sex = mUserInfo.getGender();
        Util.setArea(mUserInfo, mTvLocation);// 设置定位信息
        RequestOptions options = null;
        // Gender 1 and 2 pick different icons, and 0 hides the icon. Any other value leaves the
        // icon as it was.
        if (null != mSex_image) {
            //性别
            if (sex == 1) {
                mSex_image.setVisibility(View.VISIBLE);
                mSex_image.setBackgroundResource(R.mipmap.little_personal);
            } else if (sex == 2) {
                mSex_image.setVisibility(View.VISIBLE);
                mSex_image.setBackgroundResource(R.mipmap.girl);
            } else if (sex== 0) {
                mSex_image.setVisibility(View.GONE);
                mSex_image.setBackground(null);
            }
        }
        mUserId[0] = id;
        String description = mUserInfo.getMemo();
        String birthday = mUserInfo.getBirthday();
        if (null != mAge_text) {
            // 年龄
            if (!TextUtils.isEmpty(birthday)) {
                birthday = Util.timeslashData(Long.parseLong(birthday));
                birthday = Util.getAgeByBirth(birthday);
                mAge_text.setText(birthday + "岁");
            } else {
                mAge_text.setText("0岁");
            }
        }

        options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL); // 此处是缓存全尺寸
        options.centerCrop();
        options.placeholder(R.mipmap.icon_default);
        Glide.with(mContext).asBitmap().load(avater).apply(options).into(mAvaterImage);
        // With no icon, the blurred background is cleared. Otherwise mHandler is passed to
        // Util.setGlassEffect; handleMessage applies a Bitmap that arrives as message 2000.
        if(TextUtils.isEmpty(mUserInfo.getIcon())) {
            if (mIvGlassEffect != null) {
                mIvGlassEffect.setImageBitmap(null);
            }
        } else {
            Util.setGlassEffect(mContext,avater, mHandler);
        }
        mNickName.setText(name);
        mTitle.setText(name);
        mIdName.setText("津抖号：" + appNum);
        if (description != null && !TextUtils.isEmpty(description)) {
            mDescriptionInfo.setText(description);
        } else {
            mDescriptionInfo.setText(R.string.user_default_memo);
        }

        //获取用户大v等级
        if (mUserInfo.getAuthType() == Constants.AUTH_TYPE_YELLOW_V) {
            mBigv_image.setVisibility(View.VISIBLE);
            mBigv_layout.setVisibility(View.INVISIBLE);
            mBigv_image.setBackgroundResource(R.mipmap.vip);
        } else if (mUserInfo.getAuthType() == Constants.AUTH_TYPE_BLUE_V) {
            mBigv_image.setVisibility(View.VISIBLE);
            mBigv_layout.setVisibility(View.INVISIBLE);
            mBigv_image.setBackgroundResource(R.mipmap.vip_green);
        } else if (mUserInfo.getAuthType() == Constants.AUTH_TYPE_OFFICIAL) {
            mBigv_image.setVisibility(View.INVISIBLE);
            mBigv_layout.setVisibility(View.VISIBLE);
        } else if (mUserInfo.getAuthType() == Constants.AUTH_TYPE_NORMAL) {
            mBigv_image.setVisibility(View.INVISIBLE);
            mBigv_layout.setVisibility(View.INVISIBLE);
        }
        // Requested only after the profile, because the request sends mUserId[0], which is filled
        // above.
        getUserActiveInfo();
    }

    /**
     * 获取用户的互动信息：包括 关注的人、点赞视频、视频数、喜欢数、赞数、hasFocued
     */
    private void getUserActiveInfo() {
        // Builds a signed request from nine parameters. check_sum is the MD5 of their values
        // joined in a fixed order, plus the current seed. Changing the order, a value or the seed
        // changes the digest.
        CommonData commonData = CommonData.getInstance();

        Gson gson = new Gson();
        String userIds = gson.toJson(mUserId);
        String keys = gson.toJson(mKeys);

        OkHttpClientManager.Param userId = new OkHttpClientManager.Param("userIds", userIds);
        OkHttpClientManager.Param key = new OkHttpClientManager.Param("keys", keys);
        OkHttpClientManager.Param appId = new OkHttpClientManager.Param("appId", commonData.getCommonParam().getAppId());
        OkHttpClientManager.Param devId = new OkHttpClientManager.Param("devId", commonData.getCommonParam().getDevId());
        OkHttpClientManager.Param version = new OkHttpClientManager.Param("version", commonData.getCommonParam().getVersion());
        OkHttpClientManager.Param platform = new OkHttpClientManager.Param("platform", "Android");
        // The current time and a random string make each digest differ, even for the same user and
        // keys.
        OkHttpClientManager.Param timestamp = new OkHttpClientManager.Param("timestamp", Util.getCurSysTimeStr());
        OkHttpClientManager.Param nonce = new OkHttpClientManager.Param("nonce", Util.getRandomStr());
        OkHttpClientManager.Param api_token = new OkHttpClientManager.Param("api_token", commonData.getCommonParam().getCurToken());
        //生成校验值
        String AtemporaryCode = userId.getValue() + key.getValue() + appId.getValue() + devId.getValue() + version.getValue()
                +platform.getValue() + timestamp.getValue() + nonce.getValue() + api_token.getValue() + commonData.getCommonParam().getCurSeed();
        String SmallSum = Util.stringToMD5(AtemporaryCode);
        OkHttpClientManager.Param check_sum = new OkHttpClientManager.Param("check_sum", SmallSum);
        // Unlike the other two requests, this goes straight through OkHttpClientManager with the
        // explicit parameters, and its onError shows nothing.
        OkHttpClientManager.postAsyn("https://api.app.example/mi/jdy_app/api/user/v1/AppUserAction!userActive.do?", new OkHttpClientManager.ResultCallback<UserActive>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(UserActive response) {
                if (response == null) {
                    return;
                }
                UserActive.Result result = response.getResult();
                if (result == null) {
                    return;
                }
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    ToastUtil.showToast(mContext, result.getMsg());
                    return;
                }
                List<UserActiveInfo> userActiveInfoList = result.getData();
                if (userActiveInfoList == null || userActiveInfoList.isEmpty()) {
                    return;
                }
                // Only the first entry is read, since exactly one user id was sent.
                UserActiveInfo info = userActiveInfoList.get(0);
                if (info == null) {
                    return;
                }
                mFocusNum = info.getFocus();
                mBeenPraisedNum = info.getBeenPraised();
                mFansNum = info.getFans();
                mVideoNum = info.getVideo();
                mPraiseVideoNum = info.getPraiseVideo();
                // The server's follow flag replaces the local value. The button text and colour
                // follow it, with 1 shown as followed.
                mHasFocused = info.getHasFocused();
                if (mHasFocused == 1) {
                    // 关注
                    mFollow_text.setText("已关注");
                    setFollowButtonBackground(true);
                } else {
                    mFollow_text.setText("关注");
                    setFollowButtonBackground(false);
                }
                // Refreshes the counts after the follow state is known. The counts were cached in
                // fields just above.
                updateNumberUI();
            }
        }, userId, key, appId, devId, version, platform, timestamp, nonce, api_token, check_sum);
    }


    /**
     * 修改关注按钮的背景颜色
     *
     * @param isFollowed
     */
    private void setFollowButtonBackground(boolean isFollowed) {
        // The follow button's background must be a GradientDrawable, or this cast throws. Its fill
        // colour is changed in place: grey when followed, blue otherwise.
        GradientDrawable followShape = (GradientDrawable) (mFollowBtn.getBackground());
        if (followShape != null) {
            if (isFollowed) {
                followShape.setColor(Color.parseColor("#686a71"));
            } else {
                followShape.setColor(Color.parseColor("#0079ff"));
            }
        }
    }


    /**
     * 更新数字UI变化
     */
    private void updateNumberUI() {
        //关注数
        mFocusNumber.setText(Util.formatNumber(String.valueOf(mFocusNum)));
        //被点赞
        mBeenPraiseNumber.setText(Util.formatNumber(String.valueOf(mBeenPraisedNum)));
        //粉丝数
        mFansNumber.setText(Util.formatNumber(String.valueOf(mFansNum)));
        //视频数
        mTabLayout.getTabAt(0).setText("作品" + Util.formatNumber(String.valueOf(mVideoNum)));
        mTabLayout.getTabAt(1).setText("喜欢" + Util.formatNumber(String.valueOf(mPraiseVideoNum)));
    }

    /**
     * Created when the activity is constructed, so it uses that thread's looper. Only message 2000
     * is acted on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgId = msg.what;
            switch (msgId) {
                case 2000:
                    // 获取毛玻璃效果所需的Bitmap
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // 给背景图设置毛玻璃效果
                    if (mIvGlassEffect != null) {
                        // A null bitmap leaves the current background untouched.
                        if (null != bitmap) {
                            mRootHeight = mRlMineMiddleRoot.getMeasuredHeight();
                            mRootWidth = mRlMineMiddleRoot.getMeasuredWidth();
                            mMontoHeight = mRlMineMonto.getMeasuredHeight();
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvGlassEffect.getLayoutParams();
                            // Sizes the blur to the root area minus the monto block. For example,
                            // a root measured at 900 px with a 200 px monto gives a 700 px tall
                            // image at the root's width.
                            params.height = mRootHeight - mMontoHeight;
                            params.width = mRootWidth;
                            mIvGlassEffect.setLayoutParams(params);
                            mIvGlassEffect.setImageBitmap(bitmap);
                        }
                    }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initData reads the user from getIntent(), so the new intent replaces the old one first.
        setIntent(intent);
        // Binds the views again and builds new fragments and a new adapter. It also sets fresh
        // click listeners, which replace the previous ones.
        initView();
        initData();
        initTab();
        initListener();
    }

    //初始化tab
    private void initTab() {
        // getNames is called in the adapter's constructor arguments, so it fills mTabEntities
        // before the loop below reads it.
        fragments = getFragments();
        MyFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
                fragments, getNames());
        // Sets a fixed indicator width of 69. The tab layout is linked to the pager before the
        // pager gets its adapter.
        mTabLayout.setIndictorWidth(69);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setAdapter(MyFragmentPagerAdapter);
        // Sets titles from indices 0 and 1 of mTabEntities, which getNames appends to on every
        // call.
        for (int i = 0; i < 2; i++) {
            mTabLayout.getTabAt(i).setText(mTabEntities.get(i));
        }
    }

    /**
     * Returns a new list holding the two fragments from initData, in tab order: videos, then
     * likes. Before initData runs, both entries are null.
     */
    public List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(mMyVideo);
        fragments.add(mLikeVideo);
        return fragments;
    }

    /**
     * Besides returning the two titles, each call appends them to mTabEntities.
     */
    public String[] getNames() {
        String[] tabItem = {"作品", "喜欢"};
        for (String title : tabItem) {
            mTabEntities.add(title);
        }
        return tabItem;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending messages and then drops the handler, so a late blur bitmap is not
        // applied after the activity is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
