/*
 * Hosts the video editing screen. It builds an NvsTimeline from the clip list held in the shared
 * TimelineData, shows it in an NvsLiveWindow, and switches the bottom panels between the modes
 * tracked in mViewMode: normal playback, caption, sticker, mark and clip editing. Engine callbacks
 * drive the thumbnail-strip scrolling, the DrawRect overlay and the child editor views. DrawRect
 * touch callbacks move, scale, rotate or delete the caption, sticker or clip mark under the
 * finger. Caption and sticker edits are mirrored into CaptionInfo and StickerInfo lists, matched
 * to timeline items by equal in and out points. Completing writes those lists to TimelineData;
 * cancelling rebuilds the timeline items from TimelineData.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.FaceType;
import com.cn.ralvazo.jdy.Bean.MaterialCacheInfo;
import com.cn.ralvazo.jdy.Bean.MaterialCategoryResult;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.RecordActivity;
import com.cn.ralvazo.jdy.captureAndEdit.activity.MediaActivity;
import com.cn.ralvazo.jdy.captureAndEdit.activity.SingleMediaActivity;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.StickerItemData;
import com.cn.ralvazo.jdy.captureAndEdit.cache.EditStickerInfoCache;
import com.cn.ralvazo.jdy.captureAndEdit.cache.PropsInfoCache;
import com.cn.ralvazo.jdy.captureAndEdit.custom.CustomLinearLayoutManager;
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
import com.cn.ralvazo.jdy.captureAndEdit.mark.AddMarkActivity;
import com.cn.ralvazo.jdy.captureAndEdit.mark.adapter.MarkBean;
import com.cn.ralvazo.jdy.captureAndEdit.music.LocalMusicLayout;
import com.cn.ralvazo.jdy.captureAndEdit.utils.AllThreadPools;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptionInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ClipInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.DialogUtils;
import com.cn.ralvazo.jdy.captureAndEdit.utils.DrawRect;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.NvsStreamingContextWrap;
import com.cn.ralvazo.jdy.captureAndEdit.utils.SpaceItemDecoration;
import com.cn.ralvazo.jdy.captureAndEdit.utils.StickerInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimeFxInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimeSpanInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.captureAndEdit.view.EditMusicView;
import com.cn.ralvazo.jdy.captureAndEdit.view.EditView;
import com.cn.ralvazo.jdy.captureAndEdit.view.MarkEditView;
import com.cn.ralvazo.jdy.utils.FileUtils;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.utils.Constants;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsCaption;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsClipCaption;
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
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.DoubleClickUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import androidx.core.content.ContextCompat;

/**
 * Registers itself for all three engine callback interfaces in onResume and clears them in
 * removeTimeline. It also acts as the listener for the local music picker and for the caption text
 * dialog.
 */
public class EditActivity extends NvBaseActivity implements OnClickListener,
        NvsStreamingContext.PlaybackCallback,
        NvsStreamingContext.PlaybackCallback2,
        NvsStreamingContext.StreamingEngineCallback,
        LocalMusicLayout.OnMusicPickerListener, EditCaptionLayout.OnEditCaptionListener {
    private static final String TAG = "EditMedia";

    /**
     * Handler message codes. Each code maps to one branch of EditHandler.handleMessage, which
     * calls back into the activity on the handler's thread.
     */
    private static final int MESSAGE_UPDATEPLAYSTATE = 1;
    private static final int MESSAGE_SEEKTIMELINE = 4;
    private static final int MESSAGE_DELETE_DUAL_VIDEO = 5;

    //启动特效页面结果标识
    private static final int REQUEST_RESULT_EFFECT = 1;
    //录音
    private static final int RESULT_RECORDING = 102;
    //添加标签
    private final int RESULT_MARK_ADD = 103;
    private final boolean isSaveDraftToLocal = false;
    /**
     * Process-wide edit state from TimelineData.instance(). Clips, music, gains, filter name,
     * aspect ratio and the caption and sticker infos are read from it at start-up and written back
     * when edits are committed.
     */
    private final TimelineData mTimelineData = TimelineData.instance();
    private final AppManager mAppManager = AppManager.getInstance();
    private final RunableSaveFile mRunableSaveFile = new RunableSaveFile();
    /**
     * Constructed together with the activity, so it is bound to the looper of the thread that
     * created the activity. The background file deletion posts MESSAGE_DELETE_DUAL_VIDEO here to
     * get back to that thread.
     */
    private final EditHandler m_handler = new EditHandler(this);
    private ImageButton mEditBack;
    private LinearLayout mAudioLayout;
    private Button mEditNext;
    private NvsLiveWindow mLiveWindow;
    private LinearLayout mEditMark;
    private LinearLayout mEditFilter;
    private LinearLayout mEditSticker;
    private LinearLayout mEditMusic;
    private LinearLayout mEditAudio;
    private LinearLayout mEditEffect;
    private LinearLayout mEditCaption;
    private LinearLayout mEditEditing;
    private LinearLayout mEditDubbing;
    private EditMusicView mEditMusicView;
    private EditView mEditView;
    private MarkEditView mMarkEditView;
    private RelativeLayout m_retarct;
    private RelativeLayout m_cancelkBtn;
    private RelativeLayout m_completeBtn;
    private RelativeLayout m_caption_title_layout;
    private RelativeLayout mEditTitleLayout;
    private RelativeLayout m_captionLayout;
    private LinearLayout m_playAndPause;
    private ImageView m_playImage;
    private RecyclerView m_caption_style;
    private ArrayList<String> styleIds;
    private CaptionStyleAdapter m_captionStyleAdapter;
    private NvsTimelineEditor m_caption_sequence;
    private ImageView m_caption_retract_image;
    private ArrayList<StringBuilder> mCaptionIdList;
    private RelativeLayout m_color_layout;
    private Button m_composeBtn;
    private Button m_colorBtn;
    private RelativeLayout mEditTools;
    private LinearLayout mEditCutMusic;
    private TextView mMusicCreate;
    private TextView mEditDub;
    private ImageView mCutMusicImg;
    private Button mPitchBtn;
    private Button m_volBtn;
    private LinearLayout m_pitchBtn_select;
    private LinearLayout m_volBtn_select;
    private LinearLayout m_typeBar;
    private Button m_volResetBtn;
    private LinearLayout m_pitchLayout;
    private LinearLayout m_volLayout;
    private LocalMusicLayout m_localMusicLayout;

    private SeekBar m_volSeekBar;
    private SeekBar m_musicSeekBar;

    private RecyclerView m_captionColor_recyclerView;
    private ColorRecyclerViewAdapter m_colorRecyclerViewAdapter;
    private SeekBar m_color_alpha_seek;
    private TextView m_shape_face_text;
    private RelativeLayout m_stickerLayout;
    private LinearLayout m_sticker_playAndPause;
    private ImageView m_sticker_playImage;
    private RelativeLayout m_sticker_retarct;
    private ImageView m_sticker_retract_image;
    private NvsTimelineEditor m_sticker_sequence;
    private EditStickerTabPager m_eidtStickerTabPager;
    private ImageView mPlayStateView;
    private DrawRect mEditRectView;
    private RecyclerView mPitchRecyclerList;
    private LinearLayout m_nopitchBtn;
    private RelativeLayout m_filterLayout;
    private RecyclerView mFilterRecyclerList;
    private LinearLayout m_nofilterBtn;
    private FilterAdapter m_filterAdapter;
    private PitchAdapter m_pitchAdapter;
    /**
     * The caption the overlay and the color and alpha controls act on. It is recomputed from the
     * playhead by isShowCaptionOrStickerView and by the strip scroll listener, replaced by
     * selectCaption on touch, and set to null after deleteCaption.
     */
    private NvsTimelineCaption mCurCaption;

    /**
     * The sticker the overlay acts on. It is chosen from the playhead in
     * isShowCaptionOrStickerView, replaced by selectSticker when stickers overlap, set by
     * addSticker, and cleared after deleteSticker.
     */
    private NvsTimelineAnimatedSticker mCurSticker;
    private NvsAudioTrack mMusicTrack;
    private NvsVideoTrack mVideoTrack;
    /**
     * Main timeline shown in normal, caption, sticker and mark modes. onEditCommit replaces it
     * with the timeline returned by the clip editor when a non-empty clip list comes with it.
     */
    private NvsTimeline mTimeline;
    /**
     * Working timeline handed over by EditView in clip-editing mode (mode 6). It is connected to
     * the live window in place of mTimeline until onEditClose or onEditCommit reconnects
     * mTimeline.
     */
    private NvsTimeline mNewTimeline;
    private NvsStreamingContext mStreamingContext;

    private boolean m_fromDraft;//是否来自草稿箱
    private MusicInfo m_selectedMusic;//选中的原声

    private EditCaptionDialog m_dialogCaption;
    private int mViewMode = 3;                    //打开模式：1字幕 2贴纸 3普通 4标签 6剪辑
    /**
     * Links each timeline caption to its span bar in m_caption_sequence. Deletion and restyling
     * find entries by object identity, so an entry's caption reference must be replaced whenever
     * its caption is recreated.
     */
    private final ArrayList<TimeSpanInfo> mTimeSpanInfoList = new ArrayList<>();
    /**
     * Same link as mTimeSpanInfoList, for animated stickers and the span bars of
     * m_sticker_sequence.
     */
    private final ArrayList<TimeSpanInfo> mStickerTimeSpanInfoList = new ArrayList<>();
    /**
     * Stored description of every caption, matched to timeline captions by identical in and out
     * points. It is reassigned from TimelineData when caption mode opens and handed back through
     * setM_captionInfos when editing is completed.
     */
    private ArrayList<CaptionInfo> m_captionInfoLists = new ArrayList<>();
    private ArrayList<StickerInfo> m_stickerInfoLists = new ArrayList<>();
    /**
     * Thumbnail strips taken from the timeline editors in update*SequenceView. They stay null if
     * that method returns early (no clips or no video track), so every use checks for null first.
     */
    private NvsMultiThumbnailSequenceView m_captionmultiThumbnailSequenceView = null;
    private NvsMultiThumbnailSequenceView m_stickermultiThumbnailSequenceView = null;
    /**
     * Package id of the selected caption style. An empty string means no style is selected.
     * addCaption compares it with the style of the caption under the playhead to choose between
     * recreating that caption and restyling it.
     */
    private String m_currentCaptionStyle;
    /**
     * Caption text alpha in 0..1, kept equal to m_color_alpha_seek progress divided by 100. A
     * palette color therefore keeps the transparency chosen last.
     */
    private float m_currentCaptionAlpha = 1.0F;
    /**
     * True while the caption panel is fully raised. The retract button slides the panel down and
     * clears this flag, and closing or completing slides it back up first when it is false.
     */
    private boolean m_captionLayoutIsShow;
    private boolean m_stickerLayoutIsShow;
    private String m_currentStickerPackageId;
    /**
     * Download path of the sticker package applied last. setStickerInfo copies it into every
     * StickerInfo it writes.
     */
    private String mCurStickerDownloadPath = "None";
    /**
     * Out parameter that installAssetPackage fills with the installed sticker package id;
     * applySticker then reads it with toString().
     */
    private final StringBuilder mCurStickerId = new StringBuilder();
    private boolean m_audioMute;
    /**
     * Time of the last touch-down in caption mode. onClickTouchUp treats a release less than 100
     * ms later as a tap and opens the text dialog.
     */
    private long mStartTime;
    /**
     * Limits loading sticker categories from the cache file and the network to the first time
     * sticker mode is opened.
     */
    private boolean isFirstLoadSticker = true;
    /**
     * Set while playback scrolls a thumbnail strip, so the scroll callbacks this causes do not
     * seek back. It is cleared by every seekTimeline, by touching a strip and when playback stops.
     */
    private boolean isPlayOrSeekBar;
    private boolean m_fromCapture;
    /**
     * 2 for video and 1 for a picture, chosen in createTimeline from the first clip's file type.
     * initEditData hides the effect and audio tools for pictures, and updateTimeline skips
     * transition removal for them.
     */
    private int mVideoType = 2;
    /**
     * Replaced from TimelineData in initData before createTimeline runs. It selects the edit
     * resolution there, disables the music tool in initEditData when it is 1, and routes
     * closeActivity to file deletion when it is 1.
     */
    private int mAspectRatio = 8;

    private int mPitchSelectPos = -1;                           //音效选中位置
    private final ArrayList<FilterItemInfo> mPitchDatas = new ArrayList<>();  //音效数据源

    /**
     * Filter items returned by TimelineUtil.installFilter. An index here equals the adapter row
     * and mFilterSelectPos.
     */
    private ArrayList<FilterItemInfo> m_filterInfoList = new ArrayList<>();
    private int mFilterSelectPos = -1;       //滤镜选中位置

    /**
     * Three parallel arrays: entry i of the icon, id and name arrays together make the i-th pitch
     * item. All three must keep the same length and order.
     */
    private static final int[] pitch_res_array = {R.mipmap.nv_dashu, R.mipmap.nv_luoli, R.mipmap.nv_katong,
            R.mipmap.nv_katongkuaisu};
    private static final String[] pitch_item_id = {"Male Voice", "Female Voice", "Cartoon Voice", "Fast Cartoon Voice"};
    private static final String[] pitch_name = {"大叔", "萝莉", "卡通", "犀利"};

    /**
     * Threshold for free space: addCaption and addSticker refuse to add an item when the free span
     * at the playhead is no longer than this value.
     */
    private static final long NS_TIME_BASE = 1000000L;
    private NvsClipCaption currentClipCaption;  //选中的

    /**
     * Order matters. The streaming context must exist before initData builds the timeline, views
     * must be found before any init step touches them, and recoverUIFromDraft comes last because
     * it uses the adapters and seek bars that initData and initView set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mStreamingContext = NvsStreamingContextWrap.instance().getStreamContext();
        setContentView(R.layout.activity_edit);
        initView();
        initData();
        setControlListener();
        recoverUIFromDraft();
    }

    /**
     * Each back press closes the innermost open panel through checkIsBackPress. The exit
     * confirmation appears only when the screen is already in its default state.
     */
    @Override
    public void onBackPressed() {
        if (!checkIsBackPress()) {
            return;
        }
        showBackPressDialog();
    }

    /**
     * Dispatches the toolbar buttons that setControlListener wired to this activity by view id.
     * The other buttons have their own anonymous listeners.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_back:
                onBackPressed();
                break;
            case R.id.edit_mark:
                if (mTimeline != null) {
                    mMarkEditView.openMarkEdit(mTimeline);
                }
                break;
            case R.id.edit_filter:
                if (m_filterLayout != null) {
                    m_filterLayout.setVisibility(View.VISIBLE);
                }
                updateNextView(false);
                break;
            case R.id.edit_sticker:
                // Sticker mode needs a timeline. If none exists one is created here, and the click
                // is dropped if that fails.
                if (mTimeline == null) {
                    if (!createTimeline()) {
                        return;
                    }
                }
                //打开编辑模式
                mViewMode = 2;
                // Sticker editing starts at position zero. seekTimeline also refreshes the overlay
                // for the new mode.
                seekTimeline(mTimeline, 0);
                if (m_stickermultiThumbnailSequenceView != null) {
                    // 0.0f divided by any duration is 0, so this scrolls the sticker strip back to
                    // its start.
                    m_stickermultiThumbnailSequenceView.smoothScrollTo(Math.round(0.0f / mTimeline.getDuration() * m_sticker_sequence.getSequenceWidth()), 0);
                }
                m_stickerLayoutIsShow = true;
                mPlayStateView.setVisibility(View.GONE);
                m_stickerInfoLists = mTimelineData.getM_stickerInfos();
                m_caption_title_layout.setVisibility(View.VISIBLE);
                mEditTools.setVisibility(View.GONE);
                mEditTitleLayout.setVisibility(View.GONE);
                m_stickerLayout.setVisibility(View.VISIBLE);
                m_stickerLayoutIsShow = true;
                // Categories load only once: the cached list fills the tabs at once, and the
                // network reply replaces it when it arrives.
                if (isFirstLoadSticker) {
                    readStickerTypeFromCache();
                    getStickerInfoFromHttp();
                }
                isFirstLoadSticker = false;
                mCurSticker = null;
                // Preselects a sticker at the playhead. Every pass of the loop takes element 0, so
                // with overlapping stickers the first one returned becomes current.
                List<NvsTimelineAnimatedSticker> nvsStickerList = mTimeline.getAnimatedStickersByTimelinePosition(mStreamingContext.getTimelineCurrentPosition(mTimeline));
                for (int i = 0; i < nvsStickerList.size(); i++) {
                    mCurSticker = nvsStickerList.get(0);
                    if (mCurSticker.hasAudio()) {
                        mEditRectView.SetSound(true);
                        // A gain between -0.00001 and 0.00001 on both channels counts as muted and
                        // selects sound icon 1; any other gain selects icon 0.
                        if (mCurSticker.getVolumeGain().leftVolume < 0.00001f && mCurSticker.getVolumeGain().leftVolume > -0.00001f
                                && mCurSticker.getVolumeGain().rightVolume < 0.00001f && mCurSticker.getVolumeGain().rightVolume > -0.00001f) {
                            mEditRectView.setsoundIndex(1);
                        } else {
                            mEditRectView.setsoundIndex(0);
                        }
                    } else {
                        mEditRectView.SetSound(false);
                    }
                }
                updateStickerOriCoordinate(mCurSticker);
                changeStickerViewVisible();
                updateStickerOriCoordinate(mCurSticker);
                break;
            case R.id.edit_music:
                updateNextView(false);
                // The timeline duration is passed so the music editor can size the cut range
                // against the video length.
                mEditMusicView.openEdit(m_selectedMusic, mTimeline.getDuration());
                if (m_selectedMusic != null) {
                    mEditMusicView.resetRecommendPosition(m_selectedMusic.getM_musicId());
                }
                break;
            case R.id.edit_editing:
                if (mTimeline != null) {
                    mStreamingContext.stop();
                    mEditView.openEdit(this, mTimeline, mTimelineData.getM_clipInfoArray());
                }
                break;
            case R.id.edit_dub:
                // Ignores rapid repeated taps so that only one RecordActivity is started.
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (mStreamingContext != null && mTimeline != null) {
                    mStreamingContext.stop();
                }
                if (mStreamingContext != null) {
                    // Playback is stopped and cached engine resources are released before the
                    // recorder opens. The result comes back in onActivityResult under
                    // RESULT_RECORDING.
                    mStreamingContext.clearCachedResources(false);
                }
                Intent intent2 = new Intent(EditActivity.this, RecordActivity.class);
                startActivityForResult(intent2, RESULT_RECORDING);
                break;
            case R.id.edit_next:
                // Disabled until onResume enables it again, so a quick second tap cannot jump to
                // the upload screen twice.
                mEditNext.setClickable(false);
                if (mStreamingContext != null) {
                    mStreamingContext.stop();
                    if (mTimeline != null) {
                        // Hands the current timeline to TimelineData for compiling.
                        // setEditDraftData then records the state of the volume bars before the
                        // jump.
                        mTimelineData.setM_compileTimeline(mTimeline);
                    }
                    mStreamingContext.clearCachedResources(false);
                }
                setEditDraftData();
                mAppManager.jumpActivity(this, UploadActivity.class);
                // When editing a draft, the edit activity is finished through AppManager after the
                // upload screen is started.
                if (m_fromDraft && !isFinishing()) {
                    mAppManager.finishEditActivity();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reconnects whichever timeline is on show: the clip editor's copy while EditView is open,
     * otherwise mTimeline. It registers this activity again for all engine callbacks, because
     * removeTimeline clears them and other screens use the same context. Playback resumes from the
     * remembered position only in normal mode outside the clip editor.
     */
    @Override
    public void onResume() {
        if (mStreamingContext != null) {
            boolean editTimeline = false;
            if (mNewTimeline != null && mEditView.isEditState()) {
                editTimeline = true;
            }
            NvsTimeline timeline = editTimeline ? mNewTimeline : mTimeline;
            mStreamingContext.connectTimelineWithLiveWindow(timeline, mLiveWindow);
            mStreamingContext.setPlaybackCallback(this);
            mStreamingContext.setStreamingEngineCallback(this);
            mStreamingContext.setPlaybackCallback2(this);
            long playPos = mStreamingContext.getTimelineCurrentPosition(timeline);
            if (mViewMode == 3 && !mEditView.isEditState()) {
                playVideo(timeline, playPos);
            }

            // Both buttons disable themselves when clicked to prevent double launches, so
            // returning here enables them again.
            mEditNext.setClickable(true);
            mEditEffect.setClickable(true);
            if (mEditMusicView.getCutMusciRv() != null && mEditMusicView.getVisibility() == View.VISIBLE) {
                // Position zero means playback starts over, so the music cut animation restarts;
                // at any other position it resumes from where it paused.
                if (playPos == 0) {
                    mEditMusicView.getCutMusciRv().startAnimations();
                } else {
                    mEditMusicView.getCutMusciRv().resumeAnimation();
                }
            }
        }
        super.onResume();
    }

    /**
     * 从草稿重建UI
     */
    private void recoverUIFromDraft() {
        // Runs only for drafts. It restores the audio panel layout, both volume bars, the pitch
        // selection and the filter selection from TimelineData, and applies the stored filter to
        // the newly built timeline.
        if (m_fromDraft) {
            //原声里面的音乐
            if (m_selectedMusic != null) {
                if (mTimelineData.isBothVolumeSeekBarEnable()) {
                    m_typeBar.setVisibility(View.VISIBLE);
                    m_pitchLayout.setVisibility(View.VISIBLE);
                    m_volLayout.setVisibility(View.GONE);
                    m_musicSeekBar.setEnabled(true);
                    m_volSeekBar.setEnabled(true);
                } else {
                    m_typeBar.setVisibility(View.GONE);
                    m_pitchLayout.setVisibility(View.GONE);
                    m_volLayout.setVisibility(View.VISIBLE);
                }
            }

            // Gains are stored as 0..1 and the bars run 0..100. For example, a stored gain of 0.6
            // restores progress 60.
            m_musicSeekBar.setProgress((int) (mTimelineData.getM_musicSoundGain() * 100));
            m_volSeekBar.setProgress((int) (mTimelineData.getM_originAudioGain() * 100));
            // The reset button turns grey only when both bars are at their default of 100;
            // otherwise it is shown blue and active.
            if (m_musicSeekBar.getProgress() == 100 && m_volSeekBar.getProgress() == 100) {
                m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_gray);
                m_volResetBtn.setTextColor(Color.parseColor("#999cb0"));
            } else {
                m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_blue);
                m_volResetBtn.setTextColor(Color.parseColor("#ffffff"));
            }

            //音效
            String audioEffectId = mTimelineData.getM_pitchFxName();
            // Finds the pitch item whose id matches the stored one. If nothing matches,
            // mPitchSelectPos stays -1 and the "no pitch" button is shown selected.
            for (int i = 0; i < mPitchDatas.size(); i++) {
                FilterItemInfo filterItemInfo = mPitchDatas.get(i);
                if (filterItemInfo == null) {
                    continue;
                }
                if (audioEffectId.equals(filterItemInfo.getFilterId())) {
                    mPitchSelectPos = i;
                    break;
                }
            }
            m_pitchAdapter.setSelectedPos(mPitchSelectPos);
            setNoPitchBtn(mPitchSelectPos < 0);
            if (mPitchSelectPos >= 0) {
                applyPitch(audioEffectId);
            }

            //滤镜
            String filterItemId = mTimelineData.getM_filterName();
            int filterItemSize = m_filterInfoList.size();
            // Same lookup for the stored filter id. An unknown id leaves mFilterSelectPos at -1
            // and selects the "no filter" button.
            for (int i = 0; i < filterItemSize; i++) {
                FilterItemInfo filterItemInfo = m_filterInfoList.get(i);
                if (filterItemInfo == null) {
                    continue;
                }
                if (filterItemInfo.getFilterId().equals(filterItemId)) {
                    mFilterSelectPos = i;
                    break;
                }
            }
            setNoFilterBtn(mFilterSelectPos < 0);
            m_filterAdapter.setSelectedPos(mFilterSelectPos);

            //获取选中的filter对象
            if (mFilterSelectPos >= 0) {
                // The matched filter is applied again because the timeline was just rebuilt from
                // clips and does not carry it yet.
                FilterItemInfo filterItemInfo = m_filterInfoList.get(mFilterSelectPos);
                if (filterItemInfo != null) {
                    applyFilter(filterItemInfo);
                }
            }
        }
    }

    private void initData() {
        // Reads the optional "fromCapture" extra, which changes how the audio bars are set up in
        // initEditData. If the timeline cannot be built, every later init step is skipped.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                m_fromCapture = bundle.getBoolean("fromCapture", false);
            }
        }
        mAspectRatio = mTimelineData.getAspectRatio();
        if (!createTimeline()) {
            return;
        }
        initEditData();
        initPitchRecyclerList();
        initFilterRecyclerList();

        initCaption();
        resetCaption();

        initSticker();
        resetSticker();
    }

    private void initEditData() {

        //是否来自草稿箱
        m_fromDraft = mTimelineData.isFromDraft();

        //视频的图片时候的处理
        if (mVideoType == 1) {   //mVideoType    1代表是图片
            // A picture has no effect or audio tools, and any music selection is cleared first.
            mEditEffect.setVisibility(View.GONE);
            mEditAudio.setVisibility(View.GONE);

            //原声
            m_selectedMusic = null;
        }

        // With aspect ratio value 1 the music tool is shown half-transparent and cannot be
        // clicked.
        if (mAspectRatio == 1) {
            mEditMusic.setEnabled(false);
            mEditMusic.setAlpha(0.5f);
        }

        //原声
        m_selectedMusic = mTimelineData.getM_music();
        // With stored music, its title is shown and the music bar is enabled. Coming from capture,
        // only the volume layout is shown and its original-volume bar is disabled; otherwise both
        // bars stay usable.
        if (m_selectedMusic != null) {
            mMusicCreate.setText(m_selectedMusic.getM_title());
            m_musicSeekBar.setEnabled(true);
            if (m_fromCapture) {
                //从拍摄过来 只有原声拖动
                m_typeBar.setVisibility(View.GONE);
                m_pitchLayout.setVisibility(View.GONE);
                m_volLayout.setVisibility(View.VISIBLE);
                m_volSeekBar.setEnabled(false);
            } else {
                //音乐和原声都能拖动
                m_volSeekBar.setEnabled(true);
            }
        } else {
            //用户信息
            CommonData commonData = CommonData.getInstance();
            // Without music, the label shows the user's nickname followed by a fixed suffix when
            // one is known. Only the original-volume bar works, and the music cut tool is disabled
            // and dimmed.
            if (commonData != null) {
                UserInfo userInfo = commonData.getUserInfo();
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getNickName())) {
                    mMusicCreate.setText(userInfo.getNickName() + "创作的原声");
                }
            }
            m_volSeekBar.setEnabled(true);
            m_musicSeekBar.setEnabled(false);
            mEditCutMusic.setEnabled(false);
            mEditCutMusic.setAlpha(0.5f);
        }
    }

    private void initView() {

        //toolbar
        mEditBack = findViewById(R.id.edit_back);
        // Only looks up views. Listeners are attached later in setControlListener and the various
        // init methods.
        mEditNext = findViewById(R.id.edit_next);

        //播放器
        mLiveWindow = findViewById(R.id.edit_live_window);

        //底部工具栏
        mEditMark = findViewById(R.id.edit_mark);//标签编辑
        mEditFilter = findViewById(R.id.edit_filter);//滤镜
        mEditSticker = findViewById(R.id.edit_sticker);//贴纸
        mEditMusic = findViewById(R.id.edit_music);//音乐
        mEditAudio = findViewById(R.id.edit_audio);//音频
        mEditEffect = findViewById(R.id.edit_effect);//特效
        mEditCaption = findViewById(R.id.edit_caption);//字幕
        mEditEditing = findViewById(R.id.edit_editing);//剪辑
        mEditDubbing = findViewById(R.id.edit_dubbing);//配音

        mEditMusicView = findViewById(R.id.edit_music_view);
        mEditView = findViewById(R.id.edit_view);
        mMarkEditView = findViewById(R.id.mark_edit_view);
        m_retarct = findViewById(R.id.retarct);
        m_cancelkBtn = findViewById(R.id.cancelBtn);
        m_completeBtn = findViewById(R.id.completeBtn);
        m_caption_title_layout = findViewById(R.id.caption_title_layout);
        mEditTitleLayout = findViewById(R.id.edit_title_layout);
        m_captionLayout = findViewById(R.id.captionLayout);
        m_playAndPause = findViewById(R.id.playAndPause);
        m_playImage = findViewById(R.id.playImage);
        m_caption_sequence = findViewById(R.id.caption_sequence);
        m_caption_style = findViewById(R.id.caption_style);
        m_composeBtn = findViewById(R.id.composeBtn);
        m_colorBtn = findViewById(R.id.colorBtn);
        mEditTools = findViewById(R.id.edit_tools);

        mMusicCreate = findViewById(R.id.edit_music_create);
        mEditDub = findViewById(R.id.edit_dub);
        m_pitchBtn_select = findViewById(R.id.pitchBtn_select);
        m_volBtn_select = findViewById(R.id.volBtn_select);

        mPlayStateView = findViewById(R.id.playState);
        mEditCutMusic = findViewById(R.id.edit_cut_music);
        mCutMusicImg = findViewById(R.id.cutmusicImg);
        mPitchBtn = findViewById(R.id.pitchBtn);
        m_volBtn = findViewById(R.id.volBtn);
        m_typeBar = findViewById(R.id.typeBar);
        m_volResetBtn = findViewById(R.id.volResetBtn);
        mAudioLayout = findViewById(R.id.audioLayout);
        m_nopitchBtn = findViewById(R.id.nopitch);
        // The "no pitch" entry reuses the list item layout, so its icon is set here by hand.
        ImageView imageView = m_nopitchBtn.findViewById(R.id.item_icon);
        imageView.setBackgroundResource(R.mipmap.nv_specialeffects_normal);
        m_pitchLayout = findViewById(R.id.pitchLayout);
        m_volLayout = findViewById(R.id.volLayout);
        m_localMusicLayout = findViewById(R.id.localMusicLayout);

        m_volSeekBar = findViewById(R.id.volSeekBar);
        m_musicSeekBar = findViewById(R.id.musicSeekBar);

        mEditRectView = findViewById(R.id.edit_rect_view);

        mPitchRecyclerList = findViewById(R.id.pitchRecyclerList);
        m_filterLayout = findViewById(R.id.filterLayout);
        m_nofilterBtn = findViewById(R.id.nofilter);
        mFilterRecyclerList = findViewById(R.id.filterRecyclerList);
    }

    /**
     * Builds an empty timeline whose size depends on mAspectRatio and the orientation of the first
     * clip, adds one video track and one audio track, then fills them through updateTimeline. It
     * returns false, and the caller stops, when the context, the timeline or either track cannot
     * be created.
     */
    private boolean createTimeline() {
        if (mStreamingContext == null) {
            return false;
        }

        ArrayList<ClipInfo> clipInfoList = mTimelineData.getM_clipInfoArray();
        boolean clipIsWidthMtoreThanHeight = false;

        // Only the first clip decides the media type and the orientation. An empty clip list keeps
        // the portrait default.
        if (!clipInfoList.isEmpty()) {
            NvsAVFileInfo avFileInfo = mStreamingContext.getAVFileInfo(clipInfoList.get(0).getFilePath());
            if (avFileInfo != null) {
                if (avFileInfo.getAVFileType() == 0) {
                    mVideoType = 2;
                } else if (avFileInfo.getAVFileType() == 2) {
                    mVideoType = 1;
                }

                NvsSize videoSize = avFileInfo.getVideoStreamDimension(0);
                int rotation = avFileInfo.getVideoStreamRotation(0);
                // For example, a 1920x1080 stream with rotation 0 counts as landscape, while the
                // same stream with rotation 1 counts as portrait because width and height swap.
                clipIsWidthMtoreThanHeight = videoSize.width > videoSize.height;
                //旋转90度或270度时宽高互换
                if (rotation == 1 || rotation == 3) {
                    clipIsWidthMtoreThanHeight = videoSize.width < videoSize.height;
                }
            }
        }

        // Audio is always 44100 Hz stereo; video is 25 fps with square pixels.
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);

        // For ratio values 8 and 2 the frame is 720x1280, or 1280x720 when the first clip is
        // landscape. The live window fill mode and the compile height stored in TimelineData
        // follow the same choice.
        if (mAspectRatio == 8 || mAspectRatio == 2) {
            videoEditRes.imageWidth = 720;
            videoEditRes.imageHeight = 1280;
            mLiveWindow.setFillMode(0);
            mTimelineData.setM_compileHeight(1280);
            if (clipIsWidthMtoreThanHeight) {
                videoEditRes.imageWidth = 1280;
                videoEditRes.imageHeight = 720;
                mLiveWindow.setFillMode(1);
                mTimelineData.setM_compileHeight(720);
            }
        } else if (mAspectRatio == 1) {
            // Ratio value 1 uses a fixed 812x720 frame with a compile height of 720.
            videoEditRes.imageWidth = 812;
            videoEditRes.imageHeight = 720;
            mTimelineData.setM_compileHeight(720);
        }
        // The background color is given as RGB fractions in 0..1.
        mLiveWindow.setBackgroundColor(0.09411765f, 0.10980392f, 0.14117648f);

        mTimeline = mStreamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (mTimeline == null) {
            return false;
        }
        // The live window is sized to the chosen ratio before any track exists.
        TimelineUtil.setLiveWindowRatio(mAspectRatio, mLiveWindow, mTimeline);

        mVideoTrack = mTimeline.appendVideoTrack();
        if (mVideoTrack == null) {
            return false;
        }
        // This track is kept as mMusicTrack. updateTimeline reads it again as audio track 0 after
        // the rebuild.
        mMusicTrack = mTimeline.appendAudioTrack();
        if (mMusicTrack == null) {
            return false;
        }

        // Stores the chosen frame size in TimelineData together with its rotate flag.
        NvsSize nvsSize = new NvsSize(videoEditRes.imageWidth, videoEditRes.imageHeight);
        mTimelineData.setTimelineSize(nvsSize, mTimelineData.isM_needRotate());

        updateTimeline();
        return true;
    }

    /**
     * Installs the bundled caption style packages before anything refers to their ids, then builds
     * the caption thumbnail strip, the style list and the color panel.
     */
    private void initCaption() {
        installCaptionPackage();
        updateCaptionSequenceView();

        initCaptionView();

        initCaptionColor();
    }

    private void initCaptionColor() {
        initCaptionColorView();
        initColorRecyclerAdapter();
        initCaptionColorListener();
    }

    /**
     * The alpha bar runs from 0 to 100 and starts at 100, fully opaque.
     */
    private void initCaptionColorView() {
        m_captionColor_recyclerView = findViewById(R.id.caption_color);
        m_color_alpha_seek = findViewById(R.id.color_alpha);
        m_color_alpha_seek.setMax(100);
        m_color_alpha_seek.setProgress(100);
        m_color_alpha_seek.setEnabled(true);
        m_color_alpha_seek.setClickable(true);
        m_color_alpha_seek.setAlpha(1.0F);
    }

    private void initCaptionView() {
        m_caption_retract_image = findViewById(R.id.caption_retract_image);
        m_shape_face_text = findViewById(R.id.shape_face_text);
        m_color_layout = findViewById(R.id.color_layout);
        m_captionInfoLists = mTimelineData.getM_captionInfos();
        m_captionStyleAdapter = new CaptionStyleAdapter(EditActivity.this);
        m_caption_style.addItemDecoration(new SpaceItemDecoration(Util.dip2px(EditActivity.this, 5), 0));
        LinearLayoutManager layoutManager = new LinearLayoutManager(EditActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        m_caption_style.setLayoutManager(layoutManager);//这里用线性显示 类似于listview
        // Adapter position i maps to styleIds.get(i), so this list must follow the order of the
        // styles the adapter shows. getPackageIdIndex searches the same list to turn an id back
        // into a position.
        styleIds = new ArrayList<>();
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
        // Picking a style stops playback and calls addCaption with the placeholder text. That call
        // either restyles the caption at the playhead or adds a new one. openKeyboardDialog leaves
        // the input empty while the caption still shows this placeholder.
        m_captionStyleAdapter.setOnItemSelectedListener(new CaptionStyleAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                if (mStreamingContext != null) {
                    mStreamingContext.stop();
                }
                m_currentCaptionStyle = styleIds.get(position);
                addCaption("单击修改文案");
            }
        });

        // Style tab: the panel is 204 dp tall and shows the style list.
        m_composeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_captionLayout.getLayoutParams();
                params.height = Util.dip2px(EditActivity.this, 204);
                m_captionLayout.setLayoutParams(params);
                m_caption_style.setVisibility(View.VISIBLE);
                m_color_layout.setVisibility(View.GONE);
                m_composeBtn.setTextColor(getResources().getColor(R.color.nv_colorThumbViewSelected));
                m_colorBtn.setTextColor(getResources().getColor(R.color.nv_unsel_white));
            }
        });

        // Color tab: the panel grows to 254 dp to fit the color list and the alpha bar.
        m_colorBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_captionLayout.getLayoutParams();
                params.height = Util.dip2px(EditActivity.this, 254);
                m_captionLayout.setLayoutParams(params);
                m_caption_style.setVisibility(View.GONE);
                m_color_layout.setVisibility(View.VISIBLE);
                m_colorBtn.setTextColor(getResources().getColor(R.color.nv_colorThumbViewSelected));
                m_composeBtn.setTextColor(getResources().getColor(R.color.nv_unsel_white));
            }
        });

        m_playAndPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Engine state 4 or 0 starts playback from the current position with -1 as the
                // end. State 3 stops playback and seeks to the same position so the overlay is
                // refreshed on the paused frame.
                int state = mStreamingContext.getStreamingEngineState();
                //停止或seek状态时开始播放，播放状态时停止
                if (4 == state || state == 0) {
                    m_playImage.setBackgroundResource(R.mipmap.icon_pause);
                    long currentPos = mStreamingContext.getTimelineCurrentPosition(mTimeline);
                    mStreamingContext.playbackTimeline(mTimeline, currentPos, -1, 1, true, 0);

                } else if (3 == state) {
                    m_playImage.setBackgroundResource(R.mipmap.icon_play);
                    mStreamingContext.stop();
                    seekTimeline(mTimeline, mStreamingContext.getTimelineCurrentPosition(mTimeline));
                }
            }
        });

        // Scrolls caused by playback only hide the overlay. Scrolls by the user seek to the shown
        // time, capped at the duration, and reselect the caption under the playhead together with
        // its style and alpha.
        m_caption_sequence.setOnScrollListener(new NvsTimelineEditor.OnScrollChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onScrollX(long currentShowTime) {
                if (isPlayOrSeekBar) {
                    mEditRectView.setVisibility(View.INVISIBLE);
                    return;
                }
                long seekTime;
                long duration = mTimeline.getDuration();
                // For example, a strip showing 10,400,000 on a timeline 10,000,000 long seeks to
                // 10,000,000.
                if (currentShowTime >= duration) {
                    seekTime = duration;
                } else {
                    seekTime = currentShowTime;
                }
                seekTimeline(mTimeline, seekTime);
                mCurCaption = null;
                List<NvsTimelineCaption> getCaptionList = mTimeline.getCaptionsByTimelinePosition(mStreamingContext.getTimelineCurrentPosition(mTimeline));
                // No caption at this position: the alpha bar is disabled and the style selection
                // is cleared.
                if (getCaptionList.isEmpty()) {
                    m_color_alpha_seek.setEnabled(false);
                    m_color_alpha_seek.setClickable(false);
                    m_color_alpha_seek.setAlpha(1.0F);
                    m_currentCaptionStyle = "";
                    m_captionStyleAdapter.setSelectPos(-1);
                } else {
                    m_color_alpha_seek.setEnabled(true);
                    m_color_alpha_seek.setClickable(true);
                    for (int i = 0; i < getCaptionList.size(); i++) {
                        mCurCaption = getCaptionList.get(0);
                        if (mCurCaption != null) {
                            m_currentCaptionStyle = mCurCaption.getCaptionStylePackageId();
                            m_captionStyleAdapter.setSelectPos(getPackageIdIndex(m_currentCaptionStyle));
                            NvsColor color = mCurCaption.getTextColor();
                            // An alpha of 0.35 becomes progress 35 and the label "35%".
                            m_color_alpha_seek.setProgress((int) (color.a * 100F));
                            m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
                            m_currentCaptionAlpha = color.a;
                        } else {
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
        // A finger on the strip marks the following scroll callbacks as coming from the user.
        // Returning false lets the strip handle the touch itself.
        if (m_captionmultiThumbnailSequenceView != null) {
            //手动滑动播放时事件监控
            m_captionmultiThumbnailSequenceView.setOnTouchListener(new OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isPlayOrSeekBar = false;
                    return false;
                }
            });
        }

    }

    private void initColorRecyclerAdapter() {
        // A palette tap changes only the color of the current caption. Its alpha is replaced by
        // m_currentCaptionAlpha, and its stored CaptionInfo is then refreshed.
        CustomLinearLayoutManager mCustomLayoutManager1 = new CustomLinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false);
        m_captionColor_recyclerView.setLayoutManager(mCustomLayoutManager1);
        m_captionColor_recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(EditActivity.this, 7), 0));
        m_colorRecyclerViewAdapter = new ColorRecyclerViewAdapter(this);
        m_captionColor_recyclerView.setAdapter(m_colorRecyclerViewAdapter);

        m_colorRecyclerViewAdapter.setOnItemSelectedListener(new ColorRecyclerViewAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                int resId = m_colorRecyclerViewAdapter.getColorByIndex(position);
                // A negative value from getColorByIndex means there is no color and the tap is
                // ignored.
                if (resId >= 0) {
                    if (mCurCaption == null) {
                        Toast.makeText(EditActivity.this, "还没有选择字幕样式呢～", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    seekTimeline(mTimeline, mStreamingContext.getTimelineCurrentPosition(mTimeline));
                    List<NvsTimelineCaption> getCaptionList = mTimeline.getCaptionsByTimelinePosition(mStreamingContext.getTimelineCurrentPosition(mTimeline));
                    if (getCaptionList == null || getCaptionList.isEmpty()) {
                        Toast.makeText(EditActivity.this, "还没有选择字幕样式呢～", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The alpha of the new color is overwritten, so choosing a palette color never
                    // changes the caption's transparency.
                    NvsColor color = com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil.convertHexToRGB(ContextCompat.getColor(EditActivity.this, resId));
                    color.a = m_currentCaptionAlpha;
                    mCurCaption.setTextColor(color);
                    // Before the info update, mCurCaption is set to the first caption at the
                    // playhead. updateCaptionInfo then locates that caption's entry by its in and
                    // out points.
                    mCurCaption = getCaptionList.get(0);
                    updateCaptionInfo(mCurCaption);
                }
            }
        });
    }

    /**
     * Finds the sticker views, builds the sticker thumbnail strip, then wires playback, strip
     * scrolling, sticker picking and the retract button.
     */
    private void initSticker() {
        initStickerView();
        updateStickerSequenceView();
        initStickerRecyclerView();
        initStickerListener();
    }

    private void initStickerListener() {
        m_eidtStickerTabPager.setStickerPickerListener(new EditStickerTabPager.OnStickerPickerListener() {
            // A picked sticker is added at the current position: playback stops, the timeline is
            // re-sought, and applySticker installs the package and adds the sticker.
            @Override
            public void setSticlerFx(StickerItemData stickerItemData, int stickerPostion) {
                mStreamingContext.stop();
                seekTimeline(mTimeline, mStreamingContext.getTimelineCurrentPosition(mTimeline));
                applySticker(stickerItemData);
            }
        });

        m_sticker_retarct.setOnClickListener(new View.OnClickListener() {
            // Slides the panel down, leaving a 24 dp strip visible, or slides it back up. For
            // example, with a panel 600 px tall and 24 dp equal to 72 px, it moves down by 528 px.
            @Override
            public void onClick(View v) {
                if (m_stickerLayoutIsShow) {
                    m_stickerLayoutIsShow = false;
                    m_sticker_retract_image.setBackgroundResource(R.mipmap.nv_retract_up);
                    ObjectAnimator animtor = ObjectAnimator.ofFloat(m_stickerLayout, "translationY", 0, m_stickerLayout.getHeight() - Util.dip2px(EditActivity.this, 24));
                    animtor.setDuration(300);
                    if (!animtor.isRunning()) {
                        animtor.start();
                    }
                } else {
                    m_stickerLayoutIsShow = true;
                    m_sticker_retract_image.setBackgroundResource(R.mipmap.icon_retract);
                    ObjectAnimator animtor = ObjectAnimator.ofFloat(m_stickerLayout, "translationY", m_stickerLayout.getHeight() - Util.dip2px(EditActivity.this, 24), 0);
                    animtor.setDuration(300);
                    if (!animtor.isRunning()) {
                        animtor.start();
                    }
                }
            }
        });
    }

    /**
     * Connects the sticker panel's play button and strip scrolling. Playback scrolls are ignored
     * like in the caption strip, and user scrolls seek to the shown time.
     */
    private void initStickerRecyclerView() {
        m_stickerInfoLists = mTimelineData.getM_stickerInfos();
        m_sticker_playAndPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int state = mStreamingContext.getStreamingEngineState();
                //停止或seek状态时开始播放，播放状态时停止
                if (4 == state || state == 0) {
                    m_sticker_playImage.setBackgroundResource(R.mipmap.icon_pause);
                    long currentPos = mStreamingContext.getTimelineCurrentPosition(mTimeline);
                    mStreamingContext.playbackTimeline(mTimeline, currentPos, -1, 1, true, 0);

                } else if (3 == state) {
                    m_sticker_playImage.setBackgroundResource(R.mipmap.icon_play);
                    mStreamingContext.stop();
                }
            }
        });
        m_sticker_sequence.setOnScrollListener(new NvsTimelineEditor.OnScrollChangeListener() {
            @Override
            public void onScrollX(long currentShowTime) {
                if (isPlayOrSeekBar) {
                    mEditRectView.setVisibility(View.INVISIBLE);
                    return;
                }
                seekTimeline(mTimeline, currentShowTime);
                m_sticker_playImage.setBackgroundResource(R.mipmap.icon_play);
                changeStickerViewVisible();
            }
        });
        if (m_stickermultiThumbnailSequenceView != null) {
            m_stickermultiThumbnailSequenceView.setOnTouchListener(new OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isPlayOrSeekBar = false;
                    return false;
                }
            });
        }
    }

    private void initStickerView() {
        m_sticker_retract_image = findViewById(R.id.sticker_retract_image);
        m_stickerLayout = findViewById(R.id.stickerLayout);
        m_sticker_retarct = findViewById(R.id.sticker_retarct);
        m_sticker_playAndPause = findViewById(R.id.sticker_playAndPause);
        m_sticker_playImage = findViewById(R.id.sticker_playImage);
        m_sticker_sequence = findViewById(R.id.sticker_sequence);
        m_eidtStickerTabPager = findViewById(R.id.eidtStickerTabPager);
    }

    /**
     * Fills the sticker tabs from sticker_ms.json when that file exists. A missing or unreadable
     * cache leaves the tabs to the network reply.
     */
    private void readStickerTypeFromCache() {
        EditStickerInfoCache cache = (EditStickerInfoCache) com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil.readFileInfo(this, "sticker_ms.json",
                new TypeToken<EditStickerInfoCache>() {}.getType());
        if (cache == null) {
            return;
        }
        List<MaterialCacheInfo> cacheInfoList = cache.getEditStickerInfoList();
        if (cacheInfoList != null) {
            List<FaceType> faceTypes = new ArrayList<>();
            for (MaterialCacheInfo info : cacheInfoList) {
                faceTypes.add(info.getMaterialType());
            }
            m_eidtStickerTabPager.setTitleList(faceTypes);
        }
    }

    private void getStickerInfoFromHttp() {
        // Requests the sticker categories with the type parameter 4. A reply with code 1 and data
        // sets the tabs, and writes the categories with their data cleared to sticker_ms.json, the
        // file readStickerTypeFromCache reads.
        final int stickType = 4;
        OkHttpClientManager.Param mLoginParams = new OkHttpClientManager.Param("type", String.valueOf(stickType));
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(mLoginParams);
        RequestUtils.getInstance().postAsyn("https://api.materials.example/mi/jdy_app/api/material/v1/AppMaterialAction!getMaterialCategoryV2.do?", new RequestUtils.DataResultCallback<MaterialCategoryResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // A JSON parse error shows its own message; any other failure shows the generic
                // network error text.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(getBaseContext(), e.getMessage());
                } else {
                    ToastUtil.showToast(getBaseContext(), getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(MaterialCategoryResult result) {
                if (result == null) {
                    return;
                }
                // Any code other than 1 is ignored silently, and so is a reply without data or
                // categories.
                if (result.getCode() == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    MaterialCategoryResult.Result data = result.getResult();
                    List<FaceType> faceTypes = result.getResult().getData();
                    if (data != null && faceTypes != null) {
                        m_eidtStickerTabPager.setTitleList(faceTypes);
                        PropsInfoCache cache = PropsInfoCache.instance();
                        List<MaterialCacheInfo> cacheInfoList = new ArrayList<>();
                        for (FaceType faceType : faceTypes) {
                            MaterialCacheInfo info = new MaterialCacheInfo();
                            info.setMaterialType(faceType);
                            info.setData(null);
                            cacheInfoList.add(info);
                        }
                        cache.setFaceListsCache(cacheInfoList);
                        TimelineUtil.saveDraft("sticker_ms.json", cache);
                    }
                }
            }
        }, params);
    }

    /**
     * Builds one FilterItemInfo per pitch from the parallel arrays. The id set here is what
     * recoverUIFromDraft compares against the stored pitch name.
     */
    private void initPitchDataList() {
        for (int i = 0; i < pitch_res_array.length; i++) {
            FilterItemInfo itemInfo = new FilterItemInfo();
            itemInfo.setImageId(pitch_res_array[i]);
            itemInfo.setName(pitch_name[i]);
            itemInfo.setFilterId(pitch_item_id[i]);
            mPitchDatas.add(itemInfo);
        }
    }

    private void initPitchRecyclerList() {
        initPitchDataList();
        mPitchRecyclerList.addItemDecoration(new SpaceItemDecoration(-2, 0));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPitchRecyclerList.setLayoutManager(layoutManager);

        m_pitchAdapter = new PitchAdapter();
        m_pitchAdapter.setPitchDataList(mPitchDatas);
        m_pitchAdapter.setOnItemSelectedListener(new PitchAdapter.OnItemSelectedListener() {
            // Picks that are out of range, or equal to the current one, are ignored. A new pick
            // stores its position, deselects "no pitch", applies the pitch and restarts playback
            // from zero.
            @Override
            public void onItemSelected(int position) {
                int pitchArraySize = mPitchDatas.size();
                if (position < 0 || position >= pitchArraySize) {
                    return;
                }
                if (mPitchSelectPos == position) {
                    return;
                }
                mPitchSelectPos = position;
                setNoPitchBtn(false);
                FilterItemInfo itemInfo = mPitchDatas.get(position);
                String audioEffectName = itemInfo.getFilterId();
                applyPitch(audioEffectName);
                //播放时间线
                playVideo(mTimeline, 0);
            }
        });
        mPitchRecyclerList.setAdapter(m_pitchAdapter);
        // The list starts with "no pitch" selected; recoverUIFromDraft may change this for drafts.
        setNoPitchBtn(true);
    }

    private void initFilterRecyclerList() {
        initFilterDataList();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterRecyclerList.setLayoutManager(layoutManager);

        m_filterAdapter = new FilterAdapter(this);
        m_filterAdapter.setFilterItemList(m_filterInfoList);
        m_filterAdapter.setOnItemSelectedListener(new FilterAdapter.OnItemSelectedListener() {
            // Ignores picks that are out of range or unchanged. Otherwise it records the position,
            // deselects "no filter", swaps the filter on the timeline and restarts playback from
            // zero.
            @Override
            public void onItemSelected(int position) {
                int filterArraySize = m_filterInfoList.size();
                if (position < 0 || position >= filterArraySize) {
                    return;
                }
                if (mFilterSelectPos == position) {
                    return;
                }
                //重新设置滤镜
                mFilterSelectPos = position;
                //获取选中的filter对象
                FilterItemInfo itemInfo = m_filterInfoList.get(position);
                if (itemInfo == null) {
                    return;
                }
                setNoFilterBtn(false);
                applyFilter(itemInfo);

                //播放时间轴
                playVideo(mTimeline, 0);
            }
        });
        mFilterRecyclerList.setAdapter(m_filterAdapter);
        // The list starts with "no filter" selected; recoverUIFromDraft may change this for
        // drafts.
        setNoFilterBtn(true);
    }

    /**
     * Stops playback. The callers restart playback from zero after the pitch selection changes.
     */
    private void applyPitch(String audioEffectId) {
        if (mStreamingContext != null) {
            mStreamingContext.stop();
        }
    }

    private void applyFilter(FilterItemInfo itemInfo) {
        // Removes the effect recorded in TimelineData as the current filter, adds the new one, and
        // records the new id. An empty id, or "None", only removes the old filter.
        if (mStreamingContext != null) {
            mStreamingContext.stop();
        }
        if (mTimeline == null) {
            return;
        }
        String lastFilterId = mTimelineData.getM_filterName();

        //移除上一次添加的滤镜（0为内建特效，1为包特效）
        NvsTimelineVideoFx timelineVideoFx = mTimeline.getFirstTimelineVideoFx();
        // removeTimelineVideoFx returns the effect that follows the removed one, so the loop
        // continues from there without calling getNextTimelineVideoFx. Every effect whose built-in
        // name or package id equals the old filter id is removed.
        while (timelineVideoFx != null) {
            int videoFxType = timelineVideoFx.getTimelineVideoFxType();
            if (videoFxType == 0) {
                String name = timelineVideoFx.getBuiltinTimelineVideoFxName();
                if (name.equals(lastFilterId)) {
                    timelineVideoFx = mTimeline.removeTimelineVideoFx(timelineVideoFx);
                    continue;
                }
            } else if (videoFxType == 1) {
                String packageId = timelineVideoFx.getTimelineVideoFxPackageId();
                if (packageId.equals(lastFilterId)) {
                    timelineVideoFx = mTimeline.removeTimelineVideoFx(timelineVideoFx);
                    continue;
                }
            }
            timelineVideoFx = mTimeline.getNextTimelineVideoFx(timelineVideoFx);
        }
        String filterId = itemInfo.getFilterId();
        if (!TextUtils.isEmpty(filterId) && !"None".equals(filterId)) {
            int imageId = itemInfo.getImageId();
            String filePath = itemInfo.getImageCoverPath();
            // An item with an image resource id and no cover path is treated as built-in and added
            // as a built-in effect; any other item is added as a package effect. Both cover the
            // whole timeline, from 0 to its duration.
            if (imageId > 0 && TextUtils.isEmpty(filePath)) {
                mTimeline.addBuiltinTimelineVideoFx(0, mTimeline.getDuration(), filterId);
            } else {
                mTimeline.addPackagedTimelineVideoFx(0, mTimeline.getDuration(), filterId);
            }
        }
        //设置滤镜id变量
        mTimelineData.setM_filterName(filterId);
    }

    /**
     * The filter list comes from TimelineUtil.installFilter. The adapter built afterwards indexes
     * into this same list object.
     */
    private void initFilterDataList() {
        m_filterInfoList = TimelineUtil.installFilter(EditActivity.this);
    }

    /**
     * Paints the "no pitch" entry as selected (white text, check mark visible, highlight mask) or
     * unselected. The mask background is cast to GradientDrawable so its color can be changed.
     */
    private void setNoPitchBtn(boolean selected) {
        TextView textView = m_nopitchBtn.findViewById(R.id.item_text);
        textView.setTextColor(Color.parseColor(selected ? "#ffffff" : "#999cb0"));

        ImageView filterBtnChoose = m_nopitchBtn.findViewById(R.id.chooseImageView);
        View maskView = m_nopitchBtn.findViewById(R.id.maskView);
        if (selected) {
            filterBtnChoose.setVisibility(View.VISIBLE);
            GradientDrawable drawable = (GradientDrawable) maskView.getBackground();
            drawable.setColor(ContextCompat.getColor(this, R.color.nv_colorFxSelect));
        } else {
            filterBtnChoose.setVisibility(View.INVISIBLE);
            GradientDrawable drawable = (GradientDrawable) maskView.getBackground();
            drawable.setColor(ContextCompat.getColor(this, R.color.nv_colorTranslucent));
        }
    }

    /**
     * Same painting as setNoPitchBtn, applied to the "no filter" entry.
     */
    private void setNoFilterBtn(boolean selected) {
        TextView textView = m_nofilterBtn.findViewById(R.id.item_text);
        textView.setTextColor(Color.parseColor(selected ? "#ffffff" : "#999cb0"));

        ImageView filterBtnChoose = m_nofilterBtn.findViewById(R.id.chooseImageView);
        View filterMaskView = m_nofilterBtn.findViewById(R.id.maskView);
        if (selected) {
            filterBtnChoose.setVisibility(View.VISIBLE);
            GradientDrawable drawable = (GradientDrawable) filterMaskView.getBackground();
            drawable.setColor(ContextCompat.getColor(this, R.color.nv_colorFxSelect));
        } else {
            filterBtnChoose.setVisibility(View.INVISIBLE);
            GradientDrawable drawable = (GradientDrawable) filterMaskView.getBackground();
            drawable.setColor(ContextCompat.getColor(this, R.color.nv_colorTranslucent));
        }
    }

    /**
     * Closes at most one layer per back press, in this order: mark editor, music editor, clip
     * editor, caption text dialog, caption or sticker panel, audio panel. Returns true only when
     * none of them was open, which lets the exit dialog appear.
     */
    private boolean checkIsBackPress() {
        //是否处于底部工具栏某一工具的编辑状态
        if (mMarkEditView.isEditState()) {
            mMarkEditView.closeView();
            return false;
        }
        if (mEditMusicView.isEditState()) {
            mEditMusicView.closeView();
            return false;
        }
        if (mEditView.isEditState()) {
            mEditView.closeView();
            return false;
        }
        if (closeKeyboardDialog()) {
            return false;
        }
        //检测底部控制栏是否是默认显示状态
        if (mViewMode != 3) {
            closeCaptionOrStickerLayout();
            return false;
        }
        if (mAudioLayout != null && mAudioLayout.getVisibility() == View.VISIBLE) {
            mAudioLayout.setVisibility(View.GONE);
            setButtonShow(0);
            return false;
        }
        return true;
    }

    /**
     * Returns true if a dialog object existed. The reference is always dropped, so the next open
     * builds a new dialog. The current position is then re-sought directly on the context, without
     * the overlay refresh that seekTimeline adds.
     */
    private boolean closeKeyboardDialog() {
        if (m_dialogCaption == null) {
            return false;
        }
        if (m_dialogCaption.getDialog() != null) {
            m_dialogCaption.dismiss();
        }
        m_dialogCaption = null;
        mStreamingContext.seekTimeline(mTimeline, mStreamingContext.getTimelineCurrentPosition(mTimeline), 1, 2);
        return true;
    }

    /**
     * Reuses an open dialog if there is one and re-seeks to redraw the preview. It pre-fills the
     * caption's text unless the caption still shows the placeholder inserted by the style picker.
     */
    private void openKeyboardDialog() {
        if (m_dialogCaption == null) {
            m_dialogCaption = EditCaptionDialog.newInstance(this);
        }
        mStreamingContext.seekTimeline(mTimeline, mStreamingContext.getTimelineCurrentPosition(mTimeline), 1, 6);
        m_dialogCaption.showDialog();
        if (mCurCaption != null) {
            if (!"单击修改文案".equals(mCurCaption.getText())) {
                m_dialogCaption.setCurrentText(mCurCaption.getText());
            }
        }
    }

    /**
     * Cancels caption or sticker editing. It scrolls the strip to the start, slides a retracted
     * panel back up, and returns to mode 3 with the normal toolbars. It then rebuilds the items
     * from TimelineData with resetCaption or resetSticker, which drops unsaved edits, and plays
     * from zero.
     */
    private void closeCaptionOrStickerLayout() {
        if (mViewMode == 1) {
            if (m_captionmultiThumbnailSequenceView != null) {
                // The computed offset is 0, so the caption strip returns to its start.
                m_captionmultiThumbnailSequenceView.smoothScrollTo(Math.round(0.0f / mTimeline.getDuration() * m_sticker_sequence.getSequenceWidth()), 0);
            }
            if (!m_captionLayoutIsShow) {
                m_caption_retract_image.setBackgroundResource(R.mipmap.icon_retract);
                ObjectAnimator animtor = ObjectAnimator.ofFloat(m_captionLayout, "translationY", m_captionLayout.getHeight() - Util.dip2px(EditActivity.this, 24), 0);
                animtor.setDuration(300);
                if (!animtor.isRunning()) {
                    animtor.start();
                }
            }
            mViewMode = 3;
            mEditRectView.setVisibility(View.GONE);
            m_caption_title_layout.setVisibility(View.GONE);
            mEditTools.setVisibility(View.VISIBLE);
            mEditTitleLayout.setVisibility(View.VISIBLE);
            m_captionLayout.setVisibility(View.INVISIBLE);
            //恢复字幕数据
            resetCaption();

            playVideo(mTimeline, 0);

        } else if (mViewMode == 2) {
            if (m_stickermultiThumbnailSequenceView != null) {
                m_stickermultiThumbnailSequenceView.smoothScrollTo(Math.round(0.0f / mTimeline.getDuration() * m_sticker_sequence.getSequenceWidth()), 0);
            }
            if (!m_stickerLayoutIsShow) {
                m_sticker_retract_image.setBackgroundResource(R.mipmap.icon_retract);
                ObjectAnimator animtor = ObjectAnimator.ofFloat(m_stickerLayout, "translationY", m_stickerLayout.getHeight() - Util.dip2px(EditActivity.this, 24), 0);
                // The sticker panel comes back with a 10 ms animation, almost at once, where the
                // caption panel takes 300 ms.
                animtor.setDuration(10);
                if (!animtor.isRunning()) {
                    animtor.start();
                }
            }
            mViewMode = 3;
            mEditRectView.setVisibility(View.GONE);
            m_caption_title_layout.setVisibility(View.GONE);
            mEditTools.setVisibility(View.VISIBLE);
            mEditTitleLayout.setVisibility(View.VISIBLE);
            m_stickerLayout.setVisibility(View.INVISIBLE);
            resetSticker();
            playVideo(mTimeline, 0);
        }
    }

    /**
     * Commits caption or sticker editing. The UI reset is the same as when closing, but the edited
     * info list is stored in TimelineData instead of being rebuilt from it, and a draft save is
     * requested first.
     */
    private void completeCaptionOrStickerLayout() {
        saveDraftToLocal();
        if (mViewMode == 1) {
            if (m_captionmultiThumbnailSequenceView != null) {
                m_captionmultiThumbnailSequenceView.smoothScrollTo(0, 0);
            }
            if (!m_captionLayoutIsShow) {
                m_caption_retract_image.setBackgroundResource(R.mipmap.icon_retract);
                ObjectAnimator animtor = ObjectAnimator.ofFloat(m_captionLayout, "translationY", m_captionLayout.getHeight() - Util.dip2px(EditActivity.this, 24), 0);
                animtor.setDuration(300);
                if (!animtor.isRunning()) {
                    animtor.start();
                }
            }
            mViewMode = 3;
            mEditRectView.setVisibility(View.GONE);
            m_caption_title_layout.setVisibility(View.GONE);
            mEditTools.setVisibility(View.VISIBLE);
            mEditTitleLayout.setVisibility(View.VISIBLE);
            m_captionLayout.setVisibility(View.INVISIBLE);
            mTimelineData.setM_captionInfos(m_captionInfoLists);
        } else if (mViewMode == 2) {
            if (m_stickermultiThumbnailSequenceView != null) {
                m_stickermultiThumbnailSequenceView.smoothScrollTo(0, 0);
            }
            if (!m_stickerLayoutIsShow) {
                m_sticker_retract_image.setBackgroundResource(R.mipmap.icon_retract);
                ObjectAnimator animtor = ObjectAnimator.ofFloat(m_stickerLayout, "translationY", m_stickerLayout.getHeight() - Util.dip2px(EditActivity.this, 24), 0);
                animtor.setDuration(10);
                if (!animtor.isRunning()) {
                    animtor.start();
                }
            }
            mViewMode = 3;
            mEditRectView.setVisibility(View.GONE);
            m_caption_title_layout.setVisibility(View.GONE);
            mEditTools.setVisibility(View.VISIBLE);
            mEditTitleLayout.setVisibility(View.VISIBLE);
            m_stickerLayout.setVisibility(View.INVISIBLE);
            mTimelineData.setM_stickerInfos(m_stickerInfoLists);
        }
        //播放时间轴
        playVideo(mTimeline, 0);
    }

    /**
     * Rebuilds the caption span bars from scratch. For each CaptionInfo it asks the timeline for
     * the captions at that info's in point and adds one span per caption found, linking each
     * through a TimeSpanInfo.
     */
    private void recoveryAllCaptionTimeSpan(ArrayList<CaptionInfo> captionInfoLists) {
        m_caption_sequence.deleteAllTimeSpan();
        mTimeSpanInfoList.clear();
        if (captionInfoLists == null || captionInfoLists.size() <= 0) {
            return;
        }
        for (CaptionInfo info : captionInfoLists) {
            //获取到点的位置字幕
            List<NvsTimelineCaption> captionList = mTimeline.getCaptionsByTimelinePosition(info.getCaptionInPoint());
            if (null == captionList) {
                continue;
            }
            for (NvsTimelineCaption captionItem : captionList) {
                if (captionItem.getInPoint() != info.getCaptionInPoint() || captionItem.getOutPoint() != info.getCaptionOutPoint()) {
                    continue;
                }
                NvsTimelineTimeSpan timeSpan = m_caption_sequence.addTimeSpan(captionItem.getInPoint(), captionItem.getOutPoint());
                // If the editor cannot create a span, the whole rebuild stops, and later captions
                // are left without span bars.
                if (timeSpan == null) {
                    return;
                }
                timeSpan.setHasSelected(false);
                timeSpan.requestLayout();
                timeSpan.bringToFront();
                TimeSpanInfo timeSpanInfo = new TimeSpanInfo(captionItem, null, timeSpan);
                mTimeSpanInfoList.add(timeSpanInfo);
            }
        }
    }

    /**
     * Same rebuild for sticker span bars, using each StickerInfo's in point to find the stickers
     * on the timeline.
     */
    private void recoveryAllStickerTimeSpan(ArrayList<StickerInfo> stickerInfoLists) {
        m_sticker_sequence.deleteAllTimeSpan();
        mStickerTimeSpanInfoList.clear();
        if (stickerInfoLists == null || stickerInfoLists.size() <= 0) {
            return;
        }
        for (StickerInfo info : stickerInfoLists) {

            //获取到点的位置贴纸
            List<NvsTimelineAnimatedSticker> stickerList = mTimeline.getAnimatedStickersByTimelinePosition(info.getStickerInPoint());
            if (null == stickerList) {
                continue;
            }
            for (NvsTimelineAnimatedSticker stickerItem : stickerList) {
                NvsTimelineTimeSpan timeSpan = m_sticker_sequence.addTimeSpan(stickerItem.getInPoint(), stickerItem.getOutPoint());
                if (timeSpan == null) {
                    return;
                }
                timeSpan.setHasSelected(false);
                timeSpan.requestLayout();
                timeSpan.bringToFront();
                TimeSpanInfo timeSpanInfo = new TimeSpanInfo(null, stickerItem, timeSpan);
                mStickerTimeSpanInfoList.add(timeSpanInfo);
            }
        }
    }

    /**
     * Re-creates the captions on the timeline from TimelineData and rebuilds their spans, then
     * hides the overlay. When captions exist, the alpha of the last stored caption goes to the
     * bar; for example, alpha 0.8 shows 80%.
     */
    @SuppressLint("SetTextI18n")
    private void resetCaption() {
        ArrayList<CaptionInfo> captionInfoLists = mTimelineData.getM_captionInfos();
        TimelineUtil.recoveryCaptionTimeline(mTimeline, captionInfoLists);
        recoveryAllCaptionTimeSpan(captionInfoLists);
        mEditRectView.setVisibility(View.GONE);
        if (captionInfoLists.size() > 0) {
            m_color_alpha_seek.setProgress((int) (captionInfoLists.get(captionInfoLists.size() - 1).getCaptionColor().a * 100));
            m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
            m_currentCaptionAlpha = captionInfoLists.get(captionInfoLists.size() - 1).getCaptionColor().a;
        }
    }

    /**
     * Re-creates the stickers on the timeline from TimelineData, rebuilds their span bars and
     * hides the overlay.
     */
    private void resetSticker() {
        ArrayList<StickerInfo> stickerInfoLists = mTimelineData.getM_stickerInfos();
        TimelineUtil.recoveryStickerTimeline(mTimeline, stickerInfoLists);
        recoveryAllStickerTimeSpan(stickerInfoLists);
        mEditRectView.setVisibility(View.GONE);
    }

    /**
     * Linear search in styleIds that returns the first position with this id, or -1 for an unknown
     * or empty id. The adapter receives -1 as "no selection", as elsewhere in this class.
     */
    private int getPackageIdIndex(String packageId) {
        for (int i = 0; i < styleIds.size(); i++) {
            if (styleIds.get(i).equals(packageId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Maps the caption's four bounding corners from canonical timeline coordinates to live-window
     * pixels and passes them to the overlay as shape type 1. A null caption leaves the overlay
     * unchanged.
     */
    private void updateCaptionCoordinate(NvsTimelineCaption caption) {
        if (caption != null) {
            List<PointF> getviverPs = caption.getBoundingRectangleVertices();
            List<PointF> viewPs = new ArrayList<>();
            for (PointF p : getviverPs) {
                viewPs.add(mLiveWindow.mapCanonicalToView(p));
            }
            mEditRectView.SetDrawRect(viewPs, 1);
        }
    }

    /**
     * Same mapping for a sticker, as shape type 2, and it also syncs the flip and sound icons.
     * Those icons are read from mCurSticker rather than from the argument, so callers pass
     * mCurSticker.
     */
    private void updateStickerOriCoordinate(NvsTimelineAnimatedSticker sticker) {
        if (sticker != null) {
            List<PointF> getviverPs = sticker.getBoundingRectangleVertices();
            List<PointF> viewPs = new ArrayList<>();
            for (PointF p : getviverPs) {
                viewPs.add(mLiveWindow.mapCanonicalToView(p));
            }
            mEditRectView.SetFlip(mCurSticker.getHorizontalFlip());
            mEditRectView.SetSound(mCurSticker.hasAudio());
            mEditRectView.SetDrawRect(viewPs, 2);
            mEditRectView.setClickable(true);
        }
    }

    /**
     * Central seek. The parameter hides the field of the same name, so the timeline passed in is
     * the one sought. The method then clears the playback-scroll flag and refreshes the overlay
     * for the current mode; that refresh reads mTimeline. A null timeline does nothing.
     */
    private void seekTimeline(NvsTimeline mTimeline, long stamp) {
        if (mTimeline == null) {
            return;
        }
        mStreamingContext.seekTimeline(mTimeline, stamp, 1, 6);
        isPlayOrSeekBar = false;
        isShowCaptionOrStickerView();
    }

    /**
     * Recomputes the current item from the playhead and shows or hides the overlay. Mode 1 takes
     * the first caption there, or none, which disables alpha and clears the style selection. Mode
     * 2 takes the first sticker with its sound state. Mode 4 takes the mark MarkEditView reports
     * at that time.
     */
    private void isShowCaptionOrStickerView() {
        if (mTimeline == null) {
            return;
        }
        if (mViewMode == 1) {
            List<NvsTimelineCaption> getCaptionList = mTimeline.getCaptionsByTimelinePosition(mStreamingContext.getTimelineCurrentPosition(mTimeline));
            if (getCaptionList == null || getCaptionList.isEmpty()) {
                mCurCaption = null;
                m_color_alpha_seek.setEnabled(false);
                m_color_alpha_seek.setClickable(false);
                m_color_alpha_seek.setAlpha(1.0F);
                m_currentCaptionStyle = "";
                m_captionStyleAdapter.setSelectPos(-1);
            } else {
                for (int i = 0; i < getCaptionList.size(); i++) {
                    mCurCaption = getCaptionList.get(0);
                    if (mCurCaption != null) {
                        m_currentCaptionStyle = mCurCaption.getCaptionStylePackageId();
                        m_captionStyleAdapter.setSelectPos(getPackageIdIndex(m_currentCaptionStyle));
                        NvsColor color = mCurCaption.getTextColor();
                        m_color_alpha_seek.setProgress((int) (color.a * 100F));
                        m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
                        m_currentCaptionAlpha = color.a;
                    } else {
                        m_color_alpha_seek.setProgress(100);
                        m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
                    }
                }
            }
            updateCaptionCoordinate(mCurCaption);
            changeCaptionViewVisible();

        } else if (mViewMode == 2) {
            mCurSticker = null;
            List<NvsTimelineAnimatedSticker> getstickertList = mTimeline.getAnimatedStickersByTimelinePosition(mStreamingContext.getTimelineCurrentPosition(mTimeline));
            for (int i = 0; i < getstickertList.size(); i++) {
                mCurSticker = getstickertList.get(0);
                if (mCurSticker != null) {
                    if (mCurSticker.hasAudio()) {
                        mEditRectView.SetSound(true);
                        if (mCurSticker.getVolumeGain().leftVolume < 0.00001f && mCurSticker.getVolumeGain().leftVolume > -0.00001f
                                && mCurSticker.getVolumeGain().rightVolume < 0.00001f && mCurSticker.getVolumeGain().rightVolume > -0.00001f) {
                            mEditRectView.setsoundIndex(1);
                        } else {
                            mEditRectView.setsoundIndex(0);
                        }
                    } else {
                        mEditRectView.SetSound(false);
                    }
                }
                updateStickerOriCoordinate(mCurSticker);
            }
            changeStickerViewVisible();
        } else if (mViewMode == 4) {
            //底部控制栏处于标签编辑状态
            if (mMarkEditView.isEditState()) {
                currentClipCaption = mMarkEditView.checkClipMark(mStreamingContext.getTimelineCurrentPosition(mTimeline));
                updateClipMarkViewPosition(currentClipCaption);
                if (currentClipCaption == null) {
                    mEditRectView.setVisibility(View.GONE);
                } else {
                    mEditRectView.setVisibility(View.VISIBLE);//设置已选中 展示可以设置的view 边框和按钮
                    mEditRectView.setClickable(true);
                }
            }
        }
    }

    /**
     * INVISIBLE, rather than GONE, hides the overlay while keeping its layout in place.
     */
    private void changeCaptionViewVisible() {
        if (isCaptionInandOut()) {
            mEditRectView.setVisibility(View.VISIBLE);
        } else {
            mEditRectView.setVisibility(View.INVISIBLE);
        }
    }

    private void changeStickerViewVisible() {
        if (isStickerInandOut()) {
            mEditRectView.setVisibility(View.VISIBLE);
        } else {
            mEditRectView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True when the playhead lies within the caption's in..out range, both ends included. For
     * example, a caption from 2,000,000 to 5,000,000 still counts at position 5,000,000.
     */
    private boolean isCaptionInandOut() {
        if (mCurCaption == null) {
            return false;
        }
        return (mStreamingContext.getTimelineCurrentPosition(mTimeline) >= mCurCaption.getInPoint() && mStreamingContext.getTimelineCurrentPosition(mTimeline) <= mCurCaption.getOutPoint());
    }

    /**
     * Same inclusive range test for the current sticker; false when there is no current sticker.
     */
    private boolean isStickerInandOut() {
        if (mCurSticker == null) {
            return false;
        }
        return (mStreamingContext.getTimelineCurrentPosition(mTimeline) >= mCurSticker.getInPoint() && mStreamingContext.getTimelineCurrentPosition(mTimeline) <= mCurSticker.getOutPoint());
    }

    /**
     * Removes the span bar first, matched by identity. It then removes the first CaptionInfo with
     * the same in and out points, then the caption itself. The seek redraws the preview and may
     * pick another caption at the playhead, after which mCurCaption is forced to null and the
     * style and alpha controls are reset.
     */
    private void deleteCaption() {
        deleteCurCaptionTimeSpan();
        for (int i = 0; i < m_captionInfoLists.size(); i++) {
            if (mCurCaption != null) {
                if ((mCurCaption.getInPoint() == m_captionInfoLists.get(i).getCaptionInPoint()) && (mCurCaption.getOutPoint() == m_captionInfoLists.get(i).getCaptionOutPoint())) {
                    m_captionInfoLists.remove(i);
                    break;
                }
            }
        }
        mTimeline.removeCaption(mCurCaption);
        seekTimeline(mTimeline, mStreamingContext.getTimelineCurrentPosition(mTimeline));
        mCurCaption = null;
        m_color_alpha_seek.setEnabled(false);
        m_color_alpha_seek.setClickable(false);
        m_color_alpha_seek.setAlpha(1.0F);
        m_currentCaptionStyle = "";
        m_captionStyleAdapter.setSelectPos(-1);
        changeCaptionViewVisible();
    }

    /**
     * Same order of removal for stickers: span bar, the matching StickerInfo by in and out points,
     * then the timeline sticker. Afterwards no sticker is current.
     */
    private void deleteSticker() {
        deleteCurStickerTimeSpan();
        for (int i = 0; i < m_stickerInfoLists.size(); i++) {
            if (mCurSticker != null) {
                if ((mCurSticker.getInPoint() == m_stickerInfoLists.get(i).getStickerInPoint()) && (mCurSticker.getOutPoint() == m_stickerInfoLists.get(i).getStickerOutPoint())) {
                    m_stickerInfoLists.remove(i);
                    break;
                }
            }
        }
        mTimeline.removeAnimatedSticker(mCurSticker);
        seekTimeline(mTimeline, mStreamingContext.getTimelineCurrentPosition(mTimeline));
        mCurSticker = null;
        changeStickerViewVisible();
    }

    /**
     * Compares by reference, so it finds the span only if the list holds the very caption object
     * in mCurCaption. addCaption updates the entry when it recreates a caption for this reason.
     */
    private void deleteCurCaptionTimeSpan() {
        for (int i = 0; i < mTimeSpanInfoList.size(); i++) {
            if (mTimeSpanInfoList.get(i).caption == mCurCaption) {
                m_caption_sequence.deleteSelectedTimeSpan(mTimeSpanInfoList.get(i).timeSpan);
                mTimeSpanInfoList.remove(i);
                break;
            }
        }
    }

    private void deleteCurStickerTimeSpan() {
        for (int i = 0; i < mStickerTimeSpanInfoList.size(); i++) {
            if (mStickerTimeSpanInfoList.get(i).sticker == mCurSticker) {
                m_sticker_sequence.deleteSelectedTimeSpan(mStickerTimeSpanInfoList.get(i).timeSpan);
                mStickerTimeSpanInfoList.remove(i);
                break;
            }
        }
    }

    /**
     * Hit-tests the touch point against each caption under the playhead. The first caption
     * containing the point becomes current and is outlined. If no caption is hit, the earlier
     * selection stays.
     */
    private void selectCaption(PointF pointF) {
        long clickTimelinePosition = mStreamingContext.getTimelineCurrentPosition(mTimeline);
        List<NvsTimelineCaption> getCaptionList = mTimeline.getCaptionsByTimelinePosition(clickTimelinePosition);
        if (getCaptionList.isEmpty()) {
            return;
        }
        // The four mapped corners form a closed path. Its bounding box is the clip for
        // Region.setPath, so the hit area is the real quadrilateral, rotated captions included.
        // The touch point is truncated to whole pixels.
        Region region = new Region();
        for (NvsTimelineCaption caption : getCaptionList) {
            //获取框
            List<PointF> timeCaptionPs = caption.getBoundingRectangleVertices();
            List<PointF> viewCaptionPs = new ArrayList<>();
            for (PointF captionP : timeCaptionPs) {
                viewCaptionPs.add(mLiveWindow.mapCanonicalToView(captionP));
            }
            RectF regionRect = new RectF();
            Path path = new Path();
            path.moveTo(viewCaptionPs.get(0).x, viewCaptionPs.get(0).y);
            path.lineTo(viewCaptionPs.get(1).x, viewCaptionPs.get(1).y);
            path.lineTo(viewCaptionPs.get(2).x, viewCaptionPs.get(2).y);
            path.lineTo(viewCaptionPs.get(3).x, viewCaptionPs.get(3).y);
            path.close();
            path.computeBounds(regionRect, true);
            region.setPath(path, new Region((int) regionRect.left, (int) regionRect.top, (int) regionRect.right, (int) regionRect.bottom));
            boolean judgeInRect = region.contains((int) pointF.x, (int) pointF.y);
            if (judgeInRect) {
                mEditRectView.SetDrawRect(viewCaptionPs, 1);
                mCurCaption = caption;
                break;
            }
        }
    }

    //实时更新标签显示位置
    private void updateClipMarkViewPosition(NvsClipCaption caption) {
        // Each corner is mapped twice: to view pixels, which the overlay draws as shape type 4,
        // and from those pixels to normalized coordinates, which are handed to
        // MarkEditView.updateMarkInfo.
        if (caption != null) {
            List<PointF> markViewPoints = caption.getBoundingRectangleVertices();//获取标签信息
            if (markViewPoints == null) {
                Log.e(TAG, "updateClipMarkViewPosition error ClipCaption.getBoundingRectangleVertices()==null");
                return;
            }
            List<PointF> canPs = new ArrayList<>();//正规化坐标
            List<PointF> viewPs = new ArrayList<>();//预览窗口坐标
            for (int i = 0; i < markViewPoints.size(); i++) {
                PointF temPoint = markViewPoints.get(i);
                PointF point1 = mLiveWindow.mapCanonicalToView(temPoint);
                PointF point2 = mLiveWindow.mapViewToNormalized(point1);
                canPs.add(point2);
                viewPs.add(point1);
            }
            //设置管理的 view 绘制
            mEditRectView.SetDrawRect(viewPs, 4);
            //更新正规化坐标
            mMarkEditView.updateMarkInfo(canPs);
        }
    }

    /**
     * Only tests the mark that MarkEditView already holds as current. A hit makes the overlay
     * clickable and outlines the mark; a miss changes nothing.
     */
    private void selectClipMark(PointF pointF) {
        currentClipCaption = mMarkEditView.getCurrentClipCaption();
        if (currentClipCaption == null) {
            return;
        }
        Region region = new Region();
        //获取当前标签框绘制坐标点
        List<PointF> timeCaptionPs = currentClipCaption.getBoundingRectangleVertices();
        if (timeCaptionPs == null) {
            Log.e(TAG, "selectClipMark error ClipCaption.getBoundingRectangleVertices()==null");
            return;
        }
        List<PointF> viewCaptionPs = new ArrayList<>();//获取绘制坐标点
        for (PointF pointFItem : timeCaptionPs) {
            viewCaptionPs.add(mLiveWindow.mapCanonicalToView(pointFItem));
        }
        RectF regionRect = new RectF();
        Path path = new Path();
        path.moveTo(viewCaptionPs.get(0).x, viewCaptionPs.get(0).y);
        path.lineTo(viewCaptionPs.get(1).x, viewCaptionPs.get(1).y);
        path.lineTo(viewCaptionPs.get(2).x, viewCaptionPs.get(2).y);
        path.lineTo(viewCaptionPs.get(3).x, viewCaptionPs.get(3).y);
        path.close();//路径闭合 自动将终点连接起点
        path.computeBounds(regionRect, true);
        region.setPath(path, new Region((int) regionRect.left, (int) regionRect.top, (int) regionRect.right, (int) regionRect.bottom));
        //判断点是否在区域内
        boolean judgeInRect = region.contains((int) pointF.x, (int) pointF.y);
        if (judgeInRect) {
            mEditRectView.setClickable(true);
            //根据选择坐标 开始绘制图标点
            mEditRectView.SetDrawRect(viewCaptionPs, 4);
        }
    }

    /**
     * Returns at once when at most one sticker lies at the playhead; in that case the selection
     * made by the seek refresh stays. Only overlapping stickers are hit-tested, with the same path
     * and region test as captions, and the first hit becomes current.
     */
    private void selectSticker(PointF pointF) {
        long clickTimelinePosition = mStreamingContext.getTimelineCurrentPosition(mTimeline);
        List<NvsTimelineAnimatedSticker> getAnimnatedList = mTimeline.getAnimatedStickersByTimelinePosition(clickTimelinePosition);
        if (getAnimnatedList.size() <= 1) {
            return;
        }
        Region region = new Region();
        for (NvsTimelineAnimatedSticker sticker : getAnimnatedList) {
            List<PointF> ImagePs = sticker.getBoundingRectangleVertices();
            List<PointF> viewCaptionPs = new ArrayList<>();
            for (PointF timelineStickerP : ImagePs) {
                viewCaptionPs.add(mLiveWindow.mapCanonicalToView(timelineStickerP));
            }
            RectF regionRect = new RectF();
            Path path = new Path();
            path.moveTo(viewCaptionPs.get(0).x, viewCaptionPs.get(0).y);
            path.lineTo(viewCaptionPs.get(1).x, viewCaptionPs.get(1).y);
            path.lineTo(viewCaptionPs.get(2).x, viewCaptionPs.get(2).y);
            path.lineTo(viewCaptionPs.get(3).x, viewCaptionPs.get(3).y);
            path.close();
            path.computeBounds(regionRect, true);
            region.setPath(path, new Region((int) regionRect.left, (int) regionRect.top, (int) regionRect.right, (int) regionRect.bottom));
            boolean judgeInRect = region.contains((int) pointF.x, (int) pointF.y);
            if (judgeInRect) {
                mEditRectView.SetDrawRect(viewCaptionPs, 2);
                mCurSticker = sticker;
                break;
            }
        }
    }

    /**
     * Looks for the CaptionInfo whose in and out points equal the caption's. With several matches
     * the last one is used; with none, index 0 is overwritten, and an empty list makes get(0)
     * throw. It copies the caption's text, timing, anchor, color, rotation, translation, scale and
     * size; the style is taken from m_currentCaptionStyle.
     */
    private void updateCaptionInfo(NvsTimelineCaption item) {
        if (item == null) {
            return;
        }
        int update_index = 0;
        for (int i = 0; i < m_captionInfoLists.size(); i++) {
            if (item.getInPoint() == m_captionInfoLists.get(i).getCaptionInPoint() && item.getOutPoint() == m_captionInfoLists.get(i).getCaptionOutPoint()) {
                update_index = i;
            }
        }
        CaptionInfo updateCaptionInfo = m_captionInfoLists.get(update_index);
        updateCaptionInfo.setCaptionText(item.getText());
        updateCaptionInfo.setCaptionInPoint(item.getInPoint());
        updateCaptionInfo.setCaptionOutPoint(item.getOutPoint());
        updateCaptionInfo.setCaptionAnchor(item.getAnchorPoint());
        updateCaptionInfo.setCaptionColor(item.getTextColor());
        updateCaptionInfo.setCaptionRotation(item.getRotationZ());
        updateCaptionInfo.setCaptionTranslation(item.getCaptionTranslation());
        updateCaptionInfo.setCaptionScaleX(item.getScaleX());
        updateCaptionInfo.setCaptionScaleY(item.getScaleY());
        updateCaptionInfo.setCaptionSytle(m_currentCaptionStyle);
        updateCaptionInfo.setCaptionSize(item.getFontSize());
    }

    /**
     * Same lookup by in and out points among the StickerInfo entries. The last match wins, and
     * index 0 is used when nothing matches. The fields are then filled through setStickerInfo.
     */
    private void updateStickerInfo(NvsTimelineAnimatedSticker item) {
        if (item == null) {
            return;
        }
        int update_index = 0;
        for (int i = 0; i < m_stickerInfoLists.size(); i++) {
            if (item.getInPoint() == m_stickerInfoLists.get(i).getStickerInPoint() && item.getOutPoint() == m_stickerInfoLists.get(i).getStickerOutPoint()) {
                update_index = i;
            }
        }
        StickerInfo updateStickerInfo = m_stickerInfoLists.get(update_index);
        setStickerInfo(item, updateStickerInfo);
    }

    /**
     * Appends a new snapshot of the caption. deleteCaption and updateCaptionInfo later find it by
     * the same in and out points, so two captions with equal spans cannot be told apart.
     */
    private void addCaptionInfo(NvsTimelineCaption item) {
        CaptionInfo captionInfo = new CaptionInfo();
        captionInfo.setCaptionText(item.getText());
        captionInfo.setCaptionInPoint(item.getInPoint());
        captionInfo.setCaptionOutPoint(item.getOutPoint());
        captionInfo.setCaptionAnchor(item.getAnchorPoint());
        captionInfo.setCaptionColor(item.getTextColor());
        captionInfo.setCaptionRotation(item.getRotationZ());
        captionInfo.setCaptionTranslation(item.getCaptionTranslation());
        captionInfo.setCaptionScaleX(item.getScaleX());
        captionInfo.setCaptionScaleY(item.getScaleY());
        captionInfo.setCaptionSytle(m_currentCaptionStyle);
        captionInfo.setCaptionSize(item.getFontSize());
        m_captionInfoLists.add(captionInfo);
    }

    private void addStickerInfo(NvsTimelineAnimatedSticker item) {
        if (item == null) {
            return;
        }
        StickerInfo stickerInfo = new StickerInfo();
        setStickerInfo(item, stickerInfo);
        m_stickerInfoLists.add(stickerInfo);
    }

    /**
     * Copies the sticker's transform, span, flip, package id and audio flag into the info. The
     * volume is stored only for stickers with audio, and the asset path is the one from the latest
     * applySticker call.
     */
    private void setStickerInfo(NvsTimelineAnimatedSticker item, StickerInfo stickerInfo) {
        if (item == null) {
            return;
        }
        if (stickerInfo == null) {
            return;
        }
        stickerInfo.setStickeTranslation(item.getTranslation());
        stickerInfo.setStickeScale(item.getScale());
        stickerInfo.setStickerOutPoint(item.getOutPoint());
        stickerInfo.setStickeRotation(item.getRotationZ());
        stickerInfo.setStickerHorizontalFlip(item.getHorizontalFlip());
        stickerInfo.setStickerId(item.getAnimatedStickerPackageId());
        stickerInfo.setStickerInPoint(item.getInPoint());
        stickerInfo.setStickerHasAudio(item.hasAudio());
        stickerInfo.setStickerAssetPath(mCurStickerDownloadPath);
        if (item.hasAudio()) {
            stickerInfo.setStickerVolume(item.getVolumeGain());
        }
    }

    /**
     * Rebuilds the video track from TimelineData, with the stored time effect mode and position
     * and the time filter list. It reads audio track 0 again as the music track. For video,
     * transitions are removed, and when music was added during capture and music is selected, the
     * original video sound is muted.
     */
    private void updateTimeline() {
        TimeFxInfo timeFxInfo = mTimelineData.getM_timeFxInfo();

        TimelineUtil.rebuildTimeline(mTimeline, mVideoTrack, mTimelineData.isM_needRotate(), timeFxInfo.getTimeFxMode(), timeFxInfo.getTimelineFxPosition(), mTimelineData.getM_timeFilterInfos());
        if (mTimeline == null) {
            return;
        }
        //获取音轨
        mMusicTrack = mTimeline.getAudioTrackByIndex(0);

        if (mVideoType != 1) {
            TimelineUtil.removeAllTransition(mVideoTrack);
            boolean mIsAddMusicInCapture = mTimelineData.isM_isAddMusicInCapture();
            if (m_selectedMusic != null && mIsAddMusicInCapture) {
                mVideoTrack.setVolumeGain(0, 0);
            }
        }

    }

    /**
     * Plays from seekPos to the end of the timeline. A position outside 0..duration-1 restarts
     * from 0; for example, a position equal to the duration replays from the beginning.
     * Playback-state icons are not changed here.
     */
    private void playVideo(NvsTimeline timeline, long seekPos) {
        if (timeline == null) {
            return;
        }
        long startTime = 0;

        if (seekPos >= 0 && seekPos < timeline.getDuration()) {
            startTime = seekPos;
        }
        long endTime = timeline.getDuration();

        mPlayStateView.setVisibility(View.GONE);
        mStreamingContext.playbackTimeline(timeline, startTime, endTime, 1, true, 0);
    }

    /**
     * Plays a range of mTimeline. An in point outside the timeline becomes 0, and an out point
     * outside it becomes the end. Both panel play icons change to pause. It is used to preview a
     * caption or sticker right after it is added.
     */
    private void playVideo(long inPoint, long outPoint) {
        long startTime = 0;
        long endTime = 0;

        if (inPoint >= 0 && inPoint < mTimeline.getDuration()) {
            startTime = inPoint;
        }

        if (outPoint >= 0 && outPoint < mTimeline.getDuration()) {
            endTime = outPoint;
        } else {
            endTime = mTimeline.getDuration();
        }
        m_playImage.setBackgroundResource(R.mipmap.icon_pause);
        m_sticker_playImage.setBackgroundResource(R.mipmap.icon_pause);
        mPlayStateView.setVisibility(View.GONE);
        mStreamingContext.playbackTimeline(mTimeline, startTime, endTime, 1, true, 0);
    }

    /**
     * Sets the music cut animation's pause flag, so onFirstVideoFramePresented does not start it
     * again while the screen is paused. onPlaybackEOF clears the flag.
     */
    @SuppressLint("NewApi")
    private void pauseRecyclerViewAnimation() {
        if (mEditMusicView.getCutMusciRv() != null) {
            mEditMusicView.getCutMusciRv().pauseAnimation();
            mEditMusicView.getCutMusciRv().setAnimaPause(true);
        }
    }

    /**
     * Static, so it holds no hidden reference to the activity. Through the weak reference the
     * activity can be collected, and messages that arrive after that are dropped.
     */
    public static class EditHandler extends Handler {
        public WeakReference<EditActivity> mWeakReference;

        public EditHandler(EditActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        /**
         * MESSAGE_UPDATEPLAYSTATE restarts playback in normal mode. MESSAGE_SEEKTIMELINE re-seeks
         * after playback ends in caption or sticker mode. MESSAGE_DELETE_DUAL_VIDEO ends the
         * screen after the background file deletion.
         */
        @Override
        public void handleMessage(Message msg) {
            EditActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_UPDATEPLAYSTATE:
                    activity.playVideo(activity.mTimeline, 0);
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

    /**
     * Re-seeks the current position so the overlay matches the last frame. It is reached through
     * the handler when playback ends in caption or sticker mode.
     */
    private void seekCurrentTimeline() {
        seekTimeline(mTimeline, mStreamingContext.getTimelineCurrentPosition(mTimeline));
    }

    /**
     * Restyles the caption under the playhead, or adds a new one there. With exactly one caption
     * at the playhead: if it already has the selected style, it is removed and re-added over the
     * same span with its old text; otherwise the selected style is applied in place. In every
     * other case a new caption is added.
     */
    @SuppressLint("SetTextI18n")
    private void addCaption(String text) {

        long capturePos = mStreamingContext.getTimelineCurrentPosition(mTimeline);
        List<NvsTimelineCaption> getCaptionList = mTimeline.getCaptionsByTimelinePosition(capturePos);
        if (getCaptionList == null || getCaptionList.isEmpty()) {
            mCurCaption = null;
        } else {
            int totalSize = getCaptionList.size();
            // Whatever the count, the first caption returned becomes current.
            for (int i = 0; i < totalSize; i++) {
                mCurCaption = getCaptionList.get(0);
            }
        }
        if (getCaptionList != null && getCaptionList.size() == 1 && (mCurCaption != null)) {
            long inPoint = mCurCaption.getInPoint();
            long outPoint = mCurCaption.getOutPoint();
            int index = 0;
            for (int i = 0; i < mTimeSpanInfoList.size(); i++) {
                if (mTimeSpanInfoList.get(i).caption == mCurCaption) {
                    index = i;
                    break;
                }
            }
            if (mCurCaption.getCaptionStylePackageId().equals(m_currentCaptionStyle)) {
                String currentCaptionText = mCurCaption.getText();
                mTimeline.removeCaption(mCurCaption);
                String showText = text;
                mCurCaption = mTimeline.addCaption(showText, inPoint, outPoint - inPoint, m_currentCaptionStyle);
                NvsCaption nvsCaption = mCurCaption;
                nvsCaption.setText(currentCaptionText);
                // The span entry must point at the new caption object, or identity lookups such as
                // deleteCurCaptionTimeSpan would no longer find it.
                mTimeSpanInfoList.get(index).caption = mCurCaption;
            } else {
                mCurCaption.applyCaptionStyle(m_currentCaptionStyle);
            }
            //更新caption 子项
            updateCaptionInfo(mCurCaption);
        } else {
            // The default length is 3,000,000, three times NS_TIME_BASE. Example on a timeline
            // 10,000,000 long with the playhead at 8,000,000: the end 11,000,000 is cut to
            // 10,000,000, leaving 2,000,000. If a stored caption spans 9,000,000..12,000,000, the
            // end moves to 9,000,000 and the length to 1,000,000, which is not above NS_TIME_BASE,
            // so the add is refused.
            long duration = 3000000;
            long clipDuration = mTimeline.getDuration();
            long endPos = capturePos + duration;
            if (endPos > clipDuration) {
                endPos = clipDuration;
                duration = endPos - capturePos;
            }
            boolean success = true;
            for (int i = 0; i < m_captionInfoLists.size(); i++) {
                // Only the end point is tested. Each stored caption whose span contains it pulls
                // the end back to that caption's in point.
                if (endPos >= m_captionInfoLists.get(i).getCaptionInPoint() && endPos <= m_captionInfoLists.get(i).getCaptionOutPoint()) {
                    endPos = m_captionInfoLists.get(i).getCaptionInPoint();
                    duration = endPos - capturePos;
                }
            }
            if (duration <= NS_TIME_BASE) {
                success = false;
                ToastUtil.showToast(EditActivity.this, "当前位置空余时长小于一秒，将无法添加字幕，建议调整其他字幕位置以方便编辑");
            }
            if (!success) {
                return;
            }
            // Added without a style, then given the selected style, an alpha bar reset to 100% and
            // font size 72.
            mCurCaption = mTimeline.addCaption(text, capturePos, duration, null);
            if (mCurCaption == null) {
                return;
            }
            mCurCaption.applyCaptionStyle(m_currentCaptionStyle);
            m_color_alpha_seek.setProgress(100);
            m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
            mCurCaption.setFontSize(72);
            // If the span bar cannot be created, the caption stays on the timeline but gets no
            // span entry and no CaptionInfo.
            NvsTimelineTimeSpan timeSpan = m_caption_sequence.addTimeSpan(mCurCaption.getInPoint(), mCurCaption.getOutPoint());
            if (timeSpan == null) {
                return;
            }
            timeSpan.setHasSelected(false);
            timeSpan.requestLayout();
            timeSpan.bringToFront();
            TimeSpanInfo timeSpanInfo = new TimeSpanInfo(mCurCaption, null, timeSpan);
            mTimeSpanInfoList.add(timeSpanInfo);
            //添加caption 子项
            addCaptionInfo(mCurCaption);
        }

        //更新坐标位置
        updateCaptionCoordinate(mCurCaption);
        // The overlay is placed but kept hidden during the preview. onPlaybackStopped shows it
        // again if the playhead is still inside the caption.
        mEditRectView.setVisibility(View.INVISIBLE);
        m_color_alpha_seek.setEnabled(true);
        m_color_alpha_seek.setClickable(true);
        playVideo(mCurCaption.getInPoint(), mCurCaption.getOutPoint());
    }

    /**
     * Replaces the single sticker under the playhead with the selected package, or adds a new one,
     * then plays its range. Durations use the package's default length when that is at least the
     * available span, cut to the timeline end and to neighbouring stickers. New and replaced
     * stickers start at half scale, with the sound icon set from their gain.
     */
    private void addSticker() {
        long capturePos = mStreamingContext.getTimelineCurrentPosition(mTimeline);
        List<NvsTimelineAnimatedSticker> getstickertList = mTimeline.getAnimatedStickersByTimelinePosition(capturePos);
        if (getstickertList == null || getstickertList.isEmpty()) {
            mCurSticker = null;
        } else {
            int totalSize = getstickertList.size();
            for (int i = 0; i < totalSize; i++) {
                mCurSticker = getstickertList.get(0);
            }
        }
        if (getstickertList != null && getstickertList.size() == 1 && (mCurSticker != null)) {
            String currentAnimatedStickerPackageId = m_currentStickerPackageId;
            long inPoint = mCurSticker.getInPoint();
            long clipDuration = mTimeline.getDuration();
            long duration = mCurSticker.getOutPoint() - mCurSticker.getInPoint();
            StickerInfo oldStickerInfo = null;
            for (StickerInfo info : m_stickerInfoLists) {
                if (info.getStickerInPoint() == inPoint && info.getStickerOutPoint() == mCurSticker.getOutPoint()) {
                    oldStickerInfo = info;
                }
            }
            int index = 0;
            for (int i = 0; i < mStickerTimeSpanInfoList.size(); i++) {
                if (mStickerTimeSpanInfoList.get(i).sticker == mCurSticker) {
                    index = i;
                    break;
                }
            }
            // The replacement is added before the old sticker is removed, so a failed add leaves
            // the old sticker and its span untouched.
            mCurSticker = mTimeline.addAnimatedSticker(inPoint, duration, currentAnimatedStickerPackageId);
            if (mCurSticker == null) {
                return;
            }
            mTimeline.removeAnimatedSticker(getstickertList.get(0));
            m_sticker_sequence.deleteSelectedTimeSpan(mStickerTimeSpanInfoList.get(index).timeSpan);
            mStickerTimeSpanInfoList.remove(index);
            long defaultDuration = mCurSticker.getDefaultDuration();
            // Example: old span 2,000,000, new default length 4,000,000, in point 6,000,000,
            // timeline 9,000,000 long. The out point 10,000,000 is cut to 9,000,000, and moves
            // back further if the next sticker starts earlier.
            if (defaultDuration >= duration) {
                long stickerOutPoint = inPoint + defaultDuration;
                if (stickerOutPoint > clipDuration) {
                    stickerOutPoint = clipDuration;
                }
                NvsTimelineAnimatedSticker next = mTimeline.getNextAnimatedSticker(mCurSticker);
                if (next != null && (next.getInPoint() < stickerOutPoint)) {
                    stickerOutPoint = next.getInPoint();
                }
                mCurSticker.changeOutPoint(stickerOutPoint);
            }
            NvsTimelineTimeSpan timeSpan = m_sticker_sequence.addTimeSpan(mCurSticker.getInPoint(), mCurSticker.getOutPoint());
            if (timeSpan == null) {
                return;
            }
            timeSpan.setHasSelected(false);
            timeSpan.requestLayout();
            timeSpan.bringToFront();
            TimeSpanInfo timeSpanInfo = new TimeSpanInfo(null, mCurSticker, timeSpan);
            mStickerTimeSpanInfoList.add(timeSpanInfo);
            mCurSticker.setScale(0.5f);
            setStickerInfo(mCurSticker, oldStickerInfo);
        } else {
            // Same free-span rule as addCaption, tested against the StickerInfo list, with the
            // same one-second-style threshold NS_TIME_BASE.
            long duration = 3000000;
            long clipDuration = mTimeline.getDuration();
            long endPos = capturePos + duration;
            if (endPos > clipDuration) {
                endPos = clipDuration;
                duration = endPos - capturePos;
            }
            for (int i = 0; i < m_stickerInfoLists.size(); i++) {
                if (endPos >= m_stickerInfoLists.get(i).getStickerInPoint() && endPos <= m_stickerInfoLists.get(i).getStickerOutPoint()) {
                    endPos = m_stickerInfoLists.get(i).getStickerInPoint();
                    duration = endPos - capturePos;
                }
            }
            if (duration <= NS_TIME_BASE) {
                ToastUtil.showToast(EditActivity.this, "当前位置空余时长小于一秒，将无法添加贴纸，建议调整其他贴纸位置以方便编辑");
                return;
            }
            mCurSticker = mTimeline.addAnimatedSticker(capturePos, duration, m_currentStickerPackageId);
            if (mCurSticker == null) {
                return;
            }
            long defaultDuration = mCurSticker.getDefaultDuration();
            // When the default length is used, an out point that falls inside a stored sticker's
            // span is pulled back to that sticker's in point.
            if (defaultDuration >= duration) {
                long stickerOutPoint = capturePos + defaultDuration;
                if (stickerOutPoint > clipDuration) {
                    stickerOutPoint = clipDuration;
                }
                for (int i = 0; i < m_stickerInfoLists.size(); i++) {
                    if (stickerOutPoint >= m_stickerInfoLists.get(i).getStickerInPoint() && stickerOutPoint <= m_stickerInfoLists.get(i).getStickerOutPoint()) {
                        stickerOutPoint = m_stickerInfoLists.get(i).getStickerInPoint();
                    }
                }
                mCurSticker.changeOutPoint(stickerOutPoint);
            }
            NvsTimelineTimeSpan timeSpan = m_sticker_sequence.addTimeSpan(mCurSticker.getInPoint(), mCurSticker.getOutPoint());
            if (timeSpan == null) {
                return;
            }
            timeSpan.setHasSelected(false);
            timeSpan.requestLayout();
            timeSpan.bringToFront();
            TimeSpanInfo timeSpanInfo = new TimeSpanInfo(null, mCurSticker, timeSpan);
            mStickerTimeSpanInfoList.add(timeSpanInfo);
            mCurSticker.setScale(0.5f);
            addStickerInfo(mCurSticker);
        }
        if (mCurSticker != null) {
            if (mCurSticker.hasAudio()) {
                mEditRectView.SetSound(true);
                if (mCurSticker.getVolumeGain().leftVolume < 0.00001f && mCurSticker.getVolumeGain().leftVolume > -0.00001f
                        && mCurSticker.getVolumeGain().rightVolume < 0.00001f && mCurSticker.getVolumeGain().rightVolume > -0.00001f) {
                    mEditRectView.setsoundIndex(1);
                } else {
                    mEditRectView.setsoundIndex(0);
                }
            } else {
                mEditRectView.SetSound(false);
            }
        }
        updateStickerOriCoordinate(mCurSticker);
        mEditRectView.setVisibility(View.INVISIBLE);
        // The position is re-sought directly on the context, then the new sticker's range plays.
        // The hidden overlay returns when playback stops.
        mStreamingContext.seekTimeline(mTimeline, mStreamingContext.getTimelineCurrentPosition(mTimeline), 1, 4);
        playVideo(mCurSticker.getInPoint(), mCurSticker.getOutPoint());
    }

    /**
     * Deletes every clip file on a single background thread, then posts MESSAGE_DELETE_DUAL_VIDEO,
     * so removeTimeline and finishing run on the handler's thread and not on the worker.
     */
    private void deleteDualCaptureVideo() {
        AllThreadPools.singleThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<ClipInfo> clipInfoArray = mTimelineData.getM_clipInfoArray();
                if (clipInfoArray != null) {
                    for (ClipInfo info : clipInfoArray) {
                        if (info != null) {
                            PathUtils.deleteFile(info.getFilePath());
                        }
                    }
                }
                m_handler.sendEmptyMessage(MESSAGE_DELETE_DUAL_VIDEO);
            }
        });
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {
    }

    /**
     * Starts the music cut animation when the first frame is shown, unless
     * pauseRecyclerViewAnimation flagged it as paused.
     */
    @TargetApi(19)
    @Override
    public void onFirstVideoFramePresented(NvsTimeline timeline) {
        if (!mEditMusicView.getCutMusciRv().isAnimaPause()) {
            mEditMusicView.getCutMusciRv().startAnimations();
        }
    }

    /**
     * In caption and sticker modes this restores the play icon and clears the playback-scroll
     * flag. The overlay is shown only if the playhead is inside the current item's range.
     */
    @Override
    public void onPlaybackStopped(NvsTimeline timeline) {
        if (mViewMode == 1) {
            m_playImage.setBackgroundResource(R.mipmap.icon_play);
            changeCaptionViewVisible();
            isPlayOrSeekBar = false;
        } else if (mViewMode == 2) {
            m_sticker_playImage.setBackgroundResource(R.mipmap.icon_play);
            changeStickerViewVisible();
            isPlayOrSeekBar = false;
        }
    }

    /**
     * Handles the end of the timeline. Mode 3 loops by posting MESSAGE_UPDATEPLAYSTATE. Mode 4
     * rewinds and resets the mark editor's clock. Mode 6 rewinds the clip-editing timeline.
     * Caption and sticker modes re-seek the current position through the handler. The music
     * animation's pause flag is cleared first.
     */
    @Override
    public void onPlaybackEOF(NvsTimeline timeline) {
        mEditMusicView.getCutMusciRv().setAnimaPause(false);
        switch (mViewMode) {
            case 3:
                m_handler.sendEmptyMessage(MESSAGE_UPDATEPLAYSTATE);
                break;
            case 4:
                seekTimeline(mTimeline, 0);
                mMarkEditView.updatePlayTime(0);
                mEditRectView.setVisibility(mMarkEditView.getCurrentClipCaption() == null ? View.GONE : View.VISIBLE);
                break;
            case 6:
                if (mNewTimeline != null) {
                    seekTimeline(mNewTimeline, 0);
                    mEditView.updatePlayTime(0);
                }
                break;
            default:
                m_handler.sendEmptyMessage(MESSAGE_SEEKTIMELINE);
                break;
        }
    }

    /**
     * Called repeatedly during playback. It moves the music cut progress and the clip editor's
     * time, then scrolls the caption or sticker strip in proportion. For example, stamp 2,500,000
     * of 10,000,000 on an 800 px sequence scrolls to 200 px. isPlayOrSeekBar is set first so the
     * scroll listener does not seek back.
     */
    @Override
    public void onPlaybackTimelinePosition(NvsTimeline timeline, long stamp) {
        mEditMusicView.setCutMusicSrcWidth(stamp, mTimeline.getDuration());
        mEditView.updatePlayTime(stamp);

        //改变字幕时间轴的显示
        if (mViewMode == 1) {
            if (m_captionmultiThumbnailSequenceView != null) {
                isPlayOrSeekBar = true;
                m_captionmultiThumbnailSequenceView.smoothScrollTo(Math.round((float) stamp / mTimeline.getDuration() * m_caption_sequence.getSequenceWidth()), 0);
            }
        }

        //改变贴纸时间轴的显示
        if (mViewMode == 2) {
            if (m_stickermultiThumbnailSequenceView != null) {
                isPlayOrSeekBar = true;
                m_stickermultiThumbnailSequenceView.smoothScrollTo(Math.round((float) stamp / mTimeline.getDuration() * m_sticker_sequence.getSequenceWidth()), 0);
            }
        }

        //标签位置发生变化
        if (mViewMode == 4) {
            //更新当前位置的 标签
            if (mMarkEditView.isEditState()) {
                // In mark editing, the mark at the new time is looked up and the overlay is moved
                // to it. The overlay stays hidden but clickable while playing, and is removed when
                // there is no mark.
                currentClipCaption = mMarkEditView.checkClipMark(stamp);
                updateClipMarkViewPosition(currentClipCaption);
                if (currentClipCaption == null) {
                    mEditRectView.setVisibility(View.GONE);
                } else {
                    mEditRectView.setVisibility(View.INVISIBLE);
                    mEditRectView.setClickable(true);
                }
            }

            mMarkEditView.updatePlayTime(stamp);
        }
    }

    /**
     * Closes the caption dialog, pauses the local music preview, stops playback and pauses the cut
     * animation before the screen goes to the background.
     */
    @Override
    public void onPause() {
        closeKeyboardDialog();

        if (m_localMusicLayout != null) {
            m_localMusicLayout.pause();
        }

        if (mStreamingContext != null) {
            mStreamingContext.stop();
        }
        //避免暂停动画开始位置错误
        pauseRecyclerViewAnimation();
        super.onPause();
    }

    /**
     * Drops every pending handler message, so none reaches the activity after it is destroyed. It
     * also releases the local music view and clears the cut animations.
     */
    @Override
    public void onDestroy() {
        if (m_localMusicLayout != null) {
            m_localMusicLayout.destroy();
        }
        m_handler.removeCallbacksAndMessages(null);
        if (mEditMusicView.getCutMusciRv() != null) {
            mEditMusicView.getCutMusciRv().clearAnimation_all();
        }

        super.onDestroy();
    }

    /**
     * Forwards engine state changes. EditView receives the raw state, while MarkEditView is told
     * only whether the state is 3, playback.
     */
    @Override
    public void onStreamingEngineStateChanged(int state) {
        //监听界面的状态进来 转发到editView当中
        if (mEditView != null) {
            mEditView.setPlayState(state);
        }
        if (mMarkEditView != null) {
            mMarkEditView.setPlayState(state == 3);
        }
    }

    /**
     * Restarts the local music preview only if its panel was visible when the screen was left.
     */
    @Override
    public void onRestart() {
        if (m_localMusicLayout != null && (m_localMusicLayout.getVisibility() == View.VISIBLE)) {
            m_localMusicLayout.restart();
        }
        super.onRestart();
    }

    /**
     * Effect and recording results rebuild the timeline only on RESULT_OK, but playback restarts
     * from zero either way. Mark results add or update a MarkBean. SINGLE_MEDIA_REQUEST_CODE passes the
     * "single_media_data" list to the clip editor. MUSIC_REQUESTCODE installs the returned MusicInfo,
     * and a missing MusicInfo ends the method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_RESULT_EFFECT:     //EffectActivity 返回的
            case RESULT_RECORDING:          //RecordActivity 返回的
                if (resultCode == RESULT_OK) {
                    updateTimeline();
                    saveDraftToLocal();
                }
                playVideo(mTimeline, 0);
                break;
            case RESULT_MARK_ADD: {
                if (resultCode == RESULT_OK) {
                    MarkBean markBean = data.getParcelableExtra("markWord");
                    mMarkEditView.addOrUpdateMark(markBean);
                }
                break;
            }
            case SingleMediaActivity.SINGLE_MEDIA_REQUEST_CODE: {
                if (resultCode == RESULT_OK) {
                    ArrayList result = data.getParcelableArrayListExtra("single_media_data");
                    mEditView.addMediaClip(result);
                }
                break;
            }
            case EditMusicView.MUSIC_REQUESTCODE:
                if (resultCode == RESULT_OK) {
                    MusicInfo musicInfo = data.getParcelableExtra("musicInfo");
                    if (musicInfo == null) {
                        return;
                    }
                    addMusicToTrack(musicInfo);
                    mEditMusicView.resetRecommendPosition(musicInfo.getM_musicId());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ignored unless music is already selected. Otherwise it swaps in the picked music, unmutes,
     * stores the music in TimelineData, rebuilds the music track, enables music controls and plays
     * from zero.
     */
    @Override
    public void chooseLocalMusic(MusicInfo musicInfo) {
        if (m_localMusicLayout == null || m_selectedMusic == null) {
            return;
        }
        m_localMusicLayout.setVisibility(View.GONE);
        m_selectedMusic = musicInfo;
        setAudioMute(false);
        mTimelineData.setM_music(musicInfo);
        TimelineUtil.resetMusic(mVideoTrack, mMusicTrack);
        m_musicSeekBar.setEnabled(true);
        saveDraftToLocal();
        mEditCutMusic.setEnabled(true);
        setButtonShow(0);
        playVideo(mTimeline, 0);
    }

    /**
     * Hides the local music panel and restores the music volume through setAudioMute.
     */
    @Override
    public void quitLocalMusicLayout() {
        m_localMusicLayout.setVisibility(View.GONE);
        setAudioMute(false);
    }

    /**
     * 设置音轨的音量
     *
     * @param mute true 静音播放
     */
    private void setAudioMute(boolean mute) {
        // Does nothing when the state is unchanged, so repeated calls do not reset gains. The flag
        // is updated even when there is no music track yet.
        if (m_audioMute == mute) {
            return;
        }
        m_audioMute = mute;
        if (mMusicTrack == null) {
            return;
        }
        for (int i = 0; i < mMusicTrack.getClipCount(); i++) {
            NvsClip clip = mMusicTrack.getClipByIndex(i);
            if (clip != null) {
                if (mute) {
                    clip.setVolumeGain(0.0f, 0.0f);
                } else {
                    // Unmuting restores the music bar's level on both channels; for example,
                    // progress 70 gives a gain of 0.7.
                    float currentValue = m_musicSeekBar.getProgress() / 100.0F;
                    clip.setVolumeGain(currentValue, currentValue);
                }
            }
        }
    }

    /**
     * Callback from the text dialog. It closes the dialog and sets the text, then seeks so the
     * caption redraws. After that it updates the overlay and the stored info, because the bounding
     * box changes with the text.
     */
    @Override
    public void setCaption(String newText) {
        closeKeyboardDialog();
        if (mCurCaption == null) {
            return;
        }
        mCurCaption.setText(newText);
        seekTimeline(mTimeline, mStreamingContext.getTimelineCurrentPosition(mTimeline));
        updateCaptionCoordinate(mCurCaption);
        updateCaptionInfo(mCurCaption);
    }

    @Override
    public void quitEditCaption() {
        closeKeyboardDialog();
    }

    /**
     * Cancelling from the dialog also cancels the whole caption panel through
     * closeCaptionOrStickerLayout.
     */
    @Override
    public void dialogCancel() {
        closeKeyboardDialog();
        closeCaptionOrStickerLayout();
    }

    /**
     * Completing from the dialog also commits the caption panel through
     * completeCaptionOrStickerLayout.
     */
    @Override
    public void dialogComplete() {
        closeKeyboardDialog();
        completeCaptionOrStickerLayout();
    }

    /**
     * Only changes made by the user act. Seeking first recomputes mCurCaption from the playhead.
     * The alpha is then progress/100 on the current caption, for example 45 gives 0.45, and the
     * CaptionInfo is written once when the drag ends.
     */
    private void initCaptionColorListener() {
        m_color_alpha_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
                if (fromuser) {
                    seekTimeline(mTimeline, mStreamingContext.getTimelineCurrentPosition(mTimeline));
                    List<NvsTimelineCaption> getCaptionList = mTimeline.getCaptionsByTimelinePosition(mStreamingContext.getTimelineCurrentPosition(mTimeline));
                    if (getCaptionList == null || getCaptionList.isEmpty()) {
                        return;
                    }
                    if (mCurCaption == null) {
                        return;
                    }
                    m_shape_face_text.setText(progress + "%");
                    NvsColor color = mCurCaption.getTextColor();
                    color.a = progress / 100F;
                    m_currentCaptionAlpha = color.a;
                    mCurCaption.setTextColor(color);
                    seekTimeline(mTimeline, mStreamingContext.getTimelineCurrentPosition(mTimeline));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mCurCaption == null) {
                    Toast.makeText(EditActivity.this, "还没有选择字幕样式呢～", Toast.LENGTH_SHORT).show();
                    return;
                }
                updateCaptionInfo(mCurCaption);
            }
        });
    }

    /**
     * Builds one thumbnail descriptor per clip from the video track's trim and timeline points.
     * The strip is padded by half the screen width on the right, and by half the width less 56 dp
     * on the left. Example: a 1080 px screen gives 540, and at density 3 the left padding is 540 -
     * 168 = 372. Old span bars are cleared afterwards.
     */
    private void updateCaptionSequenceView() {
        ArrayList<ClipInfo> clipInfoArray = mTimelineData.getM_clipInfoArray();
        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> thumbnailSequenceDescArray = new ArrayList<>();
        if (clipInfoArray.size() == 0) {
            return;
        }
        if (mVideoTrack == null) {
            return;
        }
        for (int i = 0; i < clipInfoArray.size(); i++) {
            NvsClip clip = mVideoTrack.getClipByIndex(i);
            // Stops at the first clip index the track does not have, and the strip is then left
            // unbuilt.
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
        int windowWidth = Util.getScreenWidth(getWindowManager()) / 2;

        int addpadding = windowWidth - Util.dip2px(EditActivity.this, 56);
        m_caption_sequence.setSequencLeftPadding(addpadding);
        m_caption_sequence.setSequencRightPadding(windowWidth);
        m_caption_sequence.setTimeSpanLeftPadding(addpadding);

        m_caption_sequence.initTimelineEditor(thumbnailSequenceDescArray, mTimeline.getDuration());
        m_captionmultiThumbnailSequenceView = m_caption_sequence.getMultiThumbnailSequenceView();
        m_caption_sequence.deleteAllTimeSpan();
        mTimeSpanInfoList.clear();
    }

    /**
     * Same build as updateCaptionSequenceView, for the sticker strip. An empty clip list is not
     * checked first, so the editor is set up with no thumbnails.
     */
    private void updateStickerSequenceView() {
        ArrayList<ClipInfo> clipInfoArray = mTimelineData.getM_clipInfoArray();
        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> thumbnailSequenceDescArray = new ArrayList<>();
        if (mVideoTrack == null) {
            return;
        }
        for (int i = 0; i < clipInfoArray.size(); i++) {
            NvsClip clip = mVideoTrack.getClipByIndex(i);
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
        int windowWidth = Util.getScreenWidth(getWindowManager()) / 2;

        int addpadding = windowWidth - Util.dip2px(EditActivity.this, 56);
        m_sticker_sequence.setSequencLeftPadding(addpadding);
        m_sticker_sequence.setSequencRightPadding(windowWidth);
        m_sticker_sequence.setTimeSpanLeftPadding(addpadding);
        m_sticker_sequence.initTimelineEditor(thumbnailSequenceDescArray, mTimeline.getDuration());
        m_stickermultiThumbnailSequenceView = m_sticker_sequence.getMultiThumbnailSequenceView();
        m_sticker_sequence.deleteAllTimeSpan();
        mStickerTimeSpanInfoList.clear();
    }

    /**
     * Installs every .captionstyle asset as a style package (type 2). Each file gets its own
     * StringBuilder in mCaptionIdList, at the same index as its path, for the package id to be
     * written into. A listing failure or an install result other than 0 or 2 is only logged.
     */
    private void installCaptionPackage() {
        String[] labels;
        try {
            labels = getAssets().list("captionstyle");
        } catch (IOException exception) {
            labels = null;
            Log.e(TAG, "fail to installCaptionPackage", exception);
        }
        ArrayList<String> filePaths = new ArrayList<>();
        mCaptionIdList = new ArrayList<>();
        if (labels != null) {
            for (String fileName : labels) {
                if (fileName.contains(".captionstyle")) {
                    filePaths.add("assets:/captionstyle/" + fileName);
                    mCaptionIdList.add(new StringBuilder());
                }
            }
            for (int i = 0; i < filePaths.size(); i++) {
                //类型2为字幕样式包；返回0为成功，2为已安装
                int result = mStreamingContext.getAssetPackageManager().installAssetPackage(filePaths.get(i), null, 2, true, mCaptionIdList.get(i));
                if (!(result == 0 || result == 2)) {
                    Log.e(TAG, "Failed to install captionStyle package!");
                }
            }
        }
    }

    /**
     * Selects music. It resets the stored music gain to 1.0, rebuilds the music track, enables and
     * undims the cut tool, and plays from zero. If the music editor is open, it reopens the editor
     * for the new music's trim range. A null MusicInfo shows an error toast.
     */
    private void addMusicToTrack(MusicInfo musicInfo) {
        if (musicInfo != null) {
            mEditMusicView.setSelectedMusic(musicInfo);
            m_localMusicLayout.setVisibility(View.GONE);
            mTimelineData.setM_music(musicInfo);
            mTimelineData.setM_musicSoundGain(1.0f);
            TimelineUtil.resetMusic(mVideoTrack, mMusicTrack);
            m_musicSeekBar.setEnabled(true);
            mEditCutMusic.setEnabled(true);
            mEditCutMusic.setAlpha(1.0f);
            setButtonShow(0);
            playVideo(mTimeline, 0);
            resetMusicTrimInfo(musicInfo);
        } else {
            Toast.makeText(this, "选取音乐有误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reopens the music editor for the new music only while it is already in its editing state.
     */
    private void resetMusicTrimInfo(MusicInfo musicInfo) {
        if (musicInfo == null) {
            return;
        }
        if (!mEditMusicView.isEditState()) {
            return;
        }
        mEditMusicView.openEdit(musicInfo, mTimeline.getDuration());
    }

    /**
     * Installs the sticker package from its download path as type 3, reads the id written into
     * mCurStickerId, and adds the sticker. Any result other than 0 or 2 is logged and nothing is
     * added.
     */
    private void applySticker(StickerItemData item) {
        mCurStickerDownloadPath = item.getDownLoadPath();
        //类型3为动画贴纸包；返回0为成功，2为已安装
        int packageErrorCode = mStreamingContext.getAssetPackageManager().installAssetPackage(mCurStickerDownloadPath, null, 3, true, mCurStickerId);
        if (!(packageErrorCode == 0
                || packageErrorCode == 2)) {
            Log.e(TAG, "Failed to install sticker package!");
            return;
        }
        m_currentStickerPackageId = mCurStickerId.toString();
        addSticker();
    }

    /**
     * The original-volume bar resets only when it is enabled. Progress is changed here in code, so
     * the seek bar listeners, which write TimelineData only in onStopTrackingTouch, do not run.
     */
    private void resetVol() {
        if (m_volSeekBar.isEnabled()) {
            m_volSeekBar.setProgress(100);
        }
        m_musicSeekBar.setProgress(100);
        m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_gray);
        m_volResetBtn.setTextColor(Color.parseColor("#999cb0"));
    }

    /**
     * 设置底部工具栏的显示状态
     *
     * @param isShow 可见性
     */
    private void setButtonShow(int isShow) {
        // Takes a View visibility constant; callers pass 0 and 4, the values of VISIBLE and
        // INVISIBLE. Showing the toolbar re-enables the live window and sets the cut-music icon
        // when music is selected.
        mEditTools.setVisibility(isShow);
        if (isShow == View.VISIBLE) {
            mLiveWindow.setEnabled(true);

            if (m_selectedMusic != null) {
                mCutMusicImg.setImageResource(R.mipmap.nv_edit_cutmusic);
            }
        } else {
            //设置预览窗口是否可以点击
            if (!mMarkEditView.isEditState()) {
                mLiveWindow.setEnabled(false);
            }
        }
    }

    //更新底部工具栏和标题栏的显示状态
    private void updateNextView(boolean isShow) {
        // Hiding also makes the next button unclickable and removes the title bar from the layout
        // (GONE), not just from view.
        int show = isShow ? View.VISIBLE : View.INVISIBLE;
        setButtonShow(show);
        mEditNext.setClickable(isShow);
        mEditTitleLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Wires all remaining listeners. The DrawRect callbacks below act on mViewMode: 1 for
     * captions, 2 for stickers, 4 for clip marks.
     */
    private void setControlListener() {
        mEditBack.setOnClickListener(this);
        mEditNext.setOnClickListener(this);
        mEditDub.setOnClickListener(this);
        mEditMark.setOnClickListener(this);
        mEditFilter.setOnClickListener(this);
        mEditSticker.setOnClickListener(this);
        mEditMusic.setOnClickListener(this);
        mEditEditing.setOnClickListener(this);

        m_localMusicLayout.setMusicPickerListener(this);

        mEditRectView.SetOnTouchListener(new DrawRect.OnTouchListener() {

            // Selects the item under the finger for the current mode. In caption mode it also
            // records the time for tap detection.
            @Override
            public void onTouchDown(PointF clickPoint) {
                //开始选择
                if (mViewMode == 1) {
                    selectCaption(clickPoint);
                    mStartTime = System.currentTimeMillis();
                } else if (mViewMode == 2) {
                    selectSticker(clickPoint);
                } else if (mViewMode == 4) {
                    //选择标签
                    selectClipMark(clickPoint);
                }
            }

            // When a gesture ends, the final transform is written into the stored caption or
            // sticker info, or pushed to the mark editor.
            @Override
            public void onTouchUp() {
                if (mViewMode == 1) {
                    updateCaptionInfo(mCurCaption);
                } else if (mViewMode == 2) {
                    updateStickerInfo(mCurSticker);
                } else if (mViewMode == 4) {
                    updateClipMarkViewPosition(currentClipCaption);
                }
            }

            // Both points are mapped to canonical coordinates, and their difference is the
            // translation. For example, canonical points (100, 200) and (130, 180) move the item
            // by (30, -20). The seek at the end redraws the preview.
            @Override
            public void onDrag(PointF start, PointF endPoint) {
                PointF startPoint = mLiveWindow.mapViewToCanonical(start);
                PointF dragPoint = mLiveWindow.mapViewToCanonical(endPoint);
                PointF translatePoint = new PointF(dragPoint.x - startPoint.x, dragPoint.y - startPoint.y);
                if (mViewMode == 1) {
                    if (mCurCaption != null) {
                        mCurCaption.translateCaption(translatePoint);
                    }
                    updateCaptionCoordinate(mCurCaption);
                } else if (mViewMode == 2) {
                    if (mCurSticker != null) {
                        mCurSticker.translateAnimatedSticker(translatePoint);
                    }
                    updateStickerOriCoordinate(mCurSticker);
                } else if (mViewMode == 4 && currentClipCaption != null) {
                    currentClipCaption.translateCaption(translatePoint);
                    updateClipMarkViewPosition(currentClipCaption);
                }
                seekTimeline(mTimeline, mStreamingContext.getTimelineCurrentPosition(mTimeline));
            }

            // Scaling pivots on the gesture point mapped to canonical space; sticker and mark
            // rotation use the same pivot. Caption rotation is called without a pivot argument.
            // The seek afterwards redraws the frame.
            @Override
            public void onScaleAndRotate(float scale, PointF scalePoint, float rotate) {
                if (mViewMode == 1) {
                    mCurCaption.scaleCaption(scale, mLiveWindow.mapViewToCanonical(scalePoint));
                    mCurCaption.rotateCaption(rotate);
                    updateCaptionCoordinate(mCurCaption);
                } else if (mViewMode == 2) {
                    mCurSticker.scaleAnimatedSticker(scale, mLiveWindow.mapViewToCanonical(scalePoint));
                    mCurSticker.rotateAnimatedSticker(rotate, mLiveWindow.mapViewToCanonical(scalePoint));
                    updateStickerOriCoordinate(mCurSticker);
                } else if (mViewMode == 4 && currentClipCaption != null) {
                    currentClipCaption.scaleCaption(scale, mLiveWindow.mapViewToCanonical(scalePoint));
                    currentClipCaption.rotateCaption(rotate, mLiveWindow.mapViewToCanonical(scalePoint));
                    updateClipMarkViewPosition(currentClipCaption);
                }
                seekTimeline(mTimeline, mStreamingContext.getTimelineCurrentPosition(mTimeline));
            }

            // A release less than 100 ms after touch-down on a selected caption counts as a tap
            // and opens the text dialog.
            @Override
            public void onClickTouchUp() {
                if ((System.currentTimeMillis() - mStartTime) < 100 && mViewMode == 1 && mCurCaption != null) {
                    //点击字幕 弹出编辑输入框
                    openKeyboardDialog();
                }
            }

            // The delete button removes the current caption or sticker, or asks MarkEditView to
            // delete its current mark.
            @Override
            public void onDel() {
                if (mViewMode == 1) {
                    deleteCaption();
                } else if (mViewMode == 2) {
                    deleteSticker();
                } else if (mViewMode == 4) {
                    //删除标签
                    mMarkEditView.deleteClipMark();
                }
            }
        });

        mEditRectView.SetOnAlignClickListener(new DrawRect.OnAlignClickListener() {
            @Override
            public void onAlignClick() {
            }
        });

        // Toggles a sticker's sound. A gain within ±0.00001 on both channels becomes 1.0 with icon
        // 0; any other gain becomes 0.0 with icon 1. Stickers without audio only hide the sound
        // button.
        mEditRectView.SetOnSoundClickListener(new DrawRect.OnSoundClickListener() {
            @Override
            public void onSoundClick() {
                if (mViewMode == 2) {
                    if (mCurSticker.hasAudio()) {
                        mEditRectView.SetSound(true);
                        if (mCurSticker.getVolumeGain().leftVolume < 0.00001f && mCurSticker.getVolumeGain().leftVolume > -0.00001f
                                && mCurSticker.getVolumeGain().rightVolume < 0.00001f && mCurSticker.getVolumeGain().rightVolume > -0.00001f) {
                            mCurSticker.setVolumeGain(1.0f, 1.0f);
                            mEditRectView.setsoundIndex(0);
                        } else {
                            mCurSticker.setVolumeGain(0.0f, 0.0f);
                            mEditRectView.setsoundIndex(1);
                        }
                    } else {
                        mEditRectView.SetSound(false);
                    }
                }
            }
        });

        mEditRectView.SetOnFlipClickListener(new DrawRect.OnFlipClickListener() {
            // Flips the current sticker horizontally, then seeks so the change shows and redraws
            // the overlay with the new flip icon.
            @Override
            public void onFlipClick() {
                if (mViewMode == 2) {
                    if (!mCurSticker.getHorizontalFlip()) {
                        mCurSticker.setHorizontalFlip(true);
                    } else {
                        mCurSticker.setHorizontalFlip(false);
                    }
                    seekTimeline(mTimeline, mStreamingContext.getTimelineCurrentPosition(mTimeline));
                    updateStickerOriCoordinate(mCurSticker);
                }
            }
        });

        //监听标签编辑事件回调
        mMarkEditView.setOnMarkEditListener(new MarkEditView.OnMarkEditListener() {
            // When the overlay is to be shown, it is moved to the current mark first so it never
            // appears at an old position.
            @Override
            public void onChangeRectVisibility(boolean show) {
                if (show) {
                    //更新显示位置
                    updateClipMarkViewPosition(mMarkEditView.getCurrentClipCaption());
                }
                mEditRectView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }

            // Mark editing is mode 4. The toolbar, title bar and next button are disabled until
            // onExitMarkEdit.
            @Override
            public void onOpenMarkEdit() {
                //打开标签编辑窗口
                mViewMode = 4;
                setButtonShow(View.INVISIBLE);
                mEditTitleLayout.setVisibility(View.GONE);
                mEditNext.setClickable(false);
            }

            // A non-null list commits the edited clip infos as a new list object. A null list
            // means cancel: marks are re-applied from the stored clip infos and the selection is
            // cleared. Either way the screen returns to mode 3 and plays from zero.
            @Override
            public void onExitMarkEdit(List<ClipInfo> clipInfoList) {
                //退出标签的编辑
                if (clipInfoList != null) {
                    //创建一个新的对象
                    ArrayList<ClipInfo> newClipInfoList = new ArrayList<>(clipInfoList);
                    mTimelineData.setM_clipInfoArray(newClipInfoList);
                } else {
                    TimelineUtil.applyClipMark(mTimeline, mTimelineData.getM_clipInfoArray());
                    currentClipCaption = null;
                }
                mEditRectView.setVisibility(View.GONE);
                mViewMode = 3;
                setButtonShow(View.VISIBLE);
                mEditNext.setClickable(true);
                mEditTitleLayout.setVisibility(View.VISIBLE);

                //播放视频
                playVideo(mTimeline, 0);
            }

            @Override
            public void onSeekTimeline(long timeStamp) {
                //seek
                seekTimeline(mTimeline, timeStamp);
            }

            // Opens the add-mark screen; the result arrives in onActivityResult under
            // RESULT_MARK_ADD.
            @Override
            public void onOpenAddMark() {
                AddMarkActivity.openAddMarkActivityForResult(EditActivity.this, RESULT_MARK_ADD);
            }

            // Toggles playback: state 3 stops, and any other state plays from the current
            // position.
            @Override
            public void onMarkEditPlayClick() {
                //播放和暂停
                if (mStreamingContext.getStreamingEngineState() == 3) {
                    mStreamingContext.stop();
                } else {
                    long timestamp = mStreamingContext.getTimelineCurrentPosition(mTimeline);
                    playVideo(mTimeline, timestamp);
                }
            }
        });

        // Same launch as the edit_dub case in onClick: tap throttling, stop and cache release,
        // then RecordActivity for RESULT_RECORDING.
        mEditDubbing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (mStreamingContext != null && mTimeline != null) {
                    mStreamingContext.stop();
                }
                if (mStreamingContext != null) {
                    mStreamingContext.clearCachedResources(false);
                }
                Intent intent = new Intent(EditActivity.this, RecordActivity.class);
                startActivityForResult(intent, RESULT_RECORDING);
            }
        });
        mLiveWindow.setOnClickListener(new OnClickListener() {
            // Outside normal mode, a tap on the preview during playback stops it and seeks to the
            // same frame to refresh the overlay. In normal mode, or when not playing, the tap does
            // nothing.
            @Override
            public void onClick(View v) {
                if (mStreamingContext == null) {
                    return;
                }
                if (mViewMode != 3 && mStreamingContext.getStreamingEngineState() == 3) {
                    isPlayOrSeekBar = false;
                    //非普通模式下停止时间线播放并更新界面
                    m_playImage.setBackgroundResource(R.mipmap.icon_play);
                    mPlayStateView.setVisibility(View.GONE);
                    mStreamingContext.stop();
                    long currentPos = mStreamingContext.getTimelineCurrentPosition(mTimeline);
                    seekTimeline(mTimeline, currentPos);
                }
            }
        });

        mEditEffect.setOnClickListener(new OnClickListener() {
            // The button disables itself until onResume enables it again. Playback stops and
            // caches are released before EffectActivity opens for REQUEST_RESULT_EFFECT.
            @Override
            public void onClick(View view) {
                //限制点击度
                mEditEffect.setClickable(false);
                if (mStreamingContext != null) {
                    mStreamingContext.stop();
                    mStreamingContext.clearCachedResources(false);
                }

                Intent intent = new Intent(EditActivity.this, EffectActivity.class);
                startActivityForResult(intent, REQUEST_RESULT_EFFECT);
            }
        });

        mEditCaption.setOnClickListener(new OnClickListener() {
            // Opens caption mode at position zero. It stops playback, hides the main toolbars,
            // shows a raised caption panel and reloads m_captionInfoLists from TimelineData. If a
            // caption starts at zero, it is preselected and its alpha and style are loaded;
            // otherwise the controls are disabled.
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                //打开编辑模式
                mViewMode = 1;
                mStreamingContext.stop();
                seekTimeline(mTimeline, 0);
                if (m_captionmultiThumbnailSequenceView != null) {
                    m_captionmultiThumbnailSequenceView.smoothScrollTo(Math.round(0.0f / mTimeline.getDuration() * m_caption_sequence.getSequenceWidth()), 0);
                }
                mPlayStateView.setVisibility(View.GONE);
                m_captionInfoLists = mTimelineData.getM_captionInfos();
                m_caption_title_layout.setVisibility(View.VISIBLE);
                mEditTools.setVisibility(View.GONE);
                mEditTitleLayout.setVisibility(View.GONE);
                m_captionLayout.setVisibility(View.VISIBLE);
                m_captionLayoutIsShow = true;
                mCurCaption = null;
                List<NvsTimelineCaption> getCaptionList = mTimeline.getCaptionsByTimelinePosition(0);
                for (int i = 0; i < getCaptionList.size(); i++) {
                    mCurCaption = getCaptionList.get(0);
                }
                if (mCurCaption != null) {
                    NvsColor color = mCurCaption.getTextColor();
                    m_color_alpha_seek.setProgress((int) (color.a * 100.0f));
                    m_color_alpha_seek.setEnabled(true);
                    m_color_alpha_seek.setClickable(true);
                    m_shape_face_text.setText(m_color_alpha_seek.getProgress() + "%");
                    m_currentCaptionAlpha = color.a;
                    m_currentCaptionStyle = mCurCaption.getCaptionStylePackageId();
                    m_captionStyleAdapter.setSelectPos(getPackageIdIndex(m_currentCaptionStyle));
                } else {
                    m_currentCaptionStyle = "";
                    m_color_alpha_seek.setEnabled(false);
                    m_color_alpha_seek.setClickable(false);
                    m_color_alpha_seek.setAlpha(1.0f);
                    m_captionStyleAdapter.setSelectPos(-1);
                }
                updateCaptionCoordinate(mCurCaption);
                changeCaptionViewVisible();
            }
        });
        m_cancelkBtn.setOnClickListener(new OnClickListener() {
            // Cancel discards caption or sticker edits by rebuilding them from TimelineData.
            @Override
            public void onClick(View v) {
                closeCaptionOrStickerLayout();
            }
        });

        m_completeBtn.setOnClickListener(new OnClickListener() {
            // Complete stores the caption or sticker edits in TimelineData.
            @Override
            public void onClick(View v) {
                completeCaptionOrStickerLayout();
            }
        });

        m_retarct.setOnClickListener(new View.OnClickListener() {
            // Slides the caption panel down, leaving a 24 dp strip, or back up, and keeps
            // m_captionLayoutIsShow in step so closing can restore it.
            @Override
            public void onClick(View v) {
                if (m_captionLayoutIsShow) {
                    m_captionLayoutIsShow = false;
                    m_caption_retract_image.setBackgroundResource(R.mipmap.nv_retract_up);
                    ObjectAnimator animtor = ObjectAnimator.ofFloat(m_captionLayout, "translationY", 0, m_captionLayout.getHeight() - Util.dip2px(EditActivity.this, 24));
                    animtor.setDuration(300);
                    if (!animtor.isRunning()) {
                        animtor.start();
                    }
                } else {
                    m_captionLayoutIsShow = true;
                    m_caption_retract_image.setBackgroundResource(R.mipmap.icon_retract);
                    ObjectAnimator animtor = ObjectAnimator.ofFloat(m_captionLayout, "translationY", m_captionLayout.getHeight() - Util.dip2px(EditActivity.this, 24), 0);
                    animtor.setDuration(300);
                    if (!animtor.isRunning()) {
                        animtor.start();
                    }
                }
            }
        });

        m_filterLayout.setOnClickListener(new OnClickListener() {
            // A click on the filter panel itself closes it and brings back the toolbar and the
            // next button.
            @Override
            public void onClick(View v) {
                if (m_filterLayout != null) {
                    m_filterLayout.setVisibility(View.GONE);
                }
                updateNextView(true);
            }
        });

        m_nofilterBtn.setOnClickListener(new OnClickListener() {
            // Passes an item with no filter id set, so applyFilter removes the previous filter. It
            // then clears the adapter selection, marks "no filter" as chosen and restarts playback
            // from zero.
            @Override
            public void onClick(View v) {
                //没有滤镜
                FilterItemInfo itemInfo = new FilterItemInfo();
                applyFilter(itemInfo);
                if (m_filterAdapter != null) {
                    mFilterSelectPos = -1;
                    m_filterAdapter.setSelectedPos(mFilterSelectPos);
                }
                setNoFilterBtn(true);
                //播放时间轴
                playVideo(mTimeline, 0);
            }
        });

        mEditAudio.setOnClickListener(new OnClickListener() {
            // Shows the audio panel and hides the toolbar with value 4 (INVISIBLE). A tap on the
            // panel background reverses this.
            @Override
            public void onClick(View view) {
                if (mAudioLayout != null) {
                    mAudioLayout.setVisibility(View.VISIBLE);
                }
                setButtonShow(4);
            }
        });
        mAudioLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAudioLayout != null) {
                    mAudioLayout.setVisibility(View.GONE);
                }
                setButtonShow(0);
            }
        });

        m_nopitchBtn.setOnClickListener(new OnClickListener() {
            // Clears the pitch selection, marks "no pitch" as chosen and restarts playback from
            // zero.
            @Override
            public void onClick(View v) {
                //没有音效
                applyPitch("None");
                if (m_pitchAdapter != null) {
                    mPitchSelectPos = -1;
                    m_pitchAdapter.setSelectedPos(mPitchSelectPos);
                }
                setNoPitchBtn(true);
                //播放时间轴
                playVideo(mTimeline, 0);
            }
        });

        mPitchBtn.setOnClickListener(new OnClickListener() {
            // Pitch tab: shows the pitch list and its underline, and hides the volume layout.
            @Override
            public void onClick(View v) {
                mPitchBtn.setTextColor(getResources().getColor(R.color.nv_colorThumbViewSelected));
                m_volBtn.setTextColor(getResources().getColor(R.color.nv_unsel_white));
                m_pitchLayout.setVisibility(View.VISIBLE);
                m_volLayout.setVisibility(View.GONE);
                m_pitchBtn_select.setVisibility(View.VISIBLE);
                m_volBtn_select.setVisibility(View.INVISIBLE);
            }
        });

        m_volBtn.setOnClickListener(new OnClickListener() {
            // Volume tab: shows the volume layout and its underline, and hides the pitch list.
            @Override
            public void onClick(View v) {
                m_volBtn.setTextColor(getResources().getColor(R.color.nv_colorThumbViewSelected));
                mPitchBtn.setTextColor(getResources().getColor(R.color.nv_unsel_white));
                m_pitchLayout.setVisibility(View.GONE);
                m_volLayout.setVisibility(View.VISIBLE);
                m_pitchBtn_select.setVisibility(View.INVISIBLE);
                m_volBtn_select.setVisibility(View.VISIBLE);
            }
        });
        m_volResetBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetVol();
            }
        });

        m_musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only the end of a drag acts. It recolors the reset button (blue unless the bar is at
            // 100) and stores gain = progress/100 in TimelineData; for example, 80 gives 0.8. The
            // tracks themselves are not changed by this listener.
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (m_musicSeekBar.getProgress() != 100) {
                    m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_blue);
                    m_volResetBtn.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_gray);
                    m_volResetBtn.setTextColor(Color.parseColor("#999cb0"));
                }
                mTimelineData.setM_musicSoundGain(m_musicSeekBar.getProgress() / 100F);
            }
        });
        m_volSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Same end-of-drag handling for the original-sound bar, stored as the original audio
            // gain.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (m_volSeekBar.getProgress() != 100) {
                    m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_blue);
                    m_volResetBtn.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    m_volResetBtn.setBackgroundResource(R.drawable.nv_button_style_gray);
                    m_volResetBtn.setTextColor(Color.parseColor("#999cb0"));
                }
                mTimelineData.setM_originAudioGain(m_volSeekBar.getProgress() / 100F);
            }
        });

        //音乐列表的处理回调
        mEditMusicView.setEditMusicListener(new EditMusicView.OnEditMusicListener() {
            // Once the recommendation list has loaded, it scrolls to the selected music's id, or
            // to -1, meaning the original sound, when nothing is selected.
            @Override
            public void getRecommendsSuccess() {
                //成功获取到音乐列表
                if (m_selectedMusic != null) {
                    //定位到选中的音乐在列表中的位置
                    mEditMusicView.resetRecommendPosition(m_selectedMusic.getM_musicId());
                } else {
                    //没有选择则设置为原声
                    mEditMusicView.resetRecommendPosition(-1);
                }
            }

            // A negative start keeps the old trim. Otherwise it becomes the music's trim-in point,
            // is stored, and the music track is rebuilt. Playback then restarts from zero.
            @Override
            public void onCutMusic(MusicInfo musicInfo, long start) {
                if (musicInfo == null) {
                    return;
                }
                if (start >= 0) {
                    musicInfo.setTrimIn(start);
                    mTimelineData.setM_music(musicInfo);
                    TimelineUtil.resetMusic(mVideoTrack, mMusicTrack);
                }
                //播放时间线
                playVideo(mTimeline, 0);
            }

            @Override
            public void onSelectMusic(MusicInfo musicInfo) {
                //选中一首背景音乐
                addMusicToTrack(musicInfo);
            }

            // Preview gain changes go straight to the tracks. They are written to TimelineData
            // only on commit, and onMusicBarClose restores the stored values.
            @Override
            public void onMusicChange(float value) {
                TimelineUtil.changeVolGain(mMusicTrack, value);
            }

            @Override
            public void onVolChange(float value) {
                TimelineUtil.changeVolGain(mVideoTrack, value);
            }

            // Gains are stored even when no music was chosen. With music, it becomes the selected
            // music, its title is shown, and Util.getAddAudioUseCount is called with its id and
            // 15.
            @Override
            public void onMusciBarCommit(MusicInfo musicInfo, float audioGain, float musicGain) {
                //确认音乐选择
                updateNextView(true);
                mTimelineData.setM_originAudioGain(audioGain);
                mTimelineData.setM_musicSoundGain(musicGain);
                if (musicInfo == null) {
                    return;
                }
                m_selectedMusic = musicInfo;
                mMusicCreate.setText(musicInfo.getM_title());

                Util.getAddAudioUseCount(String.valueOf(m_selectedMusic.getM_musicId()), 15);
            }

            // Discards previews: the previously selected music goes back into TimelineData, the
            // track is rebuilt, and both stored gains are applied to the tracks again.
            @Override
            public void onMusicBarClose() {
                updateNextView(true);
                //还原为原来的音乐
                mTimelineData.setM_music(m_selectedMusic);
                TimelineUtil.resetMusic(mVideoTrack, mMusicTrack);
                TimelineUtil.changeVolGain(mVideoTrack, mTimelineData.getM_originAudioGain());
                TimelineUtil.changeVolGain(mMusicTrack, mTimelineData.getM_musicSoundGain());
                //播放时间线
                playVideo(mTimeline, 0);
            }
        });

        mEditView.setEditListener(new EditView.OnEditListener() {
            // Switches to mode 6 and shows EditView's working timeline in place of mTimeline. A
            // null timeline is ignored.
            @Override
            public void onOpenEdit(NvsTimeline timeline) {
                //打开剪辑模式
                if (timeline == null) {
                    return;
                }

                mViewMode = 6;
                mStreamingContext.stop();
                updateNextView(false);
                mNewTimeline = timeline;
                mStreamingContext.connectTimelineWithLiveWindow(mNewTimeline, mLiveWindow);
                seekTimeline(mNewTimeline, 0);
            }

            // Leaves clip editing without changes and reconnects the original timeline for
            // playback.
            @Override
            public void onEditClose() {
                //退出剪辑模式 重新连接原始时间线进行播放
                mViewMode = 3;
                updateNextView(true);
                mStreamingContext.connectTimelineWithLiveWindow(mTimeline, mLiveWindow);
                playVideo(mTimeline, 0);
            }

            // The edited timeline replaces mTimeline only when a non-empty clip list comes with
            // it; the clip list is then stored too. Otherwise the old timeline is reconnected
            // unchanged.
            @Override
            public void onEditCommit(NvsTimeline timeline, ArrayList<ClipInfo> clipInfoList) {
                //剪辑完成后 应用更改后的时间线
                mViewMode = 3;
                updateNextView(true);
                if (timeline != null && clipInfoList != null && !clipInfoList.isEmpty()) {
                    //剪辑保存的时间线进行更新
                    mNewTimeline = null;
                    if (timeline != mTimeline) {
                        mStreamingContext.removeTimeline(mTimeline);
                    }
                    mTimeline = timeline;
                    mVideoTrack = mTimeline.getVideoTrackByIndex(0);
                    mMusicTrack = mTimeline.getAudioTrackByIndex(0);
                    mTimelineData.setM_clipInfoArray(clipInfoList);
                    updateCaptionSequenceView();
                    updateStickerSequenceView();
                    recoveryAllCaptionTimeSpan(mTimelineData.getM_captionInfos());
                    recoveryAllStickerTimeSpan(mTimelineData.getM_stickerInfos());
                }
                mStreamingContext.connectTimelineWithLiveWindow(mTimeline, mLiveWindow);
                playVideo(mTimeline, 0);
            }

            // Seeks and play requests from the clip editor act on the working timeline
            // mNewTimeline, not on mTimeline.
            @Override
            public void onSeekTime(long timeStamp) {
                //点按/拖动 seek 剪辑中的时间线
                seekTimeline(mNewTimeline, timeStamp);
            }

            @Override
            public void onPlay(long playTime) {
                //暂停和播放功能
                if (mStreamingContext.getStreamingEngineState() == 3) {
                    mStreamingContext.stop();
                } else {
                    //播放 编辑时间线
                    playVideo(mNewTimeline, mStreamingContext.getTimelineCurrentPosition(mNewTimeline));
                }
            }
        });

    }

    /**
     * Writes the whole TimelineData to draft.json when run. The private constructor limits
     * instances to this class.
     */
    public static class RunableSaveFile implements Runnable {
        private RunableSaveFile() {
        }

        @Override
        public void run() {
            TimelineUtil.saveDraft("draft.json", TimelineData.getM_timelineData());
        }
    }

    /**
     * Submits the draft writer to the single background thread when isSaveDraftToLocal allows it.
     */
    private void saveDraftToLocal() {
        if (isSaveDraftToLocal) {
            AllThreadPools.singleThread(mRunableSaveFile);
        }
    }

    /**
     * Tears down playback. It stops the engine, removes the timeline from the context, unregisters
     * all callbacks and frees cached resources, then finishes the activity unless it is already
     * finishing.
     */
    private void removeTimeline() {
        if (mStreamingContext != null) {
            mStreamingContext.stop();
            if (mTimeline != null) {
                mStreamingContext.removeTimeline(mTimeline);
                mTimeline = null;
            }
            mStreamingContext.setPlaybackCallback(null);
            mStreamingContext.setStreamingEngineCallback(null);
            mStreamingContext.setPlaybackCallback2(null);
            mStreamingContext.setStreamingEngineCallback(null);
            mStreamingContext.clearCachedResources(false);
        }
        if (!isFinishing()) {
            mAppManager.finishActivity(EditActivity.this);
        }
    }

    /**
     * Records whether both volume bars were enabled, so recoverUIFromDraft can show both sliders
     * when the draft is reopened.
     */
    private void setEditDraftData() {
        mTimelineData.setBothVolumeSeekBarEnable(m_volSeekBar.isEnabled() && m_musicSeekBar.isEnabled());
    }

    /**
     * Exit after confirmation. Edit info is cleared first. Drafts with class type 2 or 3 just
     * finish; types 1 and 0 jump to the dual-capture or media screen. A new edit with aspect ratio
     * value 1 deletes the captured files first and leaves removeTimeline to the handler. All other
     * paths call removeTimeline directly.
     */
    private void closeActivity() {    //确认退出编辑
        mTimelineData.clearEditInfo();
        if (m_fromDraft) {
            int classType = mTimelineData.getClass_name();
            if (classType == 2 || classType == 3) {
                mAppManager.finishActivity(EditActivity.this);
            } else {
                if (classType == 1) {   //双开拍视屏出来的
                    String dualCaptureVideoPath = mTimelineData.getDualVideoPath();
                    Bundle bundle = new Bundle();
                    bundle.putString("dual_video_path", dualCaptureVideoPath);
                    mAppManager.jumpActivity(EditActivity.this, DualCaptureActivity.class, bundle);
                } else if (classType == 0) {
                    mAppManager.jumpActivity(EditActivity.this, MediaActivity.class);
                }
            }
        } else {
            if (mAspectRatio == 1) {
                // 删除拍摄好的录像
                deleteDualCaptureVideo();
                return;
            }
        }
        removeTimeline();
    }

    /**
     * Shows the exit confirmation. Only its positive button does anything, and it runs
     * closeActivity.
     */
    private void showBackPressDialog() {   //按返回键退出的确认框
        DialogUtils.getEditDialog(EditActivity.this, new closeActivityDialog()).show();
    }

    /**
     * Dialog callback: the negative button does nothing, and the positive button leaves the screen
     * through closeActivity.
     */
    public class closeActivityDialog implements DialogUtils.OnDialogButtonClick {
        @Override
        public void onNegativeButtonClick() {
        }

        @Override
        public void onPositiveButtonClick() {
            closeActivity();
        }
    }

}
