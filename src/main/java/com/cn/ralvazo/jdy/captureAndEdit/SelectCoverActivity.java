/*
 * Lets the user pick a cover frame from the timeline and save it as a PNG. The timeline is either
 * taken from the shared TimelineData (its compiled timeline) or rebuilt here when the activity is
 * opened from the edit page. Dragging the seek view seeks the live window; ending the drag grabs
 * that frame into the ClipImageView. After the first layout, a handler message sizes the preview
 * and crop views and grabs the frame at time zero. The clip button crops the frame on a background
 * task, writes it to a cover file, stores that path in TimelineData, sets the result and finishes
 * through AppManager.
 */
package com.cn.ralvazo.jdy.captureAndEdit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ClipImageView;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PathUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.SelectImageView;
import com.cn.ralvazo.jdy.utils.SpUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimeFxInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.veltatix.libbase.manager.AppManager;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 自定义封面功能
 */

public class SelectCoverActivity extends NvBaseActivity {
    private static final String TAG = "SelectCoverActivity";
    /**
     * Message code handled by UpdateClipImageHandler; sent once at the end of initData to size the
     * views after layout and load the first frame.
     */
    private static final int UPDATEICLIPIMAGE = 1;
    private ClipImageView m_clipImageView;
    private Button m_clipBtn;
    private ImageButton m_backBtn;
    //底部进度条
    private NvsMultiThumbnailSequenceView m_multiThumbnailSequenceView;
    /**
     * Drag control over the thumbnail strip; its first value is a percentage (0 to 100) of the
     * timeline duration.
     */
    private SelectImageView m_ProcessSeekView;
    private NvsStreamingContext m_streamingContext;
    /**
     * Starting seek percentage, reset to 0 in initProgress.
     */
    private float m_progress;
    //时间线
    private NvsTimeline m_timeline;
    private NvsLiveWindow m_liveWindow;
    //当前进度条所对应的时间点的Bitmap
    private Bitmap m_imageBitmap;
    /**
     * Shared singleton that supplies the compiled timeline, timeline size, rotate flag, time
     * effects and filters, and receives the saved cover path.
     */
    private TimelineData mTimelineData = TimelineData.instance();
    /**
     * Holds the string that CaptureAndEditUtil.convertIconToString returns for the frame grabbed
     * at time zero; createClippedBitmap passes it to BitmapRegionDecoder as the source path.
     */
    private String mInput;
    /**
     * Cover PNG path from PathUtil; after a successful write it is also stored in TimelineData as
     * the cover path.
     */
    private String mOutput;
    /**
     * Source image size, used by getRealRect to mirror crop coordinates when mDegree is 90, 180 or
     * 270.
     */
    private int mSourceWidth;
    private int mSourceHeight;

    private ImageButton m_brushBtn; // 高级------->笔刷
    private ImageView m_brush_guide_image;
    private RelativeLayout m_brush_guide_layout; // 笔刷使用引导


    private int m_screenWidth;
    /**
     * Read from the launching intent; when true the activity builds and owns its own timeline and
     * finishActivity removes it again.
     */
    private boolean isFromEditPage;

    /**
     * Timeline size copied in initData and read by UpdateClipImageHandler when it sizes the views.
     */
    private NvsSize m_timelinesize;
    /**
     * Created with the field initializer so it exists before initData sends UPDATEICLIPIMAGE; it
     * is nulled in onDestroy.
     */
    private UpdateClipImageHandler m_handler = new UpdateClipImageHandler(this);
    /**
     * Rotation in degrees applied to the decoded region; only 90, 180 and 270 change the rectangle
     * mapping in getRealRect.
     */
    private int mDegree;
    /**
     * Decode sample factor; at 1 or below createClippedBitmap uses the view's own crop instead of
     * decoding a region.
     */
    private int mSampleSize;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_streamingContext = NvsStreamingContext.getInstance();
        if (m_streamingContext == null) {
            m_streamingContext = NvsStreamingContext.init(this, "assets:/meishesdk.lic");
        }
        // Views must be found before initData, which resizes the live window, and the timeline
        // must exist before updateSequenceView reads its first video track.
        setContentView(R.layout.nv_select_cover);
        initUIVIew();
        initData();
        initProgress();
        initControllerListener();
        updateSequenceView();

        // After one second the crop matrix is reset and the crop and preview views are shown,
        // giving the layout listeners time to resize them.
        m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                m_clipImageView.resetImageMatrix();
                m_clipImageView.setVisibility(View.VISIBLE);
                m_liveWindow.setVisibility(View.VISIBLE);
                m_liveWindow.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed reveal runnable and any pending UPDATEICLIPIMAGE so neither runs
        // against a destroyed activity.
        if (m_handler != null) {
            m_handler.removeCallbacksAndMessages(null);
            m_handler = null;
        }
    }

    /**
     * Timeline position saved just before BrushPaintActivity is opened, so onResume can seek back
     * to it.
     */
    private long mCurrentTime;

    @Override
    protected void onResume() {
        // Reconnects the timeline to the live window and seeks to mCurrentTime, because the brush
        // screen cleared the cached resources before it was launched.
        if (m_streamingContext != null) {
            m_streamingContext.connectTimelineWithLiveWindow(m_timeline, m_liveWindow);
            m_streamingContext.setPlaybackCallback(null);
            m_streamingContext.seekTimeline(m_timeline, mCurrentTime, 1, 4);
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Runs the cleanup in finishActivity (timeline removal and AppManager finishing) before
        // the default back handling.
        finishActivity();
        super.onBackPressed();
    }

    private void initUIVIew() {
        m_clipImageView = (ClipImageView) findViewById(R.id.clip_image_view);
        m_backBtn = (ImageButton) findViewById(R.id.backBtn);
        m_brushBtn = (ImageButton) findViewById(R.id.brush_btn); // 高级------->笔刷
        m_clipBtn = (Button) findViewById(R.id.clipBtn);
        m_liveWindow = (NvsLiveWindow) findViewById(R.id.cover_liveWindow);
        m_multiThumbnailSequenceView = (NvsMultiThumbnailSequenceView) findViewById(R.id.multisequenceView);
        m_ProcessSeekView = (SelectImageView) findViewById(R.id.coverSeekView);
        // The fill mode is set once here; rebuildTimeline sets the same mode again for landscape
        // sizes.
        m_liveWindow.setFillMode(1);
        m_brush_guide_layout = (RelativeLayout) findViewById(R.id.brush_guide_layout);
        m_brush_guide_image = (ImageView) findViewById(R.id.brush_guide_image);
    }


    private void initData() {
        // Missing extra defaults to false, so the compiled timeline from TimelineData is used.
        isFromEditPage = getIntent().getBooleanExtra("isFromEditPage", false);
        if (!isFromEditPage) {
            m_timeline = mTimelineData.getM_compileTimeline();
            if (m_timeline == null) {
                // An early return here skips setting m_screenWidth and m_timelinesize and never
                // sends UPDATEICLIPIMAGE, so the crop view is not sized and no first frame is
                // loaded.
                return;
            }
            if (m_streamingContext == null) {
                return;
            }
            m_streamingContext.connectTimelineWithLiveWindow(m_timeline, m_liveWindow);
            final NvsSize size = mTimelineData.getTimelineSize();
            // Runs once, after layout has given the live window a real width and height, to shrink
            // it to the timeline's aspect ratio; the listener removes itself so later layouts keep
            // that size.
            m_liveWindow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int liveWindowWidth = m_liveWindow.getWidth();
                    int liveWindowHeight = m_liveWindow.getHeight();
                    NvsSize props = CaptureAndEditUtil.getLiveWindowSize(size, new NvsSize(liveWindowWidth, liveWindowHeight), false);
                    ViewGroup.LayoutParams layoutParams = m_liveWindow.getLayoutParams();
                    layoutParams.width = props.width;
                    layoutParams.height = props.height;
                    m_liveWindow.setLayoutParams(layoutParams);
                    m_liveWindow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            rebuildTimeline();
        }
        m_screenWidth = CaptureAndEditUtil.getScreenWidth(this);
        m_timelinesize = mTimelineData.getTimelineSize();
        // Queued rather than run inline, so the handler registers its layout listener after
        // onCreate returns.
        m_handler.sendEmptyMessage(UPDATEICLIPIMAGE);
    }

    private void rebuildTimeline() {
        if (m_streamingContext == null) {
            Log.e(TAG, "streamingContext is null!");
            return;
        }
        // Square pixels, 25 fps and 44100 Hz stereo; the frame size comes from TimelineData.
        NvsVideoResolution videoResolution = new NvsVideoResolution();
        videoResolution.imagePAR = new NvsRational(1, 1);
        final NvsSize size = mTimelineData.getTimelineSize();
        videoResolution.imageWidth = size.width;
        videoResolution.imageHeight = size.height;
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditResolution = new NvsAudioResolution();
        audioEditResolution.sampleRate = 44100;
        audioEditResolution.channelCount = 2;
        // Landscape or square timelines reuse fill mode 1; portrait ones keep whatever mode is
        // already set.
        if (videoResolution.imageWidth >= videoResolution.imageHeight) {
            m_liveWindow.setFillMode(1);
        }
        m_timeline = m_streamingContext.createTimeline(videoResolution, videoFps, audioEditResolution);
        if (m_timeline == null) {
            Log.e(TAG, "timeline is null!");
            return;
        }
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, m_liveWindow);
        m_liveWindow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int liveWindowWidth = m_liveWindow.getWidth();
                int liveWindowHeight = m_liveWindow.getHeight();
                NvsSize props = CaptureAndEditUtil.getLiveWindowSize(size, new NvsSize(liveWindowWidth, liveWindowHeight), false);
                ViewGroup.LayoutParams layoutParams = m_liveWindow.getLayoutParams();
                layoutParams.width = props.width;
                layoutParams.height = props.height;
                m_liveWindow.setLayoutParams(layoutParams);
                m_liveWindow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // One video track and two audio tracks are appended, but only the video track and the
        // first audio track are passed on to be filled. If an append fails, m_timeline stays
        // assigned but incomplete.
        NvsVideoTrack videoTrack = m_timeline.appendVideoTrack();
        if (videoTrack == null) {
            Log.e(TAG, "videoTrack is null!");
            return;
        }
        NvsAudioTrack m_originAudioTrack = m_timeline.appendAudioTrack();
        if (m_originAudioTrack == null) {
            Log.e(TAG, "m_originAudioTrack is null!");
            return;
        }
        NvsAudioTrack m_musicTrack = m_timeline.appendAudioTrack();
        if (m_musicTrack == null) {
            Log.e(TAG, "m_musicTrack is null!");
            return;
        }

        TimeFxInfo timeFxInfo = mTimelineData.getM_timeFxInfo();
        // Fills the new tracks from TimelineData, applying the rotate flag, the time effect mode
        // and position, and the time filter list.
        CaptureAndEditUtil.rebuildTimeline(m_timeline, videoTrack, m_originAudioTrack, mTimelineData.isM_needRotate(),
                timeFxInfo.getTimeFxMode(), timeFxInfo.getTimelineFxPosition(),
                mTimelineData.getM_timeFilterInfos());
    }

    private void initProgress() {
        m_progress = 0;
        m_ProcessSeekView.setFirstValue(m_progress);
        m_ProcessSeekView.setOndataChanged(new SelectImageView.OnDataChanged() {
            @Override
            public void onFirstDataChange(float progress) {
                // Hidden while dragging so the live window shows the seek result; onEndDrag shows
                // it again with the new frame.
                m_clipImageView.setVisibility(View.INVISIBLE);
                if (m_timeline == null) {
                    Log.e(TAG, "Timeline is null!");
                    return;
                }
                // Percentage to microseconds, computed in float arithmetic; for example, a
                // 10,000,000 µs timeline at progress 25 seeks to 2,500,000.
                long position = (long) (m_timeline.getDuration() * progress / 100);
                seetTimeline(position);
            }

            @Override
            public void onEndDrag() {
                if (m_streamingContext == null) {
                    Log.e(TAG, "m_streamingContext is null!");
                    return;
                }
                if (m_timeline == null) {
                    Log.e(TAG, "Timeline is null!");
                    return;
                }
                // Stops streaming before reading the current position, so the frame grabbed is the
                // one the seek settled on.
                m_streamingContext.stop();
                getImageFromTime(m_streamingContext.getTimelineCurrentPosition(m_timeline));
                m_clipImageView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getImageFromTime(long time) {
        if (m_streamingContext == null) {
            Log.e(TAG, "m_streamingContext is null!");
            return;
        }
        if (m_timeline == null) {
            Log.e(TAG, "Timeline is null!");
            return;
        }
        NvsRational rational = new NvsRational(1, 1);
        // Replaces m_imageBitmap, which the handler later converts into mInput, and shows the
        // frame in the crop view when that view exists.
        m_imageBitmap = m_streamingContext.grabImageFromTimeline(m_timeline, time, rational);
        if (m_clipImageView != null) {
            m_clipImageView.setImageBitmap(m_imageBitmap);
        }
    }


    private void updateSequenceView() {
        // Without a timeline or first video track the strip is left empty.
        if (null == m_timeline)
            return;

        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> thumbnailSequenceDescArray = new ArrayList<>();
        NvsVideoTrack videoTrack = m_timeline.getVideoTrackByIndex(0);
        if (null == videoTrack)
            return;

        // One descriptor per non-null clip of track 0, copying trim and timeline in and out points
        // so the strip matches the timeline layout.
        for (int i = 0; i < videoTrack.getClipCount(); i++) {

            NvsVideoClip clip = videoTrack.getClipByIndex(i);
            if (null == clip)
                continue;
            NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc desc = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
            desc.mediaFilePath = clip.getFilePath();
            desc.trimIn = clip.getTrimIn();
            desc.trimOut = clip.getTrimOut();
            desc.inPoint = clip.getInPoint();
            desc.outPoint = clip.getOutPoint();
            desc.stillImageHint = false;
            thumbnailSequenceDescArray.add(desc);

        }
        // The strip spans the screen width minus 120dp, and pixels per microsecond are chosen so
        // the whole duration fits it; for example, 1080 px minus 360 px over 10,000,000 µs gives
        // 0.000072.
        int sequenceWidth = CaptureAndEditUtil.getScreenWidth(this) - CaptureAndEditUtil.dip2px(this, 120.0f);
        double widthHeightRatio = (double) sequenceWidth / m_timeline.getDuration();
        float relativeHeight = 0.25f;
        m_multiThumbnailSequenceView.setThumbnailAspectRatio(relativeHeight);
        m_multiThumbnailSequenceView.setPixelPerMicrosecond(widthHeightRatio);
        m_multiThumbnailSequenceView.setThumbnailSequenceDescArray(thumbnailSequenceDescArray);
    }

    static class UpdateClipImageHandler extends Handler {

        /**
         * Weak reference so queued messages do not keep a finished activity alive; messages
         * arriving after it is collected are ignored.
         */
        WeakReference<SelectCoverActivity> mWeakReference;

        public UpdateClipImageHandler(SelectCoverActivity activity) {
            mWeakReference = new WeakReference<SelectCoverActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SelectCoverActivity activity = mWeakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case UPDATEICLIPIMAGE:
                        final NvsSize size = new NvsSize(activity.m_timelinesize.width, activity.m_timelinesize.height);
                        activity.m_liveWindow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Portrait timeline: the live window's fitted height is kept and
                                // its width is forced to a 9:16 ratio, and the crop padding
                                // centres it on screen; for example, height 1600 gives width 900
                                // and, on a 1080 px screen, a padding of 90.
                                if(activity.m_timelinesize.width < activity.m_timelinesize.height) {
                                    int liveWindowWidth = activity.m_liveWindow.getWidth();
                                    int liveWindowHeight = activity.m_liveWindow.getHeight();
                                    NvsSize props = CaptureAndEditUtil.getLiveWindowSize(size, new NvsSize(liveWindowWidth, liveWindowHeight), false);
                                    ViewGroup.LayoutParams layoutParams = activity.m_liveWindow.getLayoutParams();
                                    layoutParams.height = props.height;
                                    layoutParams.width = props.height * 9 / 16;
                                    activity.m_liveWindow.setLayoutParams(layoutParams);
                                    int mPadding = (activity.m_screenWidth - layoutParams.width) / 2;
                                    activity.m_clipImageView.setMaskColor(0xb2000000);
                                    activity.m_clipImageView.setClipPadding(mPadding);
                                    activity.m_liveWindow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    ViewGroup.LayoutParams layoutParams = activity.m_clipImageView.getLayoutParams();
                                    // Landscape timeline: the crop view takes the live window
                                    // width and a 720:812 height, and the padding is half the
                                    // width left over; for example, width 1080 gives height 957
                                    // and padding 61.
                                    layoutParams.height = (activity.m_liveWindow.getWidth() * 720) / 812;
                                    layoutParams.width = activity.m_liveWindow.getWidth();
                                    activity.m_clipImageView.setLayoutParams(layoutParams);
                                    activity.m_clipImageView.setMaskColor(0xb2000000);
                                    activity.m_clipImageView.setClipPadding((activity.m_liveWindow.getWidth() - (layoutParams.height))/2);
                                    activity.m_liveWindow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }
                                // Runs after either branch, so the first frame at time zero is
                                // loaded only once the views have their final sizes.
                                activity.getImageFromTime(0);
                                activity.mInput = CaptureAndEditUtil.convertIconToString(activity.m_imageBitmap);
                            }
                        });
                        break;
                }
            }

        }
    }

    private void seetTimeline(long timeStamp) {
        // Called on every seek-view change; it only seeks, and the frame is grabbed separately in
        // onEndDrag.
        m_streamingContext.seekTimeline(m_timeline, timeStamp, 1, 6);
    }

    private void initControllerListener() {
        m_backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        m_clipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipImage();
            }
        });

        m_brushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps are ignored so the brush screen is not opened twice.
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                if (m_streamingContext != null) {
                    // Position is saved and cached resources are released before leaving, and
                    // onResume restores the position.
                    mCurrentTime = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                    m_streamingContext.clearCachedResources(false);
                }
                Intent intent = new Intent(SelectCoverActivity.this, BrushPaintActivity.class);
                startActivity(intent);
            }
        });

        m_brush_guide_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 记录引导已显示
                SpUtil.getInstance(getApplicationContext()).putBoolean("brush_guide_first_show", false);
                // Hides the brush guide at once after recording that it has been shown.
                m_brush_guide_layout.setVisibility(View.GONE);
            }
        });

    }

    private Bitmap createClippedBitmap() {
        // No sampling factor, so the crop the view makes from its displayed bitmap is already full
        // resolution.
        if (mSampleSize <= 1) {
            return m_clipImageView.clip();
        }
        float[] values = m_clipImageView.getClipMatrixValues();
        float scale = values[Matrix.MSCALE_X];
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];
        Rect border = m_clipImageView.getClipBorder();
        // Turns the crop border from view pixels into source pixels: undo translation, divide by
        // display scale, multiply by the sample factor; for example, transX -50, left 100, scale
        // 0.5 and factor 2 give x = 600.
        float x = (-transX + border.left) / scale * mSampleSize;
        float y = (-transY + border.top) / scale * mSampleSize;
        float w = border.width() / scale * mSampleSize;
        float h = border.height() / scale * mSampleSize;
        RectF rectF = new RectF(x, y, x + w, y + h);
        Rect rect = getRealRect(rectF);
        BitmapRegionDecoder decoder = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Matrix matrix = new Matrix();
            matrix.setRotate(mDegree);
            Bitmap tempBitmap;
            try {
                decoder = BitmapRegionDecoder.newInstance(mInput, false);
                tempBitmap = decoder.decodeRegion(rect, options);
                // Called from the background task, so clearing the view's bitmap is posted to the
                // view's thread.
                recycleImageViewBitmap();
                Bitmap bitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(),
                        tempBitmap.getHeight(), matrix, false);
                return bitmap;
            } catch (Exception e) {
                // Any decode or rotate failure falls back to the view's own crop, so a bitmap is
                // still returned.
                tempBitmap = m_clipImageView.clip();
                return tempBitmap;
            }
        } finally {
            // The decoder is released whether the region decode succeeded or not.
            if (decoder != null && !decoder.isRecycled()) {
                decoder.recycle();
            }
        }
    }

    private void recycleImageViewBitmap() {
        m_clipImageView.post(new Runnable() {
            @Override
            public void run() {
                m_clipImageView.setImageBitmap(null);
            }
        });
    }

    // Maps the clip rectangle back into the source image's unrotated coordinates
    private Rect getRealRect(RectF rect) {
        // For 90 degrees, with a source height of 1000, the rectangle (100, 200, 300, 400) maps to
        // (200, 700, 400, 900); unlisted angles keep it unchanged, with fractions truncated.
        Rect result;
        switch (mDegree) {
            case 90:
                result = new Rect((int) (rect.top), (int) (mSourceHeight - rect.right),
                        (int) (rect.bottom), (int) (mSourceHeight - rect.left));
                break;
            case 180:
                result = new Rect((int) (mSourceWidth - rect.right),
                        (int) (mSourceHeight - rect.bottom),
                        (int) (mSourceWidth - rect.left),
                        (int) (mSourceHeight - rect.top));
                break;
            case 270:
                result = new Rect((int) (mSourceWidth - rect.bottom), (int) (rect.left),
                        (int) (mSourceWidth - rect.top), (int) (rect.right));
                break;
            default:
                result = new Rect((int) (rect.left), (int) (rect.top),
                        (int) (rect.right), (int) (rect.bottom));
                break;
        }
        return result;
    }



    private void clipImage() {
        mOutput = PathUtil.getCoverImageFilePath("cover.png");
        // Without an output path the screen closes without setting a result.
        if (TextUtils.isEmpty(mOutput)) {
            finishActivity();
            return;
        }
        // Cropping, encoding and the file write run off the main thread; onPostExecute closes the
        // screen back on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(mOutput);
                    Bitmap bitmap = createClippedBitmap();
                    // PNG is lossless, so the quality value 80 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    mTimelineData.setM_coverPath(mOutput);
                    Intent intent = getIntent();
                    setResult(RESULT_OK, intent);
                } catch (Exception e) {
                    Intent intent = getIntent();
                    setResult(CaptureAndEditUtil.REQUEST_FAILED, intent);
                } finally {
                    CaptureAndEditUtil.close(fos);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                Log.d(TAG, "current thread = " + Thread.currentThread());
                finishActivity();
            }
        }.execute();
    }

    private void finishActivity() {
        // Only a timeline built by rebuildTimeline is removed; the compiled timeline belongs to
        // TimelineData and is left alone.
        if (isFromEditPage) {
            if (m_timeline != null) {
                m_streamingContext.removeTimeline(m_timeline);
                m_timeline = null;
            }
        }
        // Skipped when the activity is already finishing, so the AppManager call does not run
        // twice.
        if (!isFinishing()) {
            AppManager.getInstance().finishEditActivity();
        }
    }
}
