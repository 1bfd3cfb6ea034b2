/*
 * Hosts the multi-material entry: a pager with an autocue tab, an album tab and a capture tab,
 * opening on the album. Each fragment reports back through a listener set in initListener, which
 * must run after initView has created the fragments. Album selections become ClipInfo entries with
 * trims in microseconds; a selection with no video first goes to ImageVideoCreator, then goToNext
 * stores the clips in the shared TimelineData singleton and opens EditActivity. Capture results go
 * straight to EditActivity and autocue results to CaptureActivity. Storage access is checked when
 * data is initialised, camera and microphone when the capture tab is reached.
 */
package com.cn.ralvazo.jdy.captureAndEdit.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.amap.api.services.core.PoiItem;
import com.blankj.utilcode.util.BarUtils;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.CaptureActivity;
import com.cn.ralvazo.jdy.captureAndEdit.EditActivity;
import com.cn.ralvazo.jdy.captureAndEdit.fragment.AlbumFragment;
import com.cn.ralvazo.jdy.captureAndEdit.fragment.AutocueFragment;
import com.cn.ralvazo.jdy.captureAndEdit.fragment.CaptureFragment;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ClipInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ImageVideoCreator;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MediaInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineUtil;
import com.cn.ralvazo.jdy.interfaces.OnMediaListener;
import com.cn.ralvazo.jdy.manager.AssetManager;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.widget.NoScrollViewPager;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.cn.ralvazo.jdy.adapter.CommonFragmentAdapter;
import com.veltatix.libbase.base.BaseActivity;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.view.JYLoadingView;
import com.veltatix.libbase.view.tablayout.SlidingTabLayout;
import com.veltatix.libbase.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 多素材入口
 */
public class MediaActivity extends BaseActivity implements OnMediaListener {

    private AutocueFragment mAutocueFragment;
    private AlbumFragment mAlbumFragment;
    private CaptureFragment mCaptureFragment;
    private SlidingTabLayout mMediaTab;
    private JYLoadingView mLoadingView;
    private final AppManager mAppManager = AppManager.getInstance();
    /**
     * TimelineData is a shared singleton, so the location, shop id and clips written here outlive
     * this activity and are seen by any code using the same instance.
     */
    private final TimelineData mTimelineData = TimelineData.instance();
    private final List<String> mTabList = new ArrayList<>();
    /**
     * Order matters: index 0 is autocue, 1 is album, and the last index is treated as the capture
     * tab by the tab and album callbacks; it is not final because onDestroy sets it to null.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    public int bindLayout() {
        BarUtils.transparentStatusBar(this);
        return R.layout.activity_media;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        com.permissionx.guolindev.PermissionX.init(this);
        // Both extras are optional, and each is written to TimelineData only when present, so a
        // missing PoiItem or an empty shop id leaves any earlier value in place.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            PoiItem poiItem = bundle.getParcelable("merchant_location");
            String shopId = bundle.getString("shopId");
            if (poiItem != null) {
                TimelineData.instance().setPoiItem(poiItem);
            }
            if (!TextUtils.isEmpty(shopId)) {
                TimelineData.instance().setShopUserId(shopId);
            }
        }
        // Runs only the missing-permission path; the album loads its media from the grant callback
        // rather than here.
        checkStoragePermission();
    }

    @Override
    public void initView() {
        NoScrollViewPager mediaPager = findViewById(R.id.media_pager);
        mMediaTab = findViewById(R.id.media_tab);
        mLoadingView = findViewById(R.id.loading_view);
        mAutocueFragment = AutocueFragment.Companion.create();
        mAlbumFragment = AlbumFragment.create();
        mCaptureFragment = CaptureFragment.create();
        mCaptureFragment.setMediaListener(this);

        mFragmentList.add(mAutocueFragment);
        mFragmentList.add(mAlbumFragment);
        mFragmentList.add(mCaptureFragment);

        // Cleared first so a repeated initView does not append duplicate titles; the titles must
        // stay in the same order as mFragmentList.
        mTabList.clear();
        mTabList.add(getResources().getString(R.string.edit_autocue));
        mTabList.add("相册");
        mTabList.add("拍摄");

        mediaPager.setNoScroll(true);
        // A limit of 3 keeps all three fragments alive while switching, so the capture fragment is
        // not torn down when the user returns to the album.
        mediaPager.setOffscreenPageLimit(3);
        mediaPager.setAdapter(new CommonFragmentAdapter(getSupportFragmentManager(), mFragmentList, mTabList));

        mMediaTab.setViewPager(mediaPager);
        mMediaTab.updateTitles(mTabList);
        // Opens on index 1, the album tab.
        mediaPager.setCurrentItem(1);
        initListener();
        installImageTransition();
    }

    private void initListener() {
        mMediaTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Only the last tab, capture, triggers the camera and microphone check; with three
                // tabs that is position 2.
                if (position == mFragmentList.size() - 1) {
                    checkCpaturePermission();
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        mAutocueFragment.setOnAutocueListener(new AutocueFragment.OnAutocueListener() {
            @Override
            public void onAutocueClose() {
                mAppManager.finishActivity(MediaActivity.this);
            }

            @Override
            public void onAutocueFinish(Bundle bundle) {
                // The autocue bundle is forwarded unchanged to CaptureActivity, and this activity
                // stays open.
                mAppManager.jumpActivity(MediaActivity.this, CaptureActivity.class, bundle);
            }

            @Override
            public void onShowTab(boolean isShow) {
                onMediaTab(isShow);
            }
        });
        mAlbumFragment.setOnAlbumListener(new AlbumFragment.OnAlbumListener() {
            @Override
            public void onCamera() {
                // Moves to the capture tab, the last index, and runs the same camera and
                // microphone check as selecting that tab by hand.
                mMediaTab.setCurrentTab(mFragmentList.size() - 1, true);
                checkCpaturePermission();
            }

            @Override
            public void onClose() {
                mAppManager.finishActivity(MediaActivity.this);
            }

            @SuppressLint("StringFormatMatches")
            @Override
            public void onNext(List<MediaInfo> selectData) {
                // An empty selection, or one rejected by Util.isTimeLimit with a prior duration of
                // 0, ends here and the screen stays open.
                if (selectData.isEmpty()) {
                    return;
                }
                if (Util.isTimeLimit(MediaActivity.this, selectData, 0)) {
                    return;
                }
                // 默认导入的素材的出点和入点
                ArrayList<ClipInfo> clipInfos = new ArrayList<>();
                boolean isExistVideo = false;
                // Each non-null item becomes a ClipInfo starting at 0, and items whose file info
                // the SDK cannot read are dropped. A video (type 0) runs to its full length, so a
                // 12,500,000 microsecond file gets trimOut 12,500,000; any other type gets a fixed
                // 4,000,000, that is 4 seconds.
                for (MediaInfo info : selectData) {
                    ClipInfo clipInfo = new ClipInfo();
                    if (info == null) {
                        continue;
                    }
                    int type = TimelineUtil.getMediaType(info.getPictureType());
                    // The flag is set before the file-info check, so even an unreadable video
                    // sends the whole selection past the image-to-video step.
                    if (type == 0) {
                        isExistVideo = true;
                    }
                    clipInfo.changeTrimIn(0);
                    NvsAVFileInfo fileInfo = NvsStreamingContext.getInstance().getAVFileInfo(info.getPath());
                    if (fileInfo == null) {
                        continue;
                    }
                    if (type == 0) {
                        long mediaFileDuration = fileInfo.getDuration();
                        clipInfo.changeTrimOut(mediaFileDuration);
                    } else {
                        clipInfo.changeTrimOut(4000000L);
                    }
                    clipInfo.setType(type);
                    clipInfo.setFilePath(info.getPath());
                    clipInfos.add(clipInfo);
                }
                // With only stills selected, ImageVideoCreator may combine them into one video.
                // buildImageVideo reports whether that work was started: if true the loading view
                // is shown and a callback later calls goToNext; if false the stills go on
                // unchanged.
                if (!isExistVideo) {
                    ImageVideoCreator imageVideoCreator = new ImageVideoCreator(getApplicationContext());
                    imageVideoCreator.setOnCreateCallBack(new ImageVideoCreator.OnCreateCallBack() {
                        @Override
                        public void onError() {
                            // On failure the original still clips are used, so the user still
                            // reaches the editor.
                            mLoadingView.setVisibility(View.GONE);
                            goToNext(clipInfos);
                        }

                        @Override
                        public void onSuccess(String path) {
                            if (TextUtils.isEmpty(path)) {
                                return;
                            }
                            // On success the stills are replaced by one video clip (type 0)
                            // trimmed from 0 to the full duration of the generated file.
                            ArrayList<ClipInfo> videos = new ArrayList<>();
                            ClipInfo videoInfo = new ClipInfo();
                            videoInfo.setType(0);
                            videoInfo.setFilePath(path);
                            videoInfo.changeTrimIn(0);
                            videoInfo.changeTrimOut(NvsStreamingContext.getInstance().getAVFileInfo(path).getDuration());
                            videos.add(videoInfo);
                            mLoadingView.setVisibility(View.GONE);
                            goToNext(videos);
                        }
                    });
                    boolean isNeedCreate = imageVideoCreator.buildImageVideo(clipInfos);
                    if (isNeedCreate) {
                        mLoadingView.setVisibility(View.VISIBLE);
                    } else {
                    goToNext(clipInfos);
                    }
                } else {
                    goToNext(clipInfos);
                }
            }
        });
        mCaptureFragment.setOnCaptureListener(new CaptureFragment.OnCaptureListener() {
            @Override
            public void onClose() {
                if (!isFinishing()) {
                    mAppManager.finishActivity(MediaActivity.this);
                }
            }

            @Override
            public void onNext() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromCapture", true);
                mAppManager.jumpActivity(MediaActivity.this, EditActivity.class, bundle);
                if (mTimelineData.isFromDraft()) {
                    finishActivity();
                }
            }

            @Override
            public void getCpaturePermissions() {
                checkCpaturePermission();
            }

            @Override
            public void getStoragePermissions() {
                checkStoragePermission();
            }

            @Override
            public void onShowTab(boolean isShow) {
                onMediaTab(isShow);
            }
        });
        // Setting a click listener makes the overlay consume taps, so touches during
        // image-to-video creation do not reach the tabs or fragments beneath.
        mLoadingView.setOnClickListener(v -> {
            // 点击loading，不进行跳转
        });
    }

    /**
     * Skips the call when the activity is already finishing, so callbacks that arrive late do not
     * finish it twice.
     */
    public void finishActivity() {
        if (!isFinishing()) {
            mAppManager.finishActivity(MediaActivity.this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also handed to the capture fragment, whatever its request code.
        mCaptureFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAutocueFragment != null) {
            mAutocueFragment.setOnAutocueListener(null);
            mAutocueFragment = null;
        }
        if (mAlbumFragment != null) {
            mAlbumFragment.setOnAlbumListener(null);
            mAlbumFragment.setMediaListener(null);
            mAlbumFragment = null;
        }
        if (mCaptureFragment != null) {
            mCaptureFragment.setOnCaptureListener(null);
            mCaptureFragment.setMediaListener(null);
            mCaptureFragment = null;
        }
        if (!mFragmentList.isEmpty()) {
            mFragmentList.clear();
            mFragmentList = null;
        }
    }

    @Override
    public void requestData() {
        if (mTimelineData.isFromDraft() && mTimelineData.getClass_name() == 0) {
            mMediaTab.setCurrentTab(mFragmentList.size() - 1);
        }
    }

    // 跳转到编辑页
    private void goToNext(ArrayList<ClipInfo> clipInfoArray) {
        mTimelineData.setM_clipInfoArray(clipInfoArray);
        mTimelineData.setClass_name(3);
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromCapture", false);
        mAppManager.jumpActivity(MediaActivity.this, EditActivity.class, bundle);
        if (mTimelineData.isFromDraft()) {
            mAlbumFragment.clearSelectData();
            finishActivity();
        }
    }

    // 获取相册权限
    private void getStoragePermission() {
        com.permissionx.guolindev.PermissionX.init(this)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request((allGranted, granted, denied) -> {
                    if (mAlbumFragment != null && allGranted) {
                        mAlbumFragment.getMediaData();
                    }
                });
    }

    // 检查是否具有相机、麦克权限
    private void checkCpaturePermission() {
        if (checkPermission(Manifest.permission.CAMERA) && checkPermission(Manifest.permission.RECORD_AUDIO)) {
            return;
        }
        getCpaturePermission();
    }

    // 获取相机、麦克权限
    private void getCpaturePermission() {
        com.permissionx.guolindev.PermissionX.init(this)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .request((allGranted, granted, denied) -> {
                    if (mCaptureFragment != null) {
                        mCaptureFragment.capturePerviewStart(allGranted);
                    }
                });
    }

    // 检查相册权限
    private void checkStoragePermission() {
        if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        getStoragePermission();
    }

    @Override
    public void onMediaTab(boolean isShow) {
        if (mMediaTab == null) {
            return;
        }
        if (isShow) {
            mMediaTab.setVisibility(View.VISIBLE);
        } else {
            mMediaTab.setVisibility(View.GONE);
        }
    }

    /**
     * Installs the bundled transition package from assets each time the view is set up; the result
     * of the install is not checked.
     */
    private void installImageTransition() {
        String fxPackageId = "assets:/common/transition/0F241EB7-BD8C-491F-BC46-8776FEDA4C97.3.videotransition";
        AssetManager.installAsset(fxPackageId, "", 1, new StringBuilder());
    }
}
