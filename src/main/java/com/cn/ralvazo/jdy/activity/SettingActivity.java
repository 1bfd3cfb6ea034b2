/*
 * Runs the settings screen: it shows the app version and the total size of the cache directories,
 * and routes taps to a logout dialog, two web pages, cache cleanup and the blacklist screen.
 * Cleanup deletes four directories on a single background thread and then sends
 * CACHE_CLEANUP_FINISH to SettingHandler, which recomputes the size display. The size counts a
 * fifth directory, the ad media folder, which cleanup does not delete, so the value can stay above
 * zero after cleanup. onDestroy empties and nulls mHandler, and the background task reads the
 * field into a local before sending. Every click handler except back is gated by
 * isFastDoubleClick.
 */
package com.cn.ralvazo.jdy.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.base.BaseActivity;
import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity;
import com.cn.ralvazo.jdy.captureAndEdit.utils.AllThreadPools;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PathUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.conversation.IMManager;
import com.cn.ralvazo.jdy.updateversion.ApkUtils;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.IosDialog;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.Util;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 類描述：设置页面
 */
public class SettingActivity extends BaseActivity {


    /**
     * The message code that the cleanup thread sends and handleMessage answers by refreshing the
     * size text.
     */
    private static final int CACHE_CLEANUP_FINISH      = 200;
    private ImageButton      mBackBtn;                        //返回按钮

    private TextView         mVersion;                        //版本
    private TextView         mCacheSizeText;                  //缓存文件大小

    private RelativeLayout   mQuitLayout;                     //退出登录布局
    private RelativeLayout   mUserAgreement;                  //用户协议布局
    private RelativeLayout   mPrivacyPolicy;                  //隐私政策布局
    private RelativeLayout   mCacheClearLayout;               //缓存清除布局
    private RelativeLayout   mBlacklistLayout;                //黑名单设置页面布局

    private AppManager       mAppManager         = AppManager.getInstance();
    /**
     * Created during construction with the no-argument Handler constructor, so it is bound to the
     * constructing thread's Looper. Messages from the cleanup thread are therefore handled there.
     */
    private SettingHandler   mHandler            = new SettingHandler(this);

    /**
     * Equals 1024 × 1024 × 1024 = 1,073,741,824 bytes. The int part 1,048,576 fits, and the final
     * 1024L makes the product a long.
     */
    private static final long SFile_Size_GB = 1                               // GB
                                                  * 1024
                                                  * 1024
                                                  * 1024L;
    private static final long File_Size_MB  = 1                               // MB
                                                  * 1024
                                                  * 1024L;
    private static final long File_Size_B   = 1024L;

    @Override
    protected void initViews() {

        mBackBtn = (ImageButton) findViewById(R.id.backBtn);
        mQuitLayout = (RelativeLayout) findViewById(R.id.quitLayout);
        mVersion = (TextView) findViewById(R.id.version);

        mUserAgreement = (RelativeLayout) findViewById(R.id.user_agreement);
        mPrivacyPolicy = (RelativeLayout) findViewById(R.id.privacy_policy);
        mCacheClearLayout = (RelativeLayout) findViewById(R.id.cacheClearLayout);
        mCacheSizeText = (TextView) findViewById(R.id.cacheSizeText);
        mBlacklistLayout=(RelativeLayout) findViewById(R.id.blacklistLayout);
    }

    @Override
    protected void initData() {

        // Prefixes the version name with "V", so a version name of "1.2" shows as "V1.2".
        mVersion.setText("V" + ApkUtils.getVersionName(getApplicationContext()));
        setCacheSizeText();
    }

    @Override
    protected void initTitle() {
    }

    @Override
    protected void initListener() {

        //返回按钮
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finishActivity();
            }
        });
        //退出登录布局
        mQuitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                new IosDialog.DialogBuilder(SettingActivity.this).setText("退出登录").setCancelText("取消").setAsureText("确认")
                        .setDialogSize(Util.dip2px(SettingActivity.this, 300f), Util.dip2px(SettingActivity.this, 120f))
                        .addListener(new IosDialog.OnButtonClickListener() {
                            @Override
                            public void onAsureClick() {

                                // Logout is refused with a tip while DataBackup reports an
                                // unfinished upload.
                                if (!DataBackup.getInstance().isUploadDone()) {
                                    String exitLoginNotice = getResources().getString(R.string.upload_video_tips);
                                    ToastUtil.showToast(getApplicationContext(), exitLoginNotice);

                                } else {
                                    ToastUtil.showToast(SettingActivity.this, "退出登录成功");

                                    // User info is cleared and the chat connection closed
                                    // before the screen closes.
                                    RequestUtils.getInstance().clearRegisterUserInfo();
                                    IMManager.getInstance().disconnect();
                                    finishActivity();
                                }
                            }
                            @Override
                            public void onCancelClick() {

                            }
                        }).create();
            }
        });
        //用户协议的布局
        mUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                Bundle bundle = new Bundle();
                // WebViewActivity receives the page address, the source tag and the title under
                // the keys webUrl, fromActivity and webTitle.
                bundle.putString("webUrl", "http://www.app.example/userAgreement.html");
                bundle.putString("fromActivity", "Setting_Activity");
                bundle.putString("webTitle", getString(R.string.user_agreement));
                mAppManager.jumpActivity(SettingActivity.this, WebViewActivity.class, bundle);
            }
        });
        //隐私政策的布局
        mPrivacyPolicy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", "http://www.app.example/privacyPolicy.html");
                bundle.putString("fromActivity", "Setting_Activity");
                bundle.putString("webTitle", getString(R.string.privacy_policy));
                mAppManager.jumpActivity(SettingActivity.this, WebViewActivity.class, bundle);
            }
        });
        //缓存清除布局
        mCacheClearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }

			     cleanUpCacheFile();
			}
		});
        //黑名单布局
        mBlacklistLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                mAppManager.jumpActivity(SettingActivity.this,BlacklistActivity.class);
            }
        });
    }
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // Closes through AppManager instead of calling the default back handling.
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mHandler!=null){
            // Drops any pending refresh and nulls the field, so a cleanup that finishes later
            // sends nothing.
            mHandler.removeCallbacksAndMessages(null);
            mHandler=null;
        }
    }

    private void finishActivity(){

        if(!isFinishing()){
            mAppManager.finishActivity();
        }
    }


    private void cleanUpCacheFile() {
		// Deletion runs off the UI thread; each directory path that resolves to null is skipped.
		AllThreadPools.singleThread(new Runnable() {

			@Override
            public void run() {

			    String rxbVideoPath = PathUtils.getShareVideoDirectory();
				if (rxbVideoPath != null) {
				    PathUtils.deleteFolder(rxbVideoPath);
				}

				String shareVideoPath = PathUtil.getDownloadDestDir(1);
				if (shareVideoPath != null) {
				    PathUtils.deleteFolder(shareVideoPath);
                }

                String drftputVideo = PathUtil.getDownloadDestDir(11);
				if (drftputVideo != null) {
				    PathUtils.deleteFolder(drftputVideo);
				}

                String drftVideo = PathUtil.getDownloadDestDir(9);
                if (drftVideo != null) {
                    PathUtils.deleteFolder(drftVideo);
                }

                // Reads mHandler into a local because onDestroy may set the field to null between
                // the check and the send.
                SettingHandler handler = mHandler;
                if (handler != null) {
                    handler.sendEmptyMessage(CACHE_CLEANUP_FINISH);
                }
			}
		});
    }

    private void setCacheSizeText() {

        String cacheSize = formetFileSize(getTotalCacheSize());
        mCacheSizeText.setText(cacheSize);
    }

    /**
     * Sums five directories: the four that cleanup deletes plus the ad media directory.
     */
    private long getTotalCacheSize() {

        long cacheSize = 0;
        String rxbVideoPath = PathUtils.getShareVideoDirectory();
        cacheSize += getSpecificDirCacheSize(rxbVideoPath);

        String shareVideoPath = PathUtil.getDownloadDestDir(1);
        cacheSize += getSpecificDirCacheSize(shareVideoPath);

        String drftputVideo = PathUtil.getDownloadDestDir(11);
        cacheSize += getSpecificDirCacheSize(drftputVideo);

        String drftVideo = PathUtil.getDownloadDestDir(9);
        cacheSize += getSpecificDirCacheSize(drftVideo);

        String adVideo = PathUtils.getADMediaDirectory();
        cacheSize += getSpecificDirCacheSize(adVideo);

        return cacheSize;
    }

    /**
     * Counts only regular files directly inside path; subdirectories add nothing. A null path or a
     * listing that returns null yields 0.
     */
    private long getSpecificDirCacheSize(String path) {

        if (path == null) {
            return 0;
        }
        long sumFileSize = 0;
        File[] files = new File(path).listFiles();
        if (files == null) {
            return 0;
        }

        for (File file : files) {
            if (file != null && file.exists() && file.isFile()) {
                long length = file.length();
                sumFileSize += length;
            }
        }
        return sumFileSize;
    }

    /**
     * Zero gives "0M", and anything under 1 GiB is shown in MB with two decimals. For example,
     * 5,242,880 bytes gives "5.00M", 1 byte gives "0.00M", and 1,610,612,736 bytes gives "1.50G".
     * The format uses the default locale, so the decimal separator can vary.
     */
    private static String formetFileSize(long size) {

        StringBuilder fileSizeString = new StringBuilder();
        // 转换为MB或GB
        if (size == 0) {
            fileSizeString.append("0" + "M");
        } else if (size < SFile_Size_GB) {
            fileSizeString.append(String.format("%.2f", ((float)size / (float) File_Size_MB)));
            fileSizeString.append('M');
        } else {
            fileSizeString.append(String.format("%.2f", ((float)size / (float) SFile_Size_GB)));
            fileSizeString.append('G');
        }

        return fileSizeString.toString();
    }

    @Override
    protected int initRootView() {
        return R.layout.setting;
    }

    /**
     * Reaches the activity through a weak reference and returns early once it has been collected.
     */
    class SettingHandler extends Handler {

        WeakReference<SettingActivity> mWeakReference;

        public SettingHandler(SettingActivity activity) {
            mWeakReference = new WeakReference<SettingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            SettingActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case CACHE_CLEANUP_FINISH:
                    // Recomputes and redisplays the total after cleanup finishes.
                    setCacheSizeText();
                    break;

                default:
                    break;
            }
        }
    }
}
