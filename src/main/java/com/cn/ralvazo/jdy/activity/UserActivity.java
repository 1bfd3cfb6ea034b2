/*
 * Shows another user's profile page, driven by the UserInfo passed in the starting intent.
 * initView binds the header views, the tab pager and the listeners. initData reads the extra,
 * hides the follow and chat actions when they do not apply, and creates two video-list fragments
 * that share the user id. Every onResume asks the presenter for counters and the full profile, and
 * its callbacks fill the header, the follow button and the fragments. mUserId, mUserInfo and
 * mHasFocused are shared by the click handlers, presenter callbacks and share dialogs. Leaving
 * returns the user id and follow state as the activity result.
 */
package com.cn.ralvazo.jdy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiTextView;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.DebouncingUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.MerchantInfo;
import com.cn.ralvazo.jdy.Bean.UserActiveInfo;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Fragment.MyUserVideoFragment;
import com.cn.ralvazo.jdy.Fragment.ShareBottomSheetDialogFragment;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.view.UserView;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.conversation.ConversationManager;
import com.cn.ralvazo.jdy.conversation.IMManager;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.manager.UserManager;
import com.cn.ralvazo.jdy.presenter.UserPresenter;
import com.cn.ralvazo.jdy.updateversion.NetworkUtil;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.ShareUtil;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.view.MerchantInfoView;
import com.cn.ralvazo.jdy.widget.NoScrollViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.cn.ralvazo.jdy.adapter.CommonFragmentAdapter;
import com.veltatix.libbase.base.BaseMvpActivity;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.utils.ImageLoader;
import com.veltatix.libbase.utils.StatusBarUtils;
import com.veltatix.libbase.view.CircleImageView;
import com.veltatix.libbase.view.tablayout.SlidingTabLayout;

import org.greenrobot.eventbus.EventBus;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for UserPresenter, the click and long-click handler for header views, and the
 * chat-connection listener that opens a private chat once ConversationManager reports a
 * connection.
 */
public class UserActivity extends BaseMvpActivity<UserPresenter> implements UserView, View.OnClickListener, View.OnLongClickListener, ConversationManager.OnChatConnectionListener {
    /**
     * Intent extra key read in initData; when its value equals FROM_TYPE_CHAT the chat button is
     * hidden, and any other or missing value (default 0) leaves it visible.
     */
    public static String FROM_TYPE = "from_type";
    public static int FROM_TYPE_CHAT = 256;
    private int mFromType;
    /**
     * Serialized by Gson into mKeys in initData and sent with every getUserActiveInfo request;
     * getUserActiveInfoSuccess reads the getters named after these same keys.
     */
    private final String KEY[] = {"beenPraised", "focus", "fans", "video", "praiseVideo", "hasFocused"};

    private ImageView ivUserBg;
    private AppBarLayout appBarLayout;
    private ConstraintLayout mUserToolbarLayout;
    private ImageView mUserToolbarBack;
    private TextView mUserToolbarTitle;
    private ImageView mUserToolbarShare;
    private CircleImageView mUserAvatar;
    private TextView mUserAuthenticate;
    private TextView mUserAuthContent;
    private LinearLayout mUserLayoutFollows;
    private LinearLayout mUserLayoutFans;
    private LinearLayout mUserLayoutZans;
    private TextView mUserFollows;
    private TextView mUserFans;
    private TextView mUserZans;
    private TextView mUserEditFollow;
    private ImageView mUserEditChat;
    private TextView mUserNikename;
    private TextView mUserConstellation;
    private TextView mUserAddress;
    private TextView mUserIp;
    private EmojiTextView mUserDesc;
    private TextView mUserJyId;
    private MerchantInfoView mUserMerchant;
    private SlidingTabLayout mUserContentTab;
    private MyUserVideoFragment videoFragment;
    private MyUserVideoFragment likeFragment;

    private List<String> mTabTitleList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();

    private UserInfo mUserInfo;
    /**
     * A one-element array so that Gson turns it into a JSON array for the active-info request in
     * onResume, while clicks, fragments and the share builder read element 0; updateUserInfo
     * overwrites it with the id returned by the server.
     */
    private String[] mUserId = new String[1];
    /**
     * Stays -1 until the server reports a follow state; 1 means followed. The follow click sends
     * "1" only when this is exactly 0, so it also sends "-1" while still -1.
     */
    private int mHasFocused = -1;
    private String mJyId;
    private String mNickName;
    private String mKeys;
    /**
     * Ensures the tab titles get their counts only on the first active-info answer, although
     * counters and follow state refresh on every onResume.
     */
    private boolean mIsInit = false;
    /**
     * Stays null until a profile with a background image arrives, and a tap on the background is
     * ignored while it is empty.
     */
    private String backgroundUrl;
    private String mAvatarUrl;
    private LinearLayout mLayoutUserEdit;

    private ImageLoader.Options mRoundCornerOptions;

    private AlertDialog mQrCodeDialog;
    private CircleImageView mIvSharePhoto;
    private TextView mShareNickname;
    private TextView mShareAutograph;
    private TextView mShareLike;
    private TextView mShareName;
    private RelativeLayout mShareMineDialog;
    private RelativeLayout mRlRootView;
    private ImageView mShareQrcode;
    /**
     * Target chosen in the share bottom sheet (set in onJumpTo), read later by the save button of
     * the QR card dialog to pick which app to open.
     */
    private int mShareTo;
    private ShareBottomSheetDialogFragment mShareBottomDialog;
    private LinearLayout mUserInfoRoot;
    private ImageView mUserSex;

    @Override
    public int bindLayout() {
        StatusBarUtils.setTextDark(this, true);
        BarUtils.transparentStatusBar(this);
        return R.layout.layout_mine_user;
    }

    @Override
    public void initView() {
        // Same round-corner avatar options used by other avatar views; kept for the QR card
        // dialog.
        mRoundCornerOptions = Util.getAvatarOptions(this);
        // The shared layout also serves the user's own profile, so its settings and edit-profile
        // controls are hidden here and the follow/chat block is shown instead.
        findViewById(R.id.user_toolbar_setting).setVisibility(View.GONE);
        findViewById(R.id.user_edit_info).setVisibility(View.GONE);
        findViewById(R.id.edit_info_icon).setVisibility(View.GONE);
        findViewById(R.id.edit_info_text).setVisibility(View.GONE);
        mLayoutUserEdit = findViewById(R.id.layout_user_edit);
        mLayoutUserEdit.setVisibility(View.VISIBLE);
        appBarLayout = findViewById(R.id.appbar_layout);
        mUserToolbarBack = findViewById(R.id.user_toolbar_back);
        mUserToolbarBack.setVisibility(View.VISIBLE);
        mUserToolbarLayout = findViewById(R.id.user_toolbar_layout);
        mUserToolbarTitle = findViewById(R.id.user_toolbar_title);
        mUserToolbarShare = findViewById(R.id.user_toolbar_share);
        mUserAvatar = findViewById(R.id.user_avatar);
        mUserAuthenticate = findViewById(R.id.user_authenticate);
        mUserAuthContent = findViewById(R.id.user_auth_content);
        mUserLayoutFollows = findViewById(R.id.user_layout_follows);
        mUserLayoutFans = findViewById(R.id.user_layout_fans);
        mUserLayoutZans = findViewById(R.id.user_layout_zans);
        mUserFollows = findViewById(R.id.user_follows);
        mUserFans = findViewById(R.id.user_fans);
        mUserZans = findViewById(R.id.user_zans);
        mUserEditFollow = findViewById(R.id.user_edit_follow);
        mUserEditChat = findViewById(R.id.user_edit_chat);
        mUserNikename = findViewById(R.id.user_nikename);
        ivUserBg = findViewById(R.id.user_bg);
        // Caps the visible nickname width at 8 ems; the full name can still be copied by a long
        // press.
        mUserNikename.setMaxEms(8);
        mUserSex = findViewById(R.id.user_sex);
        mUserJyId = findViewById(R.id.user_jy_id);
        mUserInfoRoot = findViewById(R.id.user_info_position);
        mUserConstellation = findViewById(R.id.user_constellation);
        mUserAddress = findViewById(R.id.user_address);
        mUserIp = findViewById(R.id.user_ip);
        mUserDesc = findViewById(R.id.user_desc);
        mUserMerchant = (MerchantInfoView) findViewById(R.id.user_merchant);
        mUserMerchant.init(this);
        // Rounded white background with a light border for the chat button; the next three
        // drawables are built separately for each tag view so that each view holds its own
        // Drawable instance.
        Drawable bg = DrawableUitls.getRadiusDrawable(getResources().getDimensionPixelOffset(R.dimen.dp_px_3), Color.parseColor("#59CBCBCB"), getResources().getDimensionPixelOffset(R.dimen.dp_px_36), getResources().getColor(R.color.white));
        mUserEditChat.setBackground(bg);

        bg = DrawableUitls.getRadiusDrawable(getResources().getDimensionPixelOffset(R.dimen.dp_px_3), Color.parseColor("#E6E6E6"), getResources().getDimensionPixelOffset(R.dimen.dp_px_15), Color.parseColor("#80f7f7f7"));
        mUserConstellation.setBackground(bg);
        bg = DrawableUitls.getRadiusDrawable(getResources().getDimensionPixelOffset(R.dimen.dp_px_3), Color.parseColor("#E6E6E6"), getResources().getDimensionPixelOffset(R.dimen.dp_px_15), Color.parseColor("#80f7f7f7"));
        mUserAddress.setBackground(bg);
        bg = DrawableUitls.getRadiusDrawable(getResources().getDimensionPixelOffset(R.dimen.dp_px_3), Color.parseColor("#E6E6E6"), getResources().getDimensionPixelOffset(R.dimen.dp_px_15), Color.parseColor("#80f7f7f7"));
        mUserIp.setBackground(bg);
        mUserContentTab = findViewById(R.id.user_content_tab);

        NoScrollViewPager contentViewPager = findViewById(R.id.user_content_viewpager);
        // A limit of 2 keeps both tab fragments alive while switching, so their lists are not
        // rebuilt on every tab change.
        contentViewPager.setOffscreenPageLimit(2);
        // The pager and tab strip are wired here with mFragmentList and mTabTitleList, which
        // initData fills with the two fragments and their titles.
        CommonFragmentAdapter contentAdapter = new CommonFragmentAdapter(getSupportFragmentManager(), mFragmentList, mTabTitleList);
        contentViewPager.setAdapter(contentAdapter);
        mUserContentTab.setViewPager(contentViewPager);

        // Must run after all views are bound above, because it attaches listeners to them and
        // builds the dialogs.
        initListener();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                mUserInfo = (UserInfo) extras.getSerializable("userInfo");
                // Without a UserInfo extra the whole method returns here, so no tabs, fragments or
                // mKeys are created and the later active-info request is sent with a null key
                // list.
                if (mUserInfo == null) {
                    return;
                }
                mUserId[0] = mUserInfo.getUserId();
                SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(getBaseContext());
                // Compares the viewed user id with the logged-in id stored in preferences; when
                // they match, the follow and chat block is removed because the user cannot follow
                // or chat with themselves.
                String userId = preferencesUtil.getString("userId");
                // Viewing one's own page: hide the follow / chat actions
                if (TextUtils.equals(mUserId[0], userId)) {
                    mLayoutUserEdit.setVisibility(View.GONE);
                }
                mFromType = getIntent().getIntExtra(FROM_TYPE, 0);
                if (mFromType == FROM_TYPE_CHAT) {
                    mUserEditChat.setVisibility(View.GONE);
                }
            }
        }
        // The titles start with an empty count placeholder; getUserActiveInfoSuccess replaces them
        // once with the formatted video and liked-video counts.
        mTabTitleList.add(String.format(getResources().getString(R.string.mine_user_video), ""));
        mTabTitleList.add(String.format(getResources().getString(R.string.mine_user_like), ""));
        // Both fragments show lists for the same user id and differ only in the first create
        // argument; keeping references lets updateUserVideoLikeStatus reach them directly.
        videoFragment = MyUserVideoFragment.create(32, true, mUserId[0]);
        likeFragment = MyUserVideoFragment.create(33, true, mUserId[0]);
        mFragmentList.add(videoFragment);
        mFragmentList.add(likeFragment);
        mUserContentTab.updateTitles(mTabTitleList);
        Gson gson = new Gson();
        mKeys = gson.toJson(KEY);

    }

    private void initListener() {
        // Registering here makes connectSuccess reach this activity; onDestroy clears the
        // registration.
        ConversationManager.getInstance().setmOnChatConnectionListener(this);
        mUserToolbarBack.setOnClickListener(this);
        mUserToolbarShare.setOnClickListener(this);
        ivUserBg.setOnClickListener(this);
        mUserEditFollow.setOnClickListener(this);
        mUserEditChat.setOnClickListener(this);
        // The nickname, id and auth lines respond to long presses (copy to clipboard), not to
        // taps.
        mUserNikename.setOnLongClickListener(this);
        mUserAvatar.setOnClickListener(this);
        mUserLayoutFollows.setOnClickListener(this);
        mUserLayoutFans.setOnClickListener(this);
        mUserLayoutZans.setOnClickListener(this);
        mUserJyId.setOnLongClickListener(this);
        mUserAuthContent.setOnLongClickListener(this);

        // Fade in the toolbar background and title as the header collapses
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Maps the collapse offset to 0..1; for example an offset of -150 on a scroll
                // range of 300 gives alpha 0.5, a background alpha of (int)127.5 = 127 and a
                // half-transparent title.
                float alpha = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                mUserToolbarLayout.setBackgroundColor(Color.argb((int) (255 * alpha), 255, 255, 255));
                mUserToolbarTitle.setAlpha(alpha);
            }
        });
        // Builds both the QR card dialog and the share bottom sheet once, so later clicks only
        // show them.
        initDialog();

    }

    private void initDialog() {
        // Creates the QR card dialog and inflates its content once; the field references to the
        // card's views let them be filled before it is shown.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        mQrCodeDialog = builder.create();
        // Inflated with no parent, so its root layout params are not applied until it is set as
        // dialog content.
        mShareMineDialog = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.share_mine_dialog_layout, null, false);
        mIvSharePhoto = mShareMineDialog.findViewById(R.id.iv_share_photo);
        mShareNickname = mShareMineDialog.findViewById(R.id.tv_share_nickname);
        mShareAutograph = mShareMineDialog.findViewById(R.id.tv_share_autograph);
        mShareLike = mShareMineDialog.findViewById(R.id.tv_share_like);
        mShareName = mShareMineDialog.findViewById(R.id.tv_share_name);
        TextView shareSave = mShareMineDialog.findViewById(R.id.tv_share_save);
        mRlRootView = mShareMineDialog.findViewById(R.id.rl_root_view);
        ImageView shareClose = mShareMineDialog.findViewById(R.id.iv_share_close);
        mShareQrcode = mShareMineDialog.findViewById(R.id.iv_share_mine_qrcode);
        shareClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mQrCodeDialog != null) {
                    mQrCodeDialog.dismiss();
                }
            }
        });
        // Save renders the card root view into a bitmap, stores it through Util with mHandler
        // (whose 1000 message triggers a gallery refresh), closes the dialog, and then opens the
        // app matching mShareTo; values other than 1, 2 and 3 open nothing.
        shareSave.setOnClickListener(view -> {
            if (mQrCodeDialog != null) {
                if (mRlRootView != null) {
                    Bitmap bitmapCache = Util.createViewBitmap(mRlRootView);
                    // A random double plus the bitmap's string form is hashed, so repeated saves
                    // of the same card get different file names.
                    String fileName = Util.md5(new SecureRandom().nextDouble() + bitmapCache.toString());
                    Util.saveMyBitmap(fileName, bitmapCache, mHandler);
                }
                mQrCodeDialog.dismiss();
                if (mShareTo == 3) {
                    ShareUtil.openWechat(this);
                } else if (mShareTo == 1) {
                    ShareUtil.openWechat(this);
                } else if (mShareTo == 2) {
                    ShareUtil.openWeibo(this);
                }
            }
        });
        initBottomDialog();

    }

    /**
     * Shows the dialog first and then sets its content and window attributes, because the window's
     * content and attributes are applied to the shown dialog.
     */
    private void showShareDialog(AlertDialog shareDialog, View shareMineDialog) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(200);
        animation.setFillAfter(false);
        shareDialog.show();
        shareDialog.setContentView(shareMineDialog);
        shareDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = shareDialog.getWindow().getAttributes();
        int width = ScreenUtils.getScreenWidth();
        // Leaves a margin of one tenth of the screen: for a width of 1080 px the dialog is 1080 -
        // 108 = 972 px wide.
        params.width = width - width / 10;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.flags = 0x00000002;
        shareDialog.getWindow().setGravity(Gravity.CENTER);
        // The dim set in params is overridden by the later setDimAmount call, so the final dim is
        // 0.3.
        params.dimAmount = 0f;
        shareDialog.getWindow().setAttributes(params);
        shareDialog.getWindow().setDimAmount(.3f);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // Every branch first passes DebouncingUtils for its own view, so rapid repeated taps are
        // ignored.
        switch (v.getId()) {
            case R.id.user_toolbar_back:
                finishActivity();
                break;
            case R.id.user_toolbar_share:
                if (!DebouncingUtils.isValid(mUserToolbarShare)) {
                    return;
                }
                if (LoginManager.getInstance().checkLogin(this)) {
                    if (mShareBottomDialog != null) {
                        // Needs mUserInfo to be non-null, because the blacklist flag is read from
                        // it; it is set by initData or by the profile callback.
                        mShareBottomDialog.getShareBuilder().setUserId(mUserId[0]).setTargetId(mUserId[0], 2).setShareId(mUserId[0]).setShareType(2).setShareName(mNickName).setBlackAction(mUserInfo.getInMyBlackList()).build();
                        mShareBottomDialog.show(getSupportFragmentManager(), "dialog");
                    }
                }

                break;
            case R.id.user_edit_follow:
                if (!DebouncingUtils.isValid(mUserEditFollow)) {
                    return;
                }
                if (!LoginManager.getInstance().checkLogin(this)) {
                    return;
                }
                // A blacklisted user is first removed from the blacklist, then followed
                if (mUserInfo.getInMyBlackList() == 1) {
                    UserManager.get().removeUserByBlack(this, mUserId[0], new UserManager.OnPullBackListener() {
                        @Override
                        public void onBlackActionSuccess(int flag) {
                            mUserInfo.setInMyBlackList(0);
                            updateUserVideoLikeStatus(mUserInfo);
                            mUserEditFollow.performClick();
                        }
                    });
                    return;
                }

                if (mPresenter != null) {
                    ((UserPresenter) mPresenter).focusUser(this, mUserId[0], mHasFocused == 0 ? String.valueOf(1) : String.valueOf(-1));
                }
                break;
            case R.id.user_edit_chat:
                if (!DebouncingUtils.isValid(mUserEditChat)) {
                    return;
                }
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort(getResources().getString(R.string.network_error));
                    return;
                }

                if (LoginManager.getInstance().checkLogin(this)) {
                    // The connection status decides the path: 6 shows a toast and stops, 0 or 1
                    // opens the chat at once with mUserInfo, and any other status goes through
                    // startPrivateChat, after which connectSuccess opens it.
                    int status = IMManager.getInstance().getConnectStatus();
                    if (status == 6) {
                        ToastUtils.showShort(getResources().getString(R.string.focus_blackout));
                        return;
                    }
                    if (status == 0 || status == 1) {
                        ConversationManager.getInstance().startPrivateChatNow(this, mUserInfo);
                        return;
                    }
                    ConversationManager.getInstance().startPrivateChat(2);
                }
                break;
            case R.id.user_avatar:
                if (!DebouncingUtils.isValid(mUserAvatar)) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The preview screen receives the URL built in updateUserInfo; this branch does
                // not check whether it is empty, unlike the background branch.
                bundle.putString("photourl", mAvatarUrl);
                bundle.putInt("imagetype", Constants.OTHER_PHOTO);
                AppManager.getInstance().jumpActivity(this, PreviewImageActivity.class, bundle);
                overridePendingTransition(0, 0);
                break;
            case R.id.user_bg:
                if (!DebouncingUtils.isValid(ivUserBg) || TextUtils.isEmpty(backgroundUrl)) {
                    return;
                }
                Bundle bundle1 = new Bundle();
                bundle1.putString("photourl", backgroundUrl);
                bundle1.putInt("imagetype", Constants.OTHER_PHOTO);
                AppManager.getInstance().jumpActivity(this, PreviewImageActivity.class, bundle1);
                overridePendingTransition(0, 0);
                break;
            case R.id.user_layout_follows:
                if (!DebouncingUtils.isValid(mUserLayoutFollows)) {
                    return;
                }
                Bundle bundle2 = new Bundle();
                // The same list activity serves both followers and fans; PageName chooses the
                // list, UserId chooses whose list.
                bundle2.putString("PageName", "FocusActivity");
                bundle2.putString("UserId", mUserId[0]);
                AppManager.getInstance().jumpActivity(this, FollowersFansActivity.class, bundle2);
                break;
            case R.id.user_layout_fans:
                if (!DebouncingUtils.isValid(mUserLayoutFans)) {
                    return;
                }
                Bundle bundle3 = new Bundle();
                bundle3.putString("PageName", "FansActivity");
                bundle3.putString("UserId", mUserId[0]);
                AppManager.getInstance().jumpActivity(this, FollowersFansActivity.class, bundle3);
                break;
        }
    }

    @Override
    public void getUserActiveInfoSuccess(UserActiveInfo userActiveInfo) {
        if (userActiveInfo == null) {
            return;
        }
        mUserFollows.setText(Util.formatNumber(String.valueOf(userActiveInfo.getFocus())));
        mUserFans.setText(Util.formatNumber(String.valueOf(userActiveInfo.getFans())));
        mUserZans.setText(Util.formatNumber(String.valueOf(userActiveInfo.getBeenPraised())));
        if (!mIsInit) {
            mIsInit = true;
            mTabTitleList.clear();
            // Example: if formatNumber returns "12" for 12 videos, the video tab title is the
            // mine_user_video format filled with "12" instead of the empty placeholder.
            mTabTitleList.add(String.format(getResources().getString(R.string.mine_user_video), Util.formatNumber(String.valueOf(userActiveInfo.getVideo()))));
            mTabTitleList.add(String.format(getResources().getString(R.string.mine_user_like), Util.formatNumber(String.valueOf(userActiveInfo.getPraiseVideo()))));
            mUserContentTab.updateTitlesOnly(mTabTitleList);
        }
        updateFollowStatus(userActiveInfo.getHasFocused());
    }

    @Override
    public void getUserInfoSccuess(UserInfo userInfo) {
        this.mUserInfo = userInfo;
        updateUserInfo(userInfo);
        MerchantInfo mInfo = userInfo.getShopInfo();
        // The merchant card is shown only when the profile carries shop info.
        if (mInfo == null) {
            mUserMerchant.setVisibility(View.GONE);
        } else {
            mUserMerchant.setVisibility(View.VISIBLE);
            mUserMerchant.setShopInfo(mInfo);
        }

    }

    @Override
    public void getFocusUserSuccess(int hasFocused) {
        String notice;
        // Shows one fixed text when the new state is 1 and another for any other value.
        notice = hasFocused == 1 ? "关注成功" : "取消关注";
        ToastUtils.showShort(notice);
        // Broadcasts the change so other screens listening for this event can refresh their follow
        // state.
        EventBus.getDefault().post(new MsgEvent("update_focus_state", ""));
        updateFollowStatus(hasFocused);
    }

    @Override
    public void getFocusUserError(String msg) {
        // An empty message shows no toast.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ToastUtils.showShort(msg);
    }


    /**
     * Returns the user id and the last known follow state to the caller; hasFocused is -1 if no
     * state ever arrived.
     */
    private void finishActivity() {
        Intent intent = new Intent();
        if (mUserInfo != null) {
            intent.putExtra("userId", mUserInfo.getUserId());
        }
        intent.putExtra("hasFocused", mHasFocused);
        setResult(Activity.RESULT_OK, intent);
        // Avoids asking AppManager to finish an activity that is already finishing.
        if (!isFinishing()) {
            AppManager.getInstance().finishActivity(this);
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
        super.onBackPressed();
    }

    /**
     * Stores the state and restyles the button: 1 shows the followed text on the unselected shape,
     * and any other value shows the follow text on the selected shape. Both fragments get the same
     * value.
     */
    private void updateFollowStatus(int hasFocused) {
        mHasFocused = hasFocused;
        mUserEditFollow.setText(hasFocused == 1 ? getResources().getString(R.string.mine_concerned) : getResources().getString(R.string.mine_follows));
        mUserEditFollow.setBackgroundResource(hasFocused == 1 ? R.drawable.shape_default_unselected : R.drawable.shape_default_selected);
        if (mFragmentList != null) {
            for (Fragment fragment : mFragmentList) {
                if (fragment instanceof MyUserVideoFragment) {
                    ((MyUserVideoFragment) fragment).setFocused(hasFocused);
                }
            }
        }
    }

    /**
     * Passes the like-privacy and both blacklist flags to both fragments; it does nothing until
     * initData has created both.
     */
    private void updateUserVideoLikeStatus(final UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        if (likeFragment != null && videoFragment != null) {
            videoFragment.updateVideoLikeVisible(userInfo.isPraisePrivate(), userInfo.getInMyBlackList(), userInfo.getInHisBlackList());
            likeFragment.updateVideoLikeVisible(userInfo.isPraisePrivate(), userInfo.getInMyBlackList(), userInfo.getInHisBlackList());
        }
    }

    /**
     * Fills the whole header from a server profile; a null profile leaves the header as it was.
     */
    private void updateUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        updateUserVideoLikeStatus(userInfo);
        mUserId[0] = userInfo.getUserId();
        CommonParam mCommonParam = CommonData.getInstance().getCommonParam();
        // Image paths are relative and are joined to the host from CommonParam; the same host
        // joining is used for the background below.
        String imgUrl = mCommonParam.getUserIconUrlHost() + userInfo.getIcon();
        mAvatarUrl = imgUrl;
        ImageLoader.loadUrl(this,
                imgUrl,
                mUserAvatar,
                new ImageLoader.Options()
                        .placeholder(R.mipmap.icon_default_avatar)
                        .error(R.mipmap.icon_default_avatar));
        String name = userInfo.getNickName();
        if (!TextUtils.isEmpty(name)) {
            mNickName = name;
            mUserNikename.setText(name);
            mUserToolbarTitle.setText(name);
        }
        // The background is replaced only when the profile has one, so an empty value keeps the
        // current image and backgroundUrl stays unset.
        if (!TextUtils.isEmpty(userInfo.getBackgroundImage())) {
            ImageLoader.Options options = new ImageLoader.Options()
                    .centerCrop()
                    .skipMemoryCache(false)
                    .placeholder(R.mipmap.icon_mine_bg)
                    .error(R.mipmap.icon_mine_bg)
                    .dontAnimate();
            backgroundUrl = mCommonParam.getUserBackgroundImageUrlHost() + userInfo.getBackgroundImage();
            ivUserBg.setBackground(null);
            ImageLoader.loadUrl(this,
                    backgroundUrl,
                    ivUserBg,
                    options);
        }
        int sex = userInfo.getGender();
        // Gender 0 hides the icon but keeps its space, 1 shows the man icon, and any other value
        // shows the woman icon.
        if (sex == 0) {
            mUserSex.setVisibility(View.INVISIBLE);
        } else {
            mUserSex.setVisibility(View.VISIBLE);
            mUserSex.setBackgroundResource(sex == 1 ? R.mipmap.icon_sex_man : R.mipmap.icon_sex_woman);
        }

        mJyId = userInfo.getAppNum();
        mUserJyId.setText(String.format(getString(R.string.mine_jy_id), userInfo.getAppNum()));
        mUserInfoRoot.setVisibility(View.VISIBLE);
        String age = userInfo.getBirthday();
        // The birthday is a numeric string that is parsed to a long and converted by Util before
        // the age is computed; an empty value or private age hides the age tag.
        if (TextUtils.isEmpty(age) || userInfo.isAgePrivate()) {
            mUserConstellation.setVisibility(View.GONE);
        } else {
            mUserConstellation.setVisibility(View.VISIBLE);
            String ageGet = Util.getAgeByBirth(Util.timeslashData(Long.parseLong(age)));
            mUserConstellation.setText(String.format(getString(R.string.mine_age), ageGet));
        }
        Util.setArea(userInfo, mUserAddress);
        // The IP tag is made visible only when a region exists; nothing here hides it again once
        // shown.
        if (!TextUtils.isEmpty(userInfo.getRegion())) {
            mUserIp.setVisibility(View.VISIBLE);
            mUserIp.setText(String.format(getResources().getString(R.string.IP_dependency), userInfo.getRegion()));
        }
        // When age, area and IP tags are all gone, the whole tag row is collapsed so it leaves no
        // blank line.
        if (mUserConstellation.getVisibility() == View.GONE && mUserAddress.getVisibility() == View.GONE && mUserIp.getVisibility() == View.GONE) {
            mUserInfoRoot.setVisibility(View.GONE);
        }
        String desc = userInfo.getMemo();
        mUserDesc.setText(TextUtils.isEmpty(desc) ? getResources().getString(R.string.user_default_memo) : desc);
        // Auth type 0 hides the badge, 1 uses the yellow badge, 2 and 4 the green one, and 3 a
        // text badge on a rounded yellow shape; other values show the badge with empty text and
        // its previous background.
        if (userInfo.getAuthType() == Constants.AUTH_TYPE_NORMAL) {
            mUserAuthenticate.setVisibility(View.GONE);
        } else {
            mUserAuthenticate.setVisibility(View.VISIBLE);
            mUserAuthenticate.setText("");
            if (userInfo.getAuthType() == Constants.AUTH_TYPE_YELLOW_V) {
                mUserAuthenticate.setBackgroundResource(R.mipmap.icon_vip_yellow);
            } else if (userInfo.getAuthType() == Constants.AUTH_TYPE_BLUE_V) {
                mUserAuthenticate.setBackgroundResource(R.mipmap.icon_vip_green);
            } else if (userInfo.getAuthType() == 4) {
                mUserAuthenticate.setBackgroundResource(R.mipmap.icon_vip_green);
            } else if (userInfo.getAuthType() == Constants.AUTH_TYPE_OFFICIAL) {
                mUserAuthenticate.setText("官方");
                Drawable bg = DrawableUitls.getRadiusDrawable(getResources().getDimensionPixelOffset(R.dimen.dp_px_18), Color.parseColor("#FFCE00"));
                mUserAuthenticate.setBackground(bg);
            }
        }

        // Either the auth line (which includes the id) or the plain id line is shown
        mUserAuthContent.setText(String.format(getResources().getString(R.string.jdy_auth_id), userInfo.getAuthContent(), userInfo.getAppNum()));
        // This line and the next are opposite each other, so exactly one of the two shows the id.
        mUserAuthContent.setVisibility(TextUtils.isEmpty(userInfo.getAuthContent()) ? View.GONE : View.VISIBLE);
        mUserJyId.setVisibility(TextUtils.isEmpty(userInfo.getAuthContent()) ? View.VISIBLE : View.GONE);

    }

    /**
     * Creates the share bottom sheet once and attaches the handler for its actions: share targets
     * and the blacklist toggle.
     */
    private void initBottomDialog() {
        if (mShareBottomDialog == null) {
            mShareBottomDialog = new ShareBottomSheetDialogFragment();
        }
        mShareBottomDialog.setDownloadAndJumpListener(new ShareBottomSheetDialogFragment.DownloadAndJumpListeners() {
            @Override
            public void onJumpTo(int position) {
                // Stored before the network check, so the QR card's save button uses the latest
                // choice even if sharing stopped here.
                mShareTo = position;
                // The network check runs before the position is examined, so the blacklist toggle
                // also does nothing while offline.
                if (!NetworkUtil.checkedNetWork(UserActivity.this)) {
                    ToastUtils.showShort(R.string.desc_no_net);
                    return;
                }
                if (position == 1 || position == 2 || position == 3) {
                    ShareUtil.sharePersonInfoPage(UserActivity.this, mUserInfo, position);
                } else if (position == 8) {
                    // Toggle the blacklist state
                    if (mUserInfo != null) {
                        int blackOn = mUserInfo.getInMyBlackList();
                        // Flips the local flag, for example 1 becomes 0 and 0 becomes 1; the
                        // follow state is reset to 0 and the fragments are refreshed with the new
                        // flag.
                        mUserInfo.setInMyBlackList(blackOn != 0 ? 0 : 1);
                        updateFollowStatus(0);
                        updateUserVideoLikeStatus(mUserInfo);
                    }
                }
            }

            @Override
            public void onDeleteVideo() {

            }
        });
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.user_nikename:
                if (!TextUtils.isEmpty(mNickName)) {
                    Util.copyClipData(this, mNickName);
                    ToastUtil.showToast(this, R.string.nick_name_copy_success);
                }
                break;
            case R.id.user_jy_id:
            case R.id.user_auth_content:
                if (!TextUtils.isEmpty(mJyId)) {
                    Util.copyClipData(this, mJyId);
                    ToastUtil.showToast(this, R.string.jindou_num_copy_success);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            ((UserPresenter) mPresenter).getUserActiveInfo(new Gson().toJson(mUserId), mKeys);
            mPresenter.getRegistedUserInfoById(mUserId[0]);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConversationManager.getInstance().setmOnChatConnectionListener(null);
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    // Refreshes the gallery once the saved share image has been written
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                String fileName = (String) msg.obj;
                Util.refreshPictureToPhoto(UserActivity.this, fileName);
            }
        }
    };

    @Override
    public void connectSuccess(String targetId) {
        IMManager.getInstance().startChat(this, mUserId[0], mNickName);
    }

}
