/*
 * Drives the video editing screen: it builds an NvsTimeline from the clips, music and effect
 * settings in the shared TimelineData singleton, previews it in an NvsLiveWindow, and edits
 * filters, pitch effects, volume, music trim, captions and animated stickers. onCreate must create
 * the timeline before the lists and strips are built, and must attach listeners before draft
 * values are restored. mViewMode selects caption editing (1), sticker editing (2) or plain preview
 * (3), and touch, scroll and playback callbacks all branch on it. Each caption or sticker is
 * tracked in three places that edits keep in step: the timeline, the info lists saved to
 * TimelineData, and the TimeSpanInfo lists that link it to its strip span.
 */
package com.cn.ralvazo.jdy.captureAndEdit;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.ralvazo.jdy.Bean.FaceType;
import com.cn.ralvazo.jdy.Bean.MaterialCacheInfo;
import com.cn.ralvazo.jdy.Bean.MaterialCategoryResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.RecordActivity;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.StickerItemData;
import com.cn.ralvazo.jdy.captureAndEdit.cache.EditStickerInfoCache;
import com.cn.ralvazo.jdy.captureAndEdit.cache.PropsInfoCache;
import com.cn.ralvazo.jdy.captureAndEdit.custom.CustomLinearLayoutManager;
import com.cn.ralvazo.jdy.captureAndEdit.custom.CutMusicRecycleView;
import com.cn.ralvazo.jdy.captureAndEdit.custom.CutMusicRecycleViewAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.edit.CaptionStyleAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.edit.ColorRecyclerViewAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.edit.EditCaptionDialog;
import com.cn.ralvazo.jdy.captureAndEdit.edit.EditCaptionLayout;
import com.cn.ralvazo.jdy.captureAndEdit.edit.EditStickerTabPager;
import com.cn.ralvazo.jdy.captureAndEdit.edit.EditTimelineEditor.NvsTimelineEditor;
import com.cn.ralvazo.jdy.captureAndEdit.edit.EditTimelineEditor.NvsTimelineTimeSpan;
import com.cn.ralvazo.jdy.captureAndEdit.edit.FilterAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.edit.FilterItemInfo;
import com.cn.ralvazo.jdy.captureAndEdit.edit.PitchAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.music.LocalMusicLayout;
import com.cn.ralvazo.jdy.captureAndEdit.utils.AllThreadPools;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptionInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ClipInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.DialogUtils;
import com.cn.ralvazo.jdy.captureAndEdit.utils.DrawRect;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.SpaceItemDecoration;
import com.cn.ralvazo.jdy.captureAndEdit.utils.StickerInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimeFxInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimeSpanInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.veltatix.libbase.utils.ScreenUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.utils.Constants;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 编辑页面
 */
public class EditMediaActivity extends NvBaseActivity implements NvsStreamingContext.PlaybackCallback ,
        LocalMusicLayout.OnMusicPickerListener,
        NvsStreamingContext.StreamingEngineCallback,
        NvsStreamingContext.PlaybackCallback2,
        DrawRect.OnTouchListener,
        DrawRect.OnAlignClickListener,
        DrawRect.OnSoundClickListener,
        DrawRect.OnFlipClickListener,
        EditCaptionLayout.OnEditCaptionListener {
    private static final String TAG = "EditMedia";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. On success,
     * REQUEST_RESULT_EFFECT and RESULT_RECORDING rebuild the timeline. START_ACTIVITY_REQUESTCODE
     * carries the picked music back, and RESULT_FLIP_CAPTION recreates the timeline whatever the
     * result code.
     */
    private static final int REQUEST_RESULT_EFFECT = 1;
    private static final int RESULT_SELECT_COVER = 101;
    private static final int RESULT_RECORDING = 102;
    private static final int RESULT_FLIP_CAPTION = 103;//字幕翻转
    private static final int START_ACTIVITY_REQUESTCODE = 3;

    private LinearLayout m_effectBtn; //特效
    private LinearLayout m_typeBar;  //声音options
    private Button m_pitchBtn; //变调
    private Button m_volBtn; //音量
    private LinearLayout m_pitchLayout; //变调options
    private LinearLayout m_volLayout; //音量options
    private LinearLayout m_coverBtn; //封面
    /**
     * Handle row that collapses and expands the caption panel.
     */
    private RelativeLayout m_retarct;
    private RelativeLayout m_cancelkBtn; //删除效果
    private RelativeLayout m_completeBtn;//完成效果

    private RelativeLayout m_caption_title_layout; //字幕&贴纸标题
    private RelativeLayout m_title_layout; //标题布局
    private RelativeLayout m_captionLayout; //字幕布局
    private LinearLayout m_playAndPause; //字幕seekBar底部的播放暂停
    private ImageView m_playImage; //字幕播放暂停图片
    private NvsTimelineEditor m_caption_sequence; //含有字幕的时间线
    private RecyclerView m_caption_style; //字幕样式列表
    private CaptionStyleAdapter m_captionStyleAdapter;
    /**
     * One StringBuilder per caption style asset, filled by installAssetPackage with that package's
     * id. Index i matches the i-th .captionstyle file found under assets.
     */
    private ArrayList<StringBuilder> m_captionId_List; //声明一个captionID的容器
    /**
     * Style package id given to new captions and recorded in each CaptionInfo. An empty string
     * means no style is selected in the style list.
     */
    private String m_currentCaptionStyle; //当前字幕样式
    private RelativeLayout m_cutMusicLayout; //剪切音乐布局
    private Button m_composeBtn; //字幕布局中的字幕选项
    private Button m_colorBtn;  //字幕布局中的颜色选项

    /**
     * Caption style package ids in the same order as the style list items. An adapter position
     * indexes straight into this list, and getPackageIdIndex maps a caption's style back to a
     * position.
     */
    private ArrayList<String> styleIds;

    /**
     * Horizontal strip used to pick where the music starts. scrollChange treats each item as one
     * screen width wide, covering timeline duration / 1000 of music position.
     */
    CutMusicRecycleView mRecyclerView; //音频的列表
    CutMusicRecycleViewAdapter mAdapter;
    CustomLinearLayoutManager linearLayoutManager;

    /**
     * Wall-clock time of the last caption touch-down. onClickTouchUp compares against it to tell a
     * tap from a drag.
     */
    private long mStartTime;

    /**
     * Single reusable task that writes the whole TimelineData to draft.json. saveDraftToLocal
     * hands it to a background single thread.
     */
    Runable_SaveFile runable_saveFile = new Runable_SaveFile();

    /************************************贴纸***********************************************/
    private EditStickerTabPager m_eidtStickerTabPager; //贴纸标题viewPager

    private RelativeLayout m_stickerLayout; //贴纸布局
    private RelativeLayout m_sticker_retarct; //贴纸表情顶部收起
    private LinearLayout m_sticker_playAndPause; //贴纸底部的播放暂停
    private ImageView m_sticker_playImage; //贴纸播放暂停图片
    private NvsTimelineEditor m_sticker_sequence; //含有贴纸的时间线
    private ImageView m_sticker_retract_image; //贴纸收起图标
    /**
     * Package id produced by the latest applySticker install. addSticker uses it for both a new
     * sticker and a replacing sticker.
     */
    private String m_currentStickerPackageId; //当前贴纸包ID
    /**
     * Out-parameter for installAssetPackage in applySticker. It is reused for every install and
     * read back with toString.
     */
    private StringBuilder mCurStickerId = new StringBuilder(); //当前StickerID

    private AppManager mAppManager = AppManager.getInstance();
    /** 当前模式，1：字幕、2：贴纸、3：普通 */
    private int mViewMode = 3;
    // 编辑类型标识：2：编辑视频、1：双录
    private int mVideoType = 2;
    // 当前选择的视频比例
    private int mAspectRatio = 8;

    /*********************************** 音量页面 ***********************************/
    private Button m_volResetBtn;
    /**
     * Background music volume. Progress divided by 100 gives the gain on every clip of
     * m_musicTrack, so 100 means 1.0. The bar is enabled only when music is selected.
     */
    private SeekBar m_musicSeekBar;
    /**
     * Original-sound volume for m_originAudioTrack, with the same progress-to-gain mapping. It is
     * disabled when editing a capture that already has music.
     */
    private SeekBar m_volSeekBar; //视频音量条滑动
    private TextView m_trimInTextView; //音频起始点时间
    private TextView m_trimOutTextView; //音频结束点时间

    /*********************************** 底部功能 ***********************************/
    private LinearLayout m_dubbingBtn; //配音
    private LinearLayout m_nofilterBtn; //无滤镜按钮
    private LinearLayout m_filterBtn; //滤镜按钮
    private LinearLayout m_audioBtn; //音频按钮
    private LinearLayout m_stickerBtn; //贴纸按钮
    private LinearLayout m_captionBtn; //字幕按钮
    private LinearLayout m_audioLayout; //音频
    private LinearLayout m_cutMusicBtn; //剪切
    private ImageView m_cutmusicImg; //剪切

    /*********************************** 滤镜 ***********************************/
    private ArrayList<FilterItemInfo> m_filterInfoList = new ArrayList<>();
    private FilterAdapter m_filterAdapter;
    private RecyclerView mFilterRecyclerList;

    private RelativeLayout m_filterLayout;//滤镜的布局

    /**
     * Pitch effect items built from the three parallel arrays below. A position here is also the
     * adapter position and the value stored in mPitchSelectPos.
     */
    private ArrayList<FilterItemInfo> mPitchDatas = new ArrayList<>();
    private LinearLayout m_pitchBtn_select;
    private LinearLayout m_volBtn_select;
    /**
     * Icons for the pitch items. Index i in this array, in pitch_item_id and in pitch_name
     * describes the same item, so all three must keep the same length and order.
     */
    private static final int[] pitch_res_array = new int[]{
            R.mipmap.nv_dashu,
            R.mipmap.nv_luoli,
            R.mipmap.nv_katong,
            R.mipmap.nv_katongkuaisu,
    };
    /**
     * Effect names passed to appendFx on the original audio clips and stored as the draft pitch
     * name. recoverUIFromDraft matches the stored name against these entries.
     */
    private static final String[] pitch_item_id = new String[]{
            "Male Voice",
            "Female Voice",
            "Cartoon Voice",
            "Fast Cartoon Voice",
    };
    private static final String[] pitch_name = new String[]{
            "大叔",
            "萝莉",
            "卡通",
            "犀利",
    };
    private PitchAdapter m_pitchAdapter;
    private LinearLayout m_nopitchBtn;
    private RecyclerView mPitchRecyclerList;

    /**
     * Message codes handled by EditHandler: replay from the start, re-seek the current position,
     * or release the timeline once the dual-capture files are deleted.
     */
    private static final int MESSAGE_UPDATEPLAYSTATE = 1;

    private static final int MESSAGE_SEEKTIMELINE = 4;

    private static final int MESSAGE_DELETE_DUAL_VIDEO = 5;

    /**
     * Created while the activity is constructed. It holds the activity weakly so a pending message
     * does not keep a destroyed screen alive, and onDestroy clears any queued messages.
     */
    private EditHandler m_handler = new EditHandler(this);
    /**
     * Timeline units per second. 3 * NS_TIME_BASE is the three-second default length for captions
     * and stickers, and 1 * NS_TIME_BASE is the smallest free gap accepted.
     */
    private static long NS_TIME_BASE = 1000000L;
    /**
     * Trim in and out of the selected music, copied from its MusicInfo. Both are -1 until music is
     * selected.
     */
    private long m_musicTrimIn = -1;
    private long m_musicTrimOut = -1;
    /**
     * Last mute state set by setAudioMute, which returns early when asked for the same state
     * again.
     */
    private boolean m_audioMute = false;
    /**
     * Set once the cut-music panel has been opened from a draft, so the scroll to the saved trim
     * start happens only the first time.
     */
    private boolean isFirstOpeanCutMusicLayoutFromDraft = false;
    private LinearLayout rightLayout;

    /*********************************** 字幕 贴纸 布局 时间线链表 ****************************************/
    private NvsTimelineCaption mCurCaption = null;
    private NvsTimelineAnimatedSticker mCurSticker = null;
    private EditCaptionDialog m_dialogCaption;

    private NvsTimeline m_timeline;
    private NvsVideoTrack m_videoTrack;
    private NvsAudioTrack m_originAudioTrack;
    private NvsAudioTrack m_musicTrack;
    private NvsMultiThumbnailSequenceView m_captionmultiThumbnailSequenceView = null;
    private NvsMultiThumbnailSequenceView m_stickermultiThumbnailSequenceView = null;

    /**
     * True while playback scrolls a thumbnail strip; onPlaybackTimelinePosition sets it. The strip
     * scroll listeners then skip seeking, so playback-driven scrolling does not move the playhead
     * back. A touch on the strip, any seekTimeline call or a stop clears it.
     */
    private boolean isPlayOrSeekBar = false; // 为解决出现拖动的时间线与播放视频冲突的问题

    /**
     * CaptionInfo entries saved to TimelineData when editing completes. Each entry is matched to
     * its timeline caption by equal in and out points.
     */
    private ArrayList<CaptionInfo> m_captionInfoLists = new ArrayList<>();
    private ArrayList<StickerInfo> m_stickerInfoLists = new ArrayList<>();
    /**
     * Path of the most recently applied sticker package. setStickerInfo writes it into every
     * StickerInfo it fills.
     */
    private String mCurStickerDownloadPath = "None";

    /**
     * Shared edit state. The screen reads it when it is built and writes it back as the user
     * edits. Being static, every instance sees the same TimelineData.
     */
    private static TimelineData mTimelineData = TimelineData.instance();

    /** 字幕添加时 时间跨度 */
    private ArrayList<TimeSpanInfo> mTimeSpanInfoList = new ArrayList<>();

    /** 贴纸添加时 时间跨度 */
    private ArrayList<TimeSpanInfo> mStickerTimeSpanInfoList = new ArrayList<>();
    /**
     * Alpha kept apart from the colour, so picking a new caption colour keeps the transparency
     * chosen on the alpha bar.
     */
    private float m_currentCaptionAlpha = 1.0f;//当前字幕透明度
    /**
     * Whether the caption panel is expanded. The retract handle toggles it. When it is false, the
     * complete and close paths slide the panel back up.
     */
    private boolean m_captionLayoutIsShow = false;//字幕布局是否现实
    private boolean m_stickerLayoutIsShow = false; //贴纸布局是否显示
    /**
     * Sticker categories are loaded from cache and network only the first time the sticker panel
     * opens.
     */
    private boolean isFirstLoadSticker = true;
    /*********************************** 音量 ***********************************/
    private LocalMusicLayout m_localMusicLayout;
    private LinearLayout m_selMusicBtn;
    private MusicInfo m_selectedMusic;
    /**
     * Index into mPitchDatas of the applied pitch effect, or -1 for none. The adapter listener
     * ignores a repeat tap on this position.
     */
    private int mPitchSelectPos = -1; //当前选中的变调效果，默认无效果

    private Button m_nextBtn;
    private DrawRect m_drawRect;//点击字幕  绘制rect
    private NvsStreamingContext m_streamingContext;
    private NvsLiveWindow m_liveWindow;
    private RecyclerView m_captionColor_recyclerView;
    private ColorRecyclerViewAdapter m_colorRecyclerViewAdapter;
    private SeekBar m_color_alpha_seek;
    private ImageView m_caption_retract_image; //字幕收起图标
    private TextView m_shape_face_text; //字幕透明度百分比
    private RelativeLayout m_color_layout;
    /**
     * Index into m_filterInfoList of the applied filter, or -1 for none.
     */
    private int mFilterSelectPos = -1;

    /**
     * Read from the fromCapture intent extra. When it is true and music exists, the original-sound
     * bar is disabled and the volume panel is shown alone.
     */
    private boolean m_fromCapture;
    private boolean m_fromDraft; //前一个页面是否为草稿箱
    /**
     * Gate for saveDraftToLocal. It starts false, and the draft file is written only while it is
     * true.
     */
    private boolean isSaveDraftToLocal = false; //默认不保存  false. 真正要保存的时候再设置为真

    /*********************************** 公用 ***********************************/
    private ImageButton m_backBtn;
    private ImageView m_playStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化引擎
        m_streamingContext = NvsStreamingContext.getInstance();
        // Reuses the shared streaming context, and initializes it from the bundled asset only when
        // none exists yet.
        if (m_streamingContext == null) {
            m_streamingContext = NvsStreamingContext.init(this, "assets:/meishesdk.lic");
        }

        setContentView(R.layout.nv_activity_editmedia);

        // Order matters here. initData needs the views from initView and creates the timeline and
        // adapters. setControlListener attaches the seek bar listeners. recoverUIFromDraft then
        // calls setProgress, which fires those listeners so the restored gains reach the audio
        // tracks.
        initView();
        initData();
        setControlListener();
        recoverUIFromDraft();
    }

    @Override
    protected void onDestroy() {
        // Releases the music picker and drops pending EditHandler messages, so a queued playVideo
        // or removeTimeline does not run after the screen is torn down.
        if (m_localMusicLayout != null) {
            m_localMusicLayout.destroy();
        }
        m_handler.removeCallbacksAndMessages(null);
        if (mRecyclerView != null) {
            mRecyclerView.clearAnimation_all(); //取消音乐的动画
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // Restarts the local music picker only if it is on screen.
        if (m_localMusicLayout != null
                && m_localMusicLayout.getVisibility() == View.VISIBLE) {
            m_localMusicLayout.restart();
        }
        super.onRestart();
    }

    /**
     * Submits the draft writer to a background single thread when isSaveDraftToLocal is true;
     * otherwise it does nothing.
     */
    private void saveDraftToLocal() {
        if(isSaveDraftToLocal) {
            AllThreadPools.singleThread(runable_saveFile);
        }
    }

    private void recoverUIFromDraft() {
        // 恢复草稿箱
        // 该函数包含音乐、滤镜、音量、变调的恢复
        if (!m_fromDraft){
            return;
        }
        // With music selected, the flag stored by setEditDraftData decides the layout. If both
        // bars were adjustable, the pitch and volume tabs show with pitch open; otherwise only the
        // volume panel is shown.
        if (m_selectedMusic != null){
            if (mTimelineData.isBothVolumeSeekBarEnable()){
                m_typeBar.setVisibility(View.VISIBLE);
                m_pitchLayout.setVisibility(View.VISIBLE);
                m_volLayout.setVisibility(View.GONE);

                m_musicSeekBar.setEnabled(true);
                m_volSeekBar.setEnabled(true);
            }
            else {
                m_typeBar.setVisibility(View.GONE);
                m_pitchLayout.setVisibility(View.GONE);
                m_volLayout.setVisibility(View.VISIBLE);
            }
        }

        // 恢复音量
        m_musicSeekBar.setProgress((int) (mTimelineData.getM_musicSoundGain() * 100));
        // setProgress fires the listeners from setControlListener, which apply the gain to the
        // tracks. For example, a stored gain of 0.5 becomes progress 50 and a gain of 0.5 on every
        // clip.
        m_volSeekBar.setProgress((int) (mTimelineData.getM_originAudioGain() * 100));

        // The reset button is grey only when both bars sit at 100, which leaves nothing to reset,
        // and blue otherwise.
        if (m_musicSeekBar.getProgress() == 100 && m_volSeekBar.getProgress() == 100) {
            m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_gray);
            m_volResetBtn.setTextColor(Color.parseColor("#999cb0"));
        }
        else{
            m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_blue);
            m_volResetBtn.setTextColor(Color.parseColor("#ffffff"));
        }

        //恢复变调
        String pitchFxName = mTimelineData.getM_pitchFxName();
        // Looks up the saved pitch name in mPitchDatas. If nothing matches, mPitchSelectPos stays
        // -1 and the no-pitch button is shown as selected.
        for (int i = 0 ; i < mPitchDatas.size();i++){
            FilterItemInfo item = mPitchDatas.get(i);
            if (item == null){
                continue;
            }
            if (pitchFxName.equals(item.getFilterId())){
                mPitchSelectPos = i;
                break;
            }
        }
        m_pitchAdapter.setSelectedPos(mPitchSelectPos);
        // 如果未选中变调，则无变调按钮为选中状态
        setNoPitchBtn(mPitchSelectPos < 0);

        // The effect is reapplied to the rebuilt audio clips only when the name matched an item.
        if (mPitchSelectPos >= 0) {
            applyPitch(pitchFxName);
        }

        // 恢复滤镜
        String filterName = mTimelineData.getM_filterName();
        int filterSize = m_filterInfoList.size();
        // Same lookup for the saved filter, skipping null entries.
        for (int i = 0; i < filterSize; i++) {
            FilterItemInfo item = m_filterInfoList.get(i);
            if (item == null){
                continue;
            }
            if (item.getFilterId().equals(filterName)) {
                mFilterSelectPos = i;
                break;
            }
        }
        // 如果选中无滤镜，则无滤镜按钮为选中状态
        setNoFilterBtn(mFilterSelectPos >= 0 ? false : true);

        m_filterAdapter.setSelectedPos(mFilterSelectPos);

        // A matched filter is reapplied. applyFilter first removes any timeline effect carrying
        // the saved name, then adds the effect again.
        if (mFilterSelectPos >= 0) {
            FilterItemInfo item = m_filterInfoList.get(mFilterSelectPos);
            if (item == null) {
                return;
            }
            applyFilter(item);
        }
    }

    /**
     * 初始化底部UI布局
     */
    private void initView() {
        m_dubbingBtn = findViewById(R.id.dubbingBtn);
        m_coverBtn = findViewById(R.id.coverBtn);
        m_retarct = findViewById(R.id.retarct);
        m_cancelkBtn = findViewById(R.id.cancelBtn);
        m_completeBtn = findViewById(R.id.completeBtn);
        m_caption_title_layout = findViewById(R.id.caption_title_layout);
        m_title_layout = findViewById(R.id.title_layout);
        m_captionLayout = findViewById(R.id.captionLayout);
        m_playAndPause = findViewById(R.id.playAndPause);
        m_playImage = findViewById(R.id.playImage);
        m_caption_sequence = findViewById(R.id.caption_sequence);
        m_caption_style = findViewById(R.id.caption_style);
        m_composeBtn = findViewById(R.id.composeBtn);
        m_colorBtn = findViewById(R.id.colorBtn);

        rightLayout = findViewById(R.id.rightLayout);
        mRecyclerView = findViewById(R.id.music_trim_recycleview);
        m_pitchBtn_select = findViewById(R.id.pitchBtn_select);
        m_volBtn_select = findViewById(R.id.volBtn_select);

        //编辑
        m_liveWindow = findViewById(R.id.liveWindow);

        m_backBtn = (ImageButton) findViewById(R.id.backBtn);
        m_nextBtn = (Button) findViewById(R.id.nextBtn);
        m_playStateView = (ImageView) findViewById(R.id.playState);
        m_cutMusicBtn = (LinearLayout) findViewById(R.id.cutmusicBtn);
        m_cutmusicImg = (ImageView) findViewById(R.id.cutmusicImg); //剪切
        m_selMusicBtn = (LinearLayout) findViewById(R.id.selmusicBtn);
        m_audioBtn = (LinearLayout) findViewById(R.id.audioBtn);
        m_effectBtn = (LinearLayout) findViewById(R.id.effectBtn);
        m_stickerBtn = (LinearLayout) findViewById(R.id.stickerBtn);
        m_captionBtn = (LinearLayout) findViewById(R.id.captionBtn);
        m_pitchBtn = (Button) findViewById(R.id.pitchBtn);
        m_volBtn = (Button) findViewById(R.id.volBtn);
        m_typeBar = (LinearLayout) findViewById(R.id.typeBar);

        m_volResetBtn = (Button) findViewById(R.id.volResetBtn);
        m_audioLayout = (LinearLayout) findViewById(R.id.audioLayout);
        m_nopitchBtn = (LinearLayout) findViewById(R.id.nopitch);
        // The no-pitch button reuses the item layout, so its icon is set here rather than by the
        // pitch adapter.
        ImageView nopitch_icon = (ImageView) m_nopitchBtn.findViewById(R.id.item_icon);
        nopitch_icon.setBackgroundResource(R.mipmap.nv_specialeffects_normal);

        m_pitchLayout = (LinearLayout) findViewById(R.id.pitchLayout);
        m_volLayout = (LinearLayout) findViewById(R.id.volLayout);

        m_cutMusicLayout = (RelativeLayout) findViewById(R.id.cutMusicLayout);
        m_localMusicLayout = (LocalMusicLayout) findViewById(R.id.localMusicLayout);

        m_volSeekBar = (SeekBar) findViewById(R.id.volSeekBar);
        m_musicSeekBar = (SeekBar) findViewById(R.id.musicSeekBar); //音量设置
        m_trimInTextView = (TextView) findViewById(R.id.trimInTextview); //开始
        m_trimOutTextView = (TextView) findViewById(R.id.trimOutTextview);//结束
        m_drawRect = (DrawRect) findViewById(R.id.draw_rect_view);//绘制rect

        mPitchRecyclerList = (RecyclerView) findViewById(R.id.pitchRecyclerList);
        m_filterBtn = (LinearLayout) findViewById(R.id.filterBtn);
        m_filterLayout = (RelativeLayout) findViewById(R.id.filterLayout);
        m_nofilterBtn = (LinearLayout) findViewById(R.id.nofilter);
        mFilterRecyclerList = (RecyclerView) findViewById(R.id.filterRecyclerList);
    }

    /**
     * 初始化编辑数据
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null){
            Bundle b = intent.getExtras();
            if (b != null){
                // The fromCapture extra defaults to false when it is absent or the intent has no
                // extras.
                m_fromCapture = b.getBoolean("fromCapture", false);
            }
        }

        // The aspect ratio comes from TimelineData and must be known before createTimeline, which
        // picks the resolution and live window size from it.
        mAspectRatio = mTimelineData.getAspectRatio();

        // If the timeline cannot be built, nothing else here is initialized. setControlListener
        // and recoverUIFromDraft still run afterwards in onCreate.
        if(!createTimeline()){
            return;
        }

        // Runs after createTimeline because mVideoType is set there from the first clip's file
        // type.
        initEditData();

        initPitchRecyclerList();
        initFilterRecyclerList();
        // resetMusicTrimInfo needs the timeline duration. initCaption and initSticker build their
        // strips from the video track, then resetCaption and resetSticker put the saved items back
        // on the timeline and strips.
        resetMusicTrimInfo(); // 初始化音量调节
        initCaption();
        resetCaption();
        initSticker();
        resetSticker();
    }

    /**
     * Enables or disables controls based on the video type, the aspect ratio and whether music
     * exists.
     */
    private void initEditData() {
        m_fromDraft = mTimelineData.isFromDraft();
        if (mVideoType == 1) {
            m_effectBtn.setVisibility(View.GONE); //双录特效隐藏
            m_audioBtn.setVisibility(View.GONE); //双录音频隐藏
            //双录直接不使用音乐
            m_selectedMusic = null;
        }

        // With aspect ratio 1, the add-music button is disabled and shown at half opacity.
        if (mAspectRatio == 1) {
            m_selMusicBtn.setEnabled(false);
            m_selMusicBtn.setAlpha(0.5f);
        }

        // m_selectedMusic is read from TimelineData here, after the dual-capture branch above has
        // run.
        m_selectedMusic = mTimelineData.getM_music(); //获取到当前的音频信息
        if (m_selectedMusic != null) {
            m_musicSeekBar.setEnabled(true); //背景音乐不为空，那么背景音量可编辑
            // From capture with music, only the volume panel is shown and the original-sound bar
            // is locked.
            if (m_fromCapture){
                m_typeBar.setVisibility(View.GONE);
                m_pitchLayout.setVisibility(View.GONE);
                m_volLayout.setVisibility(View.VISIBLE);

                m_volSeekBar.setEnabled(false);
            }
            else {
                m_volSeekBar.setEnabled(true); //原声音量可编辑，也可不编辑
            }
            //获取当前选中的音频文件的开始时间和结束时间
            m_musicTrimIn = m_selectedMusic.getTrimIn();
            m_musicTrimOut = m_selectedMusic.getTrimOut();
        }
        else {
            // 没有音频，禁用背景音量的seekBar
            m_volSeekBar.setEnabled(true);
            m_musicSeekBar.setEnabled(false);
            //没有编辑音频不能剪辑
            m_cutMusicBtn.setEnabled(false);
            m_cutMusicBtn.setAlpha(0.5f);
        }
    }

    private void setEditDraftData() {
        // Records whether both volume bars were enabled, so recoverUIFromDraft can rebuild the
        // same panel layout. It runs when the user moves on to upload.
        if (m_volSeekBar.isEnabled() && m_musicSeekBar.isEnabled()) {
            mTimelineData.setBothVolumeSeekBarEnable(true);
        } else {
            // 原声音量或录制音频音量任何一个被禁用，另一个将无法调节
            mTimelineData.setBothVolumeSeekBarEnable(false);
        }
    }

    /**
     * Builds one FilterItemInfo per pitch entry from the three parallel arrays. It is called once,
     * from initPitchRecyclerList.
     */
    private void initPitchDataList() {
        for (int i = 0; i < pitch_res_array.length; ++i) {
            FilterItemInfo info = new FilterItemInfo();
            info.setImageId(pitch_res_array[i]);
            info.setName(pitch_name[i]);
            info.setFilterId(pitch_item_id[i]);
            mPitchDatas.add(info);
        }
    }

    private PitchAdapter.OnItemSelectedListener m_onPitchSelectedListener;

    private void initPitchRecyclerList() {

        initPitchDataList();
        mPitchRecyclerList.addItemDecoration(new SpaceItemDecoration(-2, 0));
        mPitchRecyclerList.setLayoutManager(new LinearLayoutManager(EditMediaActivity.this, LinearLayoutManager.HORIZONTAL, false));
        m_pitchAdapter = new PitchAdapter();
        m_pitchAdapter.setPitchDataList(mPitchDatas);
        m_onPitchSelectedListener = new PitchAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Out-of-range positions and a repeat tap on the applied effect are ignored, so
                // choosing the same pitch twice does not restart playback.
                int size = mPitchDatas.size();
                if (position < 0 || position >= size) {
                    return;
                }
                if (mPitchSelectPos == position) {
                    return;
                }

                mPitchSelectPos = position;
                // 点击的是一个变调效果，无变调按钮取消选中
                setNoPitchBtn(false);
                FilterItemInfo item = mPitchDatas.get(position);
                // Applies the effect to the original audio clips, then restarts playback from 0 so
                // the change can be heard.
                applyPitch(item.getFilterId());
                playVideo(0);
            }
        };
        m_pitchAdapter.setOnItemSelectedListener(m_onPitchSelectedListener);
        mPitchRecyclerList.setAdapter(m_pitchAdapter);
        // 默认选中无变调滤镜按钮
        setNoPitchBtn(true);
    }

    private FilterAdapter.OnItemSelectedListener m_onFilterSelectedListener;
    /**
     * @Description: 初始化滤镜列表视图
     */
    private void initFilterRecyclerList() {
        initFilterDataList();
        mFilterRecyclerList.setLayoutManager(new LinearLayoutManager(EditMediaActivity.this, LinearLayoutManager.HORIZONTAL, false));
        m_filterAdapter = new FilterAdapter(EditMediaActivity.this);
        m_filterAdapter.setFilterItemList(m_filterInfoList);
        m_onFilterSelectedListener = new FilterAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Same guards as the pitch list: out-of-range positions and a repeat tap on the
                // applied filter do nothing.
                int size = m_filterInfoList.size();
                if (position < 0 || position >= size) {
                    return;
                }

                if (mFilterSelectPos == position) {
                    return;
                }
                mFilterSelectPos = position;
                FilterItemInfo item = m_filterInfoList.get(position);
                if (item == null) {
                    return;
                }

                // 点击的是一个滤镜，无滤镜按钮取消选中
                setNoFilterBtn(false);
                // applyFilter removes the previous filter by its saved name before adding this
                // one. Playback then restarts at 0.
                applyFilter(item);
                playVideo(0);
            }
        };
        m_filterAdapter.setOnItemSelectedListener(m_onFilterSelectedListener);
        mFilterRecyclerList.setAdapter(m_filterAdapter);
        // 默认选中无滤镜按钮
        setNoFilterBtn(true);
    }

    /**
     * Reads the sticker categories that getStickerInfoFromHttp cached in sticker_ms.json and shows
     * their titles. A missing file or list leaves the tabs unchanged.
     */
    private void readStickerTypeFromCache(){
        EditStickerInfoCache cache = (EditStickerInfoCache) CaptureAndEditUtil.readFileInfo(EditMediaActivity.this, "sticker_ms.json",
                new TypeToken<EditStickerInfoCache>(){}.getType());
        if(cache == null){
            return;
        }

        List<MaterialCacheInfo> materialInfoList = cache.getEditStickerInfoList();
        if(materialInfoList != null) {
            List<FaceType> faces = new ArrayList<>();
            for (MaterialCacheInfo info : materialInfoList) {
                FaceType face = info.getMaterialType();
                faces.add(face);
            }
            m_eidtStickerTabPager.setTitleList(faces);
        }
    }
    /**
     * 从网络获取贴纸分类标题，并写入本地缓存
     */
    private void getStickerInfoFromHttp() {
        // Requests the sticker category list with type=4. On success it updates the tabs and
        // overwrites the cache file.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("type", String.valueOf(4));
        ArrayList<OkHttpClientManager.Param> paramList = new ArrayList<>();
        paramList.add(param);
        RequestUtils.getInstance().postAsyn("https://api.backend.example/mi/app/api/material/v1/AppMaterialAction!getMaterialCategoryV2.do?",
                new RequestUtils.DataResultCallback<MaterialCategoryResult>(){
            @Override
            public void onError(Request request, Exception e) {
                // A parse failure shows its own message; any other error shows the generic network
                // error text.
                if(e instanceof JsonParseException) {
                    ToastUtil.showToast(EditMediaActivity.this.getBaseContext(), e.getMessage());
                } else {
                    ToastUtil.showToast(EditMediaActivity.this.getBaseContext(), getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(MaterialCategoryResult result) {
                if (result == null) {
                    return;
                }

                // Only a success code with a non-null result and non-null data changes anything.
                if (result.getCode() == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    MaterialCategoryResult.Result resultInfo = result.getResult();
                    List<FaceType> data = resultInfo == null ? null : resultInfo.getData();
                    if (resultInfo == null || data == null) {
                        return;
                    }
                    m_eidtStickerTabPager.setTitleList(data);

                    // Each category is cached with null item data, so only its type is stored.
                    PropsInfoCache cache = PropsInfoCache.instance();
                    List<MaterialCacheInfo> list = new ArrayList<>();
                    for (FaceType materialInfo : data) {
                        MaterialCacheInfo info = new MaterialCacheInfo();
                        info.setMaterialType(materialInfo);
                        info.setData(null);
                        list.add(info);
                    }
                    cache.setFaceListsCache(list);
                    CaptureAndEditUtil.saveDraft("sticker_ms.json", cache);
                }
            }
        },paramList);
    }

    /**
     * 初始化贴纸条录、拖动条和背景布局
     */
    private void initSticker() {
        // 初始化贴纸布局
        initStickerView();
        // 更新贴纸时间线
        updateStickerSequenceView();
        // 初始化贴纸布局事件
        initStickerRecyclerView();
        // 所有监听事件
        initStickerListener();
    }

    private void initStickerView() {
        m_sticker_retract_image = findViewById(R.id.sticker_retract_image); //收起
        m_stickerLayout = findViewById(R.id.stickerLayout);
        m_sticker_retarct = findViewById(R.id.sticker_retarct);
        m_sticker_playAndPause = findViewById(R.id.sticker_playAndPause);
        m_sticker_playImage = findViewById(R.id.sticker_playImage); //播放暂停
        m_sticker_sequence = findViewById(R.id.sticker_sequence);

        m_eidtStickerTabPager = findViewById(R.id.eidtStickerTabPager);
    }

    /**
     * Rebuilds the sticker strip's thumbnails from the video track. It makes one descriptor per
     * clip in TimelineData, taking trim and timeline points from the matching track clip. It stops
     * without initializing the strip if the track is missing or a clip index has no track clip. It
     * ends by clearing all spans, so resetSticker can add them again.
     */
    private void updateStickerSequenceView() {
        ArrayList<ClipInfo> clipInfoArray = mTimelineData.getM_clipInfoArray();
        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> thumbnailSequenceDescArray = new ArrayList<>();

        if (m_videoTrack == null) {
            return;
        }
        for (int i = 0; i < clipInfoArray.size(); i++) {
            NvsClip clip = m_videoTrack.getClipByIndex(i);
            if (clip == null) {
                return;
            }

            NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc desc = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
            desc.mediaFilePath = clipInfoArray.get(i).getFilePath();
            desc.trimIn = clip.getTrimIn();
            desc.trimOut = clip.getTrimOut();
            desc.inPoint = clip.getInPoint();
            desc.outPoint = clip.getOutPoint();
            desc.stillImageHint = false;

            thumbnailSequenceDescArray.add(desc);
        }

        // Example: a 1080 px wide screen at density 3 gives 540 - 168 = 372 px of left padding and
        // 540 px of right padding.
        int screenWidth = CaptureAndEditUtil.getScreenWidth(EditMediaActivity.this);

        //由于滑动的时候第一张图居中显示，所以要设置左侧间距为屏幕宽度的一半
        int leftPadding = screenWidth / 2 - CaptureAndEditUtil.dip2px(EditMediaActivity.this, 56);
        m_sticker_sequence.setSequencLeftPadding(leftPadding);
        //由于最后一张图居左显示，所以要设置右侧间距为屏幕宽度的一半
        m_sticker_sequence.setSequencRightPadding(screenWidth / 2);
        //为了使时间指和时间线时间对齐
        m_sticker_sequence.setTimeSpanLeftPadding(leftPadding);
        //初始化时间线
        m_sticker_sequence.initTimelineEditor(thumbnailSequenceDescArray,m_timeline.getDuration());
        m_stickermultiThumbnailSequenceView = m_sticker_sequence.getMultiThumbnailSequenceView();
        //删除所有时间跨度
        m_sticker_sequence.deleteAllTimeSpan();
        mStickerTimeSpanInfoList.clear();
    }

    /**
     * Loads the saved sticker list, then wires play/pause, strip scrolling and strip touch.
     */
    private void initStickerRecyclerView() {
        m_stickerInfoLists = mTimelineData.getM_stickerInfos();
        m_sticker_playAndPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Engine states 4 and 0 start playback from the current position, and state 3
                // stops it. Any other state leaves both playback and the icon unchanged.
                int state = m_streamingContext.getStreamingEngineState();
                if (4 == state || 0 == state) {
                    m_sticker_playImage.setBackgroundResource(R.mipmap.icon_pause);
                    m_streamingContext.playbackTimeline(m_timeline,m_streamingContext.getTimelineCurrentPosition(m_timeline), -1, 1, true, 0);
                } else if (3 == state) {
                    m_sticker_playImage.setBackgroundResource(R.mipmap.icon_play);
                    m_streamingContext.stop();
                }
            }
        });

        m_sticker_sequence.setOnScrollListener(new NvsTimelineEditor.OnScrollChangeListener() {
            @Override
            public void onScrollX(long position) {
                // Scrolls caused by playback only hide the selection rect. User scrolls seek to
                // the new position and refresh which sticker is current.
                if (isPlayOrSeekBar) {
                    m_drawRect.setVisibility(View.INVISIBLE);//播放的时候把rect隐藏
                    return;
                }

                seekTimeline(position);
                m_sticker_playImage.setBackgroundResource(R.mipmap.icon_play);
                changeStickerViewVisible();
            }
        });

        if (m_stickermultiThumbnailSequenceView != null) {
            m_stickermultiThumbnailSequenceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch on the strip marks the scrolls that follow as user scrolls.
                    // Returning false lets the strip still handle the gesture.
                    isPlayOrSeekBar = false;
                    return false;
                }
            });
        }
    }

    /**
     * 设置贴纸各控件的具体监听事件
     */
    private void initStickerListener(){
        // Choosing a sticker stops playback and re-seeks so the current sticker is refreshed. It
        // then installs the package and adds a sticker at the playhead, or replaces the one there.
        m_eidtStickerTabPager.setStickerPickerListener(new EditStickerTabPager.OnStickerPickerListener() {
            @Override
            public void setSticlerFx(StickerItemData currentSelectSticlerItem,int position) {
                m_streamingContext.stop();
                seekTimeline(m_streamingContext.getTimelineCurrentPosition(m_timeline));
                applySticker(currentSelectSticlerItem);
            }
        });

        m_sticker_retarct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel. Collapsing slides it down by its height minus 24 dp, leaving
                // the handle visible: a 600 px panel at density 3 moves down 528 px. Expanding
                // slides it back to 0.
                if (m_stickerLayoutIsShow) {
                    m_stickerLayoutIsShow = false;
                    m_sticker_retract_image.setBackgroundResource(R.mipmap.nv_retract_up);
                    ObjectAnimator moveIn = ObjectAnimator.ofFloat(m_stickerLayout, "translationY", 0f, m_stickerLayout.getHeight() - CaptureAndEditUtil.dip2px(EditMediaActivity.this, 24.0f));
                    moveIn.setDuration(300);
                    if (!moveIn.isRunning()) {
                        moveIn.start();
                    }
                } else {
                    m_stickerLayoutIsShow = true;
                    m_sticker_retract_image.setBackgroundResource(R.mipmap.icon_retract);
                    ObjectAnimator moveIn = ObjectAnimator.ofFloat(m_stickerLayout, "translationY", m_stickerLayout.getHeight() - CaptureAndEditUtil.dip2px(EditMediaActivity.this, 24.0f), 0f);
                    moveIn.setDuration(300);
                    if (!moveIn.isRunning()) {
                        moveIn.start();
                    }
                }
            }
        });
    }

    private void initCaption() {
        // Installs the style packages before any caption can use them, then builds the strip, the
        // style list and the colour controls.
        installCaptionPackage();
        // 更新字幕时间线
        updateCaptionSequenceView();
        initCaptionView();
        initCaptionColor();
    }

    private void initCaptionColor() {
        initCaptionColorView();
        initColorRecyclerAdapter();
        initCaptionColorListener();
    }

    private void initCaptionColorListener() {
        //监听字幕透明度seekbar改变
        m_color_alpha_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the caption. Calls to setProgress from the selection code
                // are ignored here.
                if (fromUser){
                    //seekTimeline,用来刷新LiveWindow
                    seekTimeline(m_streamingContext.getTimelineCurrentPosition(m_timeline));
                    List<NvsTimelineCaption> captionList = m_timeline.getCaptionsByTimelinePosition(m_streamingContext.getTimelineCurrentPosition(m_timeline));
                    // Needs both a caption under the playhead and a current caption. Otherwise the
                    // bar moves but nothing is applied.
                    if (captionList == null || captionList.isEmpty()) {
                        return;
                    }
                    if (mCurCaption == null) {
                        return;
                    }

                    m_shape_face_text.setText(progress+"%"); //设置透明的显示text
                    NvsColor color = mCurCaption.getTextColor();
                    // Progress maps to alpha, so 40 gives 0.4. The value is also kept in
                    // m_currentCaptionAlpha for later colour changes.
                    color.a = progress / 100.0f;
                    m_currentCaptionAlpha = color.a;
                    mCurCaption.setTextColor(color);

                    //seekTimeline,用来刷新LiveWindow
                    seekTimeline(m_streamingContext.getTimelineCurrentPosition(m_timeline));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When the drag ends, the edited colour is copied into the caption's CaptionInfo
                // so the draft keeps it.
                if (mCurCaption == null) {
                    Toast.makeText(EditMediaActivity.this, "还没有选择字幕样式呢～",Toast.LENGTH_SHORT).show();
                }
                else {
                    updateCaptionInfo(mCurCaption); //更新字幕之前的数据
                }
            }
        });
    }

    private void applySticker(StickerItemData currentSelectSticlerItem) {
        // Installs the chosen sticker package from its download path; any result other than 0 or 2
        // aborts. The id written into mCurStickerId becomes the package addSticker uses.
        mCurStickerDownloadPath = currentSelectSticlerItem.getDownLoadPath();
        NvsAssetPackageManager assetPackageManager = m_streamingContext.getAssetPackageManager();
        int packageId = assetPackageManager.installAssetPackage(mCurStickerDownloadPath, null, 3, true, mCurStickerId);
        if ((packageId != 0) && (packageId != 2)) {
            Log.e(TAG, "Failed to install sticker package!");
            return;
        }
        m_currentStickerPackageId = mCurStickerId.toString();
        addSticker();
    }

    private void initCaptionColorView() {
        m_captionColor_recyclerView = findViewById(R.id.caption_color); //显示字体颜色
        m_color_alpha_seek = findViewById(R.id.color_alpha); //透明度调节
        // The alpha bar starts at 100 and enabled. The selection code later disables it whenever
        // no caption is current.
        m_color_alpha_seek.setMax(100);
        m_color_alpha_seek.setProgress(100);
        m_color_alpha_seek.setEnabled(true);
        m_color_alpha_seek.setClickable(true);
        m_color_alpha_seek.setAlpha(1.0f);
    }

    private void initColorRecyclerAdapter() {
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        m_captionColor_recyclerView.setLayoutManager(linearLayoutManager);
        m_captionColor_recyclerView.addItemDecoration(new SpaceItemDecoration(CaptureAndEditUtil.dip2px(this,7.0f), 0));
        m_colorRecyclerViewAdapter = new ColorRecyclerViewAdapter(this);
        m_captionColor_recyclerView.setAdapter(m_colorRecyclerViewAdapter);
        m_colorRecyclerViewAdapter.setOnItemSelectedListener(new ColorRecyclerViewAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // The adapter maps a position to a colour resource id, and negative ids are
                // ignored.
                int captionColorId = m_colorRecyclerViewAdapter.getColorByIndex(position);
                if (captionColorId >= 0){
                    if (mCurCaption == null) {
                        Toast.makeText(EditMediaActivity.this, "还没有选择字幕样式呢～",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    seekTimeline(m_streamingContext.getTimelineCurrentPosition(m_timeline));

                    //获取当前字幕
                    List<NvsTimelineCaption> captionsByTimelinePosition = m_timeline.getCaptionsByTimelinePosition(m_streamingContext.getTimelineCurrentPosition(m_timeline));
                    if (captionsByTimelinePosition == null || captionsByTimelinePosition.isEmpty()) {
                        Toast.makeText(EditMediaActivity.this, "还没有选择字幕样式呢～",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The resource colour is converted to an NvsColor and given the alpha kept
                    // from the alpha bar, so a colour pick keeps the chosen transparency.
                    NvsColor textColor = CaptureAndEditUtil.convertHexToRGB(ContextCompat.getColor(EditMediaActivity.this, captionColorId));
                    textColor.a = m_currentCaptionAlpha;
                    mCurCaption.setTextColor(textColor);
                    mCurCaption = captionsByTimelinePosition.get(0);

                    //更新字幕信息
                    updateCaptionInfo(mCurCaption);

                }

            }
        });
    }

    private void installCaptionPackage() {
        String[] list;
        try {
            // Lists assets/captionstyle and installs each .captionstyle file, collecting its
            // package id into m_captionId_List. If listing fails, the error is logged and nothing
            // is installed.
            list = getAssets().list("captionstyle");
        } catch (IOException e) {
            Log.e(TAG, "fail to installCaptionPackage", e);
            list = null;
        }

        ArrayList<String> packageList = new ArrayList<>();
        m_captionId_List = new ArrayList<>();

        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                if (list[i].contains(".captionstyle")) {
                    packageList.add("assets:/captionstyle/" + list[i]);
                    m_captionId_List.add(new StringBuilder());
                }
            }
            for (int i = 0; i < packageList.size(); i++) {
                NvsAssetPackageManager assetPackageManager = m_streamingContext.getAssetPackageManager();
                int packageId = assetPackageManager.installAssetPackage(packageList.get(i), null, 2, true, m_captionId_List.get(i));
                // A failed install is only logged, so the remaining styles still install.
                if (packageId != 0 && packageId != 2){
                    Log.e(TAG, "Failed to install captionStyle package!");
                }
            }
        }

    }

    /**
     * Caption counterpart of updateStickerSequenceView, except that it also returns early when the
     * clip list is empty.
     */
    private void updateCaptionSequenceView() {
        // 初始化多缩略图显示时间线
        ArrayList<ClipInfo> clipInfoArray = mTimelineData.getM_clipInfoArray(); //片段信息
        if (clipInfoArray.size() == 0){
            return;
        }
        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> thumbnailSequenceDescArray = new ArrayList<>();
        if (null == m_videoTrack) {
            return;
        }
        for (int i = 0; i < clipInfoArray.size(); i++) {
            NvsClip clip = m_videoTrack.getClipByIndex(i);
            if (clip == null) {
                return;
            }

            NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc desc = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
            desc.mediaFilePath = clipInfoArray.get(i).getFilePath(); //片段文件所在位置
            desc.trimIn = clip.getTrimIn();
            desc.trimOut = clip.getTrimOut();
            desc.inPoint = clip.getInPoint();
            desc.outPoint = clip.getOutPoint();
            desc.stillImageHint = false;

            thumbnailSequenceDescArray.add(desc);
        }
        int screenWidth = CaptureAndEditUtil.getScreenWidth(EditMediaActivity.this);

        //由于滑动的时候第一张图居中显示，所以要设置左侧间距为屏幕宽度的一半
        int leftPadding = screenWidth / 2 - CaptureAndEditUtil.dip2px(EditMediaActivity.this, 56);
        m_caption_sequence.setSequencLeftPadding(leftPadding);
        //由于最后一张图居左显示，所以要设置右侧间距为屏幕宽度的一半
        m_caption_sequence.setSequencRightPadding( screenWidth / 2 );
        //为了使时间指和时间线时间对齐
        m_caption_sequence.setTimeSpanLeftPadding(leftPadding);

        m_caption_sequence.initTimelineEditor(thumbnailSequenceDescArray,m_timeline.getDuration());
        m_captionmultiThumbnailSequenceView = m_caption_sequence.getMultiThumbnailSequenceView();
        m_caption_sequence.deleteAllTimeSpan();
        mTimeSpanInfoList.clear();
    }

    private void initCaptionView() {
        m_caption_retract_image = findViewById(R.id.caption_retract_image); //收起
        m_shape_face_text = findViewById(R.id.shape_face_text); //透明度百分比
        m_color_layout = findViewById(R.id.color_layout);

        // Caption infos come from TimelineData, so saved captions appear in the list that
        // addCaption and updateCaptionInfo edit.
        m_captionInfoLists = mTimelineData.getM_captionInfos();
        m_captionStyleAdapter = new CaptionStyleAdapter(this);
        m_caption_style.addItemDecoration(new SpaceItemDecoration(CaptureAndEditUtil.dip2px(this,5.0f), 0));//字幕样式

        //只是布局是线性布局
        m_caption_style.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false));
        styleIds = new ArrayList<>();
        // Style ids in the display order of the style list. The id at positions 8 and 11 is the
        // same, so getPackageIdIndex maps a caption with that style to position 8.
        styleIds.add("8A3DA2DB-850B-438B-833B-2BC0E2E59020");
        styleIds.add("2EFFCD4F-B03A-487E-AC6A-282694AAF238");
        styleIds.add("0489B733-1367-4CB6-965E-3FF18DF39931");
        styleIds.add("70611893-3B6F-4F47-9AFA-DB466FFA3202");
        styleIds.add("7221968E-A191-4A16-A706-9C060A5FBACB");
        styleIds.add("56D3AC84-B3D4-4AE5-A7B6-53F03AC238C7");
        styleIds.add("6855A566-7456-40D1-A17D-FAEA190E5504");
        styleIds.add("A1CB5E85-97A8-4C95-A006-5A5EE69CA2F7");
        styleIds.add("D3A624AF-4F76-42B0-BB80-4F3902595407");
        styleIds.add("E30D10CF-6693-4BDD-BE66-418F86BB1578");
        styleIds.add("80EE318A-5C99-4F3C-B331-D21CD1B42A04");

        styleIds.add("D3A624AF-4F76-42B0-BB80-4F3902595407");
        styleIds.add("E81232AC-3D42-4A20-A51C-3B1680DEBA39");
        styleIds.add("B219ECA5-4407-40CB-8CFB-657615FE9305");
        styleIds.add("A9605036-187F-4073-97B2-BDBA162E70EF");
        styleIds.add("BE259510-DE4E-45C9-B584-AA81CF737853");

        styleIds.add("E8C58013-B94B-4989-AF29-B1C4AF97DB06");
        styleIds.add("AA37A66C-9DE8-42ED-BA5F-CE53A5668A10");
        styleIds.add("7EA3EA06-5250-4ED1-A438-BB93FB53E3F0");

        m_caption_style.setAdapter(m_captionStyleAdapter);
        m_captionStyleAdapter.setOnItemSelectedListener(new CaptionStyleAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Tapping a style stops playback. addCaption then either creates a caption with
                // placeholder text at the playhead or restyles the caption already there.
                if (m_streamingContext != null) {
                    m_streamingContext.stop();
                }
                //点击字幕样式，以默认文字添加字幕
                m_currentCaptionStyle = styleIds.get(position);
                addCaption("单击修改文案");
            }
        });

        // 字幕布局的“字幕”按钮
        m_composeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The style tab sets the panel height to 204 dp and shows the style list. The
                // colour tab uses 254 dp to fit the colour list and the alpha bar.
                RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams) m_captionLayout.getLayoutParams();
                params.height = CaptureAndEditUtil.dip2px(EditMediaActivity.this, 204.0f);
                m_captionLayout.setLayoutParams(params);
                m_caption_style.setVisibility(View.VISIBLE);
                m_color_layout.setVisibility(View.GONE);
                m_composeBtn.setTextColor(getResources().getColor(R.color.nv_colorThumbViewSelected));
                m_colorBtn.setTextColor(getResources().getColor(R.color.nv_unsel_white));
            }
        });

        // 字幕布局的“颜色”按钮
        m_colorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams) m_captionLayout.getLayoutParams();
                params.height = CaptureAndEditUtil.dip2px(EditMediaActivity.this, 254.0f);
                m_captionLayout.setLayoutParams(params);
                m_caption_style.setVisibility(View.GONE);
                m_color_layout.setVisibility(View.VISIBLE);
                m_colorBtn.setTextColor(getResources().getColor(R.color.nv_colorThumbViewSelected));
                m_composeBtn.setTextColor(getResources().getColor(R.color.nv_unsel_white));
            }
        });

        // 字幕布局的播放暂停的控制
        m_playAndPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same state handling as the sticker play button. Stopping also re-seeks, so the
                // current caption and its rect refresh.
                int state = m_streamingContext.getStreamingEngineState();
                if (4 == state || 0 == state) {
                    m_playImage.setBackgroundResource(R.mipmap.icon_pause);
                    m_streamingContext.playbackTimeline(m_timeline,m_streamingContext.getTimelineCurrentPosition(m_timeline), -1, 1, true, 0);

                } else if (3 == state) {
                    m_playImage.setBackgroundResource(R.mipmap.icon_play);
                    m_streamingContext.stop();
                    seekTimeline(m_streamingContext.getTimelineCurrentPosition(m_timeline));

                }
            }
        });

        //监听字幕时间线滚动
        m_caption_sequence.setOnScrollListener(new NvsTimelineEditor.OnScrollChangeListener() {
            @Override
            public void onScrollX(long position) {
                if(isPlayOrSeekBar){
                    m_drawRect.setVisibility(View.INVISIBLE);//播放的时候把rect隐藏
                    return;
                }
                // Scroll positions past the end are clamped to the timeline duration before
                // seeking.
                if (position >= m_timeline.getDuration()){
                    position = m_timeline.getDuration();
                }
                seekTimeline(position);
                // The selection is rebuilt from what lies under the new playhead. With no caption
                // there, the alpha bar is disabled and the style selection cleared. Otherwise the
                // first caption there becomes current, and its style and alpha are shown.
                mCurCaption = null;

                List<NvsTimelineCaption> captionList = m_timeline.getCaptionsByTimelinePosition(m_streamingContext.getTimelineCurrentPosition(m_timeline));
                if (captionList.isEmpty()) {
                    m_color_alpha_seek.setEnabled(false);
                    m_color_alpha_seek.setClickable(false);
                    m_color_alpha_seek.setAlpha(1.0f);
                    m_currentCaptionStyle = "";
                    m_captionStyleAdapter.setSelectPos(-1); //字幕样式列表取消选中
                }
                else {
                    m_color_alpha_seek.setEnabled(true);
                    m_color_alpha_seek.setClickable(true);
                    for (int i = 0; i < captionList.size(); i++) {
                        mCurCaption = captionList.get(0);
                        if (mCurCaption != null) {
                            m_currentCaptionStyle = mCurCaption.getCaptionStylePackageId();
                            m_captionStyleAdapter.setSelectPos(getPackageIdIndex(m_currentCaptionStyle));

                            NvsColor color = mCurCaption.getTextColor();
                            m_color_alpha_seek.setProgress((int) (color.a * 100));
                            m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
                            m_currentCaptionAlpha = color.a;
                        }
                        else{
                            m_color_alpha_seek.setProgress(100);
                            m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
                        }
                        updateCaptionCoordinate(mCurCaption);
                    }
                }

                m_playImage.setBackgroundResource(R.mipmap.icon_play);
                changeCaptionViewVisible();
            }
        });

        if(m_captionmultiThumbnailSequenceView != null) {
            m_captionmultiThumbnailSequenceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isPlayOrSeekBar = false;
                    return false;
                }
            });
        }
    }

    /**
     * Returns the first position whose id equals pid, or -1 when the style is not in the list.
     */
    private int getPackageIdIndex(String pid) {

        for(int i =0;i<styleIds.size();i++){
           if(styleIds.get(i).equals(pid)){
               return i;
           }
        }
        return -1;
    }

    /**
     * Inclusive range check, so a playhead exactly at the in or out point counts as inside.
     * Returns false when no caption is current.
     */
    private boolean isCaptionInandOut() {
        if (mCurCaption == null) {
            return false;
        }
        return m_streamingContext.getTimelineCurrentPosition(m_timeline) >= mCurCaption.getInPoint() &&
                m_streamingContext.getTimelineCurrentPosition(m_timeline) <= mCurCaption.getOutPoint();
    }

    /**
     * Shows the selection rect only while the playhead is within the current caption's range.
     */
    private void changeCaptionViewVisible() {
        if(!isCaptionInandOut()){
            m_drawRect.setVisibility(View.INVISIBLE);//把rect隐藏
        }
        else {
            m_drawRect.setVisibility(View.VISIBLE);//显示rect
        }
    }

    /**
     * Sticker version of the same rule, using isStickerInandOut.
     */
    private void changeStickerViewVisible() {
        if(!isStickerInandOut()){
            m_drawRect.setVisibility(View.INVISIBLE);//把rect隐藏
        }
        else {
            m_drawRect.setVisibility(View.VISIBLE);//显示rect
        }
    }

    private boolean isStickerInandOut() {
        if (mCurSticker == null) {
            return false;
        }
        return m_streamingContext.getTimelineCurrentPosition(m_timeline) >= mCurSticker.getInPoint() &&
                m_streamingContext.getTimelineCurrentPosition(m_timeline) <= mCurSticker.getOutPoint();
    }

    /**
     * Appends a new StickerInfo snapshot of the sticker. A null sticker adds nothing.
     */
    private void addStickerInfo(NvsTimelineAnimatedSticker sticker){
        if (sticker == null) {
            return;
        }
        StickerInfo stickerInfo = new StickerInfo();
        setStickerInfo(sticker, stickerInfo);
        m_stickerInfoLists.add(stickerInfo);
    }

    /**
     * Copies every editable property of a new caption, including the current style id, into a new
     * CaptionInfo added to the saved list.
     */
    private void addCaptionInfo(NvsTimelineCaption caption) {
        //保存caption相关信息
        CaptionInfo captionInfo = new CaptionInfo();
        captionInfo.setCaptionText(caption.getText());
        captionInfo.setCaptionInPoint(caption.getInPoint());
        captionInfo.setCaptionOutPoint(caption.getOutPoint());
        captionInfo.setCaptionAnchor(caption.getAnchorPoint());

        captionInfo.setCaptionColor(caption.getTextColor());
        captionInfo.setCaptionRotation(caption.getRotationZ());
        captionInfo.setCaptionTranslation(caption.getCaptionTranslation());
        captionInfo.setCaptionScaleX(caption.getScaleX());
        captionInfo.setCaptionScaleY(caption.getScaleY());
        captionInfo.setCaptionSytle(m_currentCaptionStyle); //字幕的id
        captionInfo.setCaptionSize(caption.getFontSize());

        m_captionInfoLists.add(captionInfo);
    }

    /**
     * Finds the CaptionInfo whose in and out points equal the caption's, keeping the last match.
     * It then overwrites that entry with the caption's current text, placement, colour, rotation,
     * scale, style and size. Drags, colour changes and text edits all call it, so the saved list
     * follows the timeline.
     */
    private void updateCaptionInfo(NvsTimelineCaption caption) {
        if (caption == null) {
            return;
        }
        int id = 0;
        for (int i = 0; i < m_captionInfoLists.size(); i++) {
            if (caption.getInPoint() == m_captionInfoLists.get(i).getCaptionInPoint() &&
                    caption.getOutPoint() == m_captionInfoLists.get(i).getCaptionOutPoint()){
                id = i;
            }
        }

        //保存caption相关信息
        CaptionInfo captionInfo = m_captionInfoLists.get(id);
        captionInfo.setCaptionText(caption.getText());
        captionInfo.setCaptionInPoint(caption.getInPoint());
        captionInfo.setCaptionOutPoint(caption.getOutPoint());
        captionInfo.setCaptionAnchor(caption.getAnchorPoint());

        captionInfo.setCaptionColor(caption.getTextColor());
        captionInfo.setCaptionRotation(caption.getRotationZ());
        captionInfo.setCaptionTranslation(caption.getCaptionTranslation());
        captionInfo.setCaptionScaleX(caption.getScaleX());
        captionInfo.setCaptionScaleY(caption.getScaleY());
        captionInfo.setCaptionSytle(m_currentCaptionStyle); //字幕的id
        captionInfo.setCaptionSize(caption.getFontSize());
    }

    /**
     * Sticker counterpart of updateCaptionInfo, also matching on in and out points.
     */
    private void updateStickerInfo(NvsTimelineAnimatedSticker sticker) {
        if (sticker == null) {
            return;
        }
        int id = 0;
        for (int i = 0; i < m_stickerInfoLists.size(); i++) {
            if (sticker.getInPoint() == m_stickerInfoLists.get(i).getStickerInPoint() &&
                    sticker.getOutPoint() == m_stickerInfoLists.get(i).getStickerOutPoint()){
                id = i;
            }
        }
        StickerInfo stickerInfo = m_stickerInfoLists.get(id);
        setStickerInfo(sticker, stickerInfo);
    }

    /**
     * Copies transform, flip, range, package id and audio state into the info. Volume is stored
     * only for stickers that have audio.
     */
    private void setStickerInfo(NvsTimelineAnimatedSticker sticker, StickerInfo stickerInfo) {
        if (sticker == null) {
            return;
        }
        //保存sticker相关信息
        if (stickerInfo == null) {
            return;
        }
        stickerInfo.setStickeTranslation(sticker.getTranslation());
        stickerInfo.setStickeScale(sticker.getScale());
        stickerInfo.setStickerOutPoint(sticker.getOutPoint());
        stickerInfo.setStickeRotation(sticker.getRotationZ());
        stickerInfo.setStickerHorizontalFlip(sticker.getHorizontalFlip());
        stickerInfo.setStickerId(sticker.getAnimatedStickerPackageId());
        stickerInfo.setStickerInPoint(sticker.getInPoint());
        stickerInfo.setStickerHasAudio(sticker.hasAudio());
        stickerInfo.setStickerAssetPath(mCurStickerDownloadPath);
        if (sticker.hasAudio()) {
            stickerInfo.setStickerVolume(sticker.getVolumeGain());
        }
    }

    private void initFilterDataList() {
        // Filter items come from CaptureAndEditUtil.installFilter, which replaces the empty
        // initial list.
        m_filterInfoList = CaptureAndEditUtil.installFilter(EditMediaActivity.this);
    }

    private void setControlListener() {
        // Registers this activity as the listener for the music picker and the DrawRect gestures,
        // then wires every button, panel and seek bar.
        m_localMusicLayout.setMusicPickerListener(this);
        m_drawRect.SetOnTouchListener(this);
        m_drawRect.SetOnAlignClickListener(this);//目前没有实现功能
        m_drawRect.SetOnSoundClickListener(this);
        m_drawRect.SetOnFlipClickListener(this);

        m_dubbingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores fast repeated taps. Otherwise it stops playback, clears cached engine
                // resources and opens the recording screen; an OK result from that screen rebuilds
                // the timeline.
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }

                if (m_streamingContext != null && m_timeline != null) {
                    m_streamingContext.stop();

                }
                if (m_streamingContext != null){
                    m_streamingContext.clearCachedResources(false);
                }
                Intent intent = new Intent(EditMediaActivity.this, RecordActivity.class);
                startActivityForResult(intent, RESULT_RECORDING);
            }
        });

        m_coverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }

                if (m_streamingContext != null && m_timeline != null) {
                    m_streamingContext.stop();
                    m_streamingContext.clearCachedResources(false);
                }

                // The cover screen is opened with isFromEditPage set, after the same
                // stop-and-clear steps.
                Intent intent = new Intent(EditMediaActivity.this, SelectCoverActivity.class);
                intent.putExtra("isFromEditPage", true);
                startActivityForResult(intent, RESULT_SELECT_COVER);
            }
        });

        m_backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        m_nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to block a double tap; onResume makes it clickable again when the user
                // comes back.
                m_nextBtn.setClickable(false);

                //停止播放
                if (m_streamingContext != null) {
                    m_streamingContext.stop();
                }
                if (m_streamingContext != null){
                    if (m_timeline != null) {
                        // The timeline is handed to TimelineData for the upload screen, and the
                        // volume layout flag is saved for draft recovery.
                        mTimelineData.setM_compileTimeline(m_timeline);
                    }
                    m_streamingContext.clearCachedResources(false);
                }

                setEditDraftData();

                mAppManager.jumpActivity(EditMediaActivity.this, UploadActivity.class);

                // When the edit came from the draft box, the edit screen is finished after the
                // jump, unless it is already finishing.
                if(m_fromDraft && !isFinishing()) {
                    mAppManager.finishEditActivity();
                }
            }
        });

        m_liveWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = 19)
            public void onClick(View v) {
                if (m_streamingContext == null) {
                    return;
                }

                // In caption or sticker mode, tapping the preview while in state 3 stops playback
                // and re-seeks, so the editable item and its rect appear. In preview mode the tap
                // does nothing.
                if (mViewMode != 3) {
                    int streamingEngineState = m_streamingContext.getStreamingEngineState();
                    if (3 == streamingEngineState) {
                        isPlayOrSeekBar = false;
                        m_playImage.setBackgroundResource(R.mipmap.icon_play);
                        m_playStateView.setVisibility(View.GONE);
                        m_streamingContext.stop();
                        seekTimeline(m_streamingContext.getTimelineCurrentPosition(m_timeline));
                    }
                }
            }
        });

        m_effectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until onResume to block a second launch. An OK result from the effect
                // screen rebuilds the timeline.
                m_effectBtn.setClickable(false);

                if (m_streamingContext != null) {
                    m_streamingContext.stop();
                    m_streamingContext.clearCachedResources(false);
                }

                Intent intent = new Intent(EditMediaActivity.this, EffectActivity.class);
                startActivityForResult(intent, REQUEST_RESULT_EFFECT);
            }
        });

        // 贴纸按钮
        m_stickerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates the timeline if it is missing; if that fails, the screen stays as it
                // was.
                if (m_timeline == null){
                    if (!createTimeline()){
                        return;
                    }
                }

                mViewMode = 2;
                // Seeks to 0 before scrolling the strip. The computed scroll position is always 0,
                // because the display position is 0.
                seekTimeline(0);
                if (null != m_stickermultiThumbnailSequenceView) {
                    long displayPositon = 0;
                    int pos = Math.round((float) displayPositon / m_timeline.getDuration() * m_sticker_sequence.getSequenceWidth());
                    m_stickermultiThumbnailSequenceView.smoothScrollTo(pos, 0);
                }

                m_stickerLayoutIsShow = true;
                m_playStateView.setVisibility(View.GONE);
                m_stickerInfoLists = mTimelineData.getM_stickerInfos();
                m_caption_title_layout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.GONE);
                m_title_layout.setVisibility(View.GONE);
                m_stickerLayout.setVisibility(View.VISIBLE);
                m_stickerLayoutIsShow = true;

                // 读取本地缓存
                if(isFirstLoadSticker) {
                    // 获取数据缓存
                    readStickerTypeFromCache();

                    // 更新数据缓存
                    getStickerInfoFromHttp();
                }
                // The cached titles show first, then the network request refreshes them. Both
                // happen only on the first open.
                isFirstLoadSticker = false;

                // The first sticker under the playhead becomes current. The rect's sound icon gets
                // index 1 when both channel gains are within 0.00001 of zero, and index 0
                // otherwise.
                mCurSticker = null;
                List<NvsTimelineAnimatedSticker> stickerList = m_timeline.getAnimatedStickersByTimelinePosition(m_streamingContext.getTimelineCurrentPosition(m_timeline));
                for (int i = 0; i < stickerList.size(); i++) {
                    mCurSticker = stickerList.get(0); //返回当前
                    if (mCurSticker.hasAudio()) {
                        m_drawRect.SetSound(true); //如果当前贴纸有声音，那么有绘制静音框
                        if(mCurSticker.getVolumeGain().leftVolume < 0.00001 && mCurSticker.getVolumeGain().leftVolume > -0.00001 &&
                                mCurSticker.getVolumeGain().rightVolume < 0.00001 && mCurSticker.getVolumeGain().rightVolume > -0.00001){
                            m_drawRect.setsoundIndex(1);
                        }
                        else {
                            m_drawRect.setsoundIndex(0);
                        }
                    }
                    else {
                        m_drawRect.SetSound(false);
                    }
                }

                updateStickerOriCoordinate(mCurSticker);
                changeStickerViewVisible();
                updateStickerOriCoordinate(mCurSticker);
            }
        });

        m_captionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caption mode stops playback, seeks to 0, scrolls the strip to its start and
                // selects the first caption at time 0, if there is one.
                mViewMode = 1;
                m_streamingContext.stop();
                seekTimeline(0);

                if (null != m_captionmultiThumbnailSequenceView) {
                    long displayPositon = 0;
                    int pos = Math.round((float) displayPositon / m_timeline.getDuration() * m_caption_sequence.getSequenceWidth());
                    m_captionmultiThumbnailSequenceView.smoothScrollTo(pos, 0);
                }

                m_playStateView.setVisibility(View.GONE);
                m_captionInfoLists = mTimelineData.getM_captionInfos();
                m_caption_title_layout.setVisibility(View.VISIBLE);

                rightLayout.setVisibility(View.GONE);
                m_title_layout.setVisibility(View.GONE);

                m_captionLayout.setVisibility(View.VISIBLE);
                m_captionLayoutIsShow = true;
                mCurCaption = null; //初始化字幕
                List<NvsTimelineCaption> captionList = m_timeline.getCaptionsByTimelinePosition(0);
                for (int i = 0; i < captionList.size(); i++) {
                    mCurCaption = captionList.get(0);//返回字幕排在0位置
                }

                // With a caption at 0, its alpha and style are shown. Without one, the alpha bar
                // is disabled and the style list cleared.
                if(mCurCaption != null) {
                    NvsColor textColor = mCurCaption.getTextColor();
                    m_color_alpha_seek.setProgress((int) (textColor.a*100));


                    m_color_alpha_seek.setEnabled(true);
                    m_color_alpha_seek.setClickable(true);
                    m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
                    m_currentCaptionAlpha = textColor.a;

                    m_currentCaptionStyle = mCurCaption.getCaptionStylePackageId();
                    m_captionStyleAdapter.setSelectPos(getPackageIdIndex(m_currentCaptionStyle));

                } else {
                    m_currentCaptionStyle = "";
                    m_color_alpha_seek.setEnabled(false);
                    m_color_alpha_seek.setClickable(false);
                    m_color_alpha_seek.setAlpha(1.0f);
                    m_captionStyleAdapter.setSelectPos(-1); //字幕样式列表取消选中
                }

                updateCaptionCoordinate(mCurCaption);
                changeCaptionViewVisible();
            }
        });

        m_cancelkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close discards the edits made since the panel opened, while complete keeps them.
                closeCaptionOrStickerLayout();
            }
        });

        m_completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeCaptionOrStickerLayout();
            }
        });

        m_retarct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same collapse and expand animation as the sticker panel, tracked by
                // m_captionLayoutIsShow.
                if (m_captionLayoutIsShow) {
                    m_captionLayoutIsShow = false;
                    m_caption_retract_image.setBackgroundResource(R.mipmap.nv_retract_up);
                    ObjectAnimator moveIn = ObjectAnimator.ofFloat(m_captionLayout, "translationY", 0f, m_captionLayout.getHeight() - CaptureAndEditUtil.dip2px(EditMediaActivity.this, 24.0f));
                    moveIn.setDuration(300);
                    if (!moveIn.isRunning()) {
                        moveIn.start();
                    }
                } else {
                    m_captionLayoutIsShow = true;
                    m_caption_retract_image.setBackgroundResource(R.mipmap.icon_retract);
                    ObjectAnimator moveIn = ObjectAnimator.ofFloat(m_captionLayout, "translationY", m_captionLayout.getHeight() - CaptureAndEditUtil.dip2px(EditMediaActivity.this, 24.0f), 0f);
                    moveIn.setDuration(300);
                    if (!moveIn.isRunning()) {
                        moveIn.start();
                    }
                }
            }
        });

        //滤镜按钮
        m_filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the filter panel hides the right bar and disables taps on the preview.
                // Tapping the panel background closes it and restores both.
                if (m_filterLayout != null){
                    m_filterLayout.setVisibility(View.VISIBLE);
                }
                setButtonShow(View.INVISIBLE);
            }
        });

        m_filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_filterLayout != null){
                    m_filterLayout.setVisibility(View.GONE);
                }
                setButtonShow(View.VISIBLE);
            }
        });

        m_nofilterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterItemInfo info = new FilterItemInfo();
                // A fresh FilterItemInfo is passed, so applyFilter removes the filter saved in
                // TimelineData. The list selection is then cleared and playback restarts.
                applyFilter(info);
                if (m_filterAdapter != null) {
                    mFilterSelectPos = -1;
                    m_filterAdapter.setSelectedPos(mFilterSelectPos);
                }
                setNoFilterBtn(true);
                playVideo(0);
            }
        });

        //声音按钮
        m_audioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The audio panel opens and closes the same way as the filter panel.
                if (m_audioLayout!= null){
                    m_audioLayout.setVisibility(View.VISIBLE);
                }
                setButtonShow(View.INVISIBLE);
            }
        });

        m_audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_audioLayout != null){
                    m_audioLayout.setVisibility(View.GONE);
                }
                setButtonShow(View.VISIBLE);
            }
        });

        //没有声音特效按钮
        m_nopitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消变调效果
                applyPitch("None");
                // 取消选中
                if (m_pitchAdapter != null) {
                    // Clears the list selection and selects the no-pitch button. applyPitch
                    // records "None" as the draft pitch name.
                    mPitchSelectPos = -1;
                    m_pitchAdapter.setSelectedPos(mPitchSelectPos);
                }

                setNoPitchBtn(true);
                playVideo(0);
            }
        });


        m_pitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two tabs swap the pitch and volume panels, hide the cut panel and move the
                // selection marker.
                m_pitchBtn.setTextColor(getResources().getColor(R.color.nv_colorThumbViewSelected));
                m_volBtn.setTextColor(getResources().getColor(R.color.nv_unsel_white));
                m_pitchLayout.setVisibility(View.VISIBLE);
                m_volLayout.setVisibility(View.GONE);
                m_cutMusicLayout.setVisibility(View.GONE);
                m_pitchBtn_select.setVisibility(View.VISIBLE);
                m_volBtn_select.setVisibility(View.INVISIBLE);

            }
        }); //音调


        m_volBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_volBtn.setTextColor(getResources().getColor(R.color.nv_colorThumbViewSelected));
                m_pitchBtn.setTextColor(getResources().getColor(R.color.nv_unsel_white));
                m_pitchLayout.setVisibility(View.GONE);
                m_volLayout.setVisibility(View.VISIBLE);
                m_cutMusicLayout.setVisibility(View.GONE);
                m_pitchBtn_select.setVisibility(View.INVISIBLE);
                m_volBtn_select.setVisibility(View.VISIBLE);

            }
        }); //音量

        //剪切音乐按钮
        m_cutMusicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 从草稿箱首次打开剪切布局时，滚动到音乐的起始位置
                if (!isFirstOpeanCutMusicLayoutFromDraft && m_fromDraft && m_selectedMusic != null) {
                    long duration = m_timeline.getDuration();
                    double recyclerContentW = (double) duration/1000; //内容总长度
                    if (m_musicTrimIn != 0) {
                        if (m_musicTrimIn < recyclerContentW) {
                            double tempp = m_musicTrimIn * CaptureAndEditUtil.getScreenWidth(getApplicationContext());
                            mRecyclerView.setFromDraftNeedScroll(true);
                            mRecyclerView.setFromDraftYuShu((int)(tempp/ recyclerContentW));
                            mRecyclerView.setTotalScroll(CaptureAndEditUtil.getScreenWidth(getApplicationContext()) * 0);

                            mRecyclerView.scrollToPosition(0);
                        } else {
                            double spp = (int) (m_musicTrimIn % recyclerContentW) * CaptureAndEditUtil.getScreenWidth(getApplicationContext()) / recyclerContentW;
                            mRecyclerView.setFromDraftNeedScroll(true);
                            mRecyclerView.setFromDraftYuShu((int) spp);
                            mRecyclerView.setTotalScroll(CaptureAndEditUtil.getScreenWidth(getApplicationContext()) * (int)(m_musicTrimIn / recyclerContentW));

                            mRecyclerView.scrollToPosition((int)(m_musicTrimIn / recyclerContentW));
                        }
                    }
                    isFirstOpeanCutMusicLayoutFromDraft = true;
                }

                m_cutMusicLayout.setVisibility(View.VISIBLE);
                m_audioLayout.setVisibility(View.GONE);
                setButtonShow(View.INVISIBLE);
            }
        });

        m_cutMusicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_cutMusicLayout.setVisibility(View.GONE);
                setButtonShow(View.VISIBLE);
            }
        });

        //音量重置
        m_volResetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetVol();
            }
        });

        // 添加音乐按钮
        m_selMusicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked music comes back in onActivityResult under
                // START_ACTIVITY_REQUESTCODE.
                Intent intent = new Intent(EditMediaActivity.this, SelectMusicListActivity.class);
                intent.putExtra("isFromCapturePage", false);
                startActivityForResult(intent, START_ACTIVITY_REQUESTCODE);
            }
        });
        //录制的声音 seekbar
        m_musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Applies the gain live while dragging: progress 50 sets 0.5 on both channels of
                // every music clip.
                float value = (float)progress/100;
                changeVolGain(m_musicTrack, value);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, the reset button turns blue when this bar is not at 100. The gain is
                // then saved to TimelineData as a fraction of 1.
                if (m_musicSeekBar.getProgress() != 100) {
                    m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_blue);
                    m_volResetBtn.setTextColor(Color.parseColor("#ffffff"));
                }
                else{
                    m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_gray);
                    m_volResetBtn.setTextColor(Color.parseColor("#999cb0"));
                }
                mTimelineData.setM_musicSoundGain(m_musicSeekBar.getProgress() / 100.0f);
            }
        });

        //原声 seekbar
        m_volSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Original-sound counterpart, applied to m_originAudioTrack.
                float value = (float)progress/100;
                changeVolGain(m_originAudioTrack, value);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (m_volSeekBar.getProgress() != 100) {
                    m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_blue);
                    m_volResetBtn.setTextColor(Color.parseColor("#ffffff"));
                }
                else{
                    m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_gray);
                    m_volResetBtn.setTextColor(Color.parseColor("#999cb0"));
                }
                mTimelineData.setM_originAudioGain(m_volSeekBar.getProgress() / 100.0f);
            }
        });

        mRecyclerView.setScrollChangedListener(new CutMusicRecycleView.ScrollChangedListener() {
            @Override
            public void refreshAdapter(int firstPosition) {
                // Sets items before the first visible one to 1 and the rest to 0, then redraws the
                // list.
                int length = mDatas.size();

                for (int i=0; i< length; i++) {
                    if (i < firstPosition) {
                        mDatas.set(i, 1);
                    }
                    else{
                        mDatas.set(i, 0);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
            @Override
            public void scrollChange(int offset, int firstPosition) {
                // Converts the scroll into a music trim start, treating each item as one screen
                // width covering duration / 1000. Example: a duration of 15,000,000, item 2 and an
                // offset of 540 px on a 1080 px screen give 2 × 15,000 + 540 × 15,000 / 1080 =
                // 37,500. The new start is saved, the music track rebuilt and playback restarted
                // at 0.
                long imageW = (long) ((double) m_timeline.getDuration() / 1000);
                long trimIn = firstPosition * imageW + offset * imageW / CaptureAndEditUtil.getScreenWidth(getApplicationContext());
                if(m_selectedMusic == null) return;
                m_selectedMusic.setTrimIn(trimIn);

                m_trimInTextView.setText(CaptureAndEditUtil.formatTime(trimIn));

                mTimelineData.setM_music(m_selectedMusic);
                CaptureAndEditUtil.resetMusic(m_videoTrack, m_musicTrack);
                playVideo(0);
            }
        }); //剪切音乐重新播放

    }

    private void completeCaptionOrStickerLayout() {
        // Keeps the edits. It scrolls the strip back to 0, slides a collapsed panel up, returns to
        // preview mode and stores the caption or sticker list in TimelineData, then plays from 0.
        // The draft save runs first and is gated by isSaveDraftToLocal.
        saveDraftToLocal();
        if (mViewMode == 1) {
            if (null != m_captionmultiThumbnailSequenceView) {
                int pos = 0;
                m_captionmultiThumbnailSequenceView.smoothScrollTo(pos, 0);
            }
            if (!m_captionLayoutIsShow){
                m_caption_retract_image.setBackgroundResource(R.mipmap.icon_retract);
                ObjectAnimator moveIn = ObjectAnimator.ofFloat(m_captionLayout, "translationY", m_captionLayout.getHeight() - CaptureAndEditUtil.dip2px(EditMediaActivity.this, 24.0f), 0f);
                moveIn.setDuration(300);
                if (!moveIn.isRunning()) {
                    moveIn.start();
                }
            }
            mViewMode = 3;
            m_drawRect.setVisibility(View.GONE); //隐藏rect
            m_caption_title_layout.setVisibility(View.GONE); //标题栏
            rightLayout.setVisibility(View.VISIBLE); //右边
            m_title_layout.setVisibility(View.VISIBLE);

            m_captionLayout.setVisibility(View.INVISIBLE);
            mTimelineData.setM_captionInfos(m_captionInfoLists);
        } else if (mViewMode == 2) {
            if (null != m_stickermultiThumbnailSequenceView) {
                int pos = 0;
                m_stickermultiThumbnailSequenceView.smoothScrollTo(pos, 0);
            }

            if (!m_stickerLayoutIsShow){
                m_sticker_retract_image.setBackgroundResource(R.mipmap.icon_retract);
                ObjectAnimator moveIn = ObjectAnimator.ofFloat(m_stickerLayout, "translationY", m_stickerLayout.getHeight() - CaptureAndEditUtil.dip2px(EditMediaActivity.this, 24.0f), 0f);
                // The sticker panel is restored in 10 ms, instead of the 300 ms animation used for
                // captions.
                moveIn.setDuration(10);
                if (!moveIn.isRunning()) {
                    moveIn.start();
                }
            }
            mViewMode = 3;
            m_drawRect.setVisibility(View.GONE);
            m_drawRect.setVisibility(View.GONE);
            m_caption_title_layout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);
            m_title_layout.setVisibility(View.VISIBLE);
            m_stickerLayout.setVisibility(View.INVISIBLE);
            mTimelineData.setM_stickerInfos(m_stickerInfoLists);
        }

        playVideo(0);
    }
    
    private void closeCaptionOrStickerLayout() {
        // Discards the edits. After the same layout reset as completion, resetCaption or
        // resetSticker rebuilds the timeline items and strip spans from the lists last stored in
        // TimelineData, and playback restarts.
        if (mViewMode == 1) {
            if (null != m_captionmultiThumbnailSequenceView) {
                long displayPositon = 0;
                int pos = Math.round((float) displayPositon / m_timeline.getDuration() * m_sticker_sequence.getSequenceWidth());
                m_captionmultiThumbnailSequenceView.smoothScrollTo(pos, 0);
            }
            if (!m_captionLayoutIsShow){
                m_caption_retract_image.setBackgroundResource(R.mipmap.icon_retract);
                ObjectAnimator moveIn = ObjectAnimator.ofFloat(m_captionLayout, "translationY", m_captionLayout.getHeight() - CaptureAndEditUtil.dip2px(EditMediaActivity.this, 24.0f), 0f);
                moveIn.setDuration(300);
                if (!moveIn.isRunning()) {
                    moveIn.start();
                }
            }
            mViewMode = 3;
            m_drawRect.setVisibility(View.GONE); //隐藏rect
            m_caption_title_layout.setVisibility(View.GONE); //标题栏
            rightLayout.setVisibility(View.VISIBLE); //右边
            m_title_layout.setVisibility(View.VISIBLE);

            m_captionLayout.setVisibility(View.INVISIBLE);
            resetCaption();
            playVideo(0);

        } else if (mViewMode == 2) {
            if (null != m_stickermultiThumbnailSequenceView) {
                long displayPositon = 0;
                int pos = Math.round((float) displayPositon / m_timeline.getDuration() * m_sticker_sequence.getSequenceWidth());
                m_stickermultiThumbnailSequenceView.smoothScrollTo(pos, 0);
            }

            if (!m_stickerLayoutIsShow){
                m_sticker_retract_image.setBackgroundResource(R.mipmap.icon_retract);
                ObjectAnimator moveIn = ObjectAnimator.ofFloat(m_stickerLayout, "translationY", m_stickerLayout.getHeight() - CaptureAndEditUtil.dip2px(EditMediaActivity.this, 24.0f), 0f);
                moveIn.setDuration(10);
                if (!moveIn.isRunning()) {
                    moveIn.start();
                }
            }
            mViewMode = 3;
            m_drawRect.setVisibility(View.GONE);
            m_caption_title_layout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.VISIBLE);
            m_title_layout.setVisibility(View.VISIBLE);
            m_stickerLayout.setVisibility(View.INVISIBLE);
            resetSticker();
            playVideo(0);
        }
    }



    private void resetSticker() {
        // Restores the timeline stickers from the saved StickerInfo list, rebuilds the strip spans
        // to match and hides the rect.
        ArrayList<StickerInfo> stickerInfos = mTimelineData.getM_stickerInfos();
        CaptureAndEditUtil.recoveryStickerTimeline(m_timeline, stickerInfos);
        recoveryAllStickerTimeSpan(stickerInfos);
        m_drawRect.setVisibility(View.GONE);
    }

    private void resetCaption() {
        //恢复所有字幕的显示属性
        ArrayList<CaptionInfo> captionInfos = mTimelineData.getM_captionInfos();
        CaptureAndEditUtil.recoveryCaptionTimeline(m_timeline, captionInfos);
        //恢复所有时间跨度
        recoveryAllCaptionTimeSpan(captionInfos);
        m_drawRect.setVisibility(View.GONE); //隐藏rect

        if (captionInfos.size() > 0){
            m_color_alpha_seek.setProgress((int) (captionInfos.get(captionInfos.size()-1).getCaptionColor().a*100));
            m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
            m_currentCaptionAlpha = captionInfos.get(captionInfos.size()-1).getCaptionColor().a;
        }
    }

    private void recoveryAllCaptionTimeSpan(ArrayList<CaptionInfo> captionInfos){
        // Clears all caption spans. Then, for each saved info, it adds a span for every timeline
        // caption found at that info's in point and pairs them in mTimeSpanInfoList. If a span
        // cannot be added, the whole rebuild stops.
        m_caption_sequence.deleteAllTimeSpan();
        mTimeSpanInfoList.clear();
        if (captionInfos == null || captionInfos.size() <= 0) {
            return;
        }

        for (CaptionInfo captionInfo : captionInfos) {
            List<NvsTimelineCaption> captionList = m_timeline.getCaptionsByTimelinePosition(captionInfo.getCaptionInPoint());
            if (captionList == null){
                continue;
            }
            for (NvsTimelineCaption caption : captionList) {
                NvsTimelineTimeSpan timeSpan =  m_caption_sequence.addTimeSpan(caption.getInPoint(), caption.getOutPoint());
                if (timeSpan == null) {
                    return;
                }
                timeSpan.setHasSelected(false); //跨度是否选中

                timeSpan.requestLayout();
                timeSpan.bringToFront(); //设置显示顺序

                TimeSpanInfo timeSpanInfo = new TimeSpanInfo(caption,null,timeSpan);
                mTimeSpanInfoList.add(timeSpanInfo);
            }
        }
    }

    private void recoveryAllStickerTimeSpan(ArrayList<StickerInfo> stickerInfos){
        // Sticker counterpart, filling mStickerTimeSpanInfoList.
        m_sticker_sequence.deleteAllTimeSpan();
        mStickerTimeSpanInfoList.clear();
        if (stickerInfos == null || stickerInfos.size() <= 0) {
            return;
        }

        for (StickerInfo stickerInfo : stickerInfos) {
            List<NvsTimelineAnimatedSticker> stickerList = m_timeline.getAnimatedStickersByTimelinePosition(stickerInfo.getStickerInPoint());
            if (stickerList == null){
                continue;
            }
            for (NvsTimelineAnimatedSticker sticker : stickerList) {
                NvsTimelineTimeSpan timeSpan =  m_sticker_sequence.addTimeSpan(sticker.getInPoint(), sticker.getOutPoint());
                if (timeSpan == null) {
                    return;
                }
                timeSpan.setHasSelected(false);
                timeSpan.requestLayout();
                timeSpan.bringToFront();

                TimeSpanInfo timeSpanInfo = new TimeSpanInfo(null,sticker,timeSpan);
                mStickerTimeSpanInfoList.add(timeSpanInfo);
            }
        }
    }

    private void deleteCaption() { //删除字幕信息
        //删除timeline中的字幕
        deleteCurCaptionTimeSpan();//删除当前字幕的框
        for (int i = 0; i < m_captionInfoLists.size(); i++) {
            if (mCurCaption != null && mCurCaption.getInPoint() == m_captionInfoLists.get(i).getCaptionInPoint() &&
                    mCurCaption.getOutPoint() == m_captionInfoLists.get(i).getCaptionOutPoint()){
                m_captionInfoLists.remove(i);
                break;
            }
        }
        m_timeline.removeCaption(mCurCaption);

        seekTimeline(m_streamingContext.getTimelineCurrentPosition(m_timeline));
        mCurCaption = null; //重新设置当前字幕变为null

        m_color_alpha_seek.setEnabled(false);
        m_color_alpha_seek.setClickable(false);
        m_color_alpha_seek.setAlpha(1.0f);

        m_currentCaptionStyle = "";
        m_captionStyleAdapter.setSelectPos(-1); //字幕样式列表取消选中

        changeCaptionViewVisible();
    }

    private void deleteSticker() {
        // Sticker counterpart of deleteCaption.
        deleteCurStickerTimeSpan();
        for (int i = 0; i < m_stickerInfoLists.size(); i++) {
            if (mCurSticker != null && mCurSticker.getInPoint() == m_stickerInfoLists.get(i).getStickerInPoint() &&
                    mCurSticker.getOutPoint() == m_stickerInfoLists.get(i).getStickerOutPoint()){
                m_stickerInfoLists.remove(i);
                break;
            }
        }
        m_timeline.removeAnimatedSticker(mCurSticker);

        seekTimeline(m_streamingContext.getTimelineCurrentPosition(m_timeline));
        mCurSticker = null;

        changeStickerViewVisible();
    }

    private void deleteCurCaptionTimeSpan(){
        // Finds the span entry by object identity with the current caption, then removes both the
        // strip span and the entry. Only the first match is removed.
        for (int i = 0; i < mTimeSpanInfoList.size(); i++) {
            if (mTimeSpanInfoList.get(i).caption == mCurCaption){
                m_caption_sequence.deleteSelectedTimeSpan(mTimeSpanInfoList.get(i).timeSpan); //删除选中时间跨度
                mTimeSpanInfoList.remove(i);
                return;
            }
        }
    }

    private void deleteCurStickerTimeSpan(){
        for (int i = 0; i < mStickerTimeSpanInfoList.size(); i++) {
            if (mStickerTimeSpanInfoList.get(i).sticker == mCurSticker){
                m_sticker_sequence.deleteSelectedTimeSpan(mStickerTimeSpanInfoList.get(i).timeSpan);
                mStickerTimeSpanInfoList.remove(i);
                return;
            }
        }
    }

    private void selectCaption(PointF position) {
        // Hit-tests the touch point against each caption under the playhead. Each caption's four
        // bounding vertices are mapped to view coordinates, joined into a closed path and turned
        // into a Region clipped to the path's bounds. The first caption containing the point
        // becomes current and its outline is drawn. A miss leaves the current caption unchanged.
        NvsTimeline timeline = m_timeline;
        List<NvsTimelineCaption> captionList = timeline.getCaptionsByTimelinePosition(m_streamingContext.getTimelineCurrentPosition(timeline));
        if (captionList.isEmpty()) { //字幕为空
            return;
        }
        // Crate a region for hit test
        Region rgn = new Region();
        for (NvsTimelineCaption caption : captionList) {
            List<PointF> vlist = caption.getBoundingRectangleVertices(); //返回包围字幕的四个点
            List<PointF> vlistNew = new ArrayList<>();
            PointF p;
            for (PointF fp : vlist ) {
                p = m_liveWindow.mapCanonicalToView(fp);
                vlistNew.add(p);
            }
            RectF r = new RectF();
            Path path  = new Path();
            path.moveTo(vlistNew.get(0).x,vlistNew.get(0).y);
            path.lineTo(vlistNew.get(1).x,vlistNew.get(1).y);
            path.lineTo(vlistNew.get(2).x,vlistNew.get(2).y);
            path.lineTo(vlistNew.get(3).x,vlistNew.get(3).y);
            path.close();
            path.computeBounds(r, true);
            rgn.setPath(path,new Region((int)r.left, (int)r.top, (int)r.right, (int)r.bottom));
            boolean isTouchCaption = rgn.contains((int) position.x, (int)position.y);//判断按下的位置是否在caption内部
            if (isTouchCaption) {
                m_drawRect.SetDrawRect(vlistNew,1);
                mCurCaption = caption;
                break;
            }
        }
    }

    private void selectSticker(PointF position) {
        // Same hit test for stickers, but it runs only when two or more stickers lie under the
        // playhead. With one or none, the sticker chosen by isShowCaptionOrStickerView stays
        // current.
        NvsTimeline timeline = m_timeline;//拿到当前的 timeline
        List<NvsTimelineAnimatedSticker> stickerList = timeline.getAnimatedStickersByTimelinePosition(m_streamingContext.getTimelineCurrentPosition(timeline));
        if (stickerList.size() <= 1) { //贴纸数量不超过1
            return;
        }
        // Crate a region for hit test
        Region rgn = new Region();
        for (NvsTimelineAnimatedSticker sticker : stickerList) {
            List<PointF> vlist = sticker.getBoundingRectangleVertices();
            List<PointF> vlistNew = new ArrayList<>();
            PointF p;
            for (PointF fp : vlist ) {
                p = m_liveWindow.mapCanonicalToView(fp);
                vlistNew.add(p);
            }
            RectF r = new RectF();
            Path path  = new Path();
            path.moveTo(vlistNew.get(0).x,vlistNew.get(0).y);
            path.lineTo(vlistNew.get(1).x,vlistNew.get(1).y);
            path.lineTo(vlistNew.get(2).x,vlistNew.get(2).y);
            path.lineTo(vlistNew.get(3).x,vlistNew.get(3).y);
            path.close();
            path.computeBounds(r, true);
            rgn.setPath(path,new Region((int)r.left, (int)r.top, (int)r.right, (int)r.bottom));
            boolean isTouchSticker = rgn.contains((int) position.x, (int)position.y); //判断拖动在不在贴纸的区域内
            if (isTouchSticker) {
                m_drawRect.SetDrawRect(vlistNew,2);
                mCurSticker = sticker;
                break;
            }
        }

    }

    private boolean closeKeyboardDialog(){
        // Dismisses and forgets the caption text dialog, then re-seeks to refresh the preview. It
        // returns true only when a dialog existed, which lets back presses close the dialog first.
        if (m_dialogCaption == null) {
            return false;
        }

        if(m_dialogCaption.getDialog() != null) {
            m_dialogCaption.dismiss();
        }
        m_dialogCaption = null;

        m_streamingContext.seekTimeline(m_timeline,m_streamingContext.getTimelineCurrentPosition(m_timeline), 1, 2);
        return true;
    }

    private void openKeyboardDialog() {
        // Creates the dialog on first use, seeks the current frame and shows the dialog. The text
        // is pre-filled unless the caption still has the placeholder text the style list adds.
        if (m_dialogCaption == null) {
            m_dialogCaption = EditCaptionDialog.newInstance(EditMediaActivity.this);
        }
        m_streamingContext.seekTimeline(m_timeline,m_streamingContext.getTimelineCurrentPosition(m_timeline), 1, 6);
        m_dialogCaption.showDialog();

        if (mCurCaption != null) {
            if (!"单击修改文案".equals(mCurCaption.getText())) {
                m_dialogCaption.setCurrentText(mCurCaption.getText());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Recording and effects change the clips, so an OK result rebuilds the timeline and
            // saves the draft. Playback restarts from 0 in either case.
            case RESULT_RECORDING:{
                if (resultCode == RESULT_OK) {
                    updateTimeline();
                    saveDraftToLocal();
                }
                playVideo(0);
                break;
            }
            case START_ACTIVITY_REQUESTCODE: {
                if (resultCode == RESULT_OK){
                    // On OK, the chosen music replaces the current one, its use is counted and the
                    // main buttons return. A missing extra shows an error toast instead.
                    MusicInfo music = data.getParcelableExtra("musicInfo");
                    if (music != null){
                        m_selectedMusic = music;
                        chooseNetMusic(m_selectedMusic);
                        Util.getAddAudioUseCount(String.valueOf(m_selectedMusic.getM_musicId()), 15);
                        setButtonShow(View.VISIBLE);
                    }
                    else {
                        Toast.makeText(EditMediaActivity.this,"选取音乐有误",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case REQUEST_RESULT_EFFECT:{
                if (resultCode == RESULT_OK){
                    updateTimeline();
                    saveDraftToLocal();
                }
                playVideo(0);
                break;
            }
            case RESULT_FLIP_CAPTION:{
                // Builds a new timeline and plays it when a timeline exists afterwards.
                createTimeline();
                if (m_timeline != null){
                    playVideo(0);
                }
                else {
                    Log.e(TAG,"onActivityResult: 翻转字幕 timeline is null");
                }
                break;
            }
            default:
                break;
        }
    }

    private void addCaption(String text) { //添加字幕

        long duration;
        // Adds a caption at the playhead, or restyles the single caption already there.
        long currentPointMs = m_streamingContext.getTimelineCurrentPosition(m_timeline);

        List<NvsTimelineCaption> captionList = m_timeline.getCaptionsByTimelinePosition(currentPointMs);//拿到当前位置的captionList
        if (captionList == null || captionList.isEmpty()){
            mCurCaption = null;
        }

        if (captionList != null && captionList.size() >= 1) {
            mCurCaption = captionList.get(0);
        }

        // A new caption is created unless exactly one caption lies under the playhead.
        if (captionList == null || captionList.size() != 1 || mCurCaption == null) {
            //当前位置没有字幕
            long captionInPoint;
            captionInPoint = currentPointMs;

            duration = 3 * NS_TIME_BASE;

            // Example: on a 10 s timeline with the playhead at 8.5 s, the out point would be 11.5
            // s. It is clipped to 10 s, so the caption lasts 1.5 s.
            long newOutPoint = captionInPoint + duration; //默认时长3秒的出点
            long timelineDur = m_timeline.getDuration();
            //防止当前出点超过时间线最大的结尾
            if (newOutPoint > timelineDur) {
                newOutPoint = timelineDur;
                duration = newOutPoint - captionInPoint;
            }
            //防止当前的出点在另一个字幕的片段中
            for (int i = 0; i < m_captionInfoLists.size(); i++) {

                // If the proposed out point falls inside a saved caption's range (ends included),
                // the new caption is cut to end at that caption's in point. Example: with the
                // playhead at 4 s and a saved caption at 6–9 s, the out point of 7 s is inside
                // that range, so the new caption ends at 6 s and lasts 2 s.
                if (newOutPoint >= m_captionInfoLists.get(i).getCaptionInPoint() &&
                        newOutPoint <= m_captionInfoLists.get(i).getCaptionOutPoint()){
                    long outPoint = m_captionInfoLists.get(i).getCaptionInPoint();
                    duration = outPoint - captionInPoint;
                    newOutPoint = captionInPoint + duration;
                }
            }

            // Room of one second or less is refused with a toast. For example, a playhead at 5.2 s
            // before a caption starting at 6 s leaves 0.8 s.
            long duPeriod = 1 * NS_TIME_BASE; //1秒的时间线
            //遇到上一个字幕的间隙为小于1秒
            if (duration <= duPeriod) {
                ToastUtil.showToast(EditMediaActivity.this, "当前位置空余时长小于一秒，将无法添加字幕，建议调整其他字幕位置以方便编辑");
                return;
            }

            // Created with no style, then given the selected style and a font size of 72. The
            // alpha bar is reset to 100%.
            mCurCaption = m_timeline.addCaption(text, captionInPoint, duration, null);

            if (mCurCaption == null){
                return;
            }
            mCurCaption.applyCaptionStyle(m_currentCaptionStyle); //添加字幕样式
            //恢复颜色设置
            m_color_alpha_seek.setProgress(100);
            m_shape_face_text.setText(m_color_alpha_seek.getProgress()+"%");
            mCurCaption.setFontSize(72.0f);

            //初始化新字幕的时间跨度
            NvsTimelineTimeSpan timelineTimeSpan = m_caption_sequence.addTimeSpan(mCurCaption.getInPoint(), mCurCaption.getOutPoint());
            // The new caption gets a strip span, a TimeSpanInfo pairing and a saved CaptionInfo.
            if (timelineTimeSpan == null) {
                return;
            }
            timelineTimeSpan.setHasSelected(false);
            timelineTimeSpan.requestLayout(); //要求重新布局
            timelineTimeSpan.bringToFront(); //拖动选中的时候，字幕显示在最前面 默认先添加的在下面，后添加的显示在上面

            TimeSpanInfo info = new TimeSpanInfo(mCurCaption,null,timelineTimeSpan);
            mTimeSpanInfoList.add(info);
            addCaptionInfo(mCurCaption); //保存caption信息

        } else { //当前位置有字幕 不能对当前字幕：加减时间 只能改变字幕样式和文字的内容
            // With one caption present, its range is kept and only its style and text can change.
            long inPoint = mCurCaption.getInPoint(); //获取到起点和终点的位置
            long outPoint = mCurCaption.getOutPoint();
            int pos = 0;
            //获取当前
            for(int i = 0;i<mTimeSpanInfoList.size();i++){
                TimeSpanInfo info = mTimeSpanInfoList.get(i);
                if(info.caption == mCurCaption){
                    pos = i;
                    break;
                }
            }

            // With the same style, the caption is recreated over the same range with its previous
            // text restored, and its span entry is pointed at the new object. With a different
            // style, the style is applied in place.
            if (mCurCaption.getCaptionStylePackageId().equals(m_currentCaptionStyle)) {
                String tmpText = mCurCaption.getText();

                m_timeline.removeCaption(mCurCaption);
                mCurCaption = m_timeline.addCaption(text, inPoint, outPoint - inPoint, m_currentCaptionStyle);
                mCurCaption.setText(tmpText);

                TimeSpanInfo info = mTimeSpanInfoList.get(pos);
                info.caption =  mCurCaption;
            } else { //字幕样式不同
                mCurCaption.applyCaptionStyle(m_currentCaptionStyle); //添加字幕
            }

            //刷新字幕的显示属性
            updateCaptionInfo(mCurCaption);
        }

        //改变字幕框rect的位置，大小
        updateCaptionCoordinate(mCurCaption);
        //隐藏rect
        m_drawRect.setVisibility(View.INVISIBLE);
        // The alpha bar is enabled and the caption's range is played, so the result is visible.
        m_color_alpha_seek.setEnabled(true);
        m_color_alpha_seek.setClickable(true);
        //播放字幕到到屏幕中
        playVideo(mCurCaption.getInPoint(), mCurCaption.getOutPoint()); //到达最后的出点
    }

    private void isShowCaptionOrStickerView() {
        // Runs after every seek. It re-derives the current caption or sticker from what lies under
        // the playhead in the active mode, then updates the style list, alpha bar, rect and sound
        // icon. Nothing happens in preview mode or when there is no timeline.
        if(m_timeline == null){
            return;
        }
        //选择当前编辑类型
        if (mViewMode == 1) {
            List<NvsTimelineCaption> captionList = m_timeline.getCaptionsByTimelinePosition(m_streamingContext.getTimelineCurrentPosition(m_timeline));
            if (captionList == null || captionList.isEmpty()) {
                mCurCaption = null;

                m_color_alpha_seek.setEnabled(false);
                m_color_alpha_seek.setClickable(false);
                m_color_alpha_seek.setAlpha(1.0f);

                m_currentCaptionStyle = "";
                m_captionStyleAdapter.setSelectPos(-1); //字幕样式列表取消选中
            } else {
                if (captionList.size() >= 1) { //返回最新的那个字幕
                    mCurCaption = captionList.get(0);
                    if(mCurCaption != null) {
                        m_currentCaptionStyle = mCurCaption.getCaptionStylePackageId();//字幕样式包id
                        m_captionStyleAdapter.setSelectPos(getPackageIdIndex(m_currentCaptionStyle));
                        NvsColor color = mCurCaption.getTextColor();
                        m_color_alpha_seek.setProgress((int) (color.a*100));
                        m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
                        m_currentCaptionAlpha = color.a;
                    }
                    else {
                        m_color_alpha_seek.setProgress(100);
                        m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
                    }
                }
            }
            updateCaptionCoordinate(mCurCaption);
            changeCaptionViewVisible();
        }

        // In sticker mode the first sticker under the playhead becomes current, or none if there
        // is none, and its sound icon and outline are refreshed.
        if(mViewMode == 2){
            mCurSticker = null;
            List<NvsTimelineAnimatedSticker> stickerList = m_timeline.getAnimatedStickersByTimelinePosition(m_streamingContext.getTimelineCurrentPosition(m_timeline));
            for (int i = 0; i < stickerList.size(); i++) {
                mCurSticker = stickerList.get(0); //返回当前
                if(mCurSticker != null) {
                    if (mCurSticker.hasAudio()) {
                        m_drawRect.SetSound(true);
                        if(mCurSticker.getVolumeGain().leftVolume < 0.00001 && mCurSticker.getVolumeGain().leftVolume > -0.00001 &&
                                mCurSticker.getVolumeGain().rightVolume < 0.00001 && mCurSticker.getVolumeGain().rightVolume > -0.00001){
                            m_drawRect.setsoundIndex(1);
                        }
                        else {
                            m_drawRect.setsoundIndex(0);
                        }
                    }
                    else {
                        m_drawRect.SetSound(false);
                    }
                }
                updateStickerOriCoordinate(mCurSticker); //改变rect贴纸框位置
            }

            changeStickerViewVisible();
        }
    }

    private void addSticker() { //添加贴纸
        // Adds a sticker from m_currentStickerPackageId at the playhead. If exactly one sticker is
        // already there, it is replaced by the new package over the same range.
        long currentPointMs = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        List<NvsTimelineAnimatedSticker> stickerList = m_timeline.getAnimatedStickersByTimelinePosition(currentPointMs);
        if(stickerList == null || stickerList.isEmpty()){
            mCurSticker = null;
        }

        if (stickerList != null && stickerList.size() >= 1) {
            mCurSticker = stickerList.get(0);
        }
        //添加贴纸 ，首先判断当前的时间点是否有贴纸的
        if (stickerList == null || stickerList.size() != 1 || mCurSticker == null) {
            //1. 当前位置没有贴纸
            long stickerInPoint = currentPointMs;
            long duration = 3 * NS_TIME_BASE;

            // The length is fitted the same way as for captions. It defaults to 3 s, is clipped to
            // the timeline end, and is cut short at a saved sticker whose range contains the out
            // point.
            long newOutPoint = stickerInPoint + duration; //第一个片段结束处
            long timelineDur = m_timeline.getDuration();
            if (newOutPoint > timelineDur) {
                newOutPoint = timelineDur;
                duration = newOutPoint - stickerInPoint;
            }

            // 如果后面有贴纸防止出点超过下个贴纸入点
            for (int i = 0; i < m_stickerInfoLists.size(); i++) {

                if (newOutPoint >= m_stickerInfoLists.get(i).getStickerInPoint() &&
                        newOutPoint <= m_stickerInfoLists.get(i).getStickerOutPoint()){
                    long outPoint = m_stickerInfoLists.get(i).getStickerInPoint();
                    duration = outPoint - stickerInPoint;
                    newOutPoint = stickerInPoint + duration;
                }
            }

            long duPeriod = 1 * NS_TIME_BASE;
            // Room of one second or less is refused with a toast.
            if (duration <= duPeriod) {
                ToastUtil.showToast(EditMediaActivity.this, "当前位置空余时长小于一秒，将无法添加贴纸，建议调整其他贴纸位置以方便编辑");
                return;
            }

            mCurSticker = m_timeline.addAnimatedSticker(currentPointMs, duration, m_currentStickerPackageId); //返回贴纸对象
            if (mCurSticker == null){
                return;
            }

            //如果贴纸有默认出点
            long defaultDuration = mCurSticker.getDefaultDuration();
            // When the package's default duration is at least the fitted length, the out point
            // moves to in point + default duration. It is then clipped to the timeline end and
            // pulled back to any saved sticker whose range contains it. Example: in point 2 s,
            // default 4 s and a 10 s timeline give an out point of 6 s, or 5 s if a saved sticker
            // spans 5–8 s.
            if(defaultDuration >= duration){
                long outPoint = defaultDuration + stickerInPoint;
                if (outPoint > timelineDur) {
                    outPoint = timelineDur;
                }

                //检查下个相邻的出点
                for (int i = 0; i < m_stickerInfoLists.size(); i++) {
                    if (outPoint >= m_stickerInfoLists.get(i).getStickerInPoint() &&
                            outPoint <= m_stickerInfoLists.get(i).getStickerOutPoint()) {
                        long outTime = m_stickerInfoLists.get(i).getStickerInPoint();
                        outPoint = outTime;
                    }
                }
                mCurSticker.changeOutPoint(outPoint);
            }

            //初始化新贴纸的时间跨度
            NvsTimelineTimeSpan timelineTimeSpan = m_sticker_sequence.addTimeSpan(mCurSticker.getInPoint(), mCurSticker.getOutPoint());
            if (timelineTimeSpan == null) {
                return;
            }
            timelineTimeSpan.setHasSelected(false);
            timelineTimeSpan.requestLayout(); //要求重新布局
            timelineTimeSpan.bringToFront(); //拖动选中的时候，贴纸显示在最前面 默认先添加的在下面，后添加的显示在上面

            TimeSpanInfo info = new TimeSpanInfo(null,mCurSticker,timelineTimeSpan);
            mStickerTimeSpanInfoList.add(info);

            // New stickers start at half scale.
            mCurSticker.setScale(0.5f);

            addStickerInfo(mCurSticker);

        } else { //2. 当前位置有贴纸
            // A replacement keeps the old range. The new sticker is added first, and only then are
            // the old sticker and its strip span removed.
            long stickerInPoint = mCurSticker.getInPoint(); //获取当前贴纸的入点

            mCurSticker.getOutPoint();
            long timelineDur = m_timeline.getDuration();
            long duration = mCurSticker.getOutPoint() - mCurSticker.getInPoint();
            int pos = 0;
            //获取当前
            for(int i = 0;i<mStickerTimeSpanInfoList.size();i++){
                TimeSpanInfo info = mStickerTimeSpanInfoList.get(i);
                if(info.sticker == mCurSticker){
                    pos = i;
                    break;
                }
            }
            mCurSticker = m_timeline.addAnimatedSticker(stickerInPoint, duration, m_currentStickerPackageId); //返回贴纸对象
            if (mCurSticker == null){
                return;
            }
            m_timeline.removeAnimatedSticker(stickerList.get(0));
            m_sticker_sequence.deleteSelectedTimeSpan(mStickerTimeSpanInfoList.get(pos).timeSpan);
            mStickerTimeSpanInfoList.remove(pos);

            //如果贴纸有默认出点
            long defaultDuration = mCurSticker.getDefaultDuration();
            // Here the default-duration extension is limited by the next timeline sticker's in
            // point, not by the saved list.
            if(defaultDuration >= duration){
                long outPoint = defaultDuration + stickerInPoint;
                if (outPoint > timelineDur) {
                    outPoint = timelineDur;
                }

                //检查下个相邻贴纸的入点
                NvsTimelineAnimatedSticker nextSticker = m_timeline.getNextAnimatedSticker(mCurSticker);
                if (nextSticker != null && nextSticker.getInPoint() < outPoint ) {
                    outPoint = nextSticker.getInPoint();
                }
                mCurSticker.changeOutPoint(outPoint);
            }

            //初始化新贴纸的时间跨度
            NvsTimelineTimeSpan timelineTimeSpan = m_sticker_sequence.addTimeSpan(mCurSticker.getInPoint(), mCurSticker.getOutPoint());
            if (timelineTimeSpan == null) {
                return;
            }
            timelineTimeSpan.setHasSelected(false);
            timelineTimeSpan.requestLayout(); //要求重新布局
            timelineTimeSpan.bringToFront(); //拖动选中的时候，贴纸显示在最前面 默认先添加的在下面，后添加的显示在上面

            TimeSpanInfo info = new TimeSpanInfo(null,mCurSticker,timelineTimeSpan);
            mStickerTimeSpanInfoList.add(info);

            mCurSticker.setScale(0.5f);

            //刷新贴纸的显示属性
            updateStickerInfo(mCurSticker);
        }

        // The sound icon gets index 1 when both gains are within 0.00001 of zero, and index 0
        // otherwise. Stickers without audio show no sound control.
        if(mCurSticker != null) {
            if (mCurSticker.hasAudio()) {
                m_drawRect.SetSound(true);
                if(mCurSticker.getVolumeGain().leftVolume < 0.00001 && mCurSticker.getVolumeGain().leftVolume > -0.00001 &&
                        mCurSticker.getVolumeGain().rightVolume < 0.00001 && mCurSticker.getVolumeGain().rightVolume > -0.00001){
                    m_drawRect.setsoundIndex(1);
                }
                else {
                    m_drawRect.setsoundIndex(0);
                }
            }
            else {
                m_drawRect.SetSound(false);
            }
        }

        updateStickerOriCoordinate(mCurSticker); //改变rect贴纸框位置

        //隐藏rect
        m_drawRect.setVisibility(View.INVISIBLE);

        // Re-seeks so the new sticker is rendered, then plays its range.
        m_streamingContext.seekTimeline(m_timeline,m_streamingContext.getTimelineCurrentPosition(m_timeline), 1, 4);
        //播放贴纸到屏幕中
        playVideo(mCurSticker.getInPoint(), mCurSticker.getOutPoint());
    }

    //updateCaptionCoordinate是更新字幕的坐标
    private void updateCaptionCoordinate(NvsTimelineCaption caption) {
        // Maps the caption's four bounding vertices from canonical to live window coordinates and
        // passes them to DrawRect as a caption outline (mode 1). A null caption leaves the rect as
        // it was.
        if (caption != null) { //根据字幕的四个点更新rect位置
            List<PointF> vlist = caption.getBoundingRectangleVertices(); //字幕的四个角
            List<PointF> vlistNew = new ArrayList<>();
            PointF p;
            for (PointF fp : vlist ) {
                p = m_liveWindow.mapCanonicalToView(fp);
                vlistNew.add(p);
            }
            //vlistNew是字幕四个端点的相对于直播窗口的坐标
            m_drawRect.SetDrawRect(vlistNew,1);
        }
    }

    private void updateStickerOriCoordinate(NvsTimelineAnimatedSticker sticker) {
        // Sticker outline (mode 2). The flip and sound state come from mCurSticker, which every
        // caller also passes as the argument.
        if (sticker != null) {
            List<PointF> vlist = sticker.getBoundingRectangleVertices();
            List<PointF> vlistNew = new ArrayList<>();
            PointF p;
            for (PointF fp : vlist ) {
                p = m_liveWindow.mapCanonicalToView(fp);
                vlistNew.add(p);
            }
            m_drawRect.SetFlip(mCurSticker.getHorizontalFlip());
            m_drawRect.SetSound(mCurSticker.hasAudio());
            //vlistNew是贴纸四个端点相对于直播窗口的坐标
            m_drawRect.SetDrawRect(vlistNew,2);
        }
    }

    private void seekTimeline(long point) {
        // Seeks to the given point, marks the seek as not driven by playback, and refreshes the
        // current item. Edit paths use it to redraw the preview.
        m_streamingContext.seekTimeline(m_timeline,point, 1, 4);
        isPlayOrSeekBar = false;
        isShowCaptionOrStickerView();
    }

    private void seekCurrentTimeline() {
        // Same as seekTimeline at the current position. EditHandler calls it when playback reaches
        // the end in an editing mode.
        m_streamingContext.seekTimeline(m_timeline,m_streamingContext.getTimelineCurrentPosition(m_timeline), 1, 4);
        isPlayOrSeekBar = false;
        isShowCaptionOrStickerView();
    }

    private void showBackPressDialog(){
        DialogUtils.getEditDialog(EditMediaActivity.this, new closeActivityDialog()).show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes whatever is open (see checkIsBackPress). Only when nothing is open
        // does it ask whether to leave.
        if (!checkIsBackPress()){
            return;
        }

        showBackPressDialog();
    }

    @Override
    protected void onPause() {
        // Closes the text dialog, pauses the music picker, stops playback and freezes the trim
        // strip animation while the screen is hidden.
        closeKeyboardDialog();

        if (m_localMusicLayout != null){
            m_localMusicLayout.pause();
        }
        if (m_streamingContext != null){
            m_streamingContext.stop();
        }

        pauseRecyclerViewAnimation();
        super.onPause();
    }

    @SuppressLint("NewApi")
    private void pauseRecyclerViewAnimation(){
        if (mRecyclerView != null) {
            mRecyclerView.pauseAnimation();
            mRecyclerView.setAnimaPause(true);
        }
    }

    @Override
    protected void onResume() {
        // Each time the screen returns, it reconnects the timeline to the live window and
        // registers the three callbacks; removeTimeline unregisters them. Preview mode resumes
        // playing at the current position, and the next and effect buttons become clickable again.
        // The strip animation restarts from the beginning at position 0, and resumes otherwise.
        if (m_streamingContext != null){
            m_streamingContext.connectTimelineWithLiveWindow(m_timeline,m_liveWindow);
            m_streamingContext.setPlaybackCallback(this);
            m_streamingContext.setStreamingEngineCallback(this);
            m_streamingContext.setPlaybackCallback2(this);
            long currentPointMs = m_streamingContext.getTimelineCurrentPosition(m_timeline);
            if (mViewMode == 3) {
                playVideo(currentPointMs);
            }

            m_nextBtn.setClickable(true);
            m_effectBtn.setClickable(true);

            if (currentPointMs == 0){
                startRecyclerViewAnimations();
            }
            else {
                resumeRecyclerViewAnimation();
            }
        }

        super.onResume();
    }

    private void startRecyclerViewAnimations(){
        if (mRecyclerView != null) {
            mRecyclerView.startAnimations();
        }
    }

    @SuppressLint("NewApi")
    private void resumeRecyclerViewAnimation() {
        if (mRecyclerView != null) {
            mRecyclerView.resumeAnimation(); //恢复动画
        }
    }

    private boolean checkIsBackPress() {
        // Returns false after closing one open layer, checked in this order: text dialog, caption
        // or sticker panel (discarding its edits), audio panel, cut-music panel. True means
        // nothing was open.
        if (closeKeyboardDialog()) {
            return false;
        }

        if (mViewMode != 3) {
            closeCaptionOrStickerLayout();
            return false;
        }

        if (m_audioLayout != null && m_audioLayout.getVisibility() == View.VISIBLE) {
            m_audioLayout.setVisibility(View.GONE);
            setButtonShow(View.VISIBLE);
            return false;
        }

        if (m_cutMusicLayout != null && m_cutMusicLayout.getVisibility() == View.VISIBLE) {
            m_cutMusicLayout.setVisibility(View.GONE);
            setButtonShow(View.VISIBLE);
            return false;
        }
        return true;
    }

    private void closeActivity() {
        // Clears the edit info. For a draft, it jumps back to the capture screen that matches the
        // saved class name: 2 or 3 also clears the clips, and 1 passes the dual video path.
        // Outside drafts, aspect ratio 1 deletes the dual-capture files first and releases the
        // timeline later through EditHandler. In every other case the timeline is released right
        // away.
        mTimelineData.clearEditInfo();

        // 重新拍摄
        if (m_fromDraft){
            int className = mTimelineData.getClass_name();
            if (className == 2 || className == 3) { //点击重新拍摄跳转
                mTimelineData.clearClipInfos();

                mAppManager.jumpActivity(EditMediaActivity.this, CaptureActivity.class);
            }
            else if (className == 1) {
                String dualVideoPath = mTimelineData.getDualVideoPath();
                Bundle bundle = new Bundle();
                bundle.putString("dual_video_path", dualVideoPath);
                mAppManager.jumpActivity(EditMediaActivity.this, DualCaptureActivity.class, bundle);
            }
            else if (className == 0){
                mAppManager.jumpActivity(EditMediaActivity.this, CaptureActivity.class);
            }
        } else {
            if (mAspectRatio == 1){
                // 删除双录合成的文件，不跳转拍摄页面
                deleteDualCaptureVideo();
                return;
            }
        }

        removeTimeline(); //释放时间线
    }

    private void removeTimeline() {
        // Stops the engine, removes the timeline and unregisters the callbacks set in onResume. It
        // then clears cached resources and finishes the edit screen, unless it is already
        // finishing.
        if (m_streamingContext != null) {
            m_streamingContext.stop();
            if (m_timeline != null) {
                m_streamingContext.removeTimeline(m_timeline);
                m_timeline = null;
            }
            m_streamingContext.setPlaybackCallback(null);
            m_streamingContext.setStreamingEngineCallback(null);
            m_streamingContext.setPlaybackCallback2(null);
            m_streamingContext.clearCachedResources(false);
        }

        if (!isFinishing()) {
            mAppManager.finishEditActivity();
        }

    }

    /**
     * 删除双录合成的文件
     */
    private void deleteDualCaptureVideo() {
        // Deletes the dual-capture files on a background thread, then posts
        // MESSAGE_DELETE_DUAL_VIDEO so removeTimeline runs on the handler's thread once deletion
        // is done.
        AllThreadPools.singleThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<ClipInfo> dualClipInfos = mTimelineData.getDualCompileClipInfos();
                if (dualClipInfos != null) {
                    for (ClipInfo clipInfo : dualClipInfos) {
                        if (clipInfo != null) {
                            PathUtils.deleteFile(clipInfo.getFilePath());
                        }
                    }
                }
                m_handler.sendEmptyMessage(MESSAGE_DELETE_DUAL_VIDEO);
            }
        });
    }

    private void playVideo(long seek) {
        // Plays from seek to the end. A seek below 0 or at or past the duration starts from 0
        // instead. Does nothing when there is no timeline.
        if(m_timeline == null){
            return;
        }

        long seekPoint = 0;
        if (seek >= 0 && seek < m_timeline.getDuration()) {
            seekPoint = seek;
        }

        m_playStateView.setVisibility(View.GONE);
        m_streamingContext.playbackTimeline(m_timeline,seekPoint, m_timeline.getDuration(), 1, true, 0);
    }

    private void playVideo(long trimIn,long trimOut){
        // Plays a range. An invalid start falls back to 0, and an out point outside the timeline
        // falls back to its duration. Both play icons switch to pause.
        long seekPoint = 0;
        if (trimIn >= 0 && trimIn < m_timeline.getDuration()) {
            seekPoint = trimIn;
        }
        long trimOutPos = m_timeline.getDuration();
        if (trimOut >= 0 && trimOut < m_timeline.getDuration()) { //防止出点超出时间线
            trimOutPos = trimOut;
        }

        m_playImage.setBackgroundResource(R.mipmap.icon_pause);
        m_sticker_playImage.setBackgroundResource(R.mipmap.icon_pause);
        m_playStateView.setVisibility(View.GONE);
        m_streamingContext.playbackTimeline(m_timeline,seekPoint, trimOutPos, 1, true, 0);
    }

    /**
     * 选择网络音乐后，替换当前背景音乐并重新播放
     * @param music
     */
    public void chooseNetMusic(MusicInfo music) {
        //页面关闭
        m_localMusicLayout.setVisibility(View.GONE);
        // Takes the picked music, unmutes it, stores it, rebuilds the music track with resetMusic,
        // and enables the music bar and cut button. Playback then restarts before the trim strip
        // is rebuilt.
        m_selectedMusic = music; //选择的音乐不为空 那么要替换原来的音乐了
        m_musicTrimIn = m_selectedMusic.getTrimIn();
        m_musicTrimOut = m_selectedMusic.getTrimOut();
        setAudioMute(false);
        mTimelineData.setM_music(music);
        //给视频和音频设置音量
        CaptureAndEditUtil.resetMusic(m_videoTrack, m_musicTrack);
        m_musicSeekBar.setEnabled(true);

        saveDraftToLocal();
        m_cutMusicBtn.setEnabled(true);
        m_cutMusicBtn.setAlpha(1.0f);
        setButtonShow(View.VISIBLE);
        playVideo(0);
        resetMusicTrimInfo();
    }

    private void setButtonShow(int show) { //隐藏主要控件
        // VISIBLE restores the right bar and preview taps, and shows the cut-music icon when music
        // exists. Any other value hides the bar and disables the preview.
        rightLayout.setVisibility(show);
        if(show == View.VISIBLE) {
            m_liveWindow.setEnabled(true);
            if(m_selectedMusic != null) {
                m_cutmusicImg.setImageResource(R.mipmap.nv_edit_cutmusic);
            }
        } else {
            m_liveWindow.setEnabled(false);
        }
    }

    //设置音量静音
    private void setAudioMute(boolean mute) {
        // Muting sets every music clip to zero gain; unmuting applies the gain from the music bar,
        // so progress 70 gives 0.7. Calls with the current state are ignored, and without a music
        // track only the flag changes.
        if(m_audioMute == mute) return;
        m_audioMute = mute;
        if(m_musicTrack == null) return;
        for (int i = 0; i < m_musicTrack.getClipCount(); ++i) {
            NvsAudioClip audioClip = m_musicTrack.getClipByIndex(i);
            if (null != audioClip) {
                if (mute) {
                    audioClip.setVolumeGain(0, 0);
                } else {
                    float num = (float) m_musicSeekBar.getProgress();
                    float value = num/100;
                    audioClip.setVolumeGain(value, value);
                }
            }
        }
    }

    //重置音乐剪切条的信息
    private void resetMusicTrimInfo() {
        //当前编辑视频没有背景音乐 不用重置音频的信息
        if(m_selectedMusic == null) return;

        // Sizes the trim strip to the music, with each item covering duration / 1000. A duration
        // of 15,000,000 and a trim out of 40,000 give ceil(40,000 / 15,000) = 3 items. The item
        // count is capped at 21474836.
        long trimOut = m_musicTrimOut;
        try {
            long duration = m_timeline.getDuration();
            // 每个片段对应的时长
            double itemDuration = duration / 1000.0f;
            int length = (int) Math.ceil(trimOut / itemDuration);
            if (length > 21474836){
                length = 21474836;
            }
            initMusicData(length);

            mRecyclerView.setTotalMusic(m_timeline.getDuration());
            mAdapter = new CutMusicRecycleViewAdapter(this, mDatas);
            linearLayoutManager = new CustomLinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //RecyclerView 的水平(左右滚动) 布局显示
            mRecyclerView.setLayoutManager(linearLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setmAdapter(mAdapter);
            mRecyclerView.setLinearLayoutManager(linearLayoutManager);
            mRecyclerView.setTotalScroll(0);

            // The part of the trim out beyond whole items is converted to pixels: 40,000 % 15,000
            // = 10,000, and 10,000 × 1080 / 15,000 = 720 px. A duration under 1000 makes itemNum
            // 0. The resulting exception is logged, and the time labels are still updated.
            long itemNum = (long) (m_timeline.getDuration() / 1000.0);
            long yushu = trimOut % itemNum;
            mRecyclerView.setYushu((int) (yushu * CaptureAndEditUtil.getScreenWidth(getApplicationContext()) / itemNum));
        } catch (Exception e){
            Log.d(TAG, "fail to resetMusicTrimInfo", e);
        }
        m_trimInTextView.setText(CaptureAndEditUtil.formatTime(m_musicTrimIn));
        m_trimOutTextView.setText(CaptureAndEditUtil.formatTime(m_musicTrimOut));
    }

    // 初始化音频条
    protected void initMusicData(int length) {
        // One 0 per strip item; refreshAdapter later sets the items before the first visible one
        // to 1.
        mDatas = new ArrayList<>();
        for(int i=0; i<length; i++) {
            mDatas.add(0);
        }
    }

    private List<Integer> mDatas;

    /**
     * 设置不使用滤镜按钮的状态
     */
    private void setNoFilterBtn(boolean is_choose) {
        // Shows the no-filter button as chosen (white text, check mark, selected mask colour) or
        // not chosen (grey text, translucent mask). The mask background must be a
        // GradientDrawable.
        TextView filter_text = m_nofilterBtn .findViewById(R.id.item_text);
        filter_text.setTextColor(Color.parseColor(is_choose ? "#ffffff" : "#999cb0"));
        View selectedView = m_nofilterBtn.findViewById(R.id.chooseImageView);
        View filter_maskView = m_nofilterBtn.findViewById(R.id.maskView);

        if (is_choose) {
            selectedView.setVisibility(View.VISIBLE);
            ((GradientDrawable)filter_maskView.getBackground()).setColor(ContextCompat.getColor(this, R.color.nv_colorFxSelect));
        } else {
            selectedView.setVisibility(View.INVISIBLE);
            ((GradientDrawable)filter_maskView.getBackground()).setColor(ContextCompat.getColor(this, R.color.nv_colorTranslucent));
        }
    }

    private void setNoPitchBtn(boolean is_choose) {
        // Pitch counterpart of setNoFilterBtn, using the same item layout ids.
        TextView pitch_text = m_nopitchBtn.findViewById(R.id.item_text);
        pitch_text.setTextColor(Color.parseColor(is_choose ? "#ffffff" : "#999cb0"));
        View selectedView = m_nopitchBtn.findViewById(R.id.chooseImageView);
        View pitch_maskView = m_nopitchBtn.findViewById(R.id.maskView);

        if (is_choose) {
            selectedView.setVisibility(View.VISIBLE);
            ((GradientDrawable)pitch_maskView.getBackground()).setColor(ContextCompat.getColor(this, R.color.nv_colorFxSelect));
        } else {
            selectedView.setVisibility(View.INVISIBLE);
            ((GradientDrawable)pitch_maskView.getBackground()).setColor(ContextCompat.getColor(this, R.color.nv_colorTranslucent));
        }
    }

    private void resetVol(){
        // Sets the bars back to 100. setProgress fires their listeners, so the gains return to
        // 1.0. The original-sound bar is left alone while disabled.
        if(m_volSeekBar.isEnabled()) {
            m_volSeekBar.setProgress(100);
        }
        m_musicSeekBar.setProgress(100);
        m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_gray);
        m_volResetBtn.setTextColor(Color.parseColor("#999cb0"));
    }

    // 移除上一个滤镜并应用新滤镜
    private void applyFilter(FilterItemInfo info) {
        // Playback is stopped before the effects change.
        if (m_streamingContext != null) {
            m_streamingContext.stop();
        }

        if (m_timeline == null){
            return;
        }

        // Walks the timeline effect list and removes every effect that matches the last saved
        // filter. Type 0 effects are compared by builtin name and type 1 by package id.
        // removeTimelineVideoFx returns the following effect, so the loop continues from it
        // without advancing.
        String lastFilterId = mTimelineData.getM_filterName();
        NvsTimelineVideoFx timevideoFx = m_timeline.getFirstTimelineVideoFx();
        while (timevideoFx != null){
            if (timevideoFx.getTimelineVideoFxType() == 0){
                if (timevideoFx.getBuiltinTimelineVideoFxName().equals(lastFilterId)){
                    timevideoFx = m_timeline.removeTimelineVideoFx(timevideoFx);
                    continue;
                }
            }
            else if (timevideoFx.getTimelineVideoFxType() == 1){
                if (timevideoFx.getTimelineVideoFxPackageId().equals(lastFilterId)){
                    timevideoFx = m_timeline.removeTimelineVideoFx(timevideoFx);
                    continue;
                }
            }

            timevideoFx = m_timeline.getNextTimelineVideoFx(timevideoFx);

        }

        String filter_Name = info.getFilterId(); //获取当前滤镜的名字
        // An empty name or "None" adds nothing. An item with an image id and no cover path is
        // added as a builtin effect, and cartoon items also get their two boolean options.
        // Anything else is added as a packaged effect. Each added effect spans the whole timeline.
        if (!TextUtils.isEmpty(filter_Name) && !"None".equals(filter_Name)) {
            int id = info.getImageId();
            String imageCoverPath = info.getImageCoverPath();

            if ((id > 0) && TextUtils.isEmpty(imageCoverPath)) {
                if (info.isCartoon()){
                    NvsTimelineVideoFx fx = m_timeline.addBuiltinTimelineVideoFx(0,m_timeline.getDuration(),filter_Name);
                    if (fx == null){
                        return;
                    }
                    fx.setBooleanVal("Stroke Only",info.isStrokenOnly());
                    fx.setBooleanVal("Grayscale",info.isGrayScale());
                }
                else {
                    // Non-cartoon builtin filters are added as a builtin timeline effect over the
                    // whole timeline, so the removal loop above finds them by builtin name.
                    m_timeline.addBuiltinTimelineVideoFx(0,m_timeline.getDuration(),filter_Name);
                }
            }
            else {
                m_timeline.addPackagedTimelineVideoFx(0,m_timeline.getDuration(),filter_Name); //模板
            }
        }
        // The name is saved even when it is "None", so the next applyFilter call knows what to
        // remove.
        mTimelineData.setM_filterName(filter_Name);
    }

    private void applyPitch(String pitchId){
        // For a named effect, each original audio clip has the effect at index 0 removed and the
        // new one appended. The name is saved in every case where the track exists.
        if (m_streamingContext != null) {
            m_streamingContext.stop();
        }

        if(m_originAudioTrack == null) return;

        if (!TextUtils.isEmpty(pitchId) && !"None".equals(pitchId)) {

            for (int i = 0; i < m_originAudioTrack.getClipCount(); i++) {
                NvsAudioClip audioClip = m_originAudioTrack.getClipByIndex(i);
                if (audioClip == null){
                    continue;
                }
                audioClip.removeFx(0);
                audioClip.appendFx(pitchId);
            }
        }

        mTimelineData.setM_pitchFxName(pitchId);
    }

    private void changeVolGain(NvsAudioTrack audioTrack, float value) {
        // Sets the same gain on both channels of every clip in the track. A null track is ignored.
        if (audioTrack == null){
            return;
        }
        for (int i = 0; i < audioTrack.getClipCount(); i++) {
            NvsAudioClip audioClip = audioTrack.getClipByIndex(i);
            audioClip.setVolumeGain(value,value);
        }
    }

    private boolean createTimeline() {
        // Builds the timeline at 44.1 kHz stereo and 25 fps. Aspect ratio 8 gives 720×1280 and 1
        // gives 812×720, each storing its compile height. It then sizes the live window and
        // appends one video track and two audio tracks: original sound first, music second, the
        // order updateTimeline relies on. Finally it detects the video type from the first clip
        // and lets updateTimeline fill the tracks. Any failed step returns false.
        if(m_streamingContext == null) {
            return false;
        }

        //创建 timeline：音频参数
        NvsAudioResolution audioRes = new NvsAudioResolution();
        audioRes.sampleRate = 44100;
        audioRes.channelCount = 2;

        //创建timeline：视频参数
        NvsVideoResolution videoRes = new NvsVideoResolution();
        videoRes.imagePAR = new NvsRational(1, 1);

        NvsRational videoFps = new NvsRational(25, 1);
        if (8 == mAspectRatio) {
            //竖屏
            videoRes.imageWidth = 720;
            videoRes.imageHeight = 1280;
            mTimelineData.setM_compileHeight(1280);
        } else if (1 == mAspectRatio) {
            //上下
            videoRes.imageWidth = 812;
            videoRes.imageHeight = 720;
            //设置M_compileHeight
            mTimelineData.setM_compileHeight(720);
        }

        m_liveWindow.setBackgroundColor(0.09411765f, 0.10980392f, 0.14117648f);
        m_timeline = m_streamingContext.createTimeline(videoRes, videoFps, audioRes);

        if(m_timeline == null) {
            Log.e(TAG,"timeline is null!");
            return false;
        }

        // 重新设置直播窗口比例
        setLiveWindowRatio(mAspectRatio);

        m_videoTrack = m_timeline.appendVideoTrack();
        if(m_videoTrack == null) {
            Log.e(TAG,"videoTrack is null!");
            return false;
        }

        m_originAudioTrack = m_timeline.appendAudioTrack();
        if (m_originAudioTrack == null) {
            Log.e(TAG,"m_originAudioTrack is null!");
            return false;
        }

        m_musicTrack = m_timeline.appendAudioTrack();
        if(m_musicTrack == null) {
            Log.e(TAG,"m_musicTrack is null!");
            return false;
        }

        ArrayList<ClipInfo> infos = mTimelineData.getM_clipInfoArray();
        if (!infos.isEmpty()) {
            // 判断编辑类型
            NvsAVFileInfo avFileInfo = m_streamingContext.getAVFileInfo(infos.get(0).getFilePath());
            if (null != avFileInfo) {
                // File type 0 sets plain edit mode and 2 sets dual-capture mode. Any other type
                // keeps the current mVideoType.
                int type = avFileInfo.getAVFileType();
                if (0 == type) {
                    //编辑视频
                    mVideoType = 2;
                } else if (2 == type) {
                    //双录
                    mVideoType = 1;
                }
            }
        }

        NvsSize size = new NvsSize(videoRes.imageWidth, videoRes.imageHeight);
        mTimelineData.setTimelineSize(size, m_fromCapture);
        //更新视频轨道，重新走一遍时间特效流程
        updateTimeline();

        return true;
    }

    private void updateTimeline(){
        // Rebuilds the clips and time effects through CaptureAndEditUtil, then fetches the audio
        // tracks again by index. Outside dual capture, transitions are removed, and the original
        // sound is silenced when music was added during capture.
        TimeFxInfo timeFxInfo = mTimelineData.getM_timeFxInfo();
        CaptureAndEditUtil.rebuildTimeline(m_timeline,m_videoTrack,m_originAudioTrack, m_fromCapture,
                timeFxInfo.getTimeFxMode(),timeFxInfo.getTimelineFxPosition(), mTimelineData.getM_timeFilterInfos());
        if (m_timeline == null) {
            return;
        }

        //重建后重新获取MusicTrack和originAudioTrack
        m_musicTrack = m_timeline.getAudioTrackByIndex(1);
        m_originAudioTrack = m_timeline.getAudioTrackByIndex(0);

        if (mVideoType != 1) { //非双录
            CaptureAndEditUtil.removeAllTransition(m_videoTrack); //移除转场

            boolean isAddMusicInCapture = mTimelineData.isM_isAddMusicInCapture();
            //拍摄时已添加音乐，则原声静音
            if (m_selectedMusic != null && isAddMusicInCapture) {
                m_videoTrack.setVolumeGain(0.0f,0.0f);
                m_originAudioTrack.setVolumeGain(0.0f,0.0f);
            }
        }
    }

    /**
     * 设置直播窗口比例
     *
     * @param aspectRatio
     */
    private void setLiveWindowRatio(int aspectRatio) {
        // Aspect ratio 1 fills the screen width and derives the height from the video size: 1080 ×
        // 720 / 812 = 957 px. Every other value uses the full screen height with a 9:16 width, so
        // 1920 px high gives 1080 px wide. Case 1 reads m_timeline, so this runs only after
        // createTimeline has built it.
        ViewGroup.LayoutParams layoutParams = m_liveWindow.getLayoutParams();
        int windowWidth = ScreenUtils.getScreenWidth(this);
        int maxWindowHeight = ScreenUtils.getScreenHeight(this);

        switch (aspectRatio) {
            case 1:
                // 双录：宽度铺满屏幕，高度按视频比例
                int imageWidth = m_timeline.getVideoRes().imageWidth;
                int imageHeight = m_timeline.getVideoRes().imageHeight;
                layoutParams.width = windowWidth;
                layoutParams.height = windowWidth * imageHeight / imageWidth;
                break;

            case 8:
                layoutParams.width = (int) (maxWindowHeight * 9.0 / 16.0);
                layoutParams.height = maxWindowHeight;

                break;
            default:
                layoutParams.width = (int) (maxWindowHeight * 9.0 / 16.0);
                layoutParams.height = maxWindowHeight;
                break;

        }
        m_liveWindow.setLayoutParams(layoutParams);
    }

    @Override
    @TargetApi(19)
    public void onFirstVideoFramePresented(NvsTimeline timeline) {
        // Starts the trim strip animation on the first frame, unless onPause marked it paused.
        if(!mRecyclerView.isAnimaPause()) {
            mRecyclerView.startAnimations();
        }
    }

    /**
     * When playback stops in an editing mode, the play icon comes back and the rect shows only if
     * the playhead is inside the current item.
     */
    @Override
    public void onPlaybackStopped(NvsTimeline timeline) {
        //播放停止时，更新播放按钮和rect的显示
        if(mViewMode == 1){
            m_playImage.setBackgroundResource(R.mipmap.icon_play);
            changeCaptionViewVisible(); //字幕
            isPlayOrSeekBar = false;
        }
        else if(mViewMode == 2){
            m_sticker_playImage.setBackgroundResource(R.mipmap.icon_play);
            changeStickerViewVisible(); //贴纸
            isPlayOrSeekBar = false;
        }
    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        // At the end of the timeline, preview mode loops from 0 and editing modes re-seek the
        // current position. Both are posted to EditHandler rather than run inside this callback.
        // The strip animation's pause flag is also cleared.
        mRecyclerView.setAnimaPause(false);
        if (mViewMode == 3) {
            m_handler.sendEmptyMessage(MESSAGE_UPDATEPLAYSTATE);
        }
        if (mViewMode != 3 ){
            m_handler.sendEmptyMessage(MESSAGE_SEEKTIMELINE);
        }
    }

    @Override
    public void onPlaybackTimelinePosition(NvsTimeline timeline, long position) { //播放当前位置
        // Keeps the trim strip marker and the active thumbnail strip in step with playback. The
        // marker width is screen width × position / duration: 1080 × 3,000,000 / 15,000,000 = 216
        // px. Setting isPlayOrSeekBar makes the strip scroll listeners ignore the scrolls made
        // here.
        if (mAdapter!=null && mAdapter.getView_position0() != null){
            int easketchPx = (int) (CaptureAndEditUtil.getScreenWidth(getApplicationContext()) * position / m_timeline.getDuration());
            mAdapter.getView_position0().setSrcW(easketchPx);
        }

        if(mViewMode == 1){
            if (null != m_captionmultiThumbnailSequenceView) { //开始
                isPlayOrSeekBar = true;
                m_captionmultiThumbnailSequenceView.smoothScrollTo(Math.round((float) position / m_timeline.getDuration() * m_caption_sequence.getSequenceWidth()), 0);
            }
        }

        if(mViewMode == 2){
            if (null != m_stickermultiThumbnailSequenceView) { //开始
                isPlayOrSeekBar = true;
                m_stickermultiThumbnailSequenceView.smoothScrollTo(Math.round((float) position / m_timeline.getDuration() * m_sticker_sequence.getSequenceWidth()), 0);
            }
        }
    }

    @Override
    public void onStreamingEngineStateChanged(int state) {

    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {

    }

    @Override
    public void quitLocalMusicLayout() {
        // Closing the local picker unmutes the music.
        m_localMusicLayout.setVisibility(View.GONE);
        setAudioMute(false);
    }

    @Override
    public void chooseLocalMusic(MusicInfo music) {
        // Does nothing unless music is already selected. Otherwise it takes the same replacement
        // steps as chooseNetMusic, without rebuilding the trim strip.
        if (m_localMusicLayout == null || m_selectedMusic == null ){
            return;
        }

        m_localMusicLayout.setVisibility(View.GONE);
        m_selectedMusic = music;
        m_musicTrimIn = m_selectedMusic.getTrimIn();
        m_musicTrimOut = m_selectedMusic.getTrimOut();
        setAudioMute(false);
        mTimelineData.setM_music(music);
        CaptureAndEditUtil.resetMusic(m_videoTrack, m_musicTrack);
        m_musicSeekBar.setEnabled(true);
        saveDraftToLocal();
        m_cutMusicBtn.setEnabled(true);
        setButtonShow(View.VISIBLE);
        playVideo(0);
    }

    /**
     * 返回确认对话框的按钮回调
     */
    class closeActivityDialog implements DialogUtils.OnDialogButtonClick {

        /**
         * Confirming leaves the screen through closeActivity, and cancelling keeps the user
         * editing.
         */
        @Override
        public void onPositiveButtonClick() {
            closeActivity();
        }

        @Override
        public void onNegativeButtonClick() {

        }
    }

    /**
     * Runs posted work on the looper of the thread that created it, and holds the activity weakly.
     * Messages that arrive after the activity is collected are dropped.
     */
    private static class EditHandler extends Handler {
        WeakReference<EditMediaActivity> mWeakReference;

        public EditHandler(EditMediaActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EditMediaActivity activity = mWeakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case MESSAGE_UPDATEPLAYSTATE:
                        activity.playVideo(0);
                        break;

                    case MESSAGE_SEEKTIMELINE:
                        activity.seekCurrentTimeline();
                        break;

                    case MESSAGE_DELETE_DUAL_VIDEO:
                        activity.removeTimeline();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onTouchDown(PointF point) {
        // Caption mode hit-tests the captions and records the time for tap detection; sticker mode
        // hit-tests the stickers.
        if (mViewMode == 1) {
            selectCaption(point);
            mStartTime = System.currentTimeMillis();
        }
        else if (mViewMode == 2){
            selectSticker(point);
        }
    }

    @Override
    public void onTouchUp() {
        // After a gesture, the edited item's transform is written back to its saved info.
        if (mViewMode == 1) {
            updateCaptionInfo(mCurCaption);
        }
        else if (mViewMode == 2){
            updateStickerInfo(mCurSticker);
        }
    }

    @Override
    public void onClickTouchUp() {
        // A caption touch released within 100 ms of touch-down counts as a tap and opens the text
        // dialog when a caption is current: 80 ms opens it, 150 ms does not.
        long endTime = System.currentTimeMillis();
        long time = endTime - mStartTime;
        if (time < 100 && mViewMode == 1) {
            if (mCurCaption != null) {
                openKeyboardDialog();
            }
        }
    }

    @Override
    public void onDrag(PointF ptvStart, PointF ptvNext) {
        // Both view points are mapped to canonical coordinates and subtracted to give the drag
        // offset. Going from canonical (10, 5) to (30, -5) moves the item by (20, -10). The
        // outline is then redrawn and the frame re-seeked.
        PointF ptCStart = m_liveWindow.mapViewToCanonical(ptvStart);
        PointF ptCNOw = m_liveWindow.mapViewToCanonical(ptvNext);
        ptCNOw.offset(-ptCStart.x, -ptCStart.y); //拖动的偏移量
        if (mViewMode == 1) {
            if(mCurCaption != null){
                mCurCaption.translateCaption(ptCNOw);
            }
            updateCaptionCoordinate(mCurCaption);
        }
        else if (mViewMode == 2){
            if(mCurSticker != null){
                mCurSticker.translateAnimatedSticker(ptCNOw);
            }
            updateStickerOriCoordinate(mCurSticker);
        }

        seekTimeline(m_streamingContext.getTimelineCurrentPosition(m_timeline));
    }

    @Override
    public void onScaleAndRotate(float scale, PointF current, float angle) {
        // Scales around the mapped touch point and rotates by the angle, then redraws the outline;
        // stickers also rotate about that point. A current item must exist in the active mode.
        if (mViewMode == 1) {
            mCurCaption.scaleCaption(scale, m_liveWindow.mapViewToCanonical(current));
            mCurCaption.rotateCaption(angle);
            updateCaptionCoordinate(mCurCaption);
        }
        else if (mViewMode == 2){
            mCurSticker.scaleAnimatedSticker(scale, m_liveWindow.mapViewToCanonical(current));
            mCurSticker.rotateAnimatedSticker(angle, m_liveWindow.mapViewToCanonical(current));
            updateStickerOriCoordinate(mCurSticker);
        }

        seekTimeline(m_streamingContext.getTimelineCurrentPosition(m_timeline));
    }

    @Override
    public void onAlignClick() {

    }

    @Override
    public void onSoundClick() {
        // Toggles a sticker's sound. Gains near zero (within 0.00001) become 1.0 with icon 0;
        // anything else becomes 0 with icon 1.
        if (mViewMode == 2) {
            if (mCurSticker.hasAudio()) {
                m_drawRect.SetSound(true);
                if (mCurSticker.getVolumeGain().leftVolume < 0.00001 && mCurSticker.getVolumeGain().leftVolume > -0.00001 &&
                        mCurSticker.getVolumeGain().rightVolume < 0.00001 && mCurSticker.getVolumeGain().rightVolume > -0.00001){
                    mCurSticker.setVolumeGain(1.0f,1.0f);
                    m_drawRect.setsoundIndex(0);
                }
                else {
                    mCurSticker.setVolumeGain(0.0f,0.0f);
                    m_drawRect.setsoundIndex(1);
                }
            }
            else {
                m_drawRect.SetSound(false);
            }
        }
    }

    @Override
    public void onFlipClick() {
        // Flips the current sticker horizontally, re-seeks to show it, and redraws the outline
        // with the new flip state.
        if (mViewMode == 2) {
            if (!mCurSticker.getHorizontalFlip()) {
                mCurSticker.setHorizontalFlip(true);
            }
            else{
                mCurSticker.setHorizontalFlip(false);
            }
            seekTimeline(m_streamingContext.getTimelineCurrentPosition(m_timeline));
            updateStickerOriCoordinate(mCurSticker);
        }
    }

    @Override
    public void onDel() {
        // Delete on the rect removes the current caption or sticker together with its span and
        // saved info.
        if (mViewMode == 1) {
            deleteCaption();
        }
        else if (mViewMode == 2){
            deleteSticker();
        }
    }

    @Override
    public void setCaption(String str) {
        // Applies the dialog text to the current caption and re-seeks. It then redraws the outline
        // for the new text size and saves the caption into its info.
        closeKeyboardDialog();
        if (mCurCaption != null){
            mCurCaption.setText(str);
            seekTimeline(m_streamingContext.getTimelineCurrentPosition(m_timeline));
            //刷新字幕之前的显示属性
            updateCaptionCoordinate(mCurCaption);
            updateCaptionInfo(mCurCaption);
        }
    }

    @Override
    public void quitEditCaption() {
        closeKeyboardDialog();
    }

    @Override
    public void dialogCancel() {
        // Cancelling or completing the dialog closes it, then closes or completes the whole
        // caption panel.
        closeKeyboardDialog();
        closeCaptionOrStickerLayout();
    }

    @Override
    public void dialogComplete() {
        closeKeyboardDialog();
        completeCaptionOrStickerLayout();
    }

    /**
     * Background task that serializes the shared TimelineData into draft.json.
     */
    private static class Runable_SaveFile implements Runnable {

        @Override
        public void run() {
            CaptureAndEditUtil.saveDraft("draft.json", TimelineData.getM_timelineData());
        }
    }
}
