/*
 * Provides the single-material entry: a one-tab album picker with its tab strip hidden and the
 * camera shortcut turned off. Callers open it through openSingleMedia, which starts it for a
 * result with request code 500 and a needEdit flag. Without the flag, a selection is checked
 * against the time limit, counting the clips already in TimelineData, and returned to the caller
 * under SINGLE_MEDIA_DATA. With the flag, openEdit turns the selection into clips and opens
 * EditActivity. Storage permissions are checked on every resume, and the album loads once all are
 * granted.
 */
package com.cn.ralvazo.jdy.captureAndEdit.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.BarUtils;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.EditActivity;
import com.cn.ralvazo.jdy.captureAndEdit.fragment.AlbumFragment;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ClipInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MediaInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineUtil;
import com.cn.ralvazo.jdy.utils.Util;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.cn.ralvazo.jdy.adapter.CommonFragmentAdapter;
import com.veltatix.libbase.base.BaseActivity;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.view.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 单素材入口
 */
public class SingleMediaActivity extends BaseActivity {

    /**
     * The request code and extra keys are shared with callers: the code marks this screen's
     * result, and the keys name the returned list and the incoming flag.
     */
    public static final int SINGLE_MEDIA_REQUEST_CODE = 500;
    public static final String SINGLE_MEDIA_DATA = "single_media_data";
    public static final String SINGLE_MEDIA_NEED_EDIT = "single_media_need_edit";
    private AlbumFragment mAlbumFragment;
    private SlidingTabLayout mMediaTab;
    private final AppManager mAppManager = AppManager.getInstance();
    private final TimelineData mTimelineData = TimelineData.instance();
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mTabList = new ArrayList<>();
    /**
     * Stays false when the extra is missing, which selects the path that returns the selection to
     * the caller.
     */
    private boolean isNeedEdit;

    @Override
    public int bindLayout() {
        BarUtils.transparentStatusBar(this);
        return R.layout.activity_media;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            isNeedEdit = getIntent().getBooleanExtra(SINGLE_MEDIA_NEED_EDIT, false);
        }
    }


    /**
     * Starts this activity for a result from the given Activity with needEdit as an extra; the
     * result comes back under SINGLE_MEDIA_REQUEST_CODE.
     */
    public static void openSingleMedia(Activity context, boolean needEdit) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(SINGLE_MEDIA_NEED_EDIT, needEdit);
        AppManager.getInstance().jumpActivityForResult(context, SingleMediaActivity.class, bundle, SINGLE_MEDIA_REQUEST_CODE);
    }

    @Override
    public void initView() {
        ViewPager mediaPager = findViewById(R.id.media_pager);
        mMediaTab = findViewById(R.id.media_tab);
        // Hidden because the album is the only tab, though the strip is still bound to the pager.
        mMediaTab.setVisibility(View.GONE);
        mAlbumFragment = AlbumFragment.create();
        mAlbumFragment.setShowCamera(false);
        mFragmentList.add(mAlbumFragment);
        mTabList.clear();
        mTabList.add("相册");
        mediaPager.setAdapter(new CommonFragmentAdapter(getSupportFragmentManager(), mFragmentList, mTabList));
        mMediaTab.setViewPager(mediaPager);
        mMediaTab.updateTitles(mTabList);
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so returning with either storage permission still missing runs
        // getPermission again.
        if (!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE) || !checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getPermission();
        }
    }

    public void finishActivity() {
        if (!isFinishing()) {
            mAppManager.finishActivity(SingleMediaActivity.this);
        }
    }

    private void initListener() {
        mAlbumFragment.setOnAlbumListener(new AlbumFragment.OnAlbumListener() {
            @Override
            public void onCamera() {
                mMediaTab.setCurrentTab(1, true);
            }

            @Override
            public void onClose() {
                mAppManager.finishActivity(SingleMediaActivity.this);
            }

            @Override
            public void onNext(List<MediaInfo> selectData) {
                if (selectData.isEmpty()) {
                    return;
                }
                if (!isNeedEdit) {
                    // Sums, in whole seconds, what TimelineData already holds: each type 1 clip
                    // adds 4, and any other adds (trimOut - trimIn) / 1,000,000 by integer
                    // division. A clip trimmed from 0 to 12,500,000 adds 12, so with one still the
                    // total is 16.
                    long totalDuration = 0;
                    ArrayList<ClipInfo> clipInfoArray = mTimelineData.getM_clipInfoArray();
                    if (clipInfoArray != null && !clipInfoArray.isEmpty()) {
                        for (ClipInfo clipInfo : clipInfoArray) {
                            if (clipInfo == null) {
                                continue;
                            }
                            if (clipInfo.getType() == 1) {
                                totalDuration = totalDuration + 4;
                                continue;
                            }
                            totalDuration += (clipInfo.getTrimOut() - clipInfo.getTrimIn()) / 1000000;
                        }
                    }
                    // The summed seconds go to Util.isTimeLimit with the new selection, and a
                    // rejected selection leaves the screen open.
                    if (Util.isTimeLimit(SingleMediaActivity.this, selectData, totalDuration)) {
                        return;
                    }
                    Intent intent = new Intent();
                    // The cast needs selectData to be an ArrayList at runtime, or a
                    // ClassCastException is thrown; the caller receives the MediaInfo list, not
                    // clips.
                    intent.putParcelableArrayListExtra(SINGLE_MEDIA_DATA, (ArrayList<? extends Parcelable>) selectData);
                    setResult(RESULT_OK, intent);
                    finishActivity();
                    return;
                }
                openEdit(selectData);
            }
        });
    }

    /**
     * Builds clips the same way MediaActivity does: null items and items the SDK cannot read are
     * skipped, type 0 runs to the file's full duration, and any other type gets 4,000,000
     * microseconds. There is no image-to-video step, and this activity is not finished after
     * EditActivity opens.
     */
    public void openEdit(List<MediaInfo> selectData) {
        if (selectData == null || selectData.isEmpty()) {
            return;
        }
        if (Util.isTimeLimit(SingleMediaActivity.this, selectData, 0)) {
            return;
        }
        ArrayList<ClipInfo> clipInfos = new ArrayList<>();
        for (MediaInfo info : selectData) {
            ClipInfo clipInfo = new ClipInfo();
            if (info == null) {
                continue;
            }
            int type = TimelineUtil.getMediaType(info.getPictureType());
            clipInfo.changeTrimIn(0);
            NvsAVFileInfo fileInfo = NvsStreamingContext.getInstance().getAVFileInfo(info.getPath());
            if (fileInfo == null) {
                continue;
            }
            if (type == 0) {
                long mediaFileDuration = fileInfo.getDuration();
                clipInfo.changeTrimOut(mediaFileDuration);
            } else {
                clipInfo.changeTrimOut(4000000);
            }
            clipInfo.setType(type);
            clipInfo.setFilePath(info.getPath());
            clipInfos.add(clipInfo);
        }
        // The clips and class_name 3 go into TimelineData because the bundle carries only
        // fromCapture false.
        mTimelineData.setM_clipInfoArray(clipInfos);
        mTimelineData.setClass_name(3);
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromCapture", false);
        mAppManager.jumpActivity(SingleMediaActivity.this, EditActivity.class, bundle);
    }

    /**
     * The callback loads album media only when allGranted is true and the fragment is set; after a
     * refusal the album stays empty until the next resume checks again.
     */
    private void getPermission() {
        com.permissionx.guolindev.PermissionX.init(this)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request((allGranted, grantedList, deniedList) -> {
                    if (mAlbumFragment != null && allGranted) {
                        mAlbumFragment.getMediaData();
                    }
                });
    }
}
