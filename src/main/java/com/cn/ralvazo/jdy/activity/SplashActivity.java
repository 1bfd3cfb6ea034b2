/*
 * Runs the launch screen: it may show a pre-downloaded splash ad and then moves on to the interest
 * picker, the young-mode home or the normal home. initSplashData decides whether an ad is shown at
 * all, using network state, two shared-preference flags and a parity counter. It then reads the
 * ad's stored details, starts the image, GIF or video display, and clears the flags so the same
 * download is not shown again. Every path leaves through startMainActivity, started by a delayed
 * HANDLER_MAIN message, the skip button or a failed GIF load. The detail button leaves instead for
 * a topic, points or web page. Lifecycle callbacks cancel and re-arm that message so leaving
 * happens only once.
 */
package com.cn.ralvazo.jdy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.DebouncingUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.GetSuggestVideoListResult;
import com.cn.ralvazo.jdy.Bean.RandomAdInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.view.SplashView;
import com.cn.ralvazo.jdy.activity.young.HomeYoungModeActivity;
import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity;
import com.cn.ralvazo.jdy.constant.WebConstants;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.presenter.SplashPresenter;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.videoplayer.JDYVideoPlayer;
import com.veltatix.libbase.base.BaseMvpActivity;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.SpUtil;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.lang.ref.SoftReference;

import com.bumptech.glide.request.target.Target;

public class SplashActivity extends BaseMvpActivity<SplashPresenter> implements View.OnClickListener, SplashView {

    /**
     * These three values are compared against the "adType" preference in startOpration; any other
     * value shows no ad, and the timer set in onResume then leaves after 500 ms.
     */
    private static final int SATIC_IMG_TYPE = 1;    // 图片广告
    private static final int DYNAMIC_IMG_TYPE = 2;  // gif广告
    private static final int VIDEO_TYPE = 3;        // 视频广告
    /** 当前广告分类 */
    private int mAdType;
    /** 当前广告主题id */
    private int mTopicId;
    /** 当前视频id */
    private int mVideoId;
    /** 广告标题 */
    private String mRandomAdName;
    /** 广告文件名 */
    private String mRandomAdfileName;
    /** 视频数据 */
    private RandomAdInfo.VideoData mVideoData;
    /** 跳转类型 */
    private int mForwardType;
    /** 跳转URL */
    private String mForwardUrl;

    private ImageView mSplashWatermark, mSplashImage;
    private TextView mSplashOver, mSplashWifi;
    private Button mSplashAdDetail;
    private JDYVideoPlayer mSplashPlayer;
    private SplashHandler mHandler;
    /**
     * Shared AppManager instance used for every jump and for finishing this activity.
     */
    private final AppManager mAppManager = AppManager.getInstance();
    private SharedPreferencesUtil spUtil;

    @Override
    public int bindLayout() {
        BarUtils.transparentStatusBar(this);
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        mSplashPlayer =  findViewById(R.id.splash_video_player);
        mSplashWatermark = findViewById(R.id.splash_video_watermark);
        mSplashImage = findViewById(R.id.splash_image);
        mSplashOver = findViewById(R.id.splash_over);
        mSplashWifi = findViewById(R.id.splash_wifi);

        mSplashOver.setOnClickListener(this);
        mSplashAdDetail = findViewById(R.id.splash_ad_detail);
        mSplashAdDetail.setOnClickListener(this);
        // The handler must exist before initSplashData runs, because every early return in it
        // posts a delayed HANDLER_MAIN message.
        mHandler = new SplashHandler(this);

        //初始化各类型广告数据
        initSplashData();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        RequestUtils.getInstance();
    }

    /**
     * 初始化各类型数据
     */
    private void initSplashData() {
        // Each gate below leaves without an ad. Offline waits 1000 ms; the other gates wait only
        // 100 ms.
        if (!NetworkUtils.isConnected()) {
            //跳至主Activity
            mHandler.sendEmptyMessageDelayed(mHandler.HANDLER_MAIN, 1000);
            return;
        }
        spUtil = new SharedPreferencesUtil(this);
        // Both flags have to be true, meaning an ad was fetched and its file saved; either one
        // false skips the ad.
        if (!spUtil.getBoolean("isSuccessRequestData", false)) {
            mHandler.sendEmptyMessageDelayed(mHandler.HANDLER_MAIN, 100);
            return;
        }
        if(!spUtil.getBoolean("isSuccessDownload", false)) {
            mHandler.sendEmptyMessageDelayed(mHandler.HANDLER_MAIN, 100);
            return;
        }
        {//展示广告不是每次都显示的
            // The counter is only read here, and its parity decides: 0 or 2 shows an ad, 1 or 3
            // goes straight on.
            int adShowNumber=spUtil.getInt("adShowNumber",0);
            if(adShowNumber%2!=0){
                mHandler.sendEmptyMessageDelayed(mHandler.HANDLER_MAIN, 100);
                return;
            }
        }
        // The order matters: stored details are read first, the ad is displayed from them, and
        // only then are the flags cleared. This stops a relaunch from showing the same ad again
        // until new data sets them.
        getShareData(spUtil);
        startOpration();
        reSetShareData();
        //请求服务器，记录用户启动广告次数
        if (null != mPresenter) {
            mPresenter.getIncreaseUserDailyViewCount();
        }
    }

    /**
     * 获取共享数据
     * @param spUtil Share实例
     */
    private void getShareData(SharedPreferencesUtil spUtil) {
        mRandomAdfileName = spUtil.getString("randomAdfileName");
        mRandomAdName = spUtil.getString("randomAdName");
        mVideoId = spUtil.getInt("videoId");
        mAdType = spUtil.getInt("adType");

        // Video details come from a file named after the class's simple name in the serialisation
        // directory, not from preferences, and may be null.
        mVideoData = (RandomAdInfo.VideoData) Util.reverseSerilizeData(PathUtils.getSeriDirectory()
                + File.separator + RandomAdInfo.VideoData.class.getSimpleName());

        mForwardType = spUtil.getInt("forwardType");
        mForwardUrl = spUtil.getString("forwardUrl");
        mTopicId = spUtil.getInt("topicId");
    }

    /**
     * 重置广告相关共享数据
     */
    private void reSetShareData() {
        spUtil.putBoolean("isSuccessRequestData", false);
        spUtil.putBoolean("isSuccessDownload", false);
        // The shown ad's "adID" is kept as "lastOrder".
        spUtil.putString("lastOrder",spUtil.getString("adID"));
    }

    /**
     * 开始处理各类型广告
     */
    private void startOpration() {
        // Both image and video ads use this path built from the stored file name; only the image
        // branches read it.
        String lastAdPath = PathUtils.getADMediaDirectory()
                + File.separator + mRandomAdfileName;
        File lastAdFile = new File(lastAdPath);
        //跳过功能按钮
        this.mSplashOver.setVisibility(View.VISIBLE);
        this.mSplashWifi.setVisibility(View.VISIBLE);
        //非主题、积分类跳转时展示第三方广告详情文案
        if (mForwardType != 1 && mForwardType != 6 && mForwardType != 7) {
            mSplashAdDetail.setText(getResources().getString(R.string.ad_third_detail));
        }
        switch (this.mAdType) {
            case SATIC_IMG_TYPE:
                showImageAd(lastAdFile, false);
                break;
            case DYNAMIC_IMG_TYPE:
                showImageAd(lastAdFile, true);
                break;
            case VIDEO_TYPE:
                //有跳转地址时展示广告详情按钮
                if (!TextUtils.isEmpty(mForwardUrl)) {
                    mSplashAdDetail.setVisibility(View.VISIBLE);
                }
                mSplashPlayer.setVisibility(View.VISIBLE);
                mSplashWatermark.setVisibility(View.VISIBLE);
                setVideoAdInfo();
                //视频广告进行延时跳转，与视频播放无关
                mHandler.sendEmptyMessageDelayed(mHandler.HANDLER_MAIN, 5000);
                break;
        }
    }

    /**
     * 开始视频播放
     */
    private void setVideoAdInfo() {
        GetSuggestVideoListResult.Result.Data videoContentData = null;
        // A video id of 0 means no video: null is stored in DataBackup and nothing plays.
        if (mVideoId != 0) {
            videoContentData = organizeVideoInformation();
        }
        DataBackup.getInstance().setVideoADInfo(videoContentData);

        if (null == videoContentData) {
            return;
        }
        //开始播放视频
        mSplashPlayer.setNeedPlayBtn(false);                // 是否需要中央播放按钮
        mSplashPlayer.setUp(videoContentData.getVideoInfo().getVideoLink(), 0); // 设置资源
        mSplashPlayer.startVideo(0);
    }

    /**
     * 整理视频数据与广告、主题分享数据统一
     *
     * @return 整理后的视频数据
     */
    private GetSuggestVideoListResult.Result.Data organizeVideoInformation() {
        // Without deserialised video data there is nothing to copy, so no video plays even when a
        // video id is set.
        if (mVideoData == null) {
            return null;
        }
        //视频数据
        GetSuggestVideoListResult.Result.Data videoContentData = new GetSuggestVideoListResult.Result.Data();
        //页面仅应用到以下属性
        videoContentData.setVideoId(mVideoData.getVideoId());
        videoContentData.setFilepath(mVideoData.getFilepath());
        videoContentData.setVideoInfo(mVideoData.getVideoInfo());
        videoContentData.setUserInfo(mVideoData.getUserInfo());
        videoContentData.setTopicInfo(mVideoData.getTopicInfo());
        videoContentData.setVideoActiveInfo(mVideoData.getVideoActiveInfo());
        videoContentData.setUserActiveInfo(mVideoData.getUserActiveInfo());
        return videoContentData;
    }

    /** 图片类型广告显示 */
    private void showImageAd(File advertImage, boolean isGif) {
        // The detail button stays hidden until the image is ready, so it never points at an ad the
        // user cannot see.
        this.mSplashImage.setVisibility(View.VISIBLE);

        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);
        if (!isGif) {
            Glide.with(this)
                    .load(advertImage.getAbsolutePath())
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // A static image that fails to load just leaves an empty view; the
                            // 5000 ms fallback timer below still leaves the screen.
                            if (!TextUtils.isEmpty(mForwardUrl)) {
                                mSplashAdDetail.setVisibility(View.VISIBLE);
                            }
                            return false;
                        }
                    })
                    .apply(options)
                    .into(mSplashImage);
        } else {
            Glide.with(this)
                    .asGif()
                    .load(advertImage)
                    .listener(new com.bumptech.glide.request.RequestListener<com.bumptech.glide.load.resource.gif.GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFirstResource) {
                            // 加载失败，直接跳转页面
                            startMainActivity();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, Object model, Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (!TextUtils.isEmpty(mForwardUrl)) {
                                mSplashAdDetail.setVisibility(View.VISIBLE);
                            }
                            return false;
                        }
                    })
                    .apply(options)
                    .into(mSplashImage);
        }
        //极端情况, 防止图片加载失败无法关闭
        mHandler.sendEmptyMessageDelayed(mHandler.HANDLER_MAIN, 5000);
    }

    /**
     * 页面跳转
     */
    private void startMainActivity() {
        // Removing any pending HANDLER_MAIN first stops a timer that fires later from running this
        // method a second time.
        closeJumpHome();
        SpUtil spUtil = SpUtil.getInstance(getApplicationContext());
        //首次启动跳转到兴趣选择
        if (!spUtil.getBoolean("app_favorite_first", false)) {
            Intent intent = new Intent(this, FavoriteTypeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("favorite_from", FavoriteTypeActivity.FAVORITE_FROM_SPLASH);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {//否则跳转到首页
            boolean isOpenYoungMode = CommonData.getInstance().getCommonParam().isOpenYoungMode();
            boolean isLogin = LoginManager.getInstance().checkLogin();
            // The young-mode home is used only when both the login check and the common young-mode
            // setting hold; otherwise the normal home opens.
            if (isLogin && isOpenYoungMode) {
                mAppManager.jumpActivity(SplashActivity.this, HomeYoungModeActivity.class);
            } else {
                mAppManager.jumpActivity(SplashActivity.this, HomeActivity.class);
            }
        }

        finishActivity();
    }

    private void finishActivity() {
        mAppManager.finishActivity(SplashActivity.this);
    }

    /**
     * 关闭跳转
     */
    private void closeJumpHome() {
        // A null check is kept because onPause and onDestroy share the same cleanup pattern.
        if (mHandler != null) {
            mHandler.removeMessages(mHandler.HANDLER_MAIN);
        }
        if (null != mSplashPlayer) {
            mSplashPlayer.pause();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Each button is debounced by its own view, so a quick second tap is ignored instead of
        // finishing the activity twice.
        switch (v.getId()) {
            case R.id.splash_ad_detail: //广告详情
                //防抖 避免重复点击左上角按钮时，重复关闭当前activity
                if (!DebouncingUtils.isValid(mSplashAdDetail)) {
                    return;
                }
                navigateAdDetail();
                break;
            case R.id.splash_over:
                //防抖 避免重复点击左上角按钮时，重复关闭当前activity
                if (!DebouncingUtils.isValid(mSplashOver)) {
                    return;
                }
                startMainActivity();
                break;
        }
    }

    /**
     * 广告详情
     */
    private void navigateAdDetail() {
        switch (mForwardType) {
            // Type 1 opens the topic detail page, passing the topic id as a string.
            case 1:
                closeJumpHome();
                Bundle bundle = new Bundle();
                bundle.putString("topic_id", String.valueOf(mTopicId));
                bundle.putString("fromActivity", "Startup_AdPageActivity");
                mAppManager.jumpActivity(this, TopicDetailActivity.class, bundle);
                finishActivity();
                break;
            case 6:
            case 7:
                //跳转到积分页面
                closeJumpHome();
                // The timer and player are stopped before the URL check, so with an empty URL this
                // screen stays open and nothing calls startMainActivity again.
                if (!TextUtils.isEmpty(mForwardUrl)) {
                    WebViewActivity.nativeWebView(this, WebConstants.getIntegralJointUrl(mForwardUrl), mRandomAdName, "splash_ad_score");
                    finishActivity();
                }
                break;
            default:
                // For link types an empty URL makes the tap do nothing, and the running timer
                // still leaves as usual.
                if (!TextUtils.isEmpty(mForwardUrl)) {
                    closeJumpHome();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("fromActivity", "Startup_AdPageActivity");
                    bundle1.putString("webUrl", mForwardUrl);
                    bundle1.putString("webTitle", mRandomAdName);
                    mAppManager.jumpActivity(this, WebViewActivity.class, bundle1);
                    finishActivity();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mSplashPlayer) {
            mSplashPlayer.start();
        }
        // The timer is only re-armed when none is pending. onPause clears it, so coming back from
        // the background leaves 500 ms later, and an ad type outside 1 to 3 leaves 500 ms after
        // launch.
        if (!mHandler.hasMessages(mHandler.HANDLER_MAIN)) {
            mHandler.sendEmptyMessageDelayed(mHandler.HANDLER_MAIN, 500);
        }
    }

    @Override
    public void onPause() {
        // The pending jump is removed before pausing so the home screen is not opened while this
        // activity is in the background.
        if (mHandler != null) {
            mHandler.removeMessages(mHandler.HANDLER_MAIN);
        }
        super.onPause();
        if (null != mSplashPlayer) {
            mSplashPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeMessages(mHandler.HANDLER_MAIN);
        }
        if (null != mSplashPlayer) {
            // Listeners are removed before the player is destroyed, and pending messages are
            // cleared so nothing calls startMainActivity on a destroyed activity.
            mSplashPlayer.removeAllAnalyticsListener();
            mSplashPlayer.destory();
        }
        super.onDestroy();
    }

    /**
     * The handler is static and reaches the activity only through a SoftReference, so queued
     * messages keep the activity softly reachable rather than strongly. It is created on the main
     * thread in initView and uses that thread's looper.
     */
    public static class SplashHandler extends Handler {

        /**
         * An instance field, so callers reach it through mHandler.
         */
        public final int HANDLER_MAIN = 100;

        private final SoftReference<SplashActivity> splashActivity;

        public SplashHandler(SplashActivity activity) {
            splashActivity = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANDLER_MAIN) {
                // Any duplicate queued HANDLER_MAIN is dropped so startMainActivity runs only
                // once, even when several delays were posted.
                removeMessages(HANDLER_MAIN);
                // If the activity has already been released, the message is ignored and nothing is
                // opened.
                if (splashActivity.get() == null) {
                    return;
                }
                splashActivity.get().startMainActivity();
            }
        }
    }
}
