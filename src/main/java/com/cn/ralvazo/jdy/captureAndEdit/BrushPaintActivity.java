/*
 * Lets the user draw strokes over a one-second window of the shared edit timeline, then compiles
 * that window to an MP4 and converts the result to WebP. About 200 ms after onCreate, initData
 * takes the timeline from TimelineData, strips earlier painting effects, sizes the views and fills
 * the thumbnail strip. Scrolling the strip moves the m_inPoint/m_outPoint window, which playback
 * loops. Each touch-down adds a new tagged timeline video effect configured from the current brush
 * color and style, and undo pops the most recent one. Completing compiles the window; the compile
 * callback posts a message to m_handler, conversion then runs, and its completion broadcasts both
 * paths and closes the screen, with m_isCompileVideo holding playback off meanwhile.
 */
package com.cn.ralvazo.jdy.captureAndEdit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.custom.AreaSelectLayout;
import com.cn.ralvazo.jdy.captureAndEdit.custom.NVSqView;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RoundColorView;
import com.cn.ralvazo.jdy.captureAndEdit.custom.TouchAreaLayout;
import com.cn.ralvazo.jdy.captureAndEdit.edit.BrushAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.utils.BrushColor;
import com.cn.ralvazo.jdy.captureAndEdit.utils.BrushStyle;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PathUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.meicam.nvconvertorlib.NvFileConvertConfig;
import com.meicam.nvconvertorlib.NvFileConvertProcess;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsPaintingEffectContext;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.libbase.manager.AppManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频涂鸦
 */
public class BrushPaintActivity extends NvBaseActivity implements NvFileConvertProcess.NvFileConvertProcessNotify, NvFileConvertProcess.NvFileConvertProgressNotify {
    private static final String TAG = "BrushPaintActivity";

    /**
     * Attachment key that marks an effect as a brush stroke; haveEditTimeline,
     * removeAllBrushPaintFx and undo only look for a non-null attachment under this key, so stroke
     * effects must be tagged with it when created.
     */
    private final String PAINT_FX_NAME = "Painting Effect";     //绘制特效

    private Context m_context;
    private Button m_backBtn;
    private Button m_completeBtn;
    private RoundColorView m_brushColorBtn;
    private ImageButton m_brushTypeBtn;
    private ImageButton m_brushUndoBtn;
    private NvsLiveWindow m_liveWindow;
    private RecyclerView m_brush_color_rv;
    private RecyclerView m_brush_type__rv;

    private NVSqView m_sequence_view;
    private RelativeLayout m_select_layout;
    private AreaSelectLayout m_area_selectLayout;
    private TouchAreaLayout m_touch_area_layout;
    private RelativeLayout m_waitLayout;

    /**
     * Timeline width and height from TimelineData; its orientation picks the layout branch in
     * initData.
     */
    private NvsSize m_timelinesize;
    private String m_outPath;
    private NvsStreamingContext m_streamingContext;
    private NvsTimeline m_timeline;
    /**
     * Painting context of the stroke started by the latest touch-down; move events append their
     * points to it.
     */
    private NvsPaintingEffectContext m_paintingEffectContext;
    private NvsTimelineVideoFx m_paintingVideoFx;

    /**
     * Stroke effects added during this screen's life, in touch order; undo treats the last entry
     * as the most recent stroke.
     */
    private List<NvsTimelineVideoFx> m_fxList = new ArrayList<>();

    /**
     * Brush color and style in effect for the next touch-down; initially the first entries of the
     * JSON-loaded maps, then whatever the lists select.
     */
    private BrushColor m_brushColor;
    private Map<Integer, BrushColor> m_brushColorMap;
    private BrushAdapter m_brushColorAdapter;
    private BrushStyle m_brushStyle;
    private Map<Integer, BrushStyle> m_brushStyleMap;
    private BrushAdapter m_brushStyleAdapter;
    /**
     * Last touch position in live-window view pixels, before it is mapped to normalized
     * coordinates.
     */
    private float m_currentScreenX;
    private float m_currentScreenY;
    private float m_screenWidth;
    private float m_screenHeight;
    /**
     * Start of the drawing and playback window, in timeline units where 1,000,000 is one second,
     * per the m_minDuration comment.
     */
    private long m_inPoint = 0;
    /**
     * End of the window; the default covers the first second, and scrolling always resets it to
     * m_inPoint + m_minDuration.
     */
    private long m_outPoint = 1000000;
    private long m_minDuration = 1000000L; //目前设置成1s
    /**
     * Created on first conversion and reused by later ones.
     */
    public NvFileConvertProcess m_convertor; //webP转化工具
    /**
     * Created during construction, so compile-completion messages are handled on that thread's
     * looper.
     */
    private final BrushHandler m_handler = new BrushHandler(this); //处理文件转换消息
    /**
     * WebP target path chosen in converWebp and sent with the broadcast.
     */
    private String m_webpOutFile;
    /**
     * Set when compiling starts and cleared only if the compile fails or conversion cannot open
     * the file, so otherwise playback stays off for the rest of this activity's life.
     */
    private boolean m_isCompileVideo = false;
    /**
     * Shared singleton holding the timeline this screen paints on.
     */
    private TimelineData mTimelineData;

    public BrushPaintActivity() {
        mTimelineData = TimelineData.instance();
    }

    /**
     * Uses the existing streaming context if there is one and initializes it with the bundled
     * license otherwise. Data setup is delayed because initData reads the live window's measured
     * width and height, which are zero until the first layout pass.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_context = this;
        m_streamingContext = NvsStreamingContext.getInstance();
        if (m_streamingContext == null) {
            m_streamingContext = NvsStreamingContext.init(this, "assets:/meishesdk.lic");
        }
        setContentView(R.layout.nv_activity_brush_paint);
        initUIVIew();
        initControllerListener();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
                playVideo(m_inPoint, m_outPoint);
            }
        }, 200);
    }

    /**
     * Back goes through cancel, so existing strokes trigger a discard prompt.
     */
    @Override
    public void onBackPressed() {
        cancel();
    }

    /**
     * Stops any playback or compile still running on the shared context.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (m_streamingContext != null) {
            m_streamingContext.stop();
        }
    }
    /**
     * Binds the views. The undo button starts dimmed because no stroke exists yet.
     */
    private void initUIVIew() {
        m_select_layout = (RelativeLayout) findViewById(R.id.select_layout);
        m_backBtn = (Button) findViewById(R.id.back_btn);
        m_completeBtn = (Button) findViewById(R.id.complete_btn);
        m_brushUndoBtn = (ImageButton) findViewById(R.id.brush_undo_btn);
        m_liveWindow = (NvsLiveWindow) findViewById(R.id.cover_liveWindow);
        m_sequence_view = (NVSqView) findViewById(R.id.sequence_view);
        m_liveWindow.setFillMode(NvsLiveWindow.FILLMODE_PRESERVEASPECTFIT);
        m_area_selectLayout = (AreaSelectLayout) findViewById(R.id.area_select_layout);
        m_brushColorBtn = (RoundColorView) findViewById(R.id.brush_color_btn);
        m_brushTypeBtn = (ImageButton) findViewById(R.id.brush_style_btn);
        m_brush_color_rv = (RecyclerView) findViewById(R.id.rv_brush_color);
        m_brush_type__rv = (RecyclerView) findViewById(R.id.rv_brush_type);
        m_touch_area_layout = (TouchAreaLayout) findViewById(R.id.touch_area_layout);
        m_waitLayout = (RelativeLayout) findViewById(R.id.waitLayout);

        //初始化进来的时候是不可用
        m_brushUndoBtn.setAlpha(0.5f);

        initBrushList();
    }

    /**
     * Builds the two brush lists from JSON. BrushAdapter is given 1 for colors and 2 for styles.
     * Picking an item updates the toolbar button, hides its list with the slide animation and
     * stores the selection used by the next stroke; a null item is ignored.
     */
    private void initBrushList() {
        m_brushColorMap = CaptureAndEditUtil.listBrushColorFromJson(BrushPaintActivity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BrushPaintActivity.this, LinearLayoutManager.VERTICAL, false);
        m_brush_color_rv.setLayoutManager(layoutManager);
        m_brushColorAdapter = new BrushAdapter(BrushPaintActivity.this, 1);
        m_brushColor = m_brushColorAdapter.setFirstBrushColorData(m_brushColorMap);
        m_brushColorAdapter.updateBrushColorData(m_brushColorMap);
        m_brush_color_rv.setAdapter(m_brushColorAdapter);
        //颜色选择
        m_brushColorAdapter.setOnSelectColorListener(new BrushAdapter.OnSelectColorListener() {
            @Override
            public void onItemSelected(int position, BrushColor color) {
                if (color == null) {
                    return;
                }
                m_brushColorBtn.setColor(color.color);
                showBrushColor(m_brush_color_rv, false);
                m_brushColor = color;
            }
        });

        m_brushStyleMap = CaptureAndEditUtil.listBrushStyleFromJson(BrushPaintActivity.this);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(BrushPaintActivity.this, LinearLayoutManager.VERTICAL, false);
        m_brush_type__rv.setLayoutManager(layoutManager1);
        m_brushStyleAdapter = new BrushAdapter(BrushPaintActivity.this, 2);
        m_brushStyle = m_brushStyleAdapter.setFirstBrushStyleData(m_brushStyleMap);
        m_brushStyleAdapter.updateBrushStyleData(m_brushStyleMap);
        m_brush_type__rv.setAdapter(m_brushStyleAdapter);
        //样式选择
        m_brushStyleAdapter.setOnSelectStyleListener(new BrushAdapter.OnSelectStyleListener() {
            @Override
            public void onItemSelected(int position, BrushStyle style) {
                if (style == null) {
                    return;
                }
                m_brushTypeBtn.setBackground(style.drawable);
                showBrushColor(m_brush_type__rv, false);
                m_brushStyle = style;
            }
        });
    }

    /**
     * Does nothing without a timeline or context, which also leaves m_outPath unset. Effects
     * tagged by an earlier visit are removed first, so m_fxList and the timeline start in step.
     */
    private void initData() {
        m_timeline = mTimelineData.getM_compileTimeline();

        if (m_timeline == null || m_streamingContext == null) {
            return;
        }
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, m_liveWindow);
        m_timelinesize = mTimelineData.getTimelineSize();
        removeAllBrushPaintFx();
        m_screenWidth = CaptureAndEditUtil.getScreenWidth(getApplicationContext());
        m_screenHeight = CaptureAndEditUtil.getScreenHeight(getApplicationContext());
        NvsSize size = new NvsSize(m_timelinesize.width, m_timelinesize.height);

        //竖屏视频按 LiveWindow 高度计算布局，横屏视频按屏幕宽度计算
        if (m_timelinesize.width <= m_timelinesize.height) {

            // Fits the timeline size into the live window's current size, then derives width from
            // height at 9:16; a height of 1280 gives width 720.
            int liveWidth = m_liveWindow.getWidth();
            int liveHeight = m_liveWindow.getHeight();
            NvsSize newSize = new NvsSize(liveWidth, liveHeight);
            NvsSize liveWindowSize = CaptureAndEditUtil.getLiveWindowSize(size, newSize, false);
            ViewGroup.LayoutParams liveParams = m_liveWindow.getLayoutParams();
            liveParams.height = liveWindowSize.height;
            liveParams.width = liveWindowSize.height * 9 / 16;
            m_liveWindow.setLayoutParams(liveParams);

            // The selection and touch layouts copy the live window's size so that they overlay it
            // exactly.
            ViewGroup.LayoutParams Params = m_select_layout.getLayoutParams();
            Params.height = liveParams.height;
            Params.width = liveParams.width;
            m_select_layout.setLayoutParams(Params);

            ViewGroup.LayoutParams touchParams = m_touch_area_layout.getLayoutParams();
            touchParams.height = liveParams.height;
            touchParams.width = liveParams.width;
            m_touch_area_layout.setLayoutParams(touchParams);
        } else {
            // Landscape: full screen width with a 16:9 height, so a 1080 px screen gives a height
            // of 607 (607.5 truncated).
            ViewGroup.LayoutParams liveParams = m_liveWindow.getLayoutParams();
            liveParams.width = (int) m_screenWidth;
            liveParams.height = (int) (m_screenWidth * 9.0f / 16.0f);
            m_liveWindow.setLayoutParams(liveParams);

            ViewGroup.LayoutParams Params = m_select_layout.getLayoutParams();
            Params.height = liveParams.height;
            Params.width = liveParams.width;
            m_select_layout.setLayoutParams(Params);

            ViewGroup.LayoutParams touchParams = m_touch_area_layout.getLayoutParams();
            touchParams.height = liveParams.height;
            touchParams.width = liveParams.height;
            m_touch_area_layout.setLayoutParams(touchParams);
        }

        // The touch overlay stays hidden until the sizes above are in place.
        m_touch_area_layout.setVisibility(View.VISIBLE);

        //初始化缩放布局
        seekTimeline(0L);
        updateSequenceView();

        // Output MP4 path used by both compileVideo and converWebp.
        m_outPath = PathUtil.getCoverVideoFilePath();
        // Normally false here, because tagged effects were just removed.
        if (!haveEditTimeline()) {
            m_brushUndoBtn.setAlpha(0.5f);
        }
    }

    /**
     * Shows the frame at the given time in the live window without starting playback.
     */
    private void seekTimeline(long time) {
        m_streamingContext.seekTimeline(m_timeline, time, 1, 6);
    }

    //更新VideoTrack部分
    private void updateSequenceView() {
        if (m_timeline == null) {
            return;
        }

        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> arrayList = new ArrayList<>();
        NvsVideoTrack videoTrack = m_timeline.getVideoTrackByIndex(0);
        if (videoTrack == null) {
            return;
        }

        for (int index = 0; index < videoTrack.getClipCount(); index++) {
            NvsVideoClip clip = videoTrack.getClipByIndex(index);
            if (clip == null) {
                continue;
            }

            NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc desc = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
            desc.mediaFilePath = clip.getFilePath();
            desc.trimIn = clip.getTrimIn();
            desc.trimOut = clip.getTrimOut();
            desc.inPoint = clip.getInPoint();
            desc.outPoint = clip.getOutPoint();
            desc.stillImageHint = false;
            arrayList.add(desc);
        }

        //计算 VideoTrack 的长度
        int screenWidth = CaptureAndEditUtil.getScreenWidth(BrushPaintActivity.this);
        int leftMargin = CaptureAndEditUtil.dip2px(BrushPaintActivity.this, 20);//左右各 10dp
        int layoutWidth = screenWidth - leftMargin;

        double duration = m_timeline.getDuration();
        m_sequence_view.initData((long) duration, m_minDuration, arrayList);

        //设置选择区域的宽度和时长范围
        int EditBoxViewWidth = m_sequence_view.getMinDurationWidth();
        m_area_selectLayout.setMaxDuration((int) m_timeline.getDuration());
        m_area_selectLayout.setMinDuration((int) m_minDuration);
        m_area_selectLayout.setCutLayoutWidth(layoutWidth, EditBoxViewWidth);
        m_area_selectLayout.setCanScale(false);
    }

    /**
     * Wires buttons, thumbnail scrolling, playback and compile callbacks, drawing and undo.
     */
    private void initControllerListener() {
        m_backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });

        m_completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                compileVideo();
            }
        });

        // Toggles the color list with animation and closes the style list at once, so only one
        // list shows at a time; the style button mirrors this.
        m_brushColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_brush_color_rv.getVisibility() == View.VISIBLE) {
                    showBrushColor(m_brush_color_rv, false);
                } else {
                    showBrushColor(m_brush_color_rv, true);
                }
                if (m_brush_type__rv.getVisibility() == View.VISIBLE) {
                    m_brush_type__rv.setVisibility(View.GONE);
                }
            }
        });

        m_brushTypeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_brush_type__rv.getVisibility() == View.VISIBLE) {
                    showBrushColor(m_brush_type__rv, false);
                } else {
                    showBrushColor(m_brush_type__rv, true);
                }
                if (m_brush_color_rv.getVisibility() == View.VISIBLE) {
                    m_brush_color_rv.setVisibility(View.GONE);
                }
            }
        });

        // 缩放布局的监听
        m_sequence_view.setHorizontalScrollListener(new NVSqView.HorizontalScrollListener() {
            @Override
            public void horizontalScrollChanged(long timeStamp, boolean isMove) {
                if (timeStamp < 0 || timeStamp > m_timeline.getDuration()) {
                    return;
                }
                m_inPoint = timeStamp;
                m_outPoint = m_inPoint + m_minDuration;
                Log.e("===>", "in: " + m_inPoint + " out: " + m_outPoint);
                // The frame is seeked only while the strip is moving; playback of the new window
                // restarts when scrolling stops.
                if (isMove) {
                    seekTimeline(m_inPoint);
                }
            }

            @Override
            public void horizontalScrollStoped() {
                playVideo(m_inPoint, m_outPoint);
            }
        });

        //播放的监听
        m_streamingContext.setPlaybackCallback(new NvsStreamingContext.PlaybackCallback() {
            @Override
            public void onPlaybackStopped(NvsTimeline nvsTimeline) {
                Log.e("===>", "context stop");
            }

            // Restarting at EOF makes the window loop. The restart is posted rather than called
            // inside the callback, and playVideo still skips it while compiling.
            @Override
            public void onPlaybackEOF(NvsTimeline nvsTimeline) {
                Log.e("===>", "context eof");
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        playVideo(m_inPoint, m_outPoint);
                    }
                });
            }

            @Override
            public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {

            }
        });

        //视频生成的监听
        m_streamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
            }

            @Override
            public void onCompileFinished(NvsTimeline nvsTimeline) {
            }

            // A failed compile puts the screen back into editing: wait overlay hidden, flag
            // cleared, window playing again.
            @Override
            public void onCompileFailed(NvsTimeline nvsTimeline) {
                Log.e(TAG, "failed: compile brush paint mp4: " + m_outPath);
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        m_waitLayout.setVisibility(View.GONE);
                        m_isCompileVideo = false;
                        playVideo(m_inPoint, m_outPoint);
                    }
                });
            }
        });

        m_streamingContext.setCompileCallback2(new NvsStreamingContext.CompileCallback2() {
            // Only a completed, non-canceled compile goes on to WebP conversion. The conversion is
            // started through m_handler instead of running in the callback.
            @Override
            public void onCompileCompleted(NvsTimeline nvsTimeline, boolean isCanceled) {
                if (!isCanceled) {
                    Log.e(TAG, "finished: compile brush paint mp4: " + m_outPath);
                    m_handler.sendEmptyMessage(MESSAGE_CONVERTWEBP);
                }
            }
        });

        //播放窗口监听
        m_liveWindow.setOnTouchListener(new View.OnTouchListener() {
            // Coordinates are mapped to the normalized space the painting context expects.
            // Returning true on every event keeps move events coming after the down.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                m_currentScreenX = event.getX();
                m_currentScreenY = event.getY();
                PointF pointF = new PointF(m_currentScreenX, m_currentScreenY);

                PointF point = m_liveWindow.mapViewToNormalized(pointF);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each touch-down creates its own effect spanning the current window, so
                        // each stroke can be undone on its own.
                        hideBrushMenu();
                        //添加一个绘画特效
                        m_paintingVideoFx = m_timeline.addBuiltinTimelineVideoFx(m_inPoint, m_outPoint - m_inPoint, "Painting Effect");
                        if (m_paintingVideoFx == null) {
                            break;
                        }else{
                            // Tags the effect so that undo, cancel and haveEditTimeline recognize
                            // it as a stroke.
                            m_paintingVideoFx.setAttachment(PAINT_FX_NAME, "1");
                            m_fxList.add(m_paintingVideoFx);
                            if (haveEditTimeline()) {
                                m_brushUndoBtn.setAlpha(1.0f);
                                m_brushUndoBtn.setBackground(ContextCompat.getDrawable(m_context, R.mipmap.brush_undo));
                            }
                        }

                        m_paintingEffectContext = m_paintingVideoFx.getPaintingEffectContext();
                        if (m_paintingEffectContext == null) {
                            break;
                        }
                        if (m_brushStyle != null && m_brushColor != null) {
                            // A fill_mode containing "gradient" selects mode 0; any other value
                            // selects 1.
                            if (m_brushStyle.fill_mode.contains("gradient")) {
                                m_paintingEffectContext.SetStrokeFillMode(0);
                            } else {
                                m_paintingEffectContext.SetStrokeFillMode(1);
                            }

                            // Style ids 0, 1 and 4 draw with the brush color and the style's cap,
                            // joint, analog and animation settings. Ids 2 and 3 draw with the
                            // color's first or second texture. Any other id gets only the width
                            // and starting point below.
                            if (m_brushStyle.id == 0 || m_brushStyle.id == 1 || m_brushStyle.id == 4) {

                                m_paintingEffectContext.SetStrokeGradient(CaptureAndEditUtil.convertHexToRGB(m_brushColor.color));
                                m_paintingEffectContext.SetStrokeCapStyle(m_brushStyle.stroke_cap_style);
                                m_paintingEffectContext.SetStrokeJointStyle(m_brushStyle.stroke_jone_style);
                                m_paintingEffectContext.SetStrokeAnalogType(m_brushStyle.stroke_analog_type);
                                m_paintingEffectContext.SetStrokeAnalogPeriod(m_brushStyle.stroke_analog_period);
                                m_paintingEffectContext.SetStrokeAnalogAmplitude(m_brushStyle.stroke_analog_amplitude);
                                m_paintingEffectContext.SetStrokeAnimated(m_brushStyle.stroke_animated);
                                m_paintingEffectContext.SetStrokeAnimationSpeed(m_brushStyle.stroke_animation_speed);

                            } else if (m_brushStyle.id == 2) {

                                m_paintingEffectContext.SetStrokeTextureFilePath(m_brushColor.color_caf_path1);
                                // Repeat counts are live-window size over texture size, truncated.
                                // A 720 px wide window with a 200 px texture gives 3.6, so the
                                // texture repeats 3 times across.
                                float repeatX1 = (float) m_liveWindow.getWidth() / m_brushColor.color_caf_width1;
                                float repeatY1 = (float) m_liveWindow.getHeight() / m_brushColor.color_caf_height1;
                                m_paintingEffectContext.SetStrokeTextureRepeatTimes((int) repeatX1, (int) repeatY1);
                                m_paintingEffectContext.SetStrokeTextureWarpType(m_brushStyle.stroke_texture_warp_type);

                            } else if (m_brushStyle.id == 3) {

                                m_paintingEffectContext.SetStrokeTextureFilePath(m_brushColor.color_caf_path2);
                                float repeatX2 = (float) m_liveWindow.getWidth() / m_brushColor.color_caf_width2;
                                float repeatY2 = (float) m_liveWindow.getHeight() / m_brushColor.color_caf_height2;
                                m_paintingEffectContext.SetStrokeTextureRepeatTimes((int) repeatX2, (int) repeatY2);
                                m_paintingEffectContext.SetStrokeTextureWarpType(m_brushStyle.stroke_texture_warp_type);
                            }
                            m_paintingEffectContext.SetStrokeWidth(m_brushStyle.stroke_width);

                            // The stroke starts at the down point; ACTION_MOVE appends the rest.
                            m_paintingEffectContext.AddStroke(new float[]{point.x, point.y});
                        }
                        break;
                    // Moves extend the most recent stroke context; up ends nothing explicitly, and
                    // the next down starts a new effect.
                    case MotionEvent.ACTION_MOVE:
                        if (m_paintingEffectContext != null) {
                            m_paintingEffectContext.AppendStroke(new float[]{point.x, point.y});
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }

                return true;
            }
        });

        //撤销按钮
        m_brushUndoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the newest entry even when it is null or no longer tagged, so each press
                // consumes one entry. Only a tagged effect is removed from the timeline.
                if(m_timeline != null && m_fxList.size() > 0){
                    NvsTimelineVideoFx videoFx = m_fxList.get(m_fxList.size() - 1);
                    if(videoFx != null && videoFx.getAttachment(PAINT_FX_NAME) != null){
                        m_timeline.removeTimelineVideoFx(videoFx);
                    }
                    m_fxList.remove(m_fxList.size() - 1);
                }
                // The dimmed look is restored only when no tagged effect is left anywhere on the
                // timeline; the next stroke brightens it again.
                if (!haveEditTimeline()) {
                    m_brushUndoBtn.setAlpha(0.5f);
                }
            }
        });
    }

    /**
     * Closes any open brush list at once, without the slide animation, before a stroke starts.
     */
    private void hideBrushMenu() {
        if (m_brush_type__rv.getVisibility() == View.VISIBLE) {
            m_brush_type__rv.setVisibility(View.GONE);
        }
        if (m_brush_color_rv.getVisibility() == View.VISIBLE) {
            m_brush_color_rv.setVisibility(View.GONE);
        }
    }

    /**
     * Playback starts only if the engine is not already playing and no compile or conversion is in
     * progress. Repeated calls from EOF, onResume and scrolling therefore do not restart a window
     * that is already running.
     */
    private void playVideo(long start, long end) {
        if (m_streamingContext.getStreamingEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            if (!m_isCompileVideo) {
                m_streamingContext.playbackTimeline(m_timeline, start, end, 1, true, 0);
            }
        }
    }

    /**
     * Showing slides the view down from one own-height above into place over 80 ms, and the view
     * becomes visible immediately. Hiding slides it up by its height and sets GONE only when the
     * animation ends, so the view stays visible while it moves.
     */
    private void showBrushColor(View view, boolean visible) {
        if (visible) {

            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                    0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF,
                    0f);
            animation.setDuration(80);
            animation.setFillAfter(false);
            view.startAnimation(animation);

            view.setVisibility(View.VISIBLE);
        } else {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                    0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                    -1f);
            animation.setDuration(80);
            animation.setFillAfter(false);
            view.startAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    //判断时间线上有没有添加视频涂鸦动画
    private boolean haveEditTimeline() {
        if (m_timeline == null) {
            return false;
        }
        for (NvsTimelineVideoFx fx = m_timeline.getFirstTimelineVideoFx();
             fx != null;
             fx = m_timeline.getNextTimelineVideoFx(fx)) {
            if (fx.getAttachment(PAINT_FX_NAME) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 找到timeline上所以视频涂鸦的动画删除
     */
    private void removeAllBrushPaintFx() {

        if (m_timeline == null) {
            return;
        }
        List<NvsTimelineVideoFx> removeVideoFxs = new ArrayList<>();
        for (NvsTimelineVideoFx videoFx = m_timeline.getFirstTimelineVideoFx(); videoFx != null; videoFx = m_timeline.getNextTimelineVideoFx(videoFx)) {

            if (videoFx.getAttachment(PAINT_FX_NAME) != null) {
                removeVideoFxs.add(videoFx);
            }
        }
        if (removeVideoFxs.size() > 0) {

            for (NvsTimelineVideoFx timelineVideoFx : removeVideoFxs) {
                if (timelineVideoFx == null) {
                    continue;
                }
                m_timeline.removeTimelineVideoFx(timelineVideoFx);
            }

        }
    }

    /**
     * Compiles only the current one-second window to m_outPath. The custom height is 270 when the
     * video is wider than tall and 480 otherwise, square included, so a 1920×1080 timeline
     * compiles at 270.
     */
    private void compileVideo() {
        if (m_streamingContext == null || m_timeline == null) {
            return;
        }

        int customCompileHeight = m_timeline.getVideoRes().imageWidth > m_timeline.getVideoRes().imageHeight ? 270 : 480;
        // Set before stopping, so no playVideo call from EOF, scrolling or onResume can restart
        // playback during the compile.
        m_isCompileVideo = true;
        m_streamingContext.stop();
        int isVideoType = CaptureAndEditUtil.checkMobileModel();
        m_streamingContext.setCustomCompileVideoHeight(customCompileHeight);
        boolean isCompile = m_streamingContext.compileTimeline(m_timeline, m_inPoint, m_outPoint, m_outPath, 256, 1, isVideoType);
        // The wait overlay appears only when the compile actually started; the compile callbacks
        // above hide it or move on to conversion.
        if (isCompile) {
            Log.e(TAG, "begin: compile brush paint mp4: " + m_outPath);
            m_waitLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * With strokes present, the user must confirm. Confirming removes every tagged effect from the
     * shared timeline and clears cached resources before finishing, as the stroke-free path does
     * directly.
     */
    private void cancel() {
        if (haveEditTimeline()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(BrushPaintActivity.this);
            dialog.setTitle("提示：");
            dialog.setMessage(getResources().getString(R.string.activity_brush_paint));
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    removeAllBrushPaintFx();
                    if (m_streamingContext != null) {
                        m_streamingContext.clearCachedResources(false);
                    }
                    finish();
                }
            });
            dialog.create().show();
        } else {
            if (m_streamingContext != null) {
                m_streamingContext.clearCachedResources(false);
            }
            finish();
        }
    }

    //视频转化 -> webp
    private void converWebp() {
        m_webpOutFile = PathUtil.getWebPFilePath();
        byte[] bytes = CaptureAndEditUtil.toByteArray(getApplicationContext(), "meishesdk.lic");

        if (m_outPath == null || TextUtils.isEmpty(m_outPath)) {
            return;
        }

        if (m_convertor == null) {
            m_convertor = new NvFileConvertProcess(BrushPaintActivity.this);
        }

        m_convertor.SetProgressNotify(this);
        if (bytes != null) {
            NvFileConvertProcess.InstallLicense(BrushPaintActivity.this, bytes);
        }

        NvFileConvertConfig NvFileConvertConfig = new NvFileConvertConfig();
        //其余的根据需要设定
        NvFileConvertConfig.fpsForWebp = 10;
        NvFileConvertConfig.videoResolution = 4;
        NvFileConvertConfig.convertStart = 0;
        NvFileConvertConfig.convertEnd = (float) Integer.MAX_VALUE;
        int result = m_convertor.Open(m_outPath, m_webpOutFile, NvFileConvertConfig);
        // A negative result stops here and conversion is not started; the screen returns to
        // editing.
        if (result < 0) {
            m_waitLayout.setVisibility(View.GONE);
            m_isCompileVideo = false;
            playVideo(m_inPoint, m_outPoint);
            return;
        }
        // Completion arrives through convertComplete, which this activity implements.
        m_convertor.Start();
    }

    /**
     * Only message code handled by BrushHandler.
     */
    private static final int MESSAGE_CONVERTWEBP = 0x001;

    /**
     * Keeps only a weak reference, so a queued message does not hold a finished activity in
     * memory; if the activity is gone, the message is dropped.
     */
    static class BrushHandler extends Handler {
        WeakReference<BrushPaintActivity> mWeakReference;

        public BrushHandler(BrushPaintActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BrushPaintActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_CONVERTWEBP:
                    activity.converWebp();
                    break;
            }
        }
    }

    /**
     * Progress is not shown; the wait overlay stays up until completion.
     */
    @Override
    public void convertProgress(int i) {

    }

    /**
     * Strips the strokes from the shared timeline, since they are now baked into the output. It
     * broadcasts both file paths and closes SelectCoverActivity through AppManager together with
     * this screen.
     */
    @Override
    public void convertComplete(String s) {
        removeAllBrushPaintFx();
        sendBroadcastVideoPath(m_outPath);
        AppManager.getInstance().finishActivity(SelectCoverActivity.class);
        finish();
    }

    /**
     * Receivers must listen for this action and read the "videopath" and "webppath" extras.
     */
    private void sendBroadcastVideoPath(String out) {
        Intent intent = new Intent("message_compile_brush_video");
        intent.putExtra("videopath", out);
        intent.putExtra("webppath", m_webpOutFile);
        sendBroadcast(intent);
    }

    /**
     * Stops the shared engine on every pause.
     */
    @Override
    protected void onPause() {
        if (m_streamingContext != null) {
            m_streamingContext.stop();
            // When closing, the callbacks are cleared here, before the screen below resumes and
            // sets its own.
            if (isFinishing()) {
                m_streamingContext.setPlaybackCallback(null);
                m_streamingContext.setCompileCallback(null);
                m_streamingContext.setCompileCallback2(null);
            }
        }
        super.onPause();
    }

    /**
     * Reconnects the timeline to this live window on each resume and plays the current window,
     * unless compiling or already playing.
     */
    @Override
    protected void onResume() {
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, m_liveWindow);
        playVideo(m_inPoint, m_outPoint);
        super.onResume();
    }
}
