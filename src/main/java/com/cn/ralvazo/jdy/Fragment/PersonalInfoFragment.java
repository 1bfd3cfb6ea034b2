/*
 * Shows another user's profile page: a header with avatar, nickname, ID line, memo, age, location,
 * verification badge and follow, fan and praise counters, above two paged video lists. The host
 * passes a UserInfo to setUserInfo, which clears the previous profile and fills the header. When
 * the page becomes visible it posts an async request for the counters and follow state and starts
 * the blurred background, whose Bitmap comes back through mHandler. Follow toggles are posted to
 * the server and reported through OnFocusClickListener. The share menu builds a QR code card,
 * shows it in an AlertDialog and can save it as an image.
 */
package com.cn.ralvazo.jdy.Fragment;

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
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.FansActivity;
import com.cn.ralvazo.jdy.activity.LoginSystemActivity;
import com.cn.ralvazo.jdy.activity.PreviewImageActivity;
import com.cn.ralvazo.jdy.activity.SettingActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.CheckNetwork;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.conversation.ConversationManager;
import com.cn.ralvazo.jdy.conversation.IMManager;
import com.cn.ralvazo.jdy.fragmentbackhandler.FragmentBackHandler;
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
 * 个人信息展示
 */
public class PersonalInfoFragment extends BaseFragment implements FragmentBackHandler,
        ConversationManager.OnChatConnectionListener {
    private static final String TAG = "PersonalInfoFragment";
    private View mView;
    private MyViewPager mViewPager;
    private TabLayout mTabLayout;
    private ViewGroup mTitleContainer;
    private Toolbar mToolBar;
    private AppBarLayout mAppBarLayout;
    private ViewGroup mTitleCenterLayout;
    private ImageButton mBackBtn;
    private CircleImageView mAvaterImage;
    private TextView mTitle, mNickName, mIdName, mDescriptionInfo, mAge_text,
            mBeenPraiseNumber, mFocusNumber, mFansNumber, mTvLocation, mFollow_text;
    private ImageView mSetting_iv, mBigv_image, mSex_image, mIvGlassEffect;

    private LinearLayout mPrivate_letter, mFocusLayout, mFansLayout, mEdit_info;

    private TextView mShareName;
    private ImageView mShareClose;
    private TextView mShareSave;
    private CircleImageView mIvSharePhoto;
    private ImageView mShareQrcode;
    private TextView mShareAutograph;
    private TextView mShareNickname;
    private TextView mShareLike;
    private AlertDialog mQrCodeDialog;
    private UserInfo mUserInfo;
    private RelativeLayout mShareMineDialog;

    private RelativeLayout mRlMineMiddleRoot;

    private RelativeLayout mRlMineMonto;

    /**
     * Two scroll views in the header; onPageSelected turns their nested scrolling on or off
     * depending on whether the selected list has data.
     */
    private DisInterceptNestedScrollView mHead_bg, mMiddle_layout;

    /**
     * Spinner shown by the share sheet callback while the share card and QR code are built, and
     * hidden in the MobLink callbacks.
     */
    private MaterialProgress mLoading;
    private int mScreenWidth;
    /**
     * The field name matches its type name. In expression position Java resolves the bare name to
     * this field, while after new it still names the class.
     */
    private MyFragmentPagerAdapter MyFragmentPagerAdapter;
    private List<Fragment> fragments;
    private UserVideos mMyVideo;
    private UserLikeVideos mLikeVideo;
    /**
     * Tab titles collected by getNames. Each call appends both titles again, and initTab reads
     * only indices 0 and 1.
     */
    private ArrayList<String> mTabEntities = new ArrayList<>();
    /**
     * One-element array holding the current user id. getUserActiveInfo serializes it with Gson to
     * a JSON array such as ["42"] for the userIds parameter.
     */
    private String[] mUserId = new String[1];
    /**
     * Names of the counters requested from the user-active endpoint, filled once in onCreateView.
     * The response fields read back in getUserActiveInfo match these six keys.
     */
    private String[] mKeys = new String[6];
    private int mFocusNum;
    private int mBeenPraisedNum;
    private int mFansNum;
    private int mVideoNum;
    private int mPraiseVideoNum;
    /**
     * Follow state of the shown user: 1 drives the 已关注 label and any other value is treated as not
     * followed. It is set from the counters response and from a follow response, and share option
     * 8 resets it to 0.
     */
    private int mHasFocused= 0;
    /**
     * Id used for follow requests, fan and focus list navigation and the child lists. It is empty
     * after clearUserInfo until setUserInfo sets it again.
     */
    private String mUserIdStr = "";
    /**
     * Blurred background received with message 2000. onDetach recycles it, which is why the
     * handler checks isRecycled before drawing it.
     */
    private Bitmap mGlassBitmap;
    private int mRootHeight, mRootWidth, mMontoHeight;
    private LinearLayout mFollowBtn;
    /**
     * Context obtained statically from App when the fragment is constructed, so toasts, Glide and
     * clipboard calls here do not go through getActivity.
     */
    private Context mContext = App.getmContext();
    /**
     * Profile values copied from mUserInfo by updateUIView and reused by the share card, the
     * avatar preview, the long-press copies and connectSuccess.
     */
    private String memo, nickname, photourl, appName, userId;
    private ImageView mIvMineShare;
    private ShareBottomSheetDialogFragment mShareBottomDialog;
    /**
     * Option index last chosen in the share bottom sheet. mShareSave reads it after the QR dialog
     * closes to pick openWechat for 1 and 3, openWeibo for 2, and nothing for other values.
     */
    private int mShareTo;
    /**
     * Handler created with the no-argument constructor, so it runs on the looper of the thread
     * that constructs the fragment. It is handed to Util.setGlassEffect and Util.saveMyBitmap, and
     * handleMessage reacts only to codes 1000 and 2000.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 1000 carries a path string, which is passed with the context to
                // Util.refreshPictureToPhoto.
                case 1000:
                    String url = (String) msg.obj;
                    Util.refreshPictureToPhoto(mContext, url);
                    break;
                // Code 2000 carries the blurred Bitmap. A null obj ends handling, while a
                // non-Bitmap obj falls back to whatever mGlassBitmap already holds.
                case 2000:
                    if (msg.obj == null) {
                        return;
                    }
                    if (msg.obj instanceof Bitmap) {
                        mGlassBitmap = (Bitmap) msg.obj;
                    }
                    if (mIvGlassEffect != null && mGlassBitmap != null) {
                        // Drawing a recycled Bitmap throws, so the view is left untouched in that
                        // case.
                        if (mGlassBitmap.isRecycled()) {
                            return;
                        }
                        mIvGlassEffect.setVisibility(View.VISIBLE);
                        // The blurred image covers the middle area minus the top section. For a
                        // root measuring 1080 by 900 with a top section 300 high, the image
                        // becomes 1080 wide and 600 high. Measured sizes are 0 before layout has
                        // run.
                        mRootHeight = mRlMineMiddleRoot.getMeasuredHeight();
                        mRootWidth = mRlMineMiddleRoot.getMeasuredWidth();
                        mMontoHeight = mRlMineMonto.getMeasuredHeight();
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                mIvGlassEffect.getLayoutParams();
                        params.height = mRootHeight - mMontoHeight;
                        params.width = mRootWidth;
                        mIvGlassEffect.setLayoutParams(params);
                        mIvGlassEffect.setImageBitmap(mGlassBitmap);
                    }
                    break;
            }
        }
    };
    /**
     * Both listeners are optional; every call site checks for null before invoking them.
     */
    private OnFocusClickListener mFocusClickListener;
    private OnBackToHomePageListener mBackToHomePageListener;
    private RelativeLayout mBigv_layout;

    public void setFocusClickListener(OnFocusClickListener listener) {
        mFocusClickListener = listener;
    }

    public void setBackToHomePageListener(OnBackToHomePageListener listener) {
        mBackToHomePageListener = listener;
    }

    /**
     * The inflated tree is cached in mView and returned on later calls, so the lookups and initial
     * visibility setup below run only on the first inflation.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.user_mine, container, false);
            mViewPager = mView.findViewById(R.id.uc_viewpager);
            mTabLayout = mView.findViewById(R.id.tab_layout);
            mTitleContainer = mView.findViewById(R.id.title_layout);
            mToolBar = mView.findViewById(R.id.toolbar);
            mAppBarLayout = mView.findViewById(R.id.appbar_layout);
            mTitleCenterLayout = mView.findViewById(R.id.title_center_layout);

            mAvaterImage = mView.findViewById(R.id.uc_image);
            mTitle = mView.findViewById(R.id.title_uc_title);
            mSetting_iv = mView.findViewById(R.id.uc_setting_iv);
            mNickName = mView.findViewById(R.id.nickname);
            mIdName = mView.findViewById(R.id.id_name);
            mDescriptionInfo = mView.findViewById(R.id.description_info);
            mAge_text = mView.findViewById(R.id.age_text);
            mBeenPraiseNumber = mView.findViewById(R.id.like_number);
            mFocusLayout = mView.findViewById(R.id.follow_layout);
            mFocusNumber = mView.findViewById(R.id.follow_number);
            mFansLayout = mView.findViewById(R.id.follower_layout);
            mFansNumber = mView.findViewById(R.id.follower_number);
            mEdit_info = mView.findViewById(R.id.edit_info);
            mBackBtn = mView.findViewById(R.id.backBtn);
            mBigv_image = mView.findViewById(R.id.bigv_image);
            mBigv_layout = mView.findViewById(R.id.bigv_layout);
            mSex_image = mView.findViewById(R.id.sex_image);
            mIvGlassEffect = mView.findViewById(R.id.iv_glass_effect);

            mRlMineMiddleRoot = mView.findViewById(R.id.rl_mine_middle_root);
            mRlMineMonto = mView.findViewById(R.id.rl_mine_monto);

            mTvLocation = mView.findViewById(R.id.location_text);

            // 发送私信
            mPrivate_letter = mView.findViewById(R.id.private_letter);
            // The private message and follow buttons are shown, while the settings icon and the
            // edit button are hidden further down.
            mPrivate_letter.setVisibility(View.VISIBLE);

            mLoading = mView.findViewById(R.id.loading);
            mHead_bg = mView.findViewById(R.id.head_bg);
            mMiddle_layout = mView.findViewById(R.id.middle_layout);

            //关注
            mFollowBtn = mView.findViewById(R.id.follow_btn);
            mFollow_text = mView.findViewById(R.id.follow_text);

            //分享
            mIvMineShare = mView.findViewById(R.id.iv_mine_share);
            // The share card is inflated without a parent and kept in a field. showShareDialog
            // later sets it as the QR dialog's content, and initShareDialogData fills its child
            // views.
            mShareMineDialog = (RelativeLayout) LayoutInflater.from(getContext()).
                    inflate(R.layout.share_mine_dialog_layout, null, false);
            mIvSharePhoto = mShareMineDialog.findViewById(R.id.iv_share_photo);
            mShareNickname = mShareMineDialog.findViewById(R.id.tv_share_nickname);
            mShareAutograph = mShareMineDialog.findViewById(R.id.tv_share_autograph);
            mShareLike = mShareMineDialog.findViewById(R.id.tv_share_like);
            mShareName = mShareMineDialog.findViewById(R.id.tv_share_name);
            mShareSave = mShareMineDialog.findViewById(R.id.tv_share_save);
            mShareClose = mShareMineDialog.findViewById(R.id.iv_share_close);
            mRlRootView = mShareMineDialog.findViewById(R.id.rl_root_view);
            mShareQrcode = mShareMineDialog.findViewById(R.id.iv_share_mine_qrcode);

            mSetting_iv.setVisibility(View.GONE);
            // The order only matters for the request payload; the response is read by field name,
            // not by index.
            mKeys[0] = "beenPraised";
            mKeys[1] = "focus";
            mKeys[2] = "fans";
            mKeys[3] = "video";
            mKeys[4] = "praiseVideo";
            mKeys[5] = "hasFocused";
            mFollowBtn.setVisibility(View.VISIBLE);
            mBackBtn.setVisibility(View.VISIBLE);
            mEdit_info.setVisibility(View.GONE);
        }
        return mView;
    }

    /**
     * Left empty; loading here is driven by setUserVisibleHint instead.
     */
    @Override
    public void onReadyRequestData() {

    }

    /**
     * On becoming visible, refreshes the counters and follow state, gives the current id to both
     * list fragments and restarts the blurred background. Nothing is done on becoming hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getUserActiveInfo();
            // An empty id means no user has been supplied yet, so the child lists keep whatever id
            // they had.
            if (!TextUtils.isEmpty(mUserIdStr)) {
                if (mMyVideo != null) {
                    mMyVideo.setUserId(mUserIdStr);
                }
                if (mLikeVideo != null) {
                    mLikeVideo.setUserId(mUserIdStr);
                }
            }
            // updateUIView builds photourl as the icon host plus the user's icon path. When it
            // equals the bare host there is no icon path, so no blur starts and any old blurred
            // image is cleared. A null photourl, before any user is set, also takes the clearing
            // branch.
            String defImgUrl = CommonData.getInstance().
                    getCommonParam().getUserIconUrlHost();
            if (photourl != null && !photourl.equals(defImgUrl)) {
                Util.setGlassEffect(mContext, photourl, mHandler);
            } else {
                if (mIvGlassEffect != null) {
                    mIvGlassEffect.setImageBitmap(null);
                }
            }

        }
    }

    /**
     * The child fragments may not exist yet, hence the null checks; each one clears its own list
     * data.
     */
    private void clearUserVideosList() {
        if (mMyVideo != null) {
            mMyVideo.clearVideosData();
        }
        if (mLikeVideo != null) {
            mLikeVideo.clearVideosData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Entry point the host uses to switch users; null is ignored and leaves the current profile
     * shown. The order matters: clearUserInfo wipes the views and the old id first, then the new
     * id is stored and updateUIView fills the header. Counters are not fetched here; they arrive
     * the next time setUserVisibleHint(true) runs.
     */
    public void setUserInfo(UserInfo user) {
        if (user == null) {
            return;
        }
        clearUserInfo();
        mUserInfo = user;
        mUserIdStr = mUserInfo.getUserId();
        mUserId[0] = mUserInfo.getUserId();
        updateUIView();
    }

    /**
     * Resets the header views, empties both video lists and forgets the previous user and id.
     * mUserId[0] stays as it is until setUserInfo overwrites it.
     */
    private void clearUserInfo() {
        resetFragment();
        clearUserVideosList();
        mUserInfo = null;
        mUserIdStr = "";
    }

    /**
     * Does nothing before onCreateView has inflated the layout. Otherwise it restores every header
     * view to a blank state, so none of the previous user's data stays visible while the next one
     * loads.
     */
    private void resetFragment() {
        if (mView == null) {
            return;
        }
        // Expands the app bar with animation so the new profile starts with its header visible.
        mAppBarLayout.setExpanded(true, true);
        if (mSex_image != null) {
            mSex_image.setVisibility(View.VISIBLE);
            mSex_image.setBackgroundResource(R.mipmap.little_personal);
        }
        if (mAge_text != null) {
            mAge_text.setText("0岁");
        }
        // The avatar goes through Glide with the default icon as placeholder, replacing any
        // earlier request on that view, and the blurred background is hidden at the same time.
        if (mContext != null) {
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.centerCrop();
            options.placeholder(R.mipmap.icon_default);
            Glide.with(mContext)
                    .asBitmap()
                    .load("")
                    .apply(options)
                    .into(mAvaterImage);
            mIvGlassEffect.setVisibility(View.GONE);
        } else {
            mAvaterImage.setImageResource(R.mipmap.icon_default);
        }

        // Only the reference is dropped; the old Bitmap is not recycled here, and the view that
        // showed it was hidden above.
        if (mGlassBitmap != null) {
            mGlassBitmap = null;
        }
        if (mNickName != null) {
            mNickName.setText("");
        }
        if (mTitle != null) {
            mTitle.setText("");
        }
        if (mIdName != null) {
            mIdName.setText("津抖号：" + String.valueOf(""));
        }
        if (mDescriptionInfo != null) {
            mDescriptionInfo.setText(R.string.user_default_memo);
        }
        if (mBigv_image != null && mBigv_layout != null) {
            mBigv_image.setVisibility(View.INVISIBLE);
            mBigv_layout.setVisibility(View.INVISIBLE);
        }

        if (mFocusNumber != null) {
            int focusNum = 0;
            mFocusNumber.setText(Util.formatNumber(String.valueOf(focusNum)));
        }
        if (mBeenPraiseNumber != null) {
            int beenPraiseNum = 0;
            mBeenPraiseNumber.setText(Util.formatNumber(String.valueOf(beenPraiseNum)));
        }
        if (mFansNumber != null) {
            int fansNum = 0;
            mFansNumber.setText(Util.formatNumber(String.valueOf(fansNum)));
        }
        // Resets both tab titles to a count of zero formatted by Util.formatNumber. Tabs 0 and 1
        // must exist, which holds once initTab has run.
        if (mTabLayout != null) {
            int videoNum = 0;
            mTabLayout.getTabAt(0).setText("作品" + Util.formatNumber(String.valueOf(videoNum)));
            int likeNum = 0;
            mTabLayout.getTabAt(1).setText("喜欢" + Util.formatNumber(String.valueOf(likeNum)));
        }
        // Returns the pager to the first tab, the user's own videos.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * Runs after onCreateView each time the view is created. The order matters: initTab needs the
     * child fragments from initData, and initListener needs the tabs, the pager and mMyVideo.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initTab();
        initListener();
    }

    /**
     * Creates new child list fragments and an empty, cancelable AlertDialog that showShareDialog
     * fills later. getActivity must be non-null here, which holds during onViewCreated.
     */
    private void initData() {
        mMyVideo = new UserVideos();
        mLikeVideo = new UserLikeVideos();
        WindowManager manager = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // Screen width in pixels, used only to size the QR dialog.
        mScreenWidth = outMetrics.widthPixels;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        mQrCodeDialog = builder.create();
    }


    /**
     * getNames is evaluated while the adapter is built, so mTabEntities is filled before the loop
     * below reads its first two entries.
     */
    private void initTab() {
        fragments = getFragments();
        MyFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(),
                fragments, getNames());
        mTabLayout.setIndictorWidth(69);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setAdapter(MyFragmentPagerAdapter);
        for (int i = 0; i < 2; i++) {
            mTabLayout.getTabAt(i).setText(mTabEntities.get(i));
        }
    }

    /**
     * Returns a new list of the two child fragments in tab order. initData must have created them,
     * otherwise nulls are added.
     */
    public List<Fragment> getFragments() {
        List<Fragment> mList = new ArrayList<>();
        mList.add(mMyVideo);
        mList.add(mLikeVideo);
        return mList;
    }

    /**
     * Returns the two tab titles in the same order as getFragments, and appends them to
     * mTabEntities on every call.
     */
    public String[] getNames() {
        String[] titles = new String[]{"作品", "喜欢"};
        for (String title : titles) {
            mTabEntities.add(title);
        }
        return titles;
    }

    /**
     * Registers every view and list listener. It runs once per onViewCreated, after the child
     * fragments exist.
     */
    private void initListener() {
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // Fraction of the collapse distance scrolled: 0 when expanded and 1 when fully
                // collapsed. An offset of -540 with a range of 600 gives 0.9. An expanded bar with
                // a range of 0 gives 0/0, which is NaN, fails the comparison below and keeps the
                // title transparent.
                float persent = (float) Math.abs(offset) / (appBarLayout.getTotalScrollRange());
                if (mTitleCenterLayout != null && mAvaterImage != null) {
                    // The title bar fades in only over the last fifth of the collapse; below 0.8
                    // everything stays fully transparent.
                    if (persent >= 0.8) {
                        mTitle.setAlpha(1);
                        // Maps 0.8 to 1.0 onto 0 to 1, then onto an alpha of 0 to 255. At 0.9 this
                        // gives 0.5 and an alpha of 127.
                        float alpaPersent = (float) ((persent - 0.8) * 5.0f);
                        int alpa = (int) (alpaPersent * 255);
                        // Shifting the alpha into the top byte gives black at that alpha, so 127
                        // << 24 is 0x7F000000. At 255 the int becomes negative, which is still the
                        // valid ARGB value 0xFF000000.
                        int alpa_color = alpa << 24;
                        mToolBar.setBackgroundColor(alpa_color);
                        mTitleContainer.setBackgroundColor(alpa_color);
                        // Adding 16777215 (0xFFFFFF) fills the RGB bytes with white under the same
                        // alpha, so at 0.9 the title color is 0x7FFFFFFF.
                        mTitle.setTextColor(alpa_color + 16777215);
                    } else {
                        mTitle.setAlpha(0);
                        mTitleContainer.setBackgroundColor(0);
                        mToolBar.setBackgroundColor(0);
                        mTitle.setTextColor(0);
                    }
                }
            }
        });
        // When the selected list has no data, nested scrolling is turned off on both header scroll
        // views and the app bar expands instantly, so an empty tab cannot collapse the header.
        // With data, nested scrolling is turned back on.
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
        // 设置
        mSetting_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored register token counts as logged in, the same test used across this
                // class; without one the login screen opens.
                boolean isLogin = CommonData.getInstance().getCommonParam().isExistRegisterToken();
                if (isLogin) {
                    Intent mIntent = new Intent(getActivity(), SettingActivity.class);
                    startActivity(mIntent);
                } else {
                    AppManager.getInstance().jumpActivity(getActivity(), LoginSystemActivity.class);
                }
            }
        });
        // 关注、取消关注
        mFollowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = CommonData.getInstance().getCommonParam().isExistRegisterToken();
                if (isLogin) {
                    // Sends "1" when not followed and "-1" when followed. focusUser then applies
                    // the state returned by the server.
                    if (mHasFocused == 0) {
                        focusUser(String.valueOf(1));
                    } else {
                        focusUser(String.valueOf(-1));
                    }
                } else {
                    // The double-click guard applies only on the logged-out path, so the login
                    // screen is not opened twice.
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }
                    AppManager.getInstance().jumpActivity(getActivity(), LoginSystemActivity.class);
                }
            }
        });
        // 回退
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifies the host to go back, then clears the blurred image so it does not show
                // on the next profile.
                backToHomePage();
                if (mIvGlassEffect != null) {
                    mIvGlassEffect.setImageBitmap(null);
                }
            }
        });
        // 关注点击监听
        mFocusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                Bundle bundle = new Bundle();
                // FansActivity serves both lists: PageName picks the list and UserId says whose
                // list to load. The fans listener below passes the other PageName.
                bundle.putString("PageName", "FocusActivity");
                bundle.putString("UserId", mUserIdStr);
                AppManager.getInstance().jumpActivity(getActivity(), FansActivity.class, bundle);
            }
        });
        // 粉丝数点击监听
        mFansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("PageName", "FansActivity");
                bundle.putString("UserId", mUserIdStr);
                AppManager.getInstance().jumpActivity(getActivity(), FansActivity.class, bundle);
            }
        });
        mIvMineShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing requires login; without it the login screen opens instead of the bottom
                // sheet.
                if (CommonData.getInstance().getCommonParam().isExistRegisterToken()) {
                    showBottomDialog();
                } else {
                    AppManager.getInstance().jumpActivity(getActivity(), LoginSystemActivity.class);

                }
            }
        });

        mShareSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves a snapshot of the share card, closes the dialog, then opens the app chosen
                // in mShareTo. If the card root is missing, nothing is saved but the dialog still
                // closes.
                if (mQrCodeDialog != null) {
                    String fileName;
                    if (mRlRootView != null) {
                        Bitmap bitmap = Util.createViewBitmap(mRlRootView);
                        // The file name is the MD5 of a random double followed by the Bitmap's
                        // toString, so saving the same card twice gives different names.
                        SecureRandom random = new SecureRandom();
                        double dom = random.nextDouble();
                        String md5Temp = bitmap.toString();
                        String upload_yy_str = dom + md5Temp;
                        fileName = Util.md5(upload_yy_str);
                        Util.saveMyBitmap(fileName, bitmap, mHandler);
                    }
                    mQrCodeDialog.dismiss();
                    if (mShareTo == 3) {
                        ShareUtil.openWechat(mContext);
                    } else if (mShareTo == 1) {
                        ShareUtil.openWechat(mContext);
                    } else if (mShareTo == 2) {
                        ShareUtil.openWeibo(mContext);
                    }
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
        // 发私信功能
        mPrivate_letter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in this order: double-click guard, network, login, then the IM
                // connection status. Each failure returns early with a toast or the login screen.
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                boolean isConnect = CheckNetwork.checkNetWork(mContext);
                if (!isConnect) {
                    ToastUtil.showToast(mContext, "当前网络不可用，请检查网络设置");
                    return;
                }
                boolean isLogin = CommonData.getInstance().getCommonParam().isExistRegisterToken();
                if (isLogin) {
                    // The status value picks the route: 6 shows the blackout toast, 0 or 1 opens
                    // the chat at once with mUserInfo, and any other value asks
                    // ConversationManager to start a private chat of type 2. connectSuccess,
                    // registered in initListener, opens a chat with userId and nickname when
                    // ConversationManager reports a connection.
                    int connect_state = IMManager.getInstance().getConnectStatus();
                    // 黑名单中的人，不能发私信
                    if (connect_state == 6) {
                        ToastUtil.showToast(App.getmContext(),
                                App.getmContext().getString(R.string.focus_blackout));
                        return;
                    }
                    if (connect_state == 0 || connect_state == 1) {
                        ConversationManager.getInstance().
                                startPrivateChatNow(getActivity(), mUserInfo);
                    } else {
                        int chatType = 2;
                        ConversationManager.getInstance().startPrivateChat(chatType);
                    }
                } else {
                    AppManager.getInstance().jumpActivity(getActivity(), LoginSystemActivity.class);
                }
            }
        });
        // Opens the preview with the same photourl used for the avatar. Calling
        // overridePendingTransition(0, 0) right after the start removes the transition animation.
        mAvaterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                FragmentActivity activity = getActivity();
                Bundle bundle = new Bundle();
                bundle.putString("photourl", photourl);
                bundle.putInt("imagetype", Constants.OTHER_PHOTO);
                AppManager.getInstance().jumpActivity(activity, PreviewImageActivity.class,
                        bundle);
                activity.overridePendingTransition(0, 0);
            }
        });
        // 津抖号长按
        mIdName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies appName, the value shown after the ID prefix. Returning true consumes the
                // long press so no normal click follows.
                Util.copyClipData(mContext, appName);
                ToastUtil.showToast(mContext, R.string.jindou_num_copy_success);
                return true;
            }
        });

        // 昵称长按
        mNickName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies the nickname field set by updateUIView; it is null until a user has been
                // shown.
                Util.copyClipData(mContext, nickname);
                ToastUtil.showToast(mContext, R.string.nick_name_copy_success);
                return true;
            }
        });
        // Callback from the video list. It refreshes counters through setUserVisibleHint(true),
        // then toggles follow without a toast, taking the direction from the current value of
        // mHasFocused.
        mMyVideo.setOnRefreshFocusStateListener(new UserVideos.onRefreshFocusStateListener() {
            @Override
            public void onFocusState(int hasFocuse) {
                setUserVisibleHint(true);
                // Suppresses the toast for this one toggle. focusUser reads the flag when it sends
                // the request and turns toasts back on at once.
                mNeedShowToast = false;
                if (mHasFocused == 0) {
                    focusUser(String.valueOf(1));
                } else {
                    focusUser(String.valueOf(-1));
                }
            }
        });

        // Registers this fragment as the chat connection listener, which routes connectSuccess
        // here.
        ConversationManager.getInstance().setmOnChatConnectionListener(this);
    }


    /**
     * The sheet is reused across openings until onStop drops it. Its target and name are set again
     * from userId and nickname on every call, and the jump listener is attached after show.
     */
    private void showBottomDialog() {
        if (mShareBottomDialog == null) {
            mShareBottomDialog = new ShareBottomSheetDialogFragment();
        }
        mShareBottomDialog.setShareType(ShareBottomSheetDialogFragment.SHARE_TYPE_USER);
        mShareBottomDialog.setUser(userId);
        mShareBottomDialog.setTargetId(userId);
        mShareBottomDialog.setShareId(userId);
        mShareBottomDialog.setShareName(nickname);
        mShareBottomDialog.show(getFragmentManager(), "dialog");
        mShareBottomDialog.setDownloadAndJumpListener
                (new ShareBottomSheetDialogFragment.DownloadAndJumpListeners() {
                     @Override
                     public void onDeleteVideo() {

                     }

                     // position is the chosen sheet item. Without network only a toast appears.
                     // Items 1 to 3 show the spinner and build the share card, 5 does nothing
                     // here, and 8 resets the follow state to not followed locally, without a
                     // request.
                     @Override
                     public void onJumpTo(int position) {
                         mShareTo = position;
                         if (NetworkUtil.checkedNetWork(mContext)) {
                             if (mShareTo == 1 ||
                                     mShareTo == 2 ||
                                     mShareTo == 3) {
                                 mLoading.show();
                                 initShareDialogData();
                             } else if (mShareTo == 5) {
                                 //举报
                             } else if (mShareTo == 8) { //取消关注
                                 mHasFocused = 0;
                                 mFollow_text.setText("关注");
                                 setFollowButtonBackground(false);
                             }
                         } else {
                             ToastUtil.showToast(mContext, R.string.desc_no_net);
                         }
                     }
                 }
                );
    }

    /**
     * Dismisses and drops the bottom sheet so that a later showBottomDialog creates a new one.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mShareBottomDialog != null) {
            mShareBottomDialog.dismiss();
            mShareBottomDialog = null;
        }
    }

    /**
     * Fills the share card right away, then asks MobLink for an id asynchronously. The QR dialog
     * appears only from onResult; onError hides the spinner and shows a network toast. The spinner
     * was shown by the onJumpTo caller.
     */
    private void initShareDialogData() {
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.centerCrop();
        options.placeholder(R.mipmap.icon_default);
        // When mContext is null the default icon is set directly instead of going through Glide.
        if (mContext != null) {
            Glide.with(mContext)
                    .asBitmap()
                    .load(photourl)
                    .apply(options)
                    .into(mIvSharePhoto);
        } else {
            mIvSharePhoto.setImageResource(R.mipmap.icon_default);
        }
        // An empty memo falls back to the same default text the header uses.
        if (!TextUtils.isEmpty(memo)) {
            mShareAutograph.setText(memo);
        } else {
            mShareAutograph.setText(R.string.user_default_memo);
        }
        mShareNickname.setText(nickname);
        mShareName.setText("津抖号：" + appName);
        // The count comes from the latest getUserActiveInfo response. For 1200, the text is 有,
        // then Util.formatNumber("1200"), then 人喜欢我.
        mShareLike.setText(String.format(
                "有%s人喜欢我", Util.formatNumber(String.valueOf(mBeenPraisedNum))));
        MobLink.getMobID(Util.getUserScene(mUserInfo), new ActionListener() {
            @Override
            public void onResult(Object object) {
                // mobId is the toString of the MobLink result. The URL also reads mUserInfo, so a
                // user must have been set.
                String mobId = object.toString();
                String appLogUrl = "https://api.app.example/mi/shareUser.html?" + "mobid=" +
                        mobId + "&jdyId=" + mUserInfo.getAppNum() + "&nickname=" +
                        Uri.encode(mUserInfo.getNickName()) + "&iconPath=" + Uri.encode(photourl);
                // The share URL goes through Util.encodeChineseOfUrl before QR encoding. Nickname
                // and icon path are percent-encoded before they are joined into it.
                String encodeStr = Util.encodeChineseOfUrl(appLogUrl);
                // On WriterException the QR view keeps whatever image it had before, and the
                // dialog is still shown below.
                try {
                    Bitmap mBitmap = ZXingUtils.create2DCode(encodeStr);
                    mShareQrcode.setImageBitmap(mBitmap);
                } catch (WriterException e) {
                    Log.e(TAG, "fail to create2DCode", e);
                    mLoading.hide();
                }
                // hide runs on both paths, twice after a failure, and then the card opens in
                // mQrCodeDialog.
                mLoading.hide();
                showShareDialog(mQrCodeDialog, mShareMineDialog);
            }

            @Override
            public void onError(Throwable throwable) {
                mLoading.hide();
                ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
            }
        });
    }

    /**
     * 显示二维码对话框
     */
    private void showShareDialog(AlertDialog mAlertDialog, View dialogLayout) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(200);
        animation.setFillAfter(false);
        // The dialog is shown before setContentView so its window exists, and the card then
        // replaces the default AlertDialog content. The window attributes below are likewise read
        // after show.
        mAlertDialog.show();
        mAlertDialog.setContentView(dialogLayout);
        mAlertDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams wlp = mAlertDialog.getWindow().getAttributes();
        // 90 percent of the screen width: 1080 px gives 1080 - 108 = 972.
        wlp.width = mScreenWidth - mScreenWidth / 10;
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.flags = 2;
        mAlertDialog.getWindow().setGravity(Gravity.CENTER);
        // The dimAmount of 0 written into the attributes is overridden by the setDimAmount(0.3f)
        // call after setAttributes, so the final dim is 0.3.
        wlp.dimAmount = 0.0f;
        mAlertDialog.getWindow().setAttributes(wlp);
        mAlertDialog.getWindow().setDimAmount(0.3f);
    }


    /**
     * 返回首页
     */
    private void backToHomePage() {
        // Both login states notify the host with position 0; nothing happens when no listener is
        // set.
        boolean isLogin = CommonData.getInstance().getCommonParam().isExistRegisterToken();
        if (isLogin) {
            if (mBackToHomePageListener != null) {
                int currentPosition = 0;
                mBackToHomePageListener.onBackToHomePage(currentPosition);
            }
        } else {
            if (mBackToHomePageListener != null) {
                int currentPosition = 0;
                mBackToHomePageListener.onBackToHomePage(currentPosition);
            }
        }
    }

    /**
     * Returning false leaves back handling to the host.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 返回首页监听
     */
    public interface OnBackToHomePageListener {
        /**
         * Implemented by the host to leave this page; this class passes 0 in every case.
         */
        void onBackToHomePage(int position);
    }

    /**
     * 关注、取消关注点击监听
     */
    public interface OnFocusClickListener {
        /**
         * Receives the follow state after each follow request, as a UserActiveInfo carrying only
         * the user id and hasFocused.
         */
        void onFocusClickNotify(UserActiveInfo mUserInfo);
    }

    /**
     * One-shot switch: focusUser copies it and turns it back on as soon as each request starts.
     */
    private boolean mNeedShowToast = true;
    private RelativeLayout mRlRootView;

    /**
     * Writes all cached counters to the header and the tab titles; tabs 0 and 1 must exist.
     */
    private void updateNumberUI() {
        mFocusNumber.setText(Util.formatNumber(String.valueOf(mFocusNum)));
        mBeenPraiseNumber.setText(Util.formatNumber(String.valueOf(mBeenPraisedNum)));
        mFansNumber.setText(Util.formatNumber(String.valueOf(mFansNum)));
        mTabLayout.getTabAt(0).setText("作品" + Util.formatNumber(String.valueOf(mVideoNum)));
        mTabLayout.getTabAt(1).setText("喜欢" + Util.formatNumber(String.valueOf(mPraiseVideoNum)));
    }

    /**
     * Posts a follow change for mUserIdStr asynchronously, with action "1" or "-1". On success the
     * label, the button color and mMyVideo's follow state all take the server's hasFocused, and
     * the listener is notified.
     */
    private void focusUser(final String action) {
        final boolean showToast = mNeedShowToast;
        mNeedShowToast = true;
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
        params.add(new OkHttpClientManager.Param("userId", mUserIdStr));
        params.add(new OkHttpClientManager.Param("action", action));
        RequestUtils requestUtils = RequestUtils.getInstance();
        String requestUrl = "https://api.app.example/mi/jdy_app/api/follow/v1/AppFollowAction!focusUser.do?";
        requestUtils.postAsyn(requestUrl,
                new RequestUtils.DataResultCallback<FocusUserResult>() {
                    @Override
                    public void onError(Request request, Exception ex) {
                        // JSON parse failures show the parser's message and all other errors the
                        // generic network text. The listener is not told in either case.
                        if (ex instanceof JsonParseException) {
                            ToastUtil.showToast(mContext, ex.getMessage());
                        } else {
                            ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onResponse(FocusUserResult response) {
                        // A missing response, result or data ends processing silently and changes
                        // nothing.
                        if (response == null) {
                            return;
                        }
                        FocusUserResult.Result result = response.getResult();
                        if (result == null) {
                            return;
                        }
                        int code = response.getCode();
                        if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            String msg = result.getMsg();
                            // Blacklist codes from either side replace the server text with the
                            // local blackout message.
                            if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST || code == Constants.REQUEST_RETURN_CODE_USER_BLACKLIST) {
                                msg = mContext.getString(R.string.focus_blackout);
                            }
                            ToastUtil.showToast(mContext, msg);
                            notifyUpdateFocusState(0);
                            return;
                        }
                        FocusUserResult.Result.Data data = result.getData();
                        if (data == null) {
                            return;
                        }
                        try {
                            // A non-numeric hasFocused leaves mHasFocused at its previous value;
                            // the UI below is still updated from it.
                            mHasFocused = Integer.parseInt(data.getHasFocused());
                        } catch (NumberFormatException e) {
                        }
                        // The toast appears only if mNeedShowToast was true when the request was
                        // sent.
                        if (mHasFocused == 1) {
                            if (showToast) {
                                ToastUtil.showToast(mContext, "关注成功");
                            }
                            mFollow_text.setText("已关注");
                            setFollowButtonBackground(true);
                        } else {
                            if (showToast) {
                                ToastUtil.showToast(mContext, "取消关注");
                            }
                            mFollow_text.setText("关注");
                            setFollowButtonBackground(false);
                        }
                        // Keeps the video list's own follow indicator in step with the header.
                        if (mMyVideo != null) {
                            mMyVideo.initFocusState(mHasFocused);
                        }
                        mNeedShowToast = true;
                        notifyUpdateFocusState(mHasFocused);
                    }
                }, params);
    }

    /**
     * Builds the notification from mUserIdStr and the current mHasFocused field; nothing is sent
     * when no listener is registered.
     */
    private void notifyUpdateFocusState(int hasFocuse) {
        UserActiveInfo userActiveInfo = new UserActiveInfo();
        userActiveInfo.setUserId(mUserIdStr);
        userActiveInfo.setHasFocused(mHasFocused);
        if (mFocusClickListener != null) {
            mFocusClickListener.onFocusClickNotify(userActiveInfo);
        }
    }

    /**
     * Copies the profile fields and fills the header. It runs from setUserInfo after
     * resetFragment, so any branch below that sets nothing leaves the blank state from the reset.
     */
    private void updateUIView() {
        if (mUserInfo == null) {
            return;
        }

        // The icon path is appended to the host as it is; setUserVisibleHint compares the result
        // with the bare host to detect a missing icon.
        String defImgUrl = CommonData.getInstance().getCommonParam().getUserIconUrlHost();
        photourl = defImgUrl + mUserInfo.getIcon();
        nickname = mUserInfo.getNickName();
        String photoid = mUserInfo.getUserId();
        appName = mUserInfo.getAppNum();
        userId = mUserInfo.getUserId();
        int sex = mUserInfo.getGender();
        // Gender 1 and 2 each pick an icon and 0 hides it. Any other value keeps the reset state,
        // which is visible with the first icon.
        if (mSex_image != null) {
            if (sex == 1) {
                mSex_image.setVisibility(View.VISIBLE);
                mSex_image.setBackgroundResource(R.mipmap.little_personal);
            } else if (sex == 2) {
                mSex_image.setVisibility(View.VISIBLE);
                mSex_image.setBackgroundResource(R.mipmap.girl);
            } else if (sex == 0) {
                mSex_image.setVisibility(View.GONE);
                mSex_image.setBackground(null);
            }
        }

        // setUserInfo already stored this id; writing it again keeps mUserId in step with userId.
        mUserId[0] = photoid;
        memo = mUserInfo.getMemo();
        String birth = mUserInfo.getBirthday();
        if (mAge_text != null) {
            // The birthday must be a numeric string, which Util.timeslashData formats and
            // Util.getAgeByBirth turns into an age. A non-numeric value makes Long.parseLong throw
            // NumberFormatException, which nothing here catches.
            if (!TextUtils.isEmpty(birth)) {
                birth = Util.timeslashData(Long.parseLong(birth));
                String personAge = Util.getAgeByBirth(birth);
                mAge_text.setText(personAge + "岁");
            } else {
                mAge_text.setText("0岁");
            }
        }
        Util.setArea(mUserInfo, mTvLocation);
        if (mContext != null) {
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.centerCrop();
            options.placeholder(R.mipmap.icon_default);
            Glide.with(mContext)
                    .asBitmap()
                    .load(photourl)
                    .apply(options)
                    .into(mAvaterImage);
        } else {
            mAvaterImage.setBackgroundResource(R.mipmap.icon_default);
        }

        mNickName.setText(nickname);
        mTitle.setText(nickname);
        mIdName.setText("津抖号：" + appName);
        if (memo != null && !TextUtils.isEmpty(memo)) {
            mDescriptionInfo.setText(memo);
        } else {
            mDescriptionInfo.setText(R.string.user_default_memo);
        }

        // Yellow and blue verified types show the small badge image, official shows the badge
        // layout instead, and normal hides both. Any other type keeps the reset state with both
        // hidden.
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
    }

    /**
     * Fetches the six counters named in mKeys for the single id in mUserId, with both arrays sent
     * as JSON strings.
     */
    private void getUserActiveInfo() {
        Gson mGson = new Gson();
        String userIds = mGson.toJson(mUserId);
        String keys = mGson.toJson(mKeys);
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("userIds", userIds);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("keys", keys);
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
        params.add(param1);
        params.add(param2);
        RequestUtils requestUtils = RequestUtils.getInstance();
        String requestUrl = "https://api.app.example/mi/jdy_app/api/user/v1/AppUserAction!userActive.do?";
        requestUtils.postAsyn(requestUrl,
                new RequestUtils.DataResultCallback<UserActive>() {
                    @Override
                    public void onError(Request request, Exception ex) {
                        if (ex instanceof JsonParseException) {
                            ToastUtil.showToast(mContext, ex.getMessage());
                        } else {
                            ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                        }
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
                        int code = response.getCode();
                        if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            String msg = result.getMsg();
                            ToastUtil.showToast(mContext, msg);
                            return;
                        }
                        List<UserActiveInfo> userActiveInfo = result.getData();
                        if (userActiveInfo == null || userActiveInfo.isEmpty()) {
                            return;
                        }
                        // Only one id is sent, so only the first entry is read.
                        UserActiveInfo data = userActiveInfo.get(0);
                        if (data == null) {
                            return;
                        }
                        mFocusNum = data.getFocus();
                        mBeenPraisedNum = data.getBeenPraised();
                        mFansNum = data.getFans();
                        mVideoNum = data.getVideo();
                        mPraiseVideoNum = data.getPraiseVideo();
                        // hasFocused arrives as an int here, unlike the string that focusUser
                        // parses.
                        mHasFocused = data.getHasFocused();
                        if (mHasFocused == 1) {
                            mFollow_text.setText("已关注");
                            setFollowButtonBackground(true);
                        } else {
                            mFollow_text.setText("关注");
                            setFollowButtonBackground(false);
                        }
                        // The counters reach the views only after the follow state has been
                        // applied.
                        updateNumberUI();
                    }
                }, params);
    }

    /**
     * Called by ConversationManager through the listener registered in initListener. It opens the
     * chat with the userId and nickname saved by updateUIView.
     */
    @Override
    public void connectSuccess(String objectId) {
        IMManager.getInstance().startChat(mContext, userId, nickname);
    }

    /**
     * Recolors the follow button's background, with one fixed color for followed and another for
     * not followed. The background must be a GradientDrawable, or the cast throws
     * ClassCastException; a null background is skipped.
     */
    private void setFollowButtonBackground(boolean focusUser) {
        GradientDrawable drawable = (GradientDrawable) mFollowBtn.getBackground();
        if (drawable != null) {
            if (focusUser) {
                drawable.setColor(Color.parseColor("#686a71"));
            } else {
                drawable.setColor(Color.parseColor("#0079ff"));
            }
        }
    }

    /**
     * Drops pending handler messages and the handler itself, then recycles the blurred bitmap,
     * which is why case 2000 checks isRecycled.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mGlassBitmap != null) {
            mGlassBitmap.recycle();
            mGlassBitmap = null;
        }
    }
}
