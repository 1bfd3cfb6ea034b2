/*
 * Shows another user's profile screen from a UserInfo passed as the "userInfo" serializable extra,
 * and lets the viewer follow or unfollow, message, preview the avatar and share that profile.
 * onCreate runs initViews, initData and initListener in that order. updateUI fills the header and
 * then calls getUserActiveInfo, whose asynchronous answer fills the counters and mHasFocused. The
 * follow button posts through focusUser, and that answer rewrites mHasFocused and the button.
 * Sharing goes from a bottom sheet to a QR-code card shown in mQrCodeDialog. finishActivity hands
 * userId and the last mHasFocused back to the caller as the activity result.
 */
package com.cn.ralvazo.jdy.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import com.cn.ralvazo.jdy.Bean.FocusUserResult;
import com.cn.ralvazo.jdy.Bean.UserActive;
import com.cn.ralvazo.jdy.Bean.UserActiveInfo;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Fragment.ShareBottomSheetDialogFragment;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.NvBaseActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.CheckNetwork;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.conversation.ConversationManager;
import com.cn.ralvazo.jdy.conversation.IMManager;
import com.cn.ralvazo.jdy.personalFragment.MyFragmentPagerAdapter;
import com.cn.ralvazo.jdy.personalFragment.UserLikeVideos;
import com.cn.ralvazo.jdy.personalFragment.UserVideos;
import com.cn.ralvazo.jdy.updateversion.NetworkUtil;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.ShareUtil;
import com.cn.ralvazo.jdy.utils.TabLayout;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.utils.ZXingUtils;
import com.veltatix.libbase.view.CircleImageView;
import com.cn.ralvazo.jdy.widget.DisInterceptNestedScrollView;
import com.cn.ralvazo.jdy.widget.MaterialProgress;
import com.cn.ralvazo.jdy.widget.MyViewPager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.zxing.WriterException;
import com.mob.moblink.ActionListener;
import com.mob.moblink.MobLink;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 他人主页界面
 */

public class UserInfoActivity extends NvBaseActivity implements ConversationManager.OnChatConnectionListener {

    private static final String TAG = "UserInfoActivity";
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private CoordinatorLayout mContainerbarLayout;
    private ViewGroup mTitleCenterLayout;
    private CircleImageView mAvaterImage;
    private TextView mNickName;
    private TextView mIdName;
    private RelativeLayout mAge;
    private LinearLayout mPrivate_letter;
    private TextView mAge_text;
    private TextView mDescriptionInfo;
    private LinearLayout mLocation;
    private ImageView mSex_image;
    private TextView mLocation_text;
    private LinearLayout mBeenPraisedLayout;
    private LinearLayout mFocusLayout;
    private LinearLayout mFansLayout;
    private ImageView mBigv_image;
    private RelativeLayout mBigv_layout;
    private LinearLayout mEdit_info;
    private TextView mBeenPraiseNumber;
    private TextView mFocusNumber;
    private TextView mFansNumber;
    /**
     * Holds the two pager pages in tab order: index 0 is mMyVideo and index 1 is mLikeVideo.
     * onPageSelected relies on that order.
     */
    private List<Fragment> fragments;
    private MyFragmentPagerAdapter MyFragmentPagerAdapter;
    private UserLikeVideos mLikeVideo;
    private ImageButton mBackBtn;
    private String photourl;
    private String nickname;
    private String appName;
    private AppBarLayout mAppBarLayout;
    private ViewGroup mTitleContainer;
    private TextView mTitle;
    private Toolbar mToolBar;
    private LinearLayout mFollowBtn;
    private TextView mFollow_text;
    private ImageView mSetting_iv;
    private MaterialProgress mLoading;
    private ImageView mUcZoomIv;
    private MyViewPager mViewPager;
    private int lastState = 1;
    private ImageView mMineShare;
    private RelativeLayout mShareMineDialog;
    private String userId;
    private ImageView mShareClose;
    private ImageView mShareQrcode;
    private TextView mShareAutograph;
    private TextView mShareLike;
    private AlertDialog mQrCodeDialog;
    private TextView mShareName;
    private TextView mShareNickname;
    private TextView mShareSave;
    private CircleImageView mIvSharePhoto;
    private RelativeLayout mRlRootView;
    /**
     * Tab labels appended by getNames while the pager adapter is built. initTab then reads the
     * first two entries to title the tabs.
     */
    private ArrayList<String> mTabEntities = new ArrayList<>();
    private DisInterceptNestedScrollView mMiddle_layout;
    private DisInterceptNestedScrollView mHead_bg;
    private DisInterceptNestedScrollView mScroll;
    private String memo;
    private UserVideos mMyVideo;
    private TabLayout mTabLayout;
    private int mFocusNum;
    private int mBeenPraisedNum;
    private int mFansNum;
    private int mVideoNum;
    /**
     * One-element array so Gson serialises the id as a JSON array for the "userIds" parameter of
     * the counters request.
     */
    private String[] mUserId = new String[1];
    /**
     * Counter names asked of the server in getUserActiveInfo. Each one matches a getter read from
     * the first UserActiveInfo in the answer.
     */
    private String[] mKeys = new String[6];
    /**
     * Follow state of the viewed user: 1 means followed. It stays -1 until the counters request
     * answers, is rewritten by focusUser and by share choice 8, and is returned to the caller by
     * finishActivity.
     */
    private int mHasFocused = -1;
    private UserInfo mUserInfo;
    /**
     * Viewed user's id, used for the follow request, both video fragments and the focus/fans
     * pages. It stays empty when the intent carries no extras.
     */
    private String mUserIdStr = "";
    private int mIsMyFans;
    private int mScreenWidth;
    private int mPraiseVideoNum;
    private Context mContext = App.getmContext();
    /**
     * Receives results on the main thread. The what value selects the branch, and obj must match
     * the cast in that branch or a ClassCastException follows.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // obj is a file path string, which is passed to Util.refreshPictureToPhoto
                // together with mContext.
                case 1000:
                    String photoPath = (String) msg.obj;
                    Util.refreshPictureToPhoto(mContext, photoPath);
                    break;
                case 2000:
                    Bitmap mBitmap = (Bitmap) msg.obj;
                    // Ignores the message when the glass view is missing or no bitmap came with
                    // it, so a null obj leaves the view unchanged.
                    if (mIvGlassEffect == null || mBitmap == null) return;

                    // Sizes the blur view to cover the middle root minus the monto strip. For
                    // example, a root of 1080×900 and a monto height of 200 give a 1080×700 image
                    // area. Both are measured sizes, so they are 0 until layout has run.
                    mRootHeight = mRlMineMiddleRoot.getMeasuredHeight();
                    mRootWidth = mRlMineMiddleRoot.getMeasuredWidth();
                    mMontoHeight = mRlMineMonto.getMeasuredHeight();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvGlassEffect.getLayoutParams();
                    layoutParams.height = mRootHeight - mMontoHeight;
                    layoutParams.width = mRootWidth;
                    mIvGlassEffect.setLayoutParams(layoutParams);
                    mIvGlassEffect.setImageBitmap(mBitmap);
                    break;
            }
        }
    };
    private ImageView mIvGlassEffect;
    private TextView mTvLocation;
    /**
     * Last target chosen in the share sheet's onJumpTo. The save button reads it later to decide
     * which app to open.
     */
    private int mShareTo;
    /**
     * Created lazily by showBottomDialog and cleared in onStop, so a stopped screen builds a new
     * sheet the next time.
     */
    private ShareBottomSheetDialogFragment mShareBottomDialog;
    private int mRootHeight;
    private int mMontoHeight;
    private RelativeLayout mRlMineMiddleRoot;
    private RelativeLayout mRlMineMonto;
    private int mRootWidth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData needs the views found in initViews, and initListener needs
        // mMyVideo and mLikeVideo, which initData creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_mine);
        initViews();
        initData();
        initListener();

    }

    private void initViews() {
        mViewPager = findViewById(R.id.uc_viewpager);
        mTabLayout = findViewById(R.id.tab_layout);
        mTitleContainer = findViewById(R.id.title_layout);
        mToolBar = findViewById(R.id.toolbar);
        mAppBarLayout = findViewById(R.id.appbar_layout);
        mTitleCenterLayout = findViewById(R.id.title_center_layout);
        mAvaterImage = findViewById(R.id.uc_image);
        mTitle = findViewById(R.id.title_uc_title);
        mSetting_iv = findViewById(R.id.uc_setting_iv);
        mUcZoomIv = findViewById(R.id.uc_zoomiv);
        mNickName = findViewById(R.id.nickname);
        mIdName = findViewById(R.id.id_name);
        mDescriptionInfo = findViewById(R.id.description_info);
        mAge = findViewById(R.id.age);
        mAge_text = findViewById(R.id.age_text);
        mLocation_text = findViewById(R.id.location_text);
        mLocation = findViewById(R.id.location);
        mBeenPraisedLayout = findViewById(R.id.like_layout);
        mBeenPraiseNumber = findViewById(R.id.like_number);
        mFocusLayout = findViewById(R.id.follow_layout);
        mFocusNumber = findViewById(R.id.follow_number);
        mFansLayout = findViewById(R.id.follower_layout);
        mFansNumber = findViewById(R.id.follower_number);
        mEdit_info = findViewById(R.id.edit_info);
        mBackBtn = findViewById(R.id.backBtn);
        mBigv_image = findViewById(R.id.bigv_image);
        mBigv_layout = findViewById(R.id.bigv_layout);
        mSex_image = findViewById(R.id.sex_image);
        mTvLocation = findViewById(R.id.location_text);
        mPrivate_letter = findViewById(R.id.private_letter);
        mPrivate_letter.setVisibility(View.VISIBLE);
        mLoading = findViewById(R.id.loading);
        mCollapsingToolbarLayout = findViewById(R.id.collapsingToolbar);
        mContainerbarLayout = findViewById(R.id.container);
        mHead_bg = findViewById(R.id.head_bg);
        mMiddle_layout = findViewById(R.id.middle_layout);
        mFollowBtn = findViewById(R.id.follow_btn);
        mFollow_text = findViewById(R.id.follow_text);
        mSetting_iv.setVisibility(View.GONE);
        mIvGlassEffect = findViewById(R.id.iv_glass_effect);
        mRlMineMiddleRoot = findViewById(R.id.rl_mine_middle_root);
        mRlMineMonto = findViewById(R.id.rl_mine_monto);
        mMineShare = findViewById(R.id.iv_mine_share);
        // The share card is inflated once with no parent. showShareDialog reuses this single view
        // each time mQrCodeDialog is shown.
        mShareMineDialog = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.share_mine_dialog_layout, null, false);
        mIvSharePhoto = mShareMineDialog.findViewById(R.id.iv_share_photo);
        mShareNickname = mShareMineDialog.findViewById(R.id.tv_share_nickname);
        mShareAutograph = mShareMineDialog.findViewById(R.id.tv_share_autograph);
        mShareLike = mShareMineDialog.findViewById(R.id.tv_share_like);
        mShareName = mShareMineDialog.findViewById(R.id.tv_share_name);
        mShareSave = mShareMineDialog.findViewById(R.id.tv_share_save);
        mShareClose = mShareMineDialog.findViewById(R.id.iv_share_close);
        mRlRootView = mShareMineDialog.findViewById(R.id.rl_root_view);
        mShareQrcode = mShareMineDialog.findViewById(R.id.iv_share_mine_qrcode);
        // This one cancelable dialog is reused for every share. Its content is set only when
        // showShareDialog runs.
        mQrCodeDialog = new AlertDialog.Builder(this).setCancelable(true).create();

        // The order here is the JSON key order sent to the server. The response is read through
        // named getters, not by position.
        mKeys[0] = "beenPraised";
        mKeys[1] = "focus";
        mKeys[2] = "fans";
        mKeys[3] = "video";
        mKeys[4] = "praiseVideo";
        mKeys[5] = "hasFocused";

        // Switches this shared profile layout to the other-user mode: the follow, back and
        // private-letter controls are shown, and the edit and setting controls are hidden.
        mFollowBtn.setVisibility(View.VISIBLE);
        mBackBtn.setVisibility(View.VISIBLE);
        mEdit_info.setVisibility(View.GONE);
    }

    private void initData() {
        // Reads the profile from the intent, fills the header, then builds the two video tabs and
        // records the screen width that showShareDialog uses for the card size.
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                mUserInfo = (UserInfo) bundle.getSerializable("userInfo");
                // With extras present but no userInfo, the method returns here, before the
                // fragments, tabs and screen width are set up.
                if (mUserInfo == null) return;
                mUserIdStr = mUserInfo.getUserId();
                mUserId[0] = mUserInfo.getUserId();
                updateUI();
            }
        }
        // The fragments are built after updateUI. updateNumberUI later retitles their tabs, and
        // that works only once initTab below has created them.
        mMyVideo = new UserVideos();
        mLikeVideo = new UserLikeVideos();
        initTab();
        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
    }

    /**
     * Copies profile fields into fields used by the share card, the copy handlers and
     * connectSuccess. It then renders the header and starts the counters request at the end.
     */
    private void updateUI() {
        if (mUserInfo == null) return;
        // The icon path is appended to the common host. With an empty icon, photourl is just the
        // host, and the blur step below is skipped.
        photourl = CommonData.getInstance().getCommonParam().getUserIconUrlHost() + mUserInfo.getIcon();
        nickname = mUserInfo.getNickName();
        memo = mUserInfo.getMemo();
        String userId = mUserInfo.getUserId();
        appName = mUserInfo.getAppNum();
        this.userId = mUserInfo.getUserId();
        int gender = mUserInfo.getGender();
        // 1 and 2 pick an icon and 0 hides it. Any other value leaves the icon as the layout had
        // it.
        if (gender == 1) {
            mSex_image.setVisibility(View.VISIBLE);
            mSex_image.setBackgroundResource(R.mipmap.little_personal);
        } else if (gender == 2) {
            mSex_image.setVisibility(View.VISIBLE);
            mSex_image.setBackgroundResource(R.mipmap.girl);
        } else if (gender == 0) {
            mSex_image.setVisibility(View.GONE);
            mSex_image.setBackground(null);
        }

        mUserId[0] = userId;

        String birthday = mUserInfo.getBirthday();
        // The birthday is a numeric string turned into a date and then an age. A non-numeric value
        // makes Long.parseLong throw NumberFormatException. Empty or null shows "0岁".
        if (!TextUtils.isEmpty(birthday)) {
            String time = Util.timeslashData(Long.parseLong(birthday));
            String ageByBirth = Util.getAgeByBirth(time);
            mAge_text.setText(ageByBirth + "岁");
        } else {
            mAge_text.setText("0岁");
        }

        Util.setArea(mUserInfo, mTvLocation);

        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                .placeholder(R.mipmap.icon_default);
        Glide.with(mContext).asBitmap().load(photourl).apply(options).into(mAvaterImage);

        //设置毛玻璃效果
        if (TextUtils.isEmpty(mUserInfo.getIcon())) {
            if (mIvGlassEffect != null) {
                mIvGlassEffect.setImageBitmap(null);
            }
        } else {
            // Util.setGlassEffect is given mHandler. The handler's 2000 branch is the code here
            // that places a Bitmap into mIvGlassEffect.
            Util.setGlassEffect(mContext, photourl, mHandler);
        }

        mNickName.setText(nickname);
        mTitle.setText(nickname);
        mIdName.setText("津抖号：" + appName);

        if (!TextUtils.isEmpty(memo)) {
            mDescriptionInfo.setText(memo);
        } else {
            mDescriptionInfo.setText(R.string.user_default_memo);
        }

        // Yellow and blue V show the badge image, official shows the badge layout instead, and
        // normal hides both. Other auth types leave both as they were.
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

        // This runs as the last step, so the counters request starts only after the header has
        // been filled.
        getUserActiveInfo();
    }

    /**
     * Exposes the viewed user's id, which is an empty string until initData has read the profile.
     */
    public String getUserId_2() {
        return mUserIdStr;
    }

    private void initListener() {
        // verticalOffset runs from 0 when the app bar is fully expanded to minus the total scroll
        // range when it is fully collapsed.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) { //verticalOffset竖直偏移量
                //verticalOffset<=0

                float scale = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                //利用verticalOffset值 和 AppBarLayout的高度 计算缩小的百分比

                if (mTitleCenterLayout != null && mAvaterImage != null) {
                    double abs = scale;

                    // Above 0.8 the bar fades in black with white text. At 0.9, (0.1)×5×255 gives
                    // 127, and shifting it into the alpha byte gives 0x7F000000. At 1.0 it reaches
                    // 255, which is opaque.
                    if (abs >= 0.8) {
                        mTitle.setAlpha(1);
                        int i = (int) ((float) (abs - 0.8) * 5.0f * 255.0f);
                        int alpha = (i << 24);
                        mTitleContainer.setBackgroundColor(alpha);
                        mToolBar.setBackgroundColor(alpha);
                        int colorwhite = 0x00ffffff;
                        mTitle.setTextColor(colorwhite | alpha);

                    } else {
                        mTitle.setAlpha(0);

                        mTitleContainer.setBackgroundColor(0);

                        mToolBar.setBackgroundColor(0);

                        mTitle.setTextColor(0);
                    }
                    // Exactly expanded is reported as state 1 and exactly collapsed as state 2,
                    // both with a scale of 1. Anything in between is state 0 with the live scale.
                    if (scale == 0) {
                        groupChange(1f, 1);
                    } else if (scale == 1) {
                        groupChange(1f, 2);
                    } else {
                        groupChange(scale, 0);
                    }
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    if (mMyVideo.dataIsNull()) {
                        mMiddle_layout.setNestedScrollingEnabled(false);
                        mHead_bg.setNestedScrollingEnabled(false);
                        mAppBarLayout.setExpanded(true, false);
                    } else {
                        mMiddle_layout.setNestedScrollingEnabled(true);
                        mHead_bg.setNestedScrollingEnabled(true);
                    }
                } else {
                    if (mLikeVideo.dataIsNull()) {
                        mMiddle_layout.setNestedScrollingEnabled(false);
                        mHead_bg.setNestedScrollingEnabled(false);
                        mAppBarLayout.setExpanded(true, false);
                    } else {
                        mMiddle_layout.setNestedScrollingEnabled(true);
                        mHead_bg.setNestedScrollingEnabled(true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // mSetting_iv is hidden in initViews, so this handler matters only if the icon is made
        // visible again.
        mSetting_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonData.getInstance().getCommonParam().isExistRegisterToken()) {
                    //如果已登录
                    Intent intent = new Intent(UserInfoActivity.this, SettingActivity.class);
                    startActivity(intent);
                } else {
                    //没有登录
                    AppManager.getInstance().jumpActivity(UserInfoActivity.this, LoginSystemActivity.class);
                }
            }
        });
        mFollowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonData.getInstance().getCommonParam().isExistRegisterToken()) {
                    // Only 1 sends an unfollow. Any other value, including the -1 held before the
                    // counters request answers, sends a follow.
                    if (mHasFocused != 1) {
                        focusUser(String.valueOf(1));
                    } else {
                        focusUser(String.valueOf(-1));
                    }
                } else {
                    // The double-click guard applies only on the not-logged-in path. Logged-in
                    // taps go straight to focusUser each time.
                    if (CaptureAndEditUtil.isFastDoubleClick()) return;
                    //没有登录
                    AppManager.getInstance().jumpActivity(UserInfoActivity.this, LoginSystemActivity.class);
                }
            }
        });

        // This path runs finishActivity only, and that method never calls finish() itself, unlike
        // onBackPressed, which also calls super.
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();

            }
        });


        // Both counter areas open FansActivity. The "PageName" extra tells it whether to list whom
        // this user follows or this user's fans, and "UserId" names the user.
        mFocusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) return;
                //他人关注
                Bundle bundle = new Bundle();
                String pageName = "FocusActivity";
                bundle.putString("PageName", pageName);
                bundle.putString("UserId", mUserIdStr);
                AppManager.getInstance().jumpActivity(UserInfoActivity.this, FansActivity.class, bundle);

            }
        });

        mFansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) return;
                //他人粉丝
                Bundle bundle = new Bundle();
                String pageName = "FansActivity";
                bundle.putString("PageName", pageName);
                bundle.putString("UserId", mUserIdStr);
                AppManager.getInstance().jumpActivity(UserInfoActivity.this, FansActivity.class, bundle);

            }

        });

        // The share sheet is offered only to logged-in viewers. Everyone else is sent to login.
        mMineShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonData.getInstance().getCommonParam().isExistRegisterToken()) {
                    //登录
                    showBottomDialog();
                } else {
                    //没有登录
                    AppManager.getInstance().jumpActivity(UserInfoActivity.this, LoginSystemActivity.class);
                }

            }
        });

        mShareClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQrCodeDialog != null) {
                    mQrCodeDialog.dismiss();
                }
            }
        });

        // Captures the card as it looks on screen, including the QR code, saves it, closes the
        // dialog and then opens the app picked in the sheet.
        mShareSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQrCodeDialog != null) {

                    if (mRlRootView != null) {
                        Bitmap bitmap = Util.createViewBitmap(mRlRootView);
                        String result = "";
                        // The file name is the md5 of a random double joined with the bitmap's
                        // toString, so repeated saves get different names. mHandler is passed
                        // along with it.
                        result = Util.md5(new SecureRandom().nextDouble() + bitmap.toString());
                        Util.saveMyBitmap(result, bitmap, mHandler);
                    }

                    mQrCodeDialog.dismiss();

                    // mShareTo holds the sheet's last choice. 1 and 3 both call openWechat, 2
                    // calls openWeibo, and any other value opens nothing after saving.
                    if (mShareTo == 3) {
                        //打开微信
                        ShareUtil.openWechat(mContext);
                    } else if (mShareTo == 1) {
                        //打开微信
                        ShareUtil.openWechat(mContext);
                    } else if (mShareTo == 2) {
                        ShareUtil.openWeibo(mContext);
                    }
                }
            }
        });

        // Order of checks: double click, then network, then login, then the IM connection status.
        mPrivate_letter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) return;
                if (!CheckNetwork.checkNetWork(mContext)) {
                    ToastUtil.showToast(mContext, "当前网络不可用，请检查网络设置");
                    return;
                }

                if (CommonData.getInstance().getCommonParam().isExistRegisterToken()) {
                    int connectStatus = IMManager.getInstance().getConnectStatus();
                    if (connectStatus == 6) {
                        //封禁
                        ToastUtil.showToast(App.getmContext(), App.getmContext().getString(R.string.focus_blackout));
                        return;
                    }
                    //登录
                    if (connectStatus == 0 || connectStatus == 1) {
                        ConversationManager.getInstance().startPrivateChatNow(UserInfoActivity.this, mUserInfo);
                    } else {
                        ConversationManager.getInstance().startPrivateChat(2);
                    }

                } else {
                    //没有登录
                    AppManager.getInstance().jumpActivity(UserInfoActivity.this, LoginSystemActivity.class);
                }

            }
        });

        // Opens a full-screen preview of the same photourl that the header loaded, tagged as
        // another user's photo.
        mAvaterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) return;
                Bundle bundle = new Bundle();
                bundle.putString("photourl", photourl);
                bundle.putInt("imagetype", Constants.OTHER_PHOTO);
                AppManager.getInstance().jumpActivity(UserInfoActivity.this, PreviewImageActivity.class, bundle);
                // Passing 0 and 0 turns off the window transition, so the preview appears without
                // an animation.
                UserInfoActivity.this.overridePendingTransition(0, 0);
            }
        });

        // Copies the app number shown in mIdName. Returning true consumes the long press so no
        // normal click fires afterwards.
        mIdName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Util.copyClipData(mContext, appName);
                ToastUtil.showToast(mContext, R.string.jindou_num_copy_success);
                return true;
            }
        });

        mNickName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Util.copyClipData(mContext, nickname);
                ToastUtil.showToast(mContext, R.string.nick_name_copy_success);
                return true;
            }
        });
        // Registers this activity for connectSuccess.
        ConversationManager.getInstance().setmOnChatConnectionListener(this);

    }

    /**
     * Shows the share card centred in the reused dialog at nine tenths of the screen width.
     * mShowAction is built but not applied here.
     */
    private void showShareDialog(AlertDialog dialog, View view) {
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mShowAction.setDuration(200);
        mShowAction.setFillAfter(false);

        // setContentView comes after show(), so the inflated card replaces the content that the
        // AlertDialog installs when it is first shown.
        dialog.show();
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Integer division trims a tenth of the width. For example, a 1080 px screen gives 1080 -
        // 108 = 972 px, and 1085 gives 977.
        params.width = mScreenWidth - (mScreenWidth / 10); //宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;//高度
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setGravity(Gravity.CENTER);
        params.dimAmount = 0f;//去背景遮盖
        dialog.getWindow().setAttributes(params);
        // This call comes after setAttributes, so the final dim is 0.3 rather than the 0 set on
        // params above.
        dialog.getWindow().setDimAmount(0.3f);

    }

    /**
     * Fills the sheet with the viewed user's id as user, target and share id, and with share type
     * 2, before showing it.
     */
    private void showBottomDialog() {
        if (mShareBottomDialog == null) {
            mShareBottomDialog = new ShareBottomSheetDialogFragment();
        }
        mShareBottomDialog.setShareType(2);
        mShareBottomDialog.setUser(userId);
        mShareBottomDialog.setTargetId(userId);
        mShareBottomDialog.setShareId(userId);
        mShareBottomDialog.setShareName(nickname);

        // Fragment transactions throw IllegalStateException once the activity state is saved. The
        // catch turns such a failed show into a printed stack trace.
        try {
            mShareBottomDialog.show(getSupportFragmentManager(), "dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is attached after show on each call, replacing any earlier one on a reused
        // sheet.
        mShareBottomDialog.setDownloadAndJumpListener(new ShareBottomSheetDialogFragment.DownloadAndJumpListeners() {
            @Override
            public void onJumpTo(int shareTo) {
                /**
                 * 分享类型不同，处理的方式也不同
                 */
                mShareTo = shareTo;
                if (NetworkUtil.checkedNetWork(mContext)) {

                    // Only targets 1, 2 and 3 build the QR card. Target 5 does nothing here.
                    if (mShareTo == 1 || mShareTo == 2 || mShareTo == 3) {
                        //分享到微信朋友，微信朋友圈或者新浪微博
                        mLoading.show();
                        initShareDialogData();
                    } else if (mShareTo == 5) {
                    } else if (mShareTo == 8) {
                        mHasFocused = 0;
                        mFollow_text.setText("关注");
                        setFollowButtonBackground(false);
                    }

                } else {
                    ToastUtil.showToast(mContext, R.string.desc_no_net);
                }
            }

            @Override
            public void onDeleteVideo() {
            }
        });
    }

    /**
     * Dropping the sheet here means showBottomDialog creates a new fragment after the activity
     * comes back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mShareBottomDialog != null) {
            mShareBottomDialog.dismiss();
            mShareBottomDialog = null;
        }
    }

    /**
     * Fills the share card from the fields set in updateUI, then asks MobLink for an id. The
     * dialog opens only after that asynchronous answer arrives.
     */
    private void initShareDialogData() {

        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()
                .placeholder(R.mipmap.icon_default);
        Glide.with(mContext).asBitmap().load(photourl).apply(options).into(mIvSharePhoto);
        if (!TextUtils.isEmpty(memo)) {
            mShareAutograph.setText(memo);
        } else {
            mShareAutograph.setText(R.string.user_default_memo);
        }
        mShareNickname.setText(nickname);
        mShareName.setText("津抖号：" + appName);
        // Uses mBeenPraisedNum, which is 0 until the counters request has answered.
        mShareLike.setText(String.format("有%s人喜欢我", Util.formatNumber(String.valueOf(mBeenPraisedNum))));

        // mLoading was shown by onJumpTo. Both callbacks below hide it.
        MobLink.getMobID(Util.getUserScene(mUserInfo), new ActionListener() {
            @Override
            public void onResult(Object data) {
                String mobID = data.toString();
                // The nickname and icon path are URI-encoded before being placed in the query. The
                // whole link then also goes through Util.encodeChineseOfUrl.
                String webLinkRaw = "https://api.shortvideo.example/mi/shareUser.html?mobid=" + mobID
                        + "&jdyId=" + mUserInfo.getAppNum() + "&nickname=" + Uri.encode(mUserInfo.getNickName()) + "&iconPath=" + Uri.encode(photourl);
                String webLink = Util.encodeChineseOfUrl(webLinkRaw);

                Bitmap qrcode = null;

                // If encoding fails, the error is logged and the card still opens, keeping
                // whatever QR image the view held before.
                try {
                    qrcode = ZXingUtils.create2DCode(webLink);
                    mShareQrcode.setImageBitmap(qrcode);
                } catch (WriterException e) {
                    Log.e(TAG, "fail to create2DCode", e);
                    mLoading.hide();
                }

                mLoading.hide();
                showShareDialog(mQrCodeDialog, mShareMineDialog);

            }

            @Override
            public void onError(Throwable throwable) {
                mLoading.hide();
                ToastUtil.showToast(mContext, R.string.network_error);
            }
        });
    }

    /**
     * finishActivity runs before super so the result is set before the default back handling.
     */
    @Override
    public void onBackPressed() {
        finishActivity();

        super.onBackPressed();


    }

    /**
     * Returns the viewed user's id and the latest follow state as RESULT_OK, so the opener can
     * update its own follow display.
     */
    private void finishActivity() {
        Intent intent = new Intent();
        if (mUserInfo != null) {
            intent.putExtra("userId", mUserInfo.getUserId());
        }
        // This is -1 if neither the counters request nor a follow request ever answered.
        intent.putExtra("hasFocused", mHasFocused);
        setResult(RESULT_OK, intent);
        // finishEditActivity runs only while the activity is not yet finishing.
        if (!isFinishing()) {
            AppManager.getInstance().finishEditActivity();
        }
    }

    public void groupChange(float scale, final int stateChange) {
        lastState = stateChange;

        switch (lastState) {
            case 0:

                break;
            case 1:

                if (0 == stateChange) {

                } else if (1 == stateChange) {

                } else if (2 == stateChange) {

                }

                break;
            case 2:

                break;
        }
    }

    /**
     * getNames runs while the adapter is built, so mTabEntities is already filled when the loop
     * below reads it. The fragments get the user id only after the adapter is set.
     */
    private void initTab() {
        fragments = getFragments();
        MyFragmentPagerAdapter =
                new MyFragmentPagerAdapter(getSupportFragmentManager(),
                        fragments, getNames());
        mTabLayout.setIndictorWidth(69);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setAdapter(MyFragmentPagerAdapter);
        // Exactly two tabs are retitled. A second call to getNames would append more labels, but
        // only indexes 0 and 1 are read.
        for (int i = 0; i < 2; i++) {
            mTabLayout.getTabAt(i).setText(mTabEntities.get(i));
        }
        mMyVideo.setUserId(mUserIdStr);
        mLikeVideo.setUserId(mUserIdStr);
    }

    /**
     * Returns a new list on each call, but both entries are the same two fragment instances held
     * in the fields.
     */
    public List<Fragment> getFragments() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(mMyVideo);
        fragmentList.add(mLikeVideo);
        return fragmentList;
    }

    /**
     * Besides returning the two labels, this appends them to mTabEntities each time it is called.
     */
    public String[] getNames() {
        String[] tabs = new String[2];
        tabs[0] = "作品";
        tabs[1] = "喜欢";
        for (String s : tabs) {
            mTabEntities.add(s);
        }


        return tabs;
    }

    /**
     * Posts the one user id and six counter keys, then stores the counters and follow state from
     * the first result entry. Any null, empty or non-success answer leaves every counter
     * unchanged.
     */
    private void getUserActiveInfo() {
        Gson gson = new Gson();
        // For example, mUserId holding "42" is sent as ["42"], and the keys as
        // ["beenPraised","focus","fans","video","praiseVideo","hasFocused"].
        String strUserIds = gson.toJson(mUserId);
        String strKeys = gson.toJson(mKeys);
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("userIds", strUserIds);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("keys", strKeys);
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param1);
        params.add(param2);
        RequestUtils.getInstance().postAsyn("https://api.shortvideo.example/mi/jdy_app/api/user/v1/AppUserAction!userActive.do?",
                new RequestUtils.DataResultCallback<UserActive>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A JsonParseException shows its own message. Any other exception shows
                        // the generic network error.
                        if (e instanceof JsonParseException) {
                            ToastUtil.showToast(mContext, e.getMessage());
                        } else {
                            ToastUtil.showToast(mContext, R.string.network_error);
                        }
                    }

                    @Override
                    public void onResponse(UserActive response) {
                        if (null == response) return;
                        UserActive.Result result = response.getResult();
                        if (null == result) return;

                        int resultCode = response.getCode();
                        // On a non-success code, the message shown comes from the result body.
                        if (resultCode != Constants.REQUEST_RETURN_CODE_SUCCESS) {

                            ToastUtil.showToast(mContext, result.getMsg());
                            return;
                        }

                        List<UserActiveInfo> userActiveInfoList = result.getData();
                        if (userActiveInfoList == null || userActiveInfoList.isEmpty()) {
                            return;
                        }
                        // Only the first entry is read, because exactly one user id was sent.
                        UserActiveInfo userActiveInfo = userActiveInfoList.get(0);
                        if (null == userActiveInfo) return;

                        mFocusNum = userActiveInfo.getFocus();
                        mBeenPraisedNum = userActiveInfo.getBeenPraised();
                        mFansNum = userActiveInfo.getFans();
                        mVideoNum = userActiveInfo.getVideo();
                        mPraiseVideoNum = userActiveInfo.getPraiseVideo();
                        mHasFocused = userActiveInfo.getHasFocused();

                        // Only 1 counts as followed. Any other value shows the follow label and
                        // the unfollowed colour.
                        if (mHasFocused == 1) {
                            mFollow_text.setText("已关注");
                            setFollowButtonBackground(true);

                        } else {
                            mFollow_text.setText("关注");
                            setFollowButtonBackground(false);

                        }


                        //更新UI后记得刷新UI
                        updateNumberUI();

                    }
                }, params);
    }

    /**
     * Recolours the follow button's existing background. This needs that background to be a
     * GradientDrawable, and setColor changes the drawable in place. A null background is left
     * alone.
     */
    private void setFollowButtonBackground(boolean isFollowed) {
        GradientDrawable drawable = (GradientDrawable) mFollowBtn.getBackground();
        if (drawable == null) return;
        int backgroundColor = isFollowed ? Color.parseColor("#686a71") : Color.parseColor("#0079ff");
        drawable.setColor(backgroundColor);
    }

    /**
     * Writes the stored counters through Util.formatNumber. The two tab titles become the label
     * followed by the count, for example "作品" plus the formatted mVideoNum.
     */
    private void updateNumberUI() {
        mFocusNumber.setText(Util.formatNumber(String.valueOf(mFocusNum)));
        mBeenPraiseNumber.setText(Util.formatNumber(String.valueOf(mBeenPraisedNum)));
        mFansNumber.setText(Util.formatNumber(String.valueOf(mFansNum)));
        mTabLayout.getTabAt(0).setText("作品" + Util.formatNumber(String.valueOf(mVideoNum)));
        mTabLayout.getTabAt(1).setText("喜欢" + Util.formatNumber(String.valueOf(mPraiseVideoNum)));
    }


    /**
     * 1：关注；-1：取消关注
     *
     * @param isFocus
     */
    private void focusUser(String isFocus) {
        // Sends the viewed user's id and the action string. The answer, not the value sent,
        // decides the new mHasFocused and the button state.
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("userId", mUserIdStr);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("action", isFocus);
        params.add(param1);
        params.add(param2);
        RequestUtils.getInstance().postAsyn("https://api.shortvideo.example/mi/jdy_app/api/follow/v1/AppFollowAction!focusUser.do?",
                new RequestUtils.DataResultCallback<FocusUserResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (e instanceof JsonParseException) {
                            ToastUtil.showToast(mContext, e.getMessage());
                        } else {
                            ToastUtil.showToast(mContext, R.string.network_error);
                        }
                    }

                    @Override
                    public void onResponse(FocusUserResult response) {
                        // A missing body or result returns silently, leaving the button and
                        // mHasFocused as they were.
                        if (null == response) return;
                        FocusUserResult.Result result = response.getResult();
                        if (null == result) return;
                        int code = response.getCode();
                        if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            String msg = result.getMsg();

                            // Either blacklist code shows the focus_blackout string. Any other
                            // failure shows the server's message.
                            String errorMsg = (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST || code == Constants.REQUEST_RETURN_CODE_USER_BLACKLIST) ? mContext.getString(R.string.focus_blackout) : msg;
                            ToastUtil.showToast(mContext, errorMsg);
                            return;
                        }

                        FocusUserResult.Result.Data data = result.getData();
                        if (data == null) {
                            return;
                        }
                        // A hasFocused value that does not parse as an integer leaves mHasFocused
                        // at its previous value, and the toast and button below then follow that
                        // value.
                        try {
                            mHasFocused = Integer.parseInt(data.getHasFocused());
                        } catch (NumberFormatException e) {
                        }


                        // Any value other than 1 after a successful call is treated as unfollowed,
                        // including an unchanged -1.
                        if (mHasFocused == 1) {
                            //关注成功
                            ToastUtil.showToast(mContext, "关注成功");
                            mFollow_text.setText("已关注");
                            setFollowButtonBackground(true);
                        } else {
                            ToastUtil.showToast(mContext, "取消关注");
                            mFollow_text.setText("关注");
                            setFollowButtonBackground(false);
                        }

                        UserActiveInfo relationUser = new UserActiveInfo();
                        relationUser.setUserId(mUserIdStr);
                        relationUser.setHasFocused(mHasFocused);
                    }
                }, params);
    }

    /**
     * Pending messages are removed so neither handler branch runs on views of a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Opens the chat with the viewed user's id and nickname, both copied from mUserInfo in
     * updateUI.
     */
    @Override
    public void connectSuccess(String connectedUserId) {
        IMManager.getInstance().startChat(mContext, userId, nickname);
    }

}
