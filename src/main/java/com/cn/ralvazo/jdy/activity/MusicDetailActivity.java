/*
 * Shows the detail screen for one audio track named by the "audioId" extra. It fetches the track's
 * metadata, pages videos that use the track into a three-column grid, lets the user preview the
 * track, and starts capture with it. onCreate wires the views, reads the id, then fires three
 * independent async POSTs through RequestUtils, whose callbacks fill the header, append grid pages
 * and refresh the use count. The fetched AudioInfo is kept in mAudioInfo, which gates preview and
 * capture, and is also stored as a MusicInfo selected music in DataBackup, which the capture
 * button reuses from disk or downloads before jumping to CaptureActivity. Download callbacks reach
 * the UI through mHandler, and releasePlayer tears down the player, the blurred bitmap and the
 * selected music on back or destroy.
 */
package com.cn.ralvazo.jdy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.AudioInfo;
import com.cn.ralvazo.jdy.Bean.AudioInfoResult;
import com.cn.ralvazo.jdy.Bean.AudioUseCountResult;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.VideoInfo;
import com.cn.ralvazo.jdy.Bean.VideoWithAudioInfoResult;
import com.cn.ralvazo.jdy.Bean.VideoWithTopicInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.adapter.MusicDetailAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.CaptureActivity;
import com.cn.ralvazo.jdy.captureAndEdit.NvBaseActivity;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RecyclerItemSpacing;
import com.cn.ralvazo.jdy.captureAndEdit.dualcapture.DualVideoPlayer;
import com.cn.ralvazo.jdy.captureAndEdit.http.HttpAssetsDownload;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.RoundProgress;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.BitmapBlurUtil;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.widget.CustomPopWindow;
import com.google.gson.JsonParseException;
import com.netease.mint.platform.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MusicDetailActivity extends NvBaseActivity {
    private static final String TAG = "MusicDetailActivity";
    /**
     * Number of videos requested per grid page; it is sent as the pageSize parameter on every
     * getVideoListWithMusic call.
     */
    private static final int pageSize = 10;

    private ImageView mMusicBackground;
    private ImageView mMusicCover;
    private ImageView mMusicPlayButton;
    private ProgressBar mAudioLoading;
    private TextView mMusicTitle;
    private TextView mMusicAuthor;
    private TextView mMusicUseCount;

    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private AutoLoadRecyclerView mRecyclerView;
    private AppBarLayout mAppBarLayout;
    private Toolbar mToolbar;
    private FloatingActionButton mFloatingActionButton;
    private CustomPopWindow mPopWindow;
    /**
     * Built by setupSampleMediaPlayer for in-screen preview only; it is separate from the
     * MusicInfo that cloneMusicInfo stores in DataBackup for capture.
     */
    private MusicInfo mMediaInfo;
    /**
     * Created lazily on the first cover click, so every use after that click assumes it is
     * non-null until releasePlayer sets it back to null.
     */
    private DualVideoPlayer mMediaPlayer;

    private DataBackup mDataBackup;
    private AppManager mAppManager;
    /**
     * Backing list shared with the adapter; pages are appended here, and the whole list is handed
     * to DataBackup when a video is opened.
     */
    private List<VideoWithTopicInfo> mVideoInfos = new ArrayList<VideoWithTopicInfo>();
    private MusicDetailAdapter mMusicVideosAdapter;
    /**
     * Null until getAudioInfo succeeds; the cover and capture handlers treat null as a deleted
     * track and only show a toast.
     */
    private AudioInfo mAudioInfo;
    /**
     * Empty when the extra is missing, and sent as-is in all three requests.
     */
    private String mAudioId = "";
    /**
     * Paging cursor: "0" for the first page, then the videoId of the last item of the latest page,
     * so each request continues after what is already shown.
     */
    private String mLastOrder = "0";
    /**
     * Context from App.getmContext(), taken at construction and used for toasts, resources, Glide
     * and the player instead of the activity.
     */
    private Context mContext = App.getmContext();
    private RoundProgress mRoundProgress;
    private TextView mDownloadText;
    /**
     * True until the first cover click, which builds the player and reports use type 12 exactly
     * once.
     */
    private boolean mIsFirstPlayMusicFlag = true;
    /**
     * Guards against overlapping page requests; onCreate sets it true before the first load, each
     * request clears it, and both request callbacks set it again.
     */
    private boolean mIsLoadFinish;
    private MusicDetailHandler mHandler = new MusicDetailHandler(this);
    /**
     * Set while a track download runs; onBackPressed ignores back presses while it is true, and
     * every download callback clears it.
     */
    private boolean mIsDownloading = false;
    /**
     * Blurred copy of the album art; it is owned here and recycled before being replaced or on
     * release.
     */
    private Bitmap mDoBlurBitmap;

    /**
     * Static nested, so it holds no implicit reference to the activity. Its no-argument Handler
     * constructor binds to the looper of the constructing thread, the main thread here, so
     * Runnables posted through it from download callbacks run on the UI thread.
     */
    static class MusicDetailHandler extends Handler {
        public MusicDetailHandler(MusicDetailActivity activity) {
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initData and initViewListener, which use the found views.
        // initData must read mAudioId before the three requests that send it. The grid adapter
        // must exist before initViewListener attaches its click listener.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_detail);
        mAppManager = AppManager.getInstance();
        mDataBackup = DataBackup.getInstance();
        mIsLoadFinish = true;
        initViews();
        initData();
        initViewListener();
        getAudioInfo();
        getVideoListWithMusic();
        // Use type 11 is reported each time the screen is created; 12 and 13 come from the preview
        // and capture clicks.
        getAddAudioUseCount(11);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a download runs, so the activity is not finished under the
        // progress popup and its callbacks.
        if (this.mIsDownloading) {
            return;
        }
        finishActivity();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops playback when the screen is hidden but keeps the player, so a later cover click
        // can resume it without rebuilding.
        stopPalyer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_music, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops pending Runnables, and nulling the field makes late download callbacks skip
            // their UI updates, since each checks mHandler first.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        releasePlayer();
    }

    private void recycleBlurBitmap() {
        // The ImageView is cleared before recycling so it never draws a recycled bitmap; the
        // isRecycled check makes repeat calls harmless.
        if (mDoBlurBitmap != null && !mDoBlurBitmap.isRecycled()) {
            mMusicBackground.setImageDrawable(null);
            mDoBlurBitmap.recycle();
            mDoBlurBitmap = null;
        }
    }

    private void stopPalyer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stopPlay();
            // Resets the button to its play icon so the next cover click reads as start.
            mMusicPlayButton.setImageResource(R.mipmap.music_play);
        }
    }

    private void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mMusicBackground = (ImageView) findViewById(R.id.music_background);
        mMusicCover = (ImageView) findViewById(R.id.music_cover);
        mMusicPlayButton = (ImageView) findViewById(R.id.musicPlayButton);
        mAudioLoading = (ProgressBar) findViewById(R.id.audioLoading);
        mMusicTitle = (TextView) findViewById(R.id.music_title);
        mMusicAuthor = (TextView) findViewById(R.id.music_author);
        mMusicUseCount = (TextView) findViewById(R.id.music_use_count);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        mRecyclerView = (AutoLoadRecyclerView) findViewById(R.id.recyclerView);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        mFloatingActionButton = (FloatingActionButton) findViewById(R.id.captureButton);
    }

    private void initData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mAudioId = bundle.getString("audioId", "");
            }
        }
        setSupportActionBar(mToolbar);
        // Shows the up arrow; initViewListener routes its click to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initMusicRecycleList();
    }

    private void showPopWindow() {
        // Centered over the content root; the popup holds the round progress bar and label that
        // downloadVideo updates.
        mPopWindow = new CustomPopWindow.PopupWindowBuilder(this).setView(R.layout.download_progress_layout).create().showAtLocation(findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
        mRoundProgress = (RoundProgress) mPopWindow.findViewById(R.id.download_video_progress);
        mDownloadText = (TextView) mPopWindow.findViewById(R.id.download_text);
        // Starts at 0 because the popup is rebuilt for every download.
        mRoundProgress.setProgress(0);
        mDownloadText.setText("音乐加载中");
    }

    private void downloadVideo() {
        // The selected music is set by cloneMusicInfo after getAudioInfo succeeds; without it
        // nothing is downloaded.
        MusicInfo mediaInfo = mDataBackup.getSelectedMusic();
        if (mediaInfo == null) {
            return;
        }
        String downloadUrl = mediaInfo.getM_musicUrl();
        // The same path the capture button checks for an existing file, so a finished download is
        // reused the next time.
        String savePath = PathUtils.getShareDownloadVideoPath(downloadUrl);
        if (savePath == null) {
            return;
        }

        HttpAssetsDownload.shareInstance(mContext).downloadAssets(downloadUrl, savePath, new HttpAssetsDownload.DownloadListener() {
            @Override
            public void onProgress(final int progress) {
                // Progress may arrive off the main thread, so it is posted through mHandler. After
                // onDestroy the handler is null and the update is dropped.
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            mRoundProgress.setProgress(progress);
                        }
                    });
                }

            }

            @Override
            public void onSuccess(final boolean isDownloadSuccess, final String downloadPath) {
                mIsDownloading = false;
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            mPopWindow.dissmiss();
                            // A completed call that reports failure gets the same toast as
                            // onFailed; only success records the path and opens capture.
                            if (!isDownloadSuccess) {
                                ToastUtil.showToast(mContext, mContext.getString(R.string.downloadFailed));
                                return;
                            }
                            MusicInfo mediaInfo = mDataBackup.getSelectedMusic();
                            if (mediaInfo != null) {
                                // The file path is stored on the shared selected music, which
                                // CaptureActivity is opened to use.
                                mediaInfo.setM_filePath(downloadPath);
                                mAppManager.jumpActivity(MusicDetailActivity.this, CaptureActivity.class);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(Exception e) {
                mIsDownloading = false;
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            mPopWindow.dissmiss();
                            ToastUtil.showToast(mContext, mContext.getString(R.string.downloadFailed));
                        }
                    });
                }
            }

            @Override
            public void onNetAvailable(boolean available) {
                // Called when the network is unavailable; like the other outcomes it ends the
                // download state and closes the popup.
                mIsDownloading = false;
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            mPopWindow.dissmiss();
                            ToastUtil.showToast(mContext, mContext.getString(R.string.hasNoNetwork));
                        }
                    });
                }
            }
        });
    }

    private void setupSampleMediaPlayer(AudioInfo audioInfo) {
        if (audioInfo == null) {
            return;
        }
        // The player is reused across calls; only the source info is replaced.
        if (mMediaPlayer == null) {
            mMediaPlayer = new DualVideoPlayer(mContext);
        }
        mMediaInfo = new MusicInfo();
        mMediaInfo.setM_filePath(audioInfo.getMusicUrl());
        mMediaInfo.setTrimIn(0L);
        // seconds to microseconds
        long duration = audioInfo.getDuration() * 1000L * 1000L;
        // Example: a 30-second track gives a trim-out of 30 × 1000 × 1000 = 30,000,000, so the
        // preview covers the whole track from a trim-in of 0.
        mMediaInfo.setTrimOut(duration);
        // Swaps the play button for the spinner while the player buffers, and restores it when
        // loading completes.
        mMediaPlayer.setLoadingListener(new DualVideoPlayer.OnVideoLoadingListener() {
            @Override
            public void onStartLoading() {
                mAudioLoading.setVisibility(View.VISIBLE);
                mMusicPlayButton.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete() {
                mAudioLoading.setVisibility(View.GONE);
                mMusicPlayButton.setVisibility(View.VISIBLE);
            }
        });
        mMediaPlayer.setDualVideoInfo(mMediaInfo);
    }

    private void initMusicRecycleList() {
        // Three columns with 2-unit spacing passed to RecyclerItemSpacing; pull-to-refresh is off,
        // so only load-more triggers paging.
        int spanCount = 3;
        GridLayoutManager manager = new GridLayoutManager(mContext, spanCount, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        int itemSpace = 2;
        RecyclerItemSpacing space = new RecyclerItemSpacing(0, 0, itemSpace, itemSpace);
        mRecyclerView.addItemDecoration(space);
        mRecyclerView.setRefreshEnable(false);
        mMusicVideosAdapter = new MusicDetailAdapter(mContext, mVideoInfos);
        mRecyclerView.setAdapter(mMusicVideosAdapter);
    }

    private void updateMusicInfo(AudioInfo audioInfo) {
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.fallback(R.color.black);
        requestOptions.placeholder(R.color.black);

        // The album art is loaded as a Bitmap into a custom target so it can be blurred before
        // display, with black as placeholder and fallback.
        Glide.with(mContext).asBitmap().load(audioInfo.getAlbumUrl()).apply(requestOptions).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // The previous blurred bitmap is recycled first, so repeated loads do not leak
                // bitmaps.
                recycleBlurBitmap();
                mDoBlurBitmap = BitmapBlurUtil.doBlur(resource, 100, true);
                if (mDoBlurBitmap != null) {
                    // The background is resized to the blurred bitmap's aspect ratio before the
                    // bitmap is shown.
                    setSelfImage(mContext, mMusicBackground, mDoBlurBitmap.getWidth(), mDoBlurBitmap.getHeight());
                    mMusicBackground.setImageBitmap(mDoBlurBitmap);
                }
            }
        });
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.centerCrop();
        // The cover is center-cropped and then rounded with a 15-pixel corner radius; the header
        // icon is used while loading and on error.
        requestOptions.transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(15)));
        requestOptions.error(R.mipmap.topic_detail_header_icon);
        requestOptions.placeholder(R.mipmap.topic_detail_header_icon);
        Glide.with(mContext).asBitmap().load(audioInfo.getIconUrl()).apply(requestOptions).into(mMusicCover);
        String title = audioInfo.getTitle();
        if (TextUtils.isEmpty(title)) {
            // Empty or null titles and singers fall back to fixed placeholder text, so the
            // collapsed toolbar title is never null.
            title = "未知歌名";
        }
        mMusicTitle.setText(title);
        String author = audioInfo.getMusicSinger();
        if (TextUtils.isEmpty(author)) {
            author = "未知作者";
        }
        mMusicAuthor.setText(author);
        updateUseCount(audioInfo.getUseCount());
    }

    /**
     * Static and independent of the activity's state. The width is always the screen width, and
     * the height keeps the given aspect ratio.
     */
    public static void setSelfImage(Context mContext, ImageView imageView, int imageViewWidth, int imageViewHeight) {
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // Integer math, for example a 1080-pixel-wide screen and a 500×400 bitmap give 1080 × 400
        // / 500 = 864 pixels of height.
        CollapsingToolbarLayout.LayoutParams linearParams = new CollapsingToolbarLayout.LayoutParams(screenWidth, screenWidth * (imageViewHeight) / (imageViewWidth));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(linearParams);
    }

    private void updateUseCount(long number) {
        // The count is formatted by Util.formatLongData and then substituted into the musicUseNum
        // format string. The header is set from the AudioInfo first and later overwritten by the
        // add-use-count response.
        String useCount = Util.formatLongData(number);
        String recommendNumTxt = mContext.getString(R.string.musicUseNum);
        String result = String.format(recommendNumTxt, useCount);
        mMusicUseCount.setText(result);
    }

    private void initViewListener() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mMusicCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAudioInfo == null) {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.search_audio_delete));
                    return;
                }
                int pubState = mAudioInfo.getPubState();
                if (pubState == Constants.audio_pubState_Delete || pubState == Constants.audio_pubState_Off) {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.search_audio_delete));
                    return;
                }
                // The first click builds the player from the fetched info; later clicks only
                // toggle play and stop.
                if (mIsFirstPlayMusicFlag) {
                    setupSampleMediaPlayer(mAudioInfo);
                    getAddAudioUseCount(12);
                    mIsFirstPlayMusicFlag = false;
                }
                // Forces the button visible in case a loading callback left the spinner showing,
                // so the toggle state stays visible.
                mAudioLoading.setVisibility(View.GONE);
                mMusicPlayButton.setVisibility(View.VISIBLE);
                // Toggles on the player's own state: playing stops and shows the play icon,
                // otherwise playback starts with the playing icon.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stopPlay();
                    mMusicPlayButton.setImageResource(R.mipmap.music_play);
                } else {
                    mMusicPlayButton.setImageResource(R.mipmap.nv_live_music_play);
                    mMediaPlayer.startPlay();
                }
            }
        });
        mRecyclerView.setOnLoadListener(new AutoLoadRecyclerView.OnLoadListener() {
            @Override
            public void onStartLoading(int loadingTimes) {
                // Load-more reuses the same paging call, which the mIsLoadFinish guard protects
                // from overlapping requests.
                getVideoListWithMusic();
            }
        });
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fraction collapsed: 0 when fully expanded, 1 when fully collapsed.
                float percent = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
                // The title is shown only in the last tenth of the collapse and blanked otherwise.
                if (percent == 0) {
                    mCollapsingToolbarLayout.setTitle("");
                } else if (percent <= 1 && percent >= 0.9) {
                    // fade the collapsed title in over the last 10% of the scroll range
                    int argb = 0xffffff | (int) Math.round((percent - 0.9) * 10 * 255) << 24;
                    // Example: at percent 0.95, round(0.05 × 10 × 255) = 128, so the colour is
                    // 0x80FFFFFF, half-transparent white; at 1.0 it is opaque white.
                    mCollapsingToolbarLayout.setCollapsedTitleTextColor(argb);
                    String title = mMusicTitle.getText().toString().trim();
                    mCollapsingToolbarLayout.setTitle(title);
                } else {
                    mCollapsingToolbarLayout.setTitle("");
                }
            }
        });
        mMusicVideosAdapter.setOnItemClickListener(new MusicDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rapid repeat taps are ignored so only one detail screen is opened.
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                int size = mVideoInfos.size();
                // The position is checked against the current list because the list grows
                // asynchronously as pages arrive.
                if (position < 0 || position >= size) {
                    return;
                }
                VideoWithTopicInfo videoTopicInfo = mVideoInfos.get(position);
                if (videoTopicInfo == null) {
                    return;
                }
                VideoInfo videoInfo = videoTopicInfo.getVideoInfo();
                // Items whose video state equals Constants.video_pubState get a deleted toast
                // instead of opening.
                if (videoInfo != null && videoInfo.getPubState() == Constants.video_pubState) {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.videoHasDeleted));
                    return;
                }
                stopPalyer();
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putString("PageName", "MusicDetailActivity");
                bundle.putString("audioId", mAudioId);
                // The whole loaded list goes through DataBackup, and the bundle carries only the
                // position and the audio id, so the next screen can page through the same videos.
                mDataBackup.setVideoInfosWithAudio(mVideoInfos);
                mAppManager.jumpActivity(MusicDetailActivity.this, VideoDetailsInfoActivity.class, bundle);
            }
        });
        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                stopPalyer();
                // The checks run in order: login, pending upload, track state, selected music,
                // then save path. Each failing check ends the click, and only the first two skip
                // the track state check.
                boolean isExistRegisterToken = CommonData.getInstance().getCommonParam().isExistRegisterToken();
                if (!isExistRegisterToken) {
                    mAppManager.jumpActivity(MusicDetailActivity.this, LoginSystemActivity.class);
                    return;
                }
                boolean isUploadDone = mDataBackup.isUploadDone();
                if (!isUploadDone) {
                    ToastUtil.showToast(mContext, R.string.upload_video_tips);
                    return;
                }
                if (mAudioInfo == null) {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.search_audio_delete));
                    return;
                }
                int pubState = mAudioInfo.getPubState();
                if (pubState == Constants.audio_pubState_Delete || pubState == Constants.audio_pubState_Off) {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.search_audio_delete));
                    return;
                }
                MusicInfo mediaInfo = mDataBackup.getSelectedMusic();
                if (mediaInfo == null) {
                    return;
                }
                String savePath = PathUtils.getShareDownloadVideoPath(mediaInfo.getM_musicUrl());
                if (savePath == null) {
                    return;
                }
                File file = new File(savePath);
                // A previously downloaded file is reused directly; otherwise the download state is
                // set and the popup shown before the download starts.
                if (file.exists()) {
                    mediaInfo.setM_filePath(savePath);
                    mAppManager.jumpActivity(MusicDetailActivity.this, CaptureActivity.class);
                } else {
                    mIsDownloading = true;
                    showPopWindow();
                    downloadVideo();
                }
                // Use type 13 is reported only after every check passed, whether the file was
                // reused or a download started.
                getAddAudioUseCount(13);
            }
        });
    }

    private void finishActivity() {
        // Releases the player before mAppManager.finishEditActivity runs; onDestroy calls
        // releasePlayer again, which is harmless since every step there checks for null or
        // recycled state.
        releasePlayer();
        mAppManager.finishEditActivity();
    }

    /**
     * Stops and releases the player, recycles the blurred background and clears the selected music.
     */
    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stopPlay();
            mMediaPlayer.setPlayListener(null);
            mMediaPlayer.destroyPlayer();
            mMediaPlayer = null;
        }
        recycleBlurBitmap();
        // The selected music is cleared, so a later screen does not pick up this track.
        mDataBackup.setSelectedMusic(null);
    }


    /**
     * Converts the fetched AudioInfo into the MusicInfo that capture and download use, and stores
     * it as DataBackup's selected music.
     */
    private void cloneMusicInfo(AudioInfo audioInfo) {
        if (audioInfo == null) {
            return;
        }
        MusicInfo mediaInfo = new MusicInfo();
        mediaInfo.setM_musicId(audioInfo.getAudioId());

        mediaInfo.setM_musicUrl(audioInfo.getMusicUrl());
        mediaInfo.setM_title(audioInfo.getTitle());
        mediaInfo.setM_album(audioInfo.getAlbum());
        mediaInfo.setM_albumArtist(audioInfo.getAlbumArtist());
        // seconds to milliseconds
        long duration = audioInfo.getDuration() * 1000L;
        mediaInfo.setM_duration(duration);
        mediaInfo.setTrimIn(0);
        // Example: a 30-second track gives 30 × 1000 = 30,000 for both duration and trim-out,
        // covering the full track.
        mediaInfo.setTrimOut(duration);
        mediaInfo.setM_iconUrl(audioInfo.getIconUrl());
        mDataBackup.setSelectedMusic(mediaInfo);
    }

    private void getVideoListWithMusic() {
        if (!mIsLoadFinish) {
            return;
        }
        mIsLoadFinish = false;
        // Tells the list a load is in progress before the async request; the guard above turns
        // away calls that arrive while this one is pending.
        mRecyclerView.setIsLoading(true);
        final String actionUrl = "https://api.audio-service.example/mi/jdy_app/api/audio/v1/AppAudioAction!getVideoListOfAudio.do";
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("audioId", mAudioId));
        params.add(new OkHttpClientManager.Param("lastOrder", mLastOrder));
        params.add(new OkHttpClientManager.Param("pageSize", String.valueOf(pageSize)));

        RequestUtils.getInstance().postAsyn(actionUrl, new RequestUtils.DataResultCallback<VideoWithAudioInfoResult>() {
            @Override
            public void onError(Request request, Exception exception) {
                // The guard is reset first on every outcome, so load-more can retry after an error
                // or an empty or invalid response.
                mIsLoadFinish = true;
                // JSON parse errors show the exception message; every other error shows the
                // generic network error.
                if (exception instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, exception.getMessage());
                } else {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(VideoWithAudioInfoResult responseObjList) {
                mIsLoadFinish = true;
                if (responseObjList == null) {
                    return;
                }
                int code = responseObjList.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                VideoWithAudioInfoResult.Result result = responseObjList.getResult();
                if (result == null) {
                    return;
                }
                List<VideoWithTopicInfo> infos = result.getData();
                // A null or empty page means the end of the list: no-more is set and its text is
                // shown, and the cursor stays unchanged.
                if (infos == null || infos.isEmpty()) {
                    mRecyclerView.setNoMore(true);
                    mRecyclerView.setNoMoreViewText(mContext.getString(R.string.has_no_more_data));
                    mRecyclerView.setNoMoreVisiable(View.VISIBLE);
                    return;
                }
                mRecyclerView.setNoMoreVisiable(View.GONE);
                int size = infos.size();
                VideoWithTopicInfo lastInfo = infos.get(size - 1);
                // The cursor advances to the last item's videoId. Example: if a page ends with id
                // "873", the next request sends lastOrder "873".
                mLastOrder = lastInfo.getVideoId();
                mVideoInfos.addAll(infos);
                if (mMusicVideosAdapter != null) {
                    // The adapter is given the whole accumulated list, not just the new page.
                    mMusicVideosAdapter.updateData(mVideoInfos);
                }
            }
        }, params);
    }

    private void getAudioInfo() {
        final String actionUrl = "https://api.audio-service.example/mi/jdy_app/api/audio/v1/AppAudioAction!getAudioInfo.do";
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("audioId", mAudioId));
        RequestUtils.getInstance().postAsyn(actionUrl, new RequestUtils.DataResultCallback<AudioInfoResult>() {
            @Override
            public void onError(Request request, Exception exception) {
                if (exception instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, exception.getMessage());
                } else {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(AudioInfoResult responseObjList) {
                if (responseObjList == null) {
                    return;
                }
                AudioInfoResult.Result msgResult = responseObjList.getResult();
                if (msgResult == null) {
                    return;
                }
                // The result object is checked before the code, because a failure code is reported
                // with the server's message from it.
                int code = responseObjList.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    String msg = msgResult.getMsg();
                    ToastUtil.showToast(mContext, msg);
                    return;
                }
                AudioInfo audioInfo = msgResult.getData();
                if (audioInfo == null) {
                    return;
                }
                // The order matters: mAudioInfo enables preview and capture, updateMusicInfo fills
                // the header, and cloneMusicInfo provides the selected music that capture needs.
                mAudioInfo = audioInfo;
                updateMusicInfo(audioInfo);
                cloneMusicInfo(audioInfo);
            }
        }, params);
    }

    private void getAddAudioUseCount(int useType) {
        final String actionUrl = "https://api.audio-service.example/mi/jdy_app/api/audio/v1/AppAudioAction!addAudioUseCount.do";
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("audioId", mAudioId));
        params.add(new OkHttpClientManager.Param("useType", String.valueOf(useType)));

        RequestUtils.getInstance().postAsyn(actionUrl, new RequestUtils.DataResultCallback<AudioUseCountResult>() {
            @Override
            public void onError(Request request, Exception exception) {

            }

            @Override
            public void onResponse(AudioUseCountResult responseObjList) {
                if (responseObjList == null) {
                    return;
                }
                AudioUseCountResult.Result msgResult = responseObjList.getResult();
                if (msgResult == null) {
                    return;
                }
                int code = responseObjList.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    String msg = msgResult.getMsg();
                    ToastUtil.showToast(mContext, msg);
                    return;
                }
                AudioUseCountResult.Result.Data audioInfo = msgResult.getData();
                if (audioInfo == null) {
                    return;
                }
                long useCount = audioInfo.getUseCount();
                // The count returned by the server replaces the one shown from the audio info.
                updateUseCount(useCount);
            }
        }, params);
    }
}
