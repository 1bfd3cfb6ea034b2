/*
 * Runs the signed-in user's own profile page: a collapsing header with avatar, name, badges and
 * counters, above a two-tab pager holding the user's videos and liked videos. Data arrives in
 * layers: locally stored fields are painted first, then the cached profile in CommonData, then a
 * fresh profile download, which stores its fields in SharedPreferences and chains a request for
 * the counters. Lifecycle setup must finish (views bound, child lists created, tabs and listeners
 * wired) before getData runs, which mIsInitFinished guards. A share flow collects a target from a
 * bottom sheet, fills a hidden card with profile data and a QR code, and shows it in a reused
 * dialog that can save it as an image.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.UserActive;
import com.cn.ralvazo.jdy.Bean.UserActiveInfo;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.EditPersonalInfoActivity;
import com.cn.ralvazo.jdy.activity.FansActivity;
import com.cn.ralvazo.jdy.activity.LoginSystemActivity;
import com.cn.ralvazo.jdy.activity.PreviewImageActivity;
import com.cn.ralvazo.jdy.activity.SettingActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.LocalUserInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.personalFragment.MyFragmentPagerAdapter;
import com.cn.ralvazo.jdy.personalFragment.MyLikeVideo;
import com.cn.ralvazo.jdy.personalFragment.MyVideo;
import com.cn.ralvazo.jdy.updateversion.NetworkUtil;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.ShareUtil;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.cn.ralvazo.jdy.utils.TabLayout;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.utils.ZXingUtils;
import com.cn.ralvazo.jdy.videoplayer.VideoPlayerManager;
import com.veltatix.libbase.view.CircleImageView;
import com.cn.ralvazo.jdy.widget.DisInterceptNestedScrollView;
import com.cn.ralvazo.jdy.widget.MaterialProgress;
import com.cn.ralvazo.jdy.widget.NoScrollViewPager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.zxing.WriterException;
import com.mob.moblink.ActionListener;
import com.mob.moblink.MobLink;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Bound to the layout in onCreateView and set up in onViewCreated; the profile loads each time the
 * page is un-hidden, and the counters load again in each onResume once a user id is known.
 */
public class MineFragment extends BaseFragment {
    private static final String TAG = "MineFragment";

    /**
     * Takes no arguments; all state is built later by the lifecycle callbacks.
     */
    public static MineFragment create() {
        return new MineFragment();
    }
    private MyFragmentPagerAdapter MyFragmentPagerAdapter;
    private LocalBroadcastManager broadcastManager;
    /**
     * Set only at the end of onViewCreated, so onHiddenChanged cannot start loading before the
     * tabs, child lists and listeners exist.
     */
    private boolean mIsInitFinished = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so async callbacks can check whether the fragment is still attached; onDetach sets
        // it back to null.
        mContext = context;
    }

    public boolean isInitFinished() {
        return mIsInitFinished;
    }

    private ViewGroup mTitleCenterLayout;
    private TextView mTitle;
    private AppBarLayout mAppBarLayout;
    private RelativeLayout mRlRootView;
    private CircleImageView mAvaterImage, mIvSharePhoto;
    private TextView mNickName;
    private TextView mIdName;
    private TextView mDescriptionInfo;
    private TextView mAge_text;
    private TextView mBeenPraiseNumber;
    private LinearLayout mFansLayout, mEdit_info;
    private ImageView mBigv_image, mShareClose;
    private Toolbar mToolBar;
    private TabLayout mTabLayout;
    private NoScrollViewPager mViewPager;
    private ArrayList<String> mTabEntities = new ArrayList<>();
    private View mMineView;
    private ImageView mSetting_iv;
    private LinearLayout mFocusLayout;
    private TextView mFocusNumber;
    private RelativeLayout mBigv_layout;
    private TextView mFansNumber;
    private int mScreenWidth;
    private RelativeLayout mTitleLayout;
    private DisInterceptNestedScrollView mHead_bg, mMiddle_layout;
    private ShareBottomSheetDialogFragment mShareBottomDialog;
    private MyVideo mMyVideo;
    private MyLikeVideo mLikeVideo;
    private ImageView mSex_image, mIvGlassEffect;
    private RelativeLayout mShareMineDialog, mRlMineMiddleRoot, mRlMineMonto;
    private TextView mShareNickname, mShareAutograph, mShareLike, mShareName, mTvLocation, mShareSave;
    private ImageView mShareQrcode, mMineShare;
    private int mRootHeight;
    private int mRootWidth;
    private int mMontoHeight;
    private int mShareTo;
    private MaterialProgress mLoading;
    // HomeActivity builds the tabs' fragments on a worker thread, so the handler names the main
    // looper.
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler is passed to Util.saveMyBitmap and Util.setGlassEffect; case 1000
            // expects a saved file path as a String, case 2000 a Bitmap.
            switch (msg.what) {
                case 1000:
                    String imagepath = (String) msg.obj;
                    Util.refreshPictureToPhoto(mContext, imagepath);//通知系统保存文件
                    break;
                case 2000:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (mIvGlassEffect != null && bitmap != null) {
                        // Measured sizes are read at delivery time, so they are zero if no layout
                        // pass has run yet. Example: root 600 px tall and monto 200 px gives a
                        // blurred view 400 px tall, as wide as the root.
                        mRootHeight = mRlMineMiddleRoot.getMeasuredHeight();
                        mRootWidth = mRlMineMiddleRoot.getMeasuredWidth();
                        mMontoHeight = mRlMineMonto.getMeasuredHeight();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvGlassEffect.getLayoutParams();
                        layoutParams.height = mRootHeight - mMontoHeight;
                        layoutParams.width = mRootWidth;
                        mIvGlassEffect.setLayoutParams(layoutParams);
                        mIvGlassEffect.setImageBitmap(bitmap);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private Context mContext;
    private UserInfo mUserInfo;
    private String nickname, memo, appName, photourl;
    private int mFocusNum;
    /**
     * A one-element array so Gson writes the id as a JSON array for the userIds parameter; it also
     * holds the id the focus, fans and share actions pass on, and stays null until a profile has
     * been painted.
     */
    private String[] mUserId = new String[1];
    /**
     * The counter names the stats request asks for; getUserActiveInfo reads back the same five
     * values.
     */
    private String[] mKeys = {"beenPraised", "focus", "fans", "video", "praiseVideo"};
    private int mBeenPraisedNum;
    private int mFansNum;
    private int mVideoNum;
    private int mPraiseVideoNum;
    /**
     * Created once in onCreateView and reused for every share card; showShareDialog sets its
     * content and size on each showing.
     */
    private AlertDialog mQrCodeDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every later method assumes these finds succeeded, as there are no null checks on most of
        // the fields bound here.
        mMineView = inflater.inflate(R.layout.fragment_mine, container, false);
        mViewPager = mMineView.findViewById(R.id.uc_viewpager);
        mTabLayout = mMineView.findViewById(R.id.tab_layout);
        mToolBar = mMineView.findViewById(R.id.toolbar);
        mAppBarLayout = mMineView.findViewById(R.id.appbar_layout);
        mTitleCenterLayout = mMineView.findViewById(R.id.title_center_layout);
        mAvaterImage = mMineView.findViewById(R.id.uc_image);
        mTitle = mMineView.findViewById(R.id.title_uc_title);
        mTitleLayout = mMineView.findViewById(R.id.title_layout);
        mSetting_iv = mMineView.findViewById(R.id.uc_setting_iv);
        mMineShare = mMineView.findViewById(R.id.iv_mine_share);
        mNickName = mMineView.findViewById(R.id.nickname);
        mIdName = mMineView.findViewById(R.id.id_name);
        mDescriptionInfo = mMineView.findViewById(R.id.description_info);
        mAge_text = mMineView.findViewById(R.id.age_text);
        mBeenPraiseNumber = mMineView.findViewById(R.id.like_number);
        mFocusLayout = mMineView.findViewById(R.id.follow_layout);
        mFocusNumber = mMineView.findViewById(R.id.follow_number);
        mFansLayout = mMineView.findViewById(R.id.follower_layout);
        mFansNumber = mMineView.findViewById(R.id.follower_number);
        mEdit_info = mMineView.findViewById(R.id.edit_info);
        mBigv_image = mMineView.findViewById(R.id.bigv_image);
        mBigv_layout = mMineView.findViewById(R.id.bigv_layout);
        mHead_bg = mMineView.findViewById(R.id.head_bg);
        mMiddle_layout = mMineView.findViewById(R.id.middle_layout);
        mSex_image = mMineView.findViewById(R.id.sex_image);
        mIvGlassEffect = mMineView.findViewById(R.id.iv_glass_effect);
        mRlMineMiddleRoot = mMineView.findViewById(R.id.rl_mine_middle_root);
        mRlMineMonto = mMineView.findViewById(R.id.rl_mine_monto);
        mTvLocation = mMineView.findViewById(R.id.location_text);
        mLoading = mMineView.findViewById(R.id.loading);

        // Inflated with no parent because it is not part of this page; showShareDialog later
        // installs it as the content of mQrCodeDialog.
        mShareMineDialog = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.share_mine_dialog_layout, null, false);
        mIvSharePhoto = mShareMineDialog.findViewById(R.id.iv_share_photo);
        mShareNickname = mShareMineDialog.findViewById(R.id.tv_share_nickname);
        mShareAutograph = mShareMineDialog.findViewById(R.id.tv_share_autograph);
        mShareLike = mShareMineDialog.findViewById(R.id.tv_share_like);
        mShareName = mShareMineDialog.findViewById(R.id.tv_share_name);
        mShareSave = mShareMineDialog.findViewById(R.id.tv_share_save);
        mShareClose = mShareMineDialog.findViewById(R.id.iv_share_close);
        mRlRootView = mShareMineDialog.findViewById(R.id.rl_root_view);
        mShareQrcode = mShareMineDialog.findViewById(R.id.iv_share_mine_qrcode);

        // Only the dialog shell is built here; its content view is set after show() in
        // showShareDialog.
        AlertDialog.Builder shareAdb = new AlertDialog.Builder(getContext());
        shareAdb.setCancelable(true);
        mQrCodeDialog = shareAdb.create();
        return mMineView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initdata creates the two child list fragments that initTab hands to the
        // pager adapter and that the page listener in initListener reads.
        initdata();
        initTab();
        initListener();
        mIsInitFinished = true;
        // Clears any player kept by the shared VideoPlayerManager when this page's view is
        // created.
        VideoPlayerManager.instance().setCurrentPlayer(null);
    }

    @Override
    public void onReadyRequestData() {
        getData();
    }

    /**
     * HomeActivity's tab bar shows this page by un-hiding it: each time it is shown the profile,
     * counters and both video lists are loaded. A visitor's tap shows it only for a moment, until
     * the bar goes back and opens the login screen: nothing is loaded then.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The token check keeps a visitor from triggering profile and video requests.
        if (!hidden && mIsInitFinished && CommonData.getInstance().getCommonParam().isExistRegisterToken()) {
            onReadyRequestData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 重置该Fragment
     */
    public void resetMineFragment() {
        // Returns the page to its logged-out look: default avatar, emptied lists, and tab titles
        // without counts, taken from the plain titles stored by getNames. It needs initTab to have
        // run, since the tab layout and both titles are read without checks.
        if (mAvaterImage != null) {
            mAvaterImage.setBackgroundResource(R.mipmap.icon_default);
        }
        if (mMyVideo != null) {
            mMyVideo.clearData();
        }
        if (mLikeVideo != null) {
            mLikeVideo.clearData();
        }
        // Exactly two tabs exist, matching the two fragments from getFragments.
        for (int i = 0; i < 2; i++) {
            mTabLayout.getTabAt(i).setText(mTabEntities.get(i));
        }
    }

    /**
     * 从本地数据读取并在UI上显示或者向网络发送请求
     */
    public void getData() {
        //从本地读取个人信息
        readDataFromLocal();
        //当网络请求的用户信息为空时，再次请求网络数据，否则直接设置缓存进UI
        if (CommonData.getInstance().getUserInfo() == null) {
            // With no cached profile, local fields stay on screen until the download finishes; in
            // both branches a fresh download is started.
            getRegistedUserInfo();
        } else {
            // Paints the cached profile right away, then downloads again.
            readCacheFromLocal();
        }
        //视频数据
        mMyVideo.getDataFromHttp();
        // Both lists load on each call, so each un-hiding of the page refreshes them; mMyVideo and
        // mLikeVideo must already exist from initdata.
        mLikeVideo.getDataFromHttp();
    }

    /**
     * 从本地获取cache
     */
    private void readCacheFromLocal() {
        // The cache is filled by getRegistedUserInfo after each successful download.
        mUserInfo = CommonData.getInstance().getUserInfo();
        //从cache中获取用户信息
        if (mUserInfo != null) {
            // Gives immediate content; the download that follows overwrites it with the server's
            // data.
            updateUIFromHttpdata(mUserInfo);
        }
        //再向网络请求
        getRegistedUserInfo();
    }

    /**
     * Paints every profile field from a downloaded or cached UserInfo and records the user id and
     * photo URL that later actions use. It is called from the cache path and from each successful
     * profile download.
     */
    private void updateUIFromHttpdata(UserInfo userInfo) {
        if (userInfo == null) return;
        // The avatar URL is the icon path appended to the host from CommonParam; the result is
        // also used by the preview, the share card and the QR link.
        photourl = CommonData.getInstance().getCommonParam().getUserIconUrlHost() + userInfo.getIcon();
        nickname = userInfo.getNickName();
        String userId = userInfo.getUserId();
        appName = userInfo.getAppNum();
        int gender = userInfo.getGender();
        // Gender 1 and 2 choose an icon and 0 hides it; any other value leaves the icon as it was.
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
        // Stores the id read by the focus, fans and share actions, and by onResume to refresh
        // counters.
        mUserId[0] = userId;
        // This local copy hides the memo field, so the share card's memo comes only from
        // readDataFromLocal.
        String memo = userInfo.getMemo();
        //获取时间差
        String birthday = userInfo.getBirthday();
        // The birthday must be a numeric string for Long.parseLong; an empty or null value shows
        // age 0 instead.
        if (!TextUtils.isEmpty(birthday)) {
            String age = Util.getAgeByBirth(Util.timeslashData(Long.parseLong(birthday)));
            mAge_text.setText(age + "岁");
        } else {
            mAge_text.setText("0岁");
        }
        // mContext is null after onDetach, so a response arriving late falls back to the default
        // avatar instead of calling Glide.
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
        // Util.setArea fills the location text from the user's area fields.
        Util.setArea(userInfo, mTvLocation);
        // No icon clears the blurred backdrop; otherwise the blurred image arrives later on the
        // handler as message 2000.
        if (TextUtils.isEmpty(userInfo.getIcon())) {
            if (mIvGlassEffect != null) {
                mIvGlassEffect.setImageBitmap(null);
            }
        } else {
            Util.setGlassEffect(mContext, photourl, mHandler);
        }
        // The toolbar title mirrors the nickname; the scroll listener fades it in as the header
        // collapses.
        mNickName.setText(nickname);
        mTitle.setText(nickname);
        // appName is also what a long press on this text copies to the clipboard.
        mIdName.setText("津抖号：" + appName);
        //设置默认简介
        if (!TextUtils.isEmpty(memo)) {
            mDescriptionInfo.setText(memo);
        } else {
            mDescriptionInfo.setText(R.string.user_default_memo);
        }
        // Auth types choose between a small badge image and a separate badge layout; a type
        // matching none of the four constants leaves both views unchanged.
        if (userInfo.getAuthType() == Constants.AUTH_TYPE_YELLOW_V) {
            //个人认证
            mBigv_image.setVisibility(View.VISIBLE);
            // The badge layout is kept INVISIBLE rather than GONE, so the surrounding layout keeps
            // its space.
            mBigv_layout.setVisibility(View.INVISIBLE);
            mBigv_image.setBackgroundResource(R.mipmap.vip);
        } else if (userInfo.getAuthType() == Constants.AUTH_TYPE_BLUE_V) {
            //蓝V认证
            mBigv_image.setVisibility(View.VISIBLE);
            mBigv_layout.setVisibility(View.INVISIBLE);
            mBigv_image.setBackgroundResource(R.mipmap.vip_green);
        } else if (userInfo.getAuthType() == Constants.AUTH_TYPE_OFFICIAL) {
            //金v认证
            mBigv_image.setVisibility(View.INVISIBLE);
            mBigv_layout.setVisibility(View.VISIBLE);
        } else if (userInfo.getAuthType() == Constants.AUTH_TYPE_NORMAL) {
            //未认证
            mBigv_image.setVisibility(View.INVISIBLE);
            mBigv_layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 接收通知
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Listens on the app-local broadcast bus, so only intents sent through
        // LocalBroadcastManager reach this receiver; it is unregistered in onDestroy.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CART_BROADCAST");
        // Once registered, profile edits made on other screens can prompt a local reread or a new
        // download.
        broadcastManager.registerReceiver(mItemViewListClickReceiver, filter);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Creates the child fragments and reads the screen width; it needs an attached activity
     * because getActivity() is not checked.
     */
    private void initdata() {
        // New instances are made on each view creation; getData and the page listener use
        // whichever pair was made last.
        mMyVideo = new MyVideo();
        mLikeVideo = new MyLikeVideo();
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Used only to size the share dialog to 90% of the screen width.
        mScreenWidth = outMetrics.widthPixels;
    }

    /**
     * Shows a stored cover image from the personal cover directory as the avatar. An empty
     * directory path, a missing file, or a file that does not decode leaves the avatar unchanged.
     */
    private void setPhotoFromLocalCache() {
        String directoryPath = PathUtils.getPersonalCoverImageDirectory();
        if(TextUtils.isEmpty(directoryPath)){
            return;
        }
        String imageName = PathUtils.getCoverImageName();
        File imageFile = new File(directoryPath,imageName);
        if(imageFile.exists()){
            String filePath = imageFile.getAbsolutePath();
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if(bitmap != null){
                mAvaterImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Wires header scrolling, tab switching, navigation, sharing and copy actions; it runs once
     * per view after initTab.
     */
    private void initListener() {
        // Turns the app bar's collapse into toolbar fading and decides whether the pager may be
        // swiped.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appbar, int verticalOffset) {

                // offset runs from 0 when expanded to 1 when fully collapsed. If the total scroll
                // range is 0, 0/0 gives NaN, which matches no branch below except the last, so
                // swiping is disabled.
                float offset = (float) Math.abs(verticalOffset) / (float) appbar.getTotalScrollRange();

                if (mTitleCenterLayout != null && mAvaterImage != null) {
                    // Below 80% collapse the title and bars are fully transparent; across the last
                    // 20% they fade in.
                    if (offset >= 0.8) {
                        mTitle.setAlpha(1);
                        // Maps 0.8..1.0 onto 0..255. Example: offset 0.9 gives 0.1*5*255 = 127.5,
                        // truncated to 127, so the bars turn half-transparent black.
                        int alpha = (int) ((float) (offset - 0.8) * 5 * 255);
                        // Shifting the alpha into the top byte of an ARGB int with zero RGB gives
                        // black at that opacity.
                        mToolBar.setBackgroundColor(alpha << 24);
                        mTitleLayout.setBackgroundColor(alpha << 24);
                        // The same alpha with RGB 0xFFFFFF gives white text that fades in with the
                        // bars.
                        mTitle.setTextColor((alpha << 24) | 0xFFFFFF);
                    } else {
                        mTitle.setAlpha(0);
                        mTitleLayout.setBackgroundColor(0);
                        mToolBar.setBackgroundColor(0);
                        mTitle.setTextColor(0);
                    }
                    // Swiping between tabs is allowed only when the header is fully expanded or
                    // fully collapsed, not while it is in motion.
                    if (offset == 0) {
                        groupChange(1f, 1);
                    } else if (offset == 1) {
                        groupChange(1f, 2);
                    } else {
                        groupChange(offset, 0);

                    }
                }
            }
        });
        // Locks the header open over an empty list so the page cannot collapse onto nothing.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the user's own videos and 1 the liked videos, matching the order
                // in getFragments.
                if (position == 0) {
                    // An empty list turns off nested scrolling on both header scroll views and
                    // expands the app bar without animation; a list with data turns it back on.
                    if (mMyVideo.dataIsNull()) {
                        mMiddle_layout.setNestedScrollingEnabled(false);
                        mHead_bg.setNestedScrollingEnabled(false);
                        mAppBarLayout.setExpanded(true,false);
                    } else {
                        mMiddle_layout.setNestedScrollingEnabled(true);
                        mHead_bg.setNestedScrollingEnabled(true);
                    }
                } else {
                    if (mLikeVideo.dataIsNull()) {
                        mMiddle_layout.setNestedScrollingEnabled(false);
                        mHead_bg.setNestedScrollingEnabled(false);
                        mAppBarLayout.setExpanded(true,false);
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
        // The edit screen is opened for a result with request code 103.
        mEdit_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each navigation tap is dropped if it follows the previous one too quickly, which
                // prevents a double launch.
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent(activity, EditPersonalInfoActivity.class);
                startActivityForResult(intent, 103);
            }
        });
        mSetting_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent(activity, SettingActivity.class);
                startActivity(intent);
            }
        });
        // Visitors are sent to login instead of the share sheet.
        mMineShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonData.getInstance().getCommonParam().isExistRegisterToken()) {
                    showBottomDialog();
                } else {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    AppManager.getInstance().jumpActivity(activity, LoginSystemActivity.class);
                }
            }
        });
        // Closes the share card without saving or opening any app.
        mShareClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQrCodeDialog != null) {
                    mQrCodeDialog.dismiss();
                }
            }
        });
        // The focus list and the fans list open the same screen; the PageName extra selects the
        // list, and UserId is null if no profile has been painted yet.
        mFocusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("PageName", "FocusActivity");
                bundle.putString("UserId", mUserId[0]);
                AppManager.getInstance().jumpActivity(activity, FansActivity.class, bundle);
            }
        });
        mFansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("PageName", "FansActivity");
                bundle.putString("UserId", mUserId[0]);
                AppManager.getInstance().jumpActivity(getActivity(), FansActivity.class, bundle);
            }
        });
        // Saves the share card as an image, closes it, and then opens the app chosen earlier in
        // the bottom sheet.
        mShareSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mQrCodeDialog != null) {
                    if (mRlRootView != null) {
                        // Renders the card's root view to a bitmap, so the dialog must still be
                        // showing with laid-out content when this runs.
                        Bitmap bitmap = Util.createViewBitmap(mRlRootView);
                        // The file name is an MD5 of a random double plus the bitmap's toString,
                        // so each save gets a new name; the handler receives the saved path as
                        // message 1000.
                        Util.saveMyBitmap(Util.md5(new SecureRandom().nextDouble() + bitmap.toString()), bitmap, mHandler);
                    }
                    mQrCodeDialog.dismiss();
                    // mShareTo comes from onJumpTo: 1 and 3 both call openWechat, 2 calls
                    // openWeibo, and any other value opens nothing.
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
        // Long presses copy the shown value to the clipboard; returning true consumes the press so
        // no click follows.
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
        // Opens the avatar preview with the current photo URL, which is null until a profile has
        // been painted.
        mAvaterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("photourl", photourl);
                bundle.putInt("imagetype", Constants.MINE_PHOTO);
                changeImage(bundle);
            }
        });
    }

    /**
     * Starts the preview screen and turns off the window transition by passing 0 for both enter
     * and exit animations.
     */
    private void changeImage(Bundle bundle) {
        FragmentActivity activity = getActivity();
        AppManager.getInstance().jumpActivity(activity, PreviewImageActivity.class, bundle);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 显示底部弹出框
     */
    private void showBottomDialog() {
        // One sheet instance is kept and reused; its share data is reset on each showing.
        if (mShareBottomDialog == null) {
            mShareBottomDialog = new ShareBottomSheetDialogFragment();
        }
        // Sharing the user: both the id and the shared id are the profile's user id, and the name
        // is the nickname.
        mShareBottomDialog.setShareType(ShareBottomSheetDialogFragment.SHARE_TYPE_USER);
        mShareBottomDialog.setUser(mUserId[0]);
        mShareBottomDialog.setShareId(mUserId[0]);
        mShareBottomDialog.setShareName(nickname);
        mShareBottomDialog.show(getFragmentManager(), "dialog");
        // The listener is attached after show() and replaced on each call, so a sheet shown
        // earlier reports through the latest listener.
        mShareBottomDialog.setDownloadAndJumpListener(new ShareBottomSheetDialogFragment.DownloadAndJumpListeners() {
            @Override
            public void onJumpTo(int shareTo) {
                // From Android 6.0 storage permission is checked at runtime; when it is missing
                // the request is made with code 256 and this tap ends, so the user has to choose a
                // target again.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 256);
                        return;
                    }
                }
                // Stored so the save button can later decide which app to open.
                mShareTo = shareTo;
                if (NetworkUtil.checkedNetWork(mContext)) {
                    // Target 5 builds no share card here; every other target shows the spinner and
                    // builds the card.
                    if (shareTo != 5) {
                        mLoading.show();
                        initShareDialogData();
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
     * Mode 0, sent while the header is between states, blocks swiping; modes 1 (expanded) and 2
     * (collapsed) allow it. The offset argument is not read.
     */
    public void groupChange(float offset, int mode) {
        switch (mode) {
            case 0:
                mViewPager.setNoScroll(true);
                break;
            case 1:
                mViewPager.setNoScroll(false);
                break;
            case 2:
                mViewPager.setNoScroll(false);
                break;
        }
    }

    /**
     * Shows the reused dialog with the given view as its whole content, 90% of the screen wide,
     * wrapping its height and centered.
     */
    private void showShareDialog(AlertDialog adb, View shareView) {
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mShowAction.setDuration(200);
        mShowAction.setFillAfter(false);

        // show() comes first because AlertDialog builds its own layout when it is first shown;
        // setting the content afterwards replaces that layout.
        adb.show();
        adb.setContentView(shareView);
        adb.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = adb.getWindow().getAttributes();
        // Example: a 1080 px wide screen gives 1080 - 108 = 972 px.
        lp.width = mScreenWidth - mScreenWidth / 10;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Assigning flags replaces any others the window had, leaving only dim-behind.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        adb.getWindow().setGravity(Gravity.CENTER);
        // This 0 is overwritten: setDimAmount after setAttributes leaves the final dim at 0.3.
        lp.dimAmount = 0f;
        adb.getWindow().setAttributes(lp);
        adb.getWindow().setDimAmount(0.3f);
    }

    /**
     * Fills the hidden share card from the fields painted earlier, then asks MobLink for an id to
     * build the QR link; the dialog appears only when that callback succeeds.
     */
    private void initShareDialogData() {
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.centerCrop();
        options.placeholder(R.mipmap.icon_default);
        // Unlike the profile paint, this uses getContext() without a null check.
        Glide.with(getContext())
                .asBitmap()
                .load(photourl)
                .apply(options)
                .into(mIvSharePhoto);
        // memo is the field set by readDataFromLocal, not the value from the downloaded profile.
        if (!TextUtils.isEmpty(memo)) {
            mShareAutograph.setText(memo);
        } else {
            mShareAutograph.setText(R.string.user_default_memo);
        }
        mShareNickname.setText(nickname);
        mShareName.setText("津抖号：" + appName);
        // Uses the praise count from the last counters response, which is 0 before any response
        // has arrived.
        mShareLike.setText(String.format("有%s人喜欢我", Util.formatNumber(String.valueOf(mBeenPraisedNum))));
        //三方流量平台生成当前mobid
        MobLink.getMobID(Util.getUserScene(mUserInfo), new ActionListener() {
            // Runs when MobLink returns an id; mUserInfo must be non-null here, because both the
            // scene and the link read it.
            public void onResult(Object mobid) {
                // The user's app number, nickname and photo URL are put into the query string, the
                // last two percent-encoded. encodeChineseOfUrl runs next, before the string is
                // turned into a QR code.
                String url = "https://api.videoshare.example/mi/shareUser.html?mobid=" + mobid.toString() + "&jdyId=" + mUserInfo.getAppNum() + "&nickname=" + Uri.encode(mUserInfo.getNickName()) + "&iconPath=" + Uri.encode(photourl);
                url = Util.encodeChineseOfUrl(url);
                try {
                    // If encoding fails, the QR view keeps whatever image it had before, and the
                    // card is still shown.
                    Bitmap bitmap = ZXingUtils.create2DCode(url);
                    mShareQrcode.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    Log.e(TAG, "fail to create2DCode", e);
                    mLoading.hide();
                }
                // The spinner is hidden and the card shown whether or not the QR code was made.
                mLoading.hide();
                showShareDialog(mQrCodeDialog, mShareMineDialog);
            }

            // A MobLink failure hides the spinner and shows no card; the toast is skipped when
            // detached.
            public void onError(Throwable t) {
                mLoading.hide();
                if (mContext != null) {
                    ToastUtil.showToast(mContext, R.string.network_error);
                }
            }
        });
    }

    /**
     * Sets up the tab bar for the two-page pager and writes the plain tab titles; counts are added
     * later by updateNumberUI.
     */
    private void initTab() {
        mTabLayout.setIndictorWidth(69);
        // The adapter is set after this link; the loop below then writes titles on the two tabs.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setNoScroll(false);
        // getNames() runs as an argument here, which fills mTabEntities before the loop reads
        // entries 0 and 1.
        MyFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), getFragments(), getNames());
        mViewPager.setAdapter(MyFragmentPagerAdapter);
        for (int i = 0; i < 2; i++) {
            mTabLayout.getTabAt(i).setText(mTabEntities.get(i));
        }
    }

    /**
     * The order fixes the page indexes: 0 is the user's videos and 1 the liked videos, which
     * onPageSelected and updateNumberUI rely on.
     */
    public List<Fragment> getFragments() {
        List<Fragment> fg = new ArrayList<>();
        //添加Fragment对象到集合中
        fg.add(mMyVideo);
        // Both entries are null if called before initdata.
        fg.add(mLikeVideo);
        return fg;
    }

    /**
     * Returns the two plain tab titles and mirrors them in mTabEntities for resetMineFragment and
     * initTab.
     */
    public String[] getNames() {
        String[] titles = {"作品", "喜欢"};
        // Clearing first keeps the list at two entries when the method runs more than once.
        mTabEntities.clear();
        for (String i : titles) {
            mTabEntities.add(i);
        }
        return titles;
    }

    /**
     * 停止视频播放
     */
    @Override
    public void onPause() {
        // Playback is paused through the shared player manager whenever this fragment pauses.
        super.onPause();
        VideoPlayerManager.instance().pause();
    }

    //接收通知并在本地缓存中读取数据
    BroadcastReceiver mItemViewListClickReceiver = new BroadcastReceiver() {
        // Handles the local "CART" broadcast by reading the intent's data extra; any other value,
        // or no value, is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            String returnValue = intent.getStringExtra("data");
            // "photo" only repaints from local data; "update_infos" also downloads the profile
            // again.
            if ("photo".equals(returnValue)) {
                readDataFromLocal();
            }
            if ("update_infos".equals(returnValue)) {
                readDataFromLocal();
                getRegistedUserInfo();
            }
        }
    };

    /**
     * Balances the registration made in onActivityCreated.
     */
    @Override
    public void onDestroy() {
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(mItemViewListClickReceiver);
        }
        super.onDestroy();
    }

    //根据用户id获取用户状态信息，包括点赞数，关注数，粉丝数，视频总数，点赞视频总数
    private void getUserActiveInfo(String userId) {
        // Also replaces the stored id, so later focus, fans and share actions use this one.
        mUserId[0] = userId;
        Gson gson = new Gson();
        // Example: id "42" is sent as ["42"], and the keys as
        // ["beenPraised","focus","fans","video","praiseVideo"].
        String userIds = gson.toJson(mUserId);
        String keys = gson.toJson(mKeys);
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("userIds", userIds);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("keys", keys);
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param);
        params.add(param2);
        // The parameters are sent as a POST form through RequestUtils; a network failure is
        // ignored in onError.
        String url =  "https://api.videoshare.example/mi/jdy_app/api/user/v1/AppUserAction!userActive.do?";
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<UserActive>() {
            @Override
            public void onResponse(UserActive userActive) {
                if (userActive == null) {
                    return;
                }
                UserActive.Result result = userActive.getResult();
                if (result == null) {
                    return;
                }
                int code = userActive.getCode();
                // Only the first data entry is read, matching the single id sent; any null or
                // empty level stops without changing the UI.
                if (code == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    List<UserActiveInfo> data = result.getData();
                    if (data == null) {
                        return;
                    }
                    if (data.isEmpty()) {
                        return;
                    }
                    UserActiveInfo userActiveInfo = data.get(0);
                    if (userActiveInfo == null) {
                        return;
                    }
                    mFocusNum = userActiveInfo.getFocus();
                    mBeenPraisedNum = userActiveInfo.getBeenPraised();
                    mFansNum = userActiveInfo.getFans();
                    mVideoNum = userActiveInfo.getVideo();
                    mPraiseVideoNum = userActiveInfo.getPraiseVideo();
                    updateNumberUI();
                } else {
                    // A non-success code shows the server's message, but only while attached.
                    if(mContext!=null) {
                        String msg = result.getMsg();
                        ToastUtil.showToast(mContext, msg);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        }, params);
    }

    /**
     * Writes the five counters through Util.formatNumber; the tab titles become the plain title
     * followed by the count, e.g. 作品 followed by 12.
     */
    private void updateNumberUI() {
        mFocusNumber.setText(Util.formatNumber(String.valueOf(mFocusNum)));
        mBeenPraiseNumber.setText(Util.formatNumber(String.valueOf(mBeenPraisedNum)));
        mFansNumber.setText(Util.formatNumber(String.valueOf(mFansNum)));
        mTabLayout.getTabAt(0).setText("作品" + Util.formatNumber(String.valueOf(mVideoNum)));
        mTabLayout.getTabAt(1).setText("喜欢" + Util.formatNumber(String.valueOf(mPraiseVideoNum)));
    }

    /**
     * Downloads the profile JSON; on success it stores the fields, caches the object, repaints the
     * profile and then requests the counters, so counters always follow a profile.
     */
    private void getRegistedUserInfo() {
        CommonParam commonParam = CommonData.getInstance().getCommonParam();
        // The current time is appended as the query string, so each request URL differs and a
        // cached copy of the JSON is not reused.
        String url = commonParam.getUserJsonUrlHost() + commonParam.getUserFilePath() + "?" + System.currentTimeMillis();
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<UserInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                // A JSON parse failure shows no toast; other errors show one only while attached.
                if (!(e instanceof JsonParseException) && mContext != null) {
                    ToastUtil.showToast(mContext, R.string.network_error);
                }
            }

            @Override
            public void onResponse(UserInfo info) {
                if (info == null) return;
                // Persisting needs a Context, so a response after detach updates the cache and UI
                // but not SharedPreferences.
                if (mContext != null) {
                    SharedPreferencesUtil sp = new SharedPreferencesUtil(mContext);
                    sp.putString("userId", info.getUserId());
                    sp.putString("nick_name", info.getNickName());
                    sp.putString("app_num", info.getAppNum());
                    sp.putString("uuid", info.getUuid());
                    sp.putInt("gender", info.getGender());
                    sp.putInt("registered", info.getRegistered());
                    sp.putInt("state", info.getState());
                    sp.putString("uncheck_file_path", info.getUncheckFilePath());
                    sp.putInt("auth_type", info.getAuthType());
                    sp.putString("user_icon", info.getIcon());//用户头像
                    sp.putString("user_birthday", info.getBirthday());//用户生日
                    sp.putString("user_momo", info.getMemo());
                    sp.putString("user_area_name", info.getAreaNames());
                    sp.putString("user_area_id", info.getAreaIds());
                }
                // The cache set here is what getData finds on later showings, which then paints
                // from it before downloading again.
                CommonData.getInstance().setUserInfo(info);
                mUserInfo = info;
                updateUIFromHttpdata(info);
                // Chaining here means the counters request always uses the id just downloaded.
                getUserActiveInfo(info.getUserId());
            }
        });
    }

    /**
     * Counters are refreshed on each resume once a profile has supplied an id; before that,
     * nothing is requested.
     */
    @Override
    public void onResume() {
        if (mUserId != null && mUserId[0] != null && !TextUtils.isEmpty(mUserId[0])) {
            getUserActiveInfo(mUserId[0]);
        }
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops queued save and blur messages and then the handler itself, so nothing posts to
        // this fragment after detach.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Nulling the context makes the mContext checks in callbacks skip toasts, image loads and
        // preference writes.
        mContext = null;
    }

    /**
     * 从本地数据读取
     */
    private void readDataFromLocal() {
        // Paints each locally stored field that is non-null, leaving the others as they are; it
        // runs before every network load and on local broadcasts.
        CommonData commonData = CommonData.getInstance();
        if (commonData != null) {
            if (commonData.getmLocalInfo() != null) {
                LocalUserInfo localInfo = commonData.getmLocalInfo();
                if (localInfo.getSex() != null) {
                    // The stored sex must be a numeric string for Integer.parseInt; values other
                    // than 0, 1 and 2 leave the icon unchanged.
                    int sexNum = Integer.parseInt(localInfo.getSex());
                    if (sexNum == 1) {
                        mSex_image.setVisibility(View.VISIBLE);
                        mSex_image.setBackgroundResource(R.mipmap.little_personal);
                    } else if (sexNum == 2) {
                        mSex_image.setVisibility(View.VISIBLE);
                        mSex_image.setBackgroundResource(R.mipmap.girl);
                    } else if (sexNum == 0) {
                        mSex_image.setVisibility(View.GONE);
                        mSex_image.setBackground(null);
                    }
                }
                // This is the only place the memo field is set, so the share card shows the memo
                // stored locally.
                if (localInfo.getMemo() != null) {
                    memo = localInfo.getMemo();
                    if (memo != null && !TextUtils.isEmpty(memo)) {
                        mDescriptionInfo.setText(memo);
                    } else {
                        mDescriptionInfo.setText(R.string.user_default_memo);
                    }
                }
                if (localInfo.getBirtday() != null) {
                    String birtday = localInfo.getBirtday();
                    if (!TextUtils.isEmpty(birtday)) {
                        // Same conversion as the profile paint: numeric timestamp, then age text;
                        // an empty string shows age 0.
                        String age = Util.getAgeByBirth(Util.timeslashData(Long.parseLong(birtday)));
                        mAge_text.setText(age + "岁");
                    } else {
                        mAge_text.setText("0岁");
                    }
                }
                if (localInfo.getNickname() != null) {
                    mNickName.setText(localInfo.getNickname());
                    mTitle.setText(localInfo.getNickname());
                }
                if (localInfo.getIcon() != null) {
                    RequestOptions options = new RequestOptions();
                    // Disk caching is off here, so a replaced local image is read again rather
                    // than served from cache.
                    options.diskCacheStrategy(DiskCacheStrategy.NONE);//不走cache
                    options.centerCrop();
                    options.placeholder(R.mipmap.icon_default);
                    // The local icon is loaded only while no profile photo URL has been set; once
                    // a downloaded profile has set photourl, only a default background is applied
                    // here.
                    if (TextUtils.isEmpty(photourl)) {
                        if (mContext != null) {
                            // Also starts the blurred backdrop from the local icon; its result
                            // comes back as handler message 2000.
                            Util.setGlassEffect(mContext, localInfo.getIcon(), mHandler);
                            Glide.with(mContext)
                                    .asBitmap()
                                    .load(localInfo.getIcon())
                                    .apply(options)
                                    .into(mAvaterImage);
                        }
                    } else {
                        // This sets the view's background, not its image, so a photo Glide loaded
                        // earlier stays in front.
                        mAvaterImage.setBackgroundResource(R.mipmap.icon_default);
                    }
                }
            }
        }
    }
}
