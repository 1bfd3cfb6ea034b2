/*
 * Shows a startup advertisement that was cached earlier in shared preferences and the ad media
 * directory, then moves on to HomeActivity. onCreate binds the views and runs initData. initData
 * checks the network and two preference flags; when all pass, it reads the saved ad fields,
 * displays the ad by type, clears the flags, records the shown ad ID and reports a view. Static
 * images leave after 3 seconds; GIFs leave 4 seconds after loading, or at once if loading fails;
 * video ads hand their data to DataBackup and leave at once. The mSkip flag lets only the first
 * delayed exit or picture tap navigate.
 */
package com.cn.ralvazo.jdy.activity;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.cn.ralvazo.jdy.Bean.GetSuggestVideoListResult;
import com.cn.ralvazo.jdy.Bean.RandomAdInfo;
import com.cn.ralvazo.jdy.Bean.UserBaseResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.NvBaseActivity;
import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.CheckNetwork;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.cn.ralvazo.jdy.utils.Util;

import java.io.File;

import okhttp3.Request;

public class StartupAdPageActivity extends NvBaseActivity implements View.OnClickListener  {
    private ImageView mAdpic;
    private Button mAdTimer;

    private AppManager mAppManager;
    /**
     * Created when the activity is constructed on the main thread, so posted exits run there;
     * onDestroy clears them.
     */
    private Handler mHandler = new Handler();
    /**
     * Stays true until a delayed exit or a picture tap navigates, then goes false so that any
     * later timer or tap does nothing.
     */
    private boolean mSkip = true;
    private SharedPreferencesUtil spUtil;

    private String mRandomAdfileName;
    private String mRandomAdName;
    private String mRandomAdVertiser;
    private String mRandomAdVertiserContact;
    private String mAdUrl;
    /**
     * Zero means there is no video; setVideoADInfo then passes null to DataBackup.
     */
    private int mVideoId;
    private int mAdType;
    private RandomAdInfo.VideoData mVideoData;
    private int mForwardType;
    private String mForwardUrl;
    private int mTopicId;

    private long mRandomEnableStartDate;
    private long mRandomEnableEndDate;
    private int mRandomState;


    /**
     * These values are compared with mAdType in startOpration; any other value matches no case, so
     * no exit is scheduled and the page waits for the skip button or a tap.
     */
    private static final int SATIC_IMG_TYPE = 1;
    private static final int DYNAMIC_IMG_TYPE = 2;
    private static final int VIDEO_TYPE = 3;

    private static final String TAG = StartupAdPageActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startupadpage);
        mAppManager = AppManager.getInstance();
        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        // Drops pending delayed exits so that none of them navigates or finishes after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        mAdpic = (ImageView) findViewById(R.id.adpic);
        mAdpic.setOnClickListener(this);
        mAdTimer = (Button) findViewById(R.id.ad_timer);
        mAdTimer.setOnClickListener(this);
    }

    /**
     * The ad shows only when the network is up and both the request and download flags are true;
     * any other case goes straight to HomeActivity.
     */
    private void initData() {
        // The network is checked first, so an ad cached on disk is still skipped when offline.
        if (CheckNetwork.checkNetWork(this)) {
            spUtil = new SharedPreferencesUtil(getApplicationContext());
            // A missing key reads as false, so a first launch with nothing cached goes straight
            // home.
            boolean isRequestSuccess = spUtil.getBoolean("isSuccessRequestData", false);
            if (!isRequestSuccess) {
                startMainActivity();
            } else {
                //是否下载成功
                boolean isSuccessDownload = spUtil.getBoolean("isSuccessDownload",false);
                if(isSuccessDownload){
                    // This must run before startOpration, which reads mAdType and
                    // mRandomAdfileName loaded here.
                    getShareData(spUtil);
                    startOpration();
                    // Clearing both flags right after display means the same cached ad is shown
                    // only once, unless something sets the flags again.
                    reSetShareData();
                    //复写订单
                    spUtil.putString("lastOrder",spUtil.getString("adID"));
                    //推送展示次数
                    getIncreaseUserDailyViewCount();
                }else{
                    //无素材 直接进入
                    startMainActivity();
                }
            }
        }else {
            startMainActivity();
        }
    }

    private void reSetShareData() {
        // Both flags must be true again before initData will show another ad.
        spUtil.putBoolean("isSuccessRequestData", false);
        spUtil.putBoolean("isSuccessDownload", false);
    }

    private void startOpration(){
        // Joins the ad media directory and the saved file name; for a saved name "a.gif" this
        // gives that directory, a separator, then "a.gif".
        String imgPath = PathUtils.getADMediaDirectory() + File.separator + mRandomAdfileName;
        File mImgFile = new File(imgPath);
        switch (mAdType) {
            case SATIC_IMG_TYPE:
                Glide.with(this)
                        .load(mImgFile)
                        .into(mAdpic);
                // Glide loads asynchronously, so this 3000 ms exit is scheduled whether or not the
                // image appears.
                startMainActivity(3000);
                break;
            case DYNAMIC_IMG_TYPE:
                RequestOptions requestOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(this)
                        .asGif()
                        .load(mImgFile)
                        .listener(new RequestListener<GifDrawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                //加载gif 失败
                                startMainActivity(0);
                                // Returning false lets Glide go on with its usual failure handling
                                // for the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                //加载gif 成功
                                startMainActivity(4000);
                                // Returning false lets Glide still place the GIF into mAdpic.
                                return false;
                            }
                        })
                        .apply(requestOptions)
                        .into(mAdpic);
                break;
            case VIDEO_TYPE:
                //广告数据存入DataBackup
                setVideoADInfo();
                // Video ads are not displayed on this page; their data is stored for later use and
                // the page leaves immediately.
                startMainActivity();
                break;
        }
    }

    /*
     *取出数据
     */
    private void getShareData(SharedPreferencesUtil sharedPreferencesUtil) {
        mRandomAdfileName = sharedPreferencesUtil.getString("randomAdfileName");
        mRandomAdName = sharedPreferencesUtil.getString("randomAdName");
        mRandomAdVertiser = sharedPreferencesUtil.getString("randomAdVertiser");
        mRandomAdVertiserContact = sharedPreferencesUtil.getString("randomAdVertiserContact");
        mAdUrl = sharedPreferencesUtil.getString("adUrl");
        mVideoId = sharedPreferencesUtil.getInt("videoId");
        mAdType = sharedPreferencesUtil.getInt("adType");
        // The VideoData object is read back from a file in the serialization directory that is
        // named after the class; if nothing comes back, it stays null and no video data is built.
        mVideoData = (RandomAdInfo.VideoData)Util.reverseSerilizeData(PathUtils.getSeriDirectory() + File.separator +
                RandomAdInfo.VideoData.class.getSimpleName());
        mForwardType = sharedPreferencesUtil.getInt("forwardType");
        mForwardUrl = sharedPreferencesUtil.getString("forwardUrl");
        mTopicId = sharedPreferencesUtil.getInt("topicId");
        mRandomEnableStartDate = sharedPreferencesUtil.getLong("randomEnableStartDate");
        mRandomEnableEndDate = sharedPreferencesUtil.getLong("randomEnableEndDate");
        mRandomState  = sharedPreferencesUtil.getInt("randomState");
    }

    private void setVideoADInfo() {
        GetSuggestVideoListResult.Result.Data videoListData = null;
        // An id of 0 skips building, so DataBackup receives null.
        if (mVideoId != 0) {
            videoListData = organizeVideoInformation();
        }
        DataBackup.getInstance().setVideoADInfo(videoListData);
    }

    private GetSuggestVideoListResult.Result.Data organizeVideoInformation() {
        // Without deserialized data there is nothing to copy, and the caller stores null.
        if (mVideoData == null) {
            return null;
        }
        // Copies the seven fields one by one from the cached VideoData into the list item type
        // that DataBackup holds.
        GetSuggestVideoListResult.Result.Data blgVideoData = new GetSuggestVideoListResult.Result.Data();
        blgVideoData.setVideoId(mVideoData.getVideoId());
        blgVideoData.setFilepath(mVideoData.getFilepath());
        blgVideoData.setVideoInfo(mVideoData.getVideoInfo());
        blgVideoData.setUserInfo(mVideoData.getUserInfo());
        blgVideoData.setTopicInfo(mVideoData.getTopicInfo());
        blgVideoData.setVideoActiveInfo(mVideoData.getVideoActiveInfo());
        blgVideoData.setUserActiveInfo(mVideoData.getUserActiveInfo());
        return blgVideoData;
    }

    /**
     * Neither checks nor sets mSkip; the callers at start-up and for video ads reach it before any
     * delayed exit has been posted.
     */
    private void startMainActivity() {
        mAppManager.jumpActivity(this, HomeActivity.class);
        finishActivity();
    }

    private void startMainActivity(long time) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example, tapping the timer posts a 0 ms exit that navigates and clears
                // mSkip; the 3000 ms exit from a static image then finds mSkip false and does
                // nothing.
                if (mSkip) {
                    mAppManager.jumpActivity(StartupAdPageActivity.this, HomeActivity.class);
                    finishActivity();
                    mSkip = false;
                }
            }
        }, time);
    }

    private void finishActivity() {
        // Skipped when the activity is already finishing, so a second exit does not finish it
        // again.
        if (!isFinishing()) {
            mAppManager.finishEditActivity();
        }
    }


    /**
     *上报展示次数
     */

    private void getIncreaseUserDailyViewCount(){
        // The report is fire-and-forget; the response is only logged on success, and errors are
        // ignored.
        RequestUtils.getInstance().postAsyn("https://api.adservice.example/mi/jdy_app/api/ad/v1/AppAdAction!increaseUserDailyViewCount.do", new RequestUtils.DataResultCallback<UserBaseResult>() {
            @Override
            public void onResponse(UserBaseResult response) {

                if (null == response) {
                    return;
                }
                // A non-success code ends the callback silently; there is no retry.
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                Log.d(TAG, "getIncreaseUserDailyViewCount");

                if(null == response.getResult()){
                    return;
                }

            }

            @Override
            public void onError(Request request, Exception e) {
            }
        },null);
    }

    @Override
    public void onClick(View v) {
        // A rapid second tap is ignored, so one tap cannot start two navigations.
        if (CaptureAndEditUtil.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.adpic:
                switch (mForwardType) {
                    case 1://跳转topic
                        Bundle topicBundle = new Bundle();
                        // The topic id is sent as text, e.g. 42 becomes "42".
                        topicBundle.putString("topic_id", String.valueOf(mTopicId));
                        topicBundle.putString("fromActivity","Startup_AdPageActivity");
                        // Only the first navigation counts; once a timer or an earlier tap has
                        // left the page, this does nothing.
                        if (mSkip) {
                            mAppManager.jumpActivity(this, TopicDetailActivity.class, topicBundle);
                            finishActivity();
                            mSkip = false;
                        }
                        break;
                    default://跳转h5
                        // Without a forward URL the tap does nothing, and the pending timer still
                        // goes to HomeActivity.
                        if (mSkip && !TextUtils.isEmpty(mForwardUrl)) {
                            Bundle webUrl = new Bundle();
                            webUrl.putString("fromActivity","Startup_AdPageActivity");
                            // The ad name becomes the web page title.
                            webUrl.putString("webUrl", mForwardUrl);
                            webUrl.putString("webTitle", mRandomAdName);
                            mAppManager.jumpActivity(this, WebViewActivity.class, webUrl);
                            finishActivity();
                            mSkip = false;
                        }
                        break;
                }
                break;
            case R.id.ad_timer:
                // The skip button goes through the handler with no delay, so it shares the mSkip
                // check with the timed exits and does nothing after a navigation.
                startMainActivity(0);
                break;
        }

    }
}
