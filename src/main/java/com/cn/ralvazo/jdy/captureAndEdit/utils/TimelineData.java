/*
 * Holds the state of one video project as a single shared object obtained from instance(): capture
 * clips and beauty values, editing effects, captions, stickers, time filters, audio gains and
 * recordings, compile settings and upload metadata. resetData runs the capture, edit and upload
 * clear methods to put each group back to its defaults, while clearAll and setM_timelineData swap
 * the shared object itself. Most list and info getters return fresh copies, but the setters keep
 * the caller's reference, so callers edit by getting, changing and setting again. rebuildTimeline
 * turns the stored data into an NvsTimeline kept as the compile timeline, which
 * removeCompileTimeline later detaches from the streaming context.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.util.Log;

import com.amap.api.services.core.PoiItem;
import com.cn.ralvazo.jdy.Bean.AtInfo;
import com.cn.ralvazo.jdy.dubbing.RecordAudioInfo;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.util.ArrayList;

public class TimelineData {
    //标识自己的类型，区分录制和编辑的数据
    private int class_name;

    //录制数据
    private String captureFilterName;
    private int captureDeviceIndex;
    private String capturePropPath;
    /**
     * Unlike the other lists, getM_clipInfoArray returns this list itself, so callers share it and
     * see each other's changes; cloneTimelineData gives the copy its own list of cloned clips.
     */
    private ArrayList<ClipInfo> clipInfoArray;
    private boolean isAddMusicInCapture;    //录制时是否添加了音乐
    private String dualVideoPath;
    /**
     * May be null: clearCaptureInfo sets it so, and getM_music then returns null instead of a
     * copy.
     */
    private MusicInfo musicInfo;
    // 美颜属性
    private double strengthValue; //强度值
    private double whiteningValue; // 美白值
    private double cheekThinningValue; // 瘦脸
    private double eyeEnlargingValue; // 大眼
    private double chinLengthValue; // 下颚
    //人脸挂件特效的种类
    private int capturePropType;

    private ArrayList<CaptionInfo> captionInfos;
    private ArrayList<StickerInfo> stickerInfos;

    //时间码滤镜
    private ArrayList<TimeFilterInfo> timeFilterInfos;
    // 时间码滤镜操作数据
    private ArrayList<ArrayList<TimeFilterInfo>> tlFilterOperateList;
    // 时间特效
    private TimeFxInfo timeFxInfo;
    //滤镜
    private String filterName;
    //调音
    private String pitchFxName;
    //原声音量
    private float originAudioGain;
    //音乐音量
    private float musicSoundGain;
    //是否需要旋转
    private boolean needRotate;
    //画中画视频
    @Deprecated
    private ArrayList<ClipInfo> dualCompileClipInfos;
    //录音数据
    private ArrayList<RecordAudioInfo> recordAudioArray;
    // 双音量调节Seekbar是否可用
    private boolean bothVolumeSeekBarEnable;
    //模板数据草稿的文件夹路径
    private transient String draftDirectory;
    //草稿数据第一帧的图片地址
    private transient String videoFirstFramePath;
    //长宽比值
    private transient int mAspectRatio;
    //编译地址
    private transient String m_compileFilePath;
    private transient int m_compileHeight = 960;
    /**
     * Set by rebuildTimeline, detached by removeCompileTimeline, and never copied by
     * cloneTimelineData.
     */
    private transient NvsTimeline m_compileTimeline;
    /**
     * Starts at 720x1280, the same size getTimelineSize falls back to when this field is null.
     */
    private transient NvsSize m_timelineSize = new NvsSize(720, 1280);
    // 上传数据
    private transient boolean mFromDraft = false;
    private String coverPath;
    private String videoTitle;
    private String videoDescription;
    private ArrayList<AtInfo> mAtInfo;
    private int mPrivacyType;
    private long saveDraftTime;
    /**
     * Not reset by resetData and not copied by cloneTimelineData, so it keeps its value across
     * clearTimelineData.
     */
    private transient PoiItem mPoiItem;
    /**
     * Reset to null, but getShopUserId reports null as an empty string.
     */
    private String mShopUserId;

    /**
     * The shared object handed out by instance(); null before first use and after clearAll.
     */
    private static transient TimelineData m_timelineData = null;

    /**
     * The lists and timeFxInfo are created before resetData, so the clear methods find non-null
     * fields and only empty them; the gains and compile height set here are set again by
     * clearEditInfo.
     */
    private TimelineData() {
        clipInfoArray = new ArrayList<>();
        isAddMusicInCapture = false;
        captionInfos = new ArrayList<>();
        stickerInfos = new ArrayList<>();
        timeFilterInfos=new ArrayList<>();
        tlFilterOperateList=new ArrayList<>();
        timeFxInfo=new TimeFxInfo();
        musicSoundGain=1;
        originAudioGain=1;
        m_compileHeight = 960;
        needRotate=false;
        dualCompileClipInfos = new ArrayList<>();
        recordAudioArray=new ArrayList<>();

        resetData();
    }

    /**
     * Creates the shared object lazily; the second null check inside the lock stops two threads
     * that both saw null from each building one. If setM_timelineData stored an object, that
     * object is returned instead.
     */
    public static TimelineData instance() {
        if (m_timelineData == null) {
            synchronized (TimelineData.class) {
                if (m_timelineData == null) {
                    m_timelineData = new TimelineData();
                }
            }
        }
        return m_timelineData;
    }

    /**
     * Clears the capture group, then the edit group, then the upload group, then the few fields
     * none of them touch. needRotate, class_name, the compile timeline, path and size, mPoiItem
     * and tlFilterOperateList keep their values.
     */
    private void resetData() {
        //录制数据
        clearCaptureInfo();
        //编辑数据
        clearEditInfo();
        clearUploadInfo();
        //其他数据
        mFromDraft = false;
        draftDirectory = "";
        videoFirstFramePath = "";
        mShopUserId = null;
    }

    /**
     * "None" marks an unset name or path in this group. The clip list is emptied in place, so
     * anyone holding the same list through setM_clipInfoArray or getM_clipInfoArray sees it empty
     * too; isAddMusicInCapture is left as it is.
     */
    public void clearCaptureInfo() {
        captureFilterName = "None";
        capturePropPath = "None";
        capturePropType = 0;
        dualVideoPath = "None";
        captureDeviceIndex = 1;
        musicInfo=null;
        strengthValue = 0.5f;
        whiteningValue = 0f;
        cheekThinningValue = 0f;
        eyeEnlargingValue = 0f;
        chinLengthValue = 0f;
        clearClipInfos();
        if (dualCompileClipInfos != null) {
            dualCompileClipInfos.clear();
        }
    }

    public void clearClipInfos() {
        if (clipInfoArray != null) {
            clipInfoArray.clear();
        }
    }

    /**
     * The null checks are needed because the list setters accept null; the matching getters turn
     * such a null into an empty copy.
     */
    public void clearEditInfo() {
        if (timeFxInfo != null) {
            timeFxInfo.resetTimeFxInfo();
        }
        filterName = "None";
        pitchFxName = "None";
        musicSoundGain = 1;
        originAudioGain = 1;
        m_compileHeight = 960;
        bothVolumeSeekBarEnable = false;
        mAspectRatio = 8;
        if (timeFilterInfos != null) {
            timeFilterInfos.clear();
        }
        if (captionInfos != null) {
            captionInfos.clear();
        }

        if (stickerInfos != null) {
            stickerInfos.clear();
        }

        if (recordAudioArray != null) {
            recordAudioArray.clear();
        }
    }

    /**
     * mAtInfo becomes null rather than empty; getAtInfo still returns an empty list for it.
     */
    public void clearUploadInfo() {
        coverPath = "";
        videoTitle = "";
        videoDescription = "";
        mPrivacyType = 0;
        saveDraftTime = 0;
        mAtInfo = null;
    }

    /**
     * Builds a separate instance through the private constructor, so it starts from defaults, then
     * copies this one into it. The shared object is unchanged unless the result is passed to
     * setM_timelineData.
     */
    public TimelineData cloneTempData() {
        TimelineData tempTimelineData =  new TimelineData();
        tempTimelineData.cloneTimelineData(this);
        return tempTimelineData;
    }

    /**
     * Copies through the getters, so most lists and info objects arrive as fresh copies with null
     * items dropped. The clip list is copied item by item with cloneClipInfo, and a null shopUserId arrives
     * as an empty string. Of the transient fields only the aspect ratio is copied; draftDirectory,
     * the compile timeline, path, height and size, mFromDraft and mPoiItem are not.
     */
    public void cloneTimelineData(TimelineData fromData) {
        if (fromData == null) {
            return;
        }

        // Without this, copying from itself would replace each list with a copy, and outside
        // references to the old lists would stop affecting this object.
        if (this == fromData) {
            return;
        }
        setClass_name(fromData.getClass_name());
        setCaptureFilterName(fromData.getCaptureFilterName());
        setCaptureDeviceIndex(fromData.getCaptureDeviceIndex());
        ArrayList<ClipInfo> clipInfos = new ArrayList<>();
        if (fromData.getM_clipInfoArray() != null) {
            for (ClipInfo info : fromData.getM_clipInfoArray()) {
                if (info == null) continue;
                clipInfos.add(info.cloneClipInfo());
            }
        }
        setM_clipInfoArray(clipInfos);
        setM_isAddMusicInCapture(fromData.isM_isAddMusicInCapture());
        setDualVideoPath(fromData.getDualVideoPath());
        setCapturePropPath(fromData.getCapturePropPath());
        setCapturePropType(fromData.getCapturePropType());

        setM_music(fromData.getM_music());
        setStrengthValue(fromData.getStrengthValue());
        setWhiteningValue(fromData.getWhiteningValue());
        setCheekThinningValue(fromData.getCheekThinningValue());
        setEyeEnlargingValue(fromData.getEyeEnlargingValue());
        setChinLengthValue(fromData.getChinLengthValue());

        setAspectRatio(fromData.getAspectRatio());
        setM_captionInfos(fromData.getM_captionInfos());
        setM_stickerInfos(fromData.getM_stickerInfos());
        setM_timeFilterInfos(fromData.getM_timeFilterInfos());
        setM_timeFxInfo(fromData.getM_timeFxInfo());
        setM_tlFilterOperateList(fromData.getM_tlFilterOperateList());

        setBothVolumeSeekBarEnable(fromData.isBothVolumeSeekBarEnable());
        setM_filterName(fromData.getM_filterName());
        setM_pitchFxName(fromData.getM_pitchFxName());
        setM_musicSoundGain(fromData.getM_musicSoundGain());
        setM_originAudioGain(fromData.getM_originAudioGain());
        setM_needRotate(fromData.isM_needRotate());
        setDualCompileClipInfos(fromData.getDualCompileClipInfos());
        setRecordAudioData(fromData.getRecordAudioData());
        setM_coverPath(fromData.getM_coverPath());
        setVideoTitle(fromData.getVideoTitle());
        setVideoDescription(fromData.getVideoDescription());
        setPrivacyType(fromData.getPrivacyType());
        setSaveDraftTime(fromData.getSaveDraftTime());
        setAtInfo(fromData.getAtInfo());
        setShopUserId(fromData.getShopUserId());
    }

    /**
     * Returns a new list of cloneAtInfo copies and skips null items; a null mAtInfo gives an empty
     * list, so callers can change the result without touching this object.
     */
    public ArrayList<AtInfo> getAtInfo() {
        ArrayList<AtInfo> atInfos = new ArrayList<>();
        if (mAtInfo != null){
            for (AtInfo info : mAtInfo){
                if (info == null) continue;
                atInfos.add(info.cloneAtInfo());
            }
        }
        return atInfos;
    }

    /**
     * Same copy pattern as getAtInfo, using cloneClipInfo.
     */
    public ArrayList<ClipInfo> getDualCompileClipInfos() {
        ArrayList<ClipInfo> compileClipInfos = new ArrayList<>();
        if (dualCompileClipInfos != null){
            for (ClipInfo info : dualCompileClipInfos){
                if (info == null) continue;
                compileClipInfos.add(info.cloneClipInfo());
            }
        }
        return compileClipInfos;
    }

    /**
     * Copies each caption and drops nulls: for example, a stored list [a, null, b] comes back as
     * [copy of a, copy of b].
     */
    public ArrayList<CaptionInfo> getM_captionInfos() {
        ArrayList<CaptionInfo> clipInfos = new ArrayList<>();
        if (captionInfos != null) {
            for (int i = 0; i < captionInfos.size(); i++) {
                CaptionInfo captionInfo = captionInfos.get(i);
                if (captionInfo != null) {
                    clipInfos.add(captionInfo.cloneCaptionInfo());
                }
            }
        }
        return clipInfos;
    }

    /**
     * A null value stays null; otherwise a copy is returned, so changes to it need setM_music to
     * take effect.
     */
    public MusicInfo getM_music() {
        if (musicInfo == null){
            return null;
        }
        return musicInfo.cloneMusicInfo();
    }

    public ArrayList<StickerInfo> getM_stickerInfos() {
        ArrayList<StickerInfo> clipInfos = new ArrayList<>();
        if (stickerInfos != null) {
            for (int i = 0; i < stickerInfos.size(); i++) {
                StickerInfo stickerInfo = stickerInfos.get(i);
                if (stickerInfo != null) {
                    clipInfos.add(stickerInfo.cloneStickerInfo());
                }
            }
        }
        return clipInfos;
    }

    public ArrayList<TimeFilterInfo> getM_timeFilterInfos() {
        ArrayList<TimeFilterInfo> clipInfos = new ArrayList<>();
        if (timeFilterInfos != null) {
            for (int i = 0; i < timeFilterInfos.size(); i++) {
                TimeFilterInfo timeFilterInfo = timeFilterInfos.get(i);
                if (timeFilterInfo != null) {
                    clipInfos.add(timeFilterInfo.cloneTimeFilterInfo());
                }
            }
        }
        return clipInfos;
    }

    /**
     * Never returns null: with no stored timeFxInfo it gives a fresh default, otherwise a new
     * object carrying only the mode and the position.
     */
    public TimeFxInfo getM_timeFxInfo() {
        TimeFxInfo infos = new TimeFxInfo();
        if (timeFxInfo != null) {
            infos.setTimeFxMode(timeFxInfo.getTimeFxMode());
            infos.setTimelineFxPosition(timeFxInfo.getTimelineFxPosition());
        }
        return infos;
    }

    /**
     * Unlike the other list getters, returns null when the field is null. Otherwise it rebuilds
     * every inner item through the TimeFilterInfo constructor from its name, in and out points and
     * addInReverseMode, keeping the nesting and order.
     */
    public ArrayList<ArrayList<TimeFilterInfo>> getM_tlFilterOperateList() {
        if(tlFilterOperateList==null)
            return null;
        ArrayList<ArrayList<TimeFilterInfo>> list = new ArrayList<>();
        for (int i = 0; i < tlFilterOperateList.size(); i++) {
            ArrayList<TimeFilterInfo> li = tlFilterOperateList.get(i);
            ArrayList<TimeFilterInfo> infos = new ArrayList<>();
            for (int j = 0; j < li.size(); j++) {
                TimeFilterInfo timeFilterInfo = li.get(j);
                infos.add(new TimeFilterInfo(timeFilterInfo.getName(), timeFilterInfo.getInPoint(), timeFilterInfo.getOutPoint()
                        , timeFilterInfo.addInReverseMode()));
            }
            list.add(infos);
        }
        return list;
    }

    /**
     * Same copy pattern as the caption getter, using cloneRecordAudioInfo.
     */
    public ArrayList<RecordAudioInfo> getRecordAudioData(){
        ArrayList<RecordAudioInfo> clipInfos = new ArrayList<>();
        if (recordAudioArray != null) {
            for (int i = 0; i < recordAudioArray.size(); i++) {
                RecordAudioInfo recordAudioInfo = recordAudioArray.get(i);
                if (recordAudioInfo != null) {
                    clipInfos.add(recordAudioInfo.cloneRecordAudioInfo());
                }
            }
        }
        return clipInfos;
    }

    /**
     * Returns a new NvsSize, so callers cannot resize the stored one.
     */
    public NvsSize getTimelineSize() {
        NvsSize timelineSize = new NvsSize(720, 1280);
        if (m_timelineSize != null){
            timelineSize.width = m_timelineSize.width;
            timelineSize.height = m_timelineSize.height;
        }
        return timelineSize;
    }

    /**
     * Any null step (no streaming context, timeline, video track or audio track) logs and returns
     * false, leaving m_compileTimeline unchanged. On success the new timeline replaces
     * m_compileTimeline; removeCompileTimeline is the only shown code that removes a timeline from
     * the streaming context.
     */
    public boolean rebuildTimeline() {
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        if (streamingContext == null)
            return false;
        // Audio is fixed at 44.1 kHz stereo and video at square pixels and 25 fps; only the frame
        // size comes from stored data.
        NvsAudioResolution audioResolution = new NvsAudioResolution();
        audioResolution.sampleRate = 44100;
        audioResolution.channelCount = 2;
        NvsVideoResolution videoResolution = new NvsVideoResolution();
        videoResolution.imagePAR = new NvsRational(1, 1);
        videoResolution.imageWidth = getTimelineSize().width;
        videoResolution.imageHeight = getTimelineSize().height;
        NvsRational videoFps = new NvsRational(25, 1);
        NvsTimeline timeline = streamingContext.createTimeline(videoResolution, videoFps, audioResolution);
        if (null == timeline) {
            Log.e("veltatix", "timeline is null(draft)!");
            return false;
        }
        NvsVideoTrack videoTrack = timeline.appendVideoTrack();
        if (null == videoTrack) {
            Log.e("veltatix", "videoTrack is null(draft)!");
            return false;
        }
        // An audio track is appended as well, and failing to create it still aborts the rebuild,
        // although only the video track is passed on below.
        NvsAudioTrack musicTrack = timeline.appendAudioTrack();
        if (null == musicTrack) {
            Log.e("veltatix", "m_musicTrack is null(draft)!");
            return false;
        }
        //恢复草稿的时候，需要带入之前配置的对应数据
        TimeFxInfo tempInfo = this.getM_timeFxInfo();
        //添加clipinfo到timeline
        TimelineUtil.rebuildTimeline(timeline, videoTrack, this.isM_needRotate(), tempInfo.getTimeFxMode(),
                tempInfo.getTimelineFxPosition(), this.getM_timeFilterInfos());
        this.setM_compileTimeline(timeline);
        return true;
    }

    /**
     * The field is cleared only when a streaming context exists; without one the reference is
     * kept, so a later call can still remove it.
     */
    public void removeCompileTimeline() {
        if (null == m_compileTimeline) {
            return;
        }

        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        if (null != streamingContext) {
            streamingContext.removeTimeline(m_compileTimeline);
            m_compileTimeline = null;
        }
    }

    /**
     * Copies width and height into the stored NvsSize instead of keeping the caller's object, so
     * later changes to the argument do not leak in. For example, passing 1080x1920 stores
     * 1080x1920, and getTimelineSize then returns a new 1080x1920 object. needRotate set here is
     * what rebuildTimeline passes on.
     */
    public void setTimelineSize(NvsSize timelineSize, boolean needRotate) {
        if (m_timelineSize == null){
            m_timelineSize = new NvsSize(timelineSize.width, timelineSize.height);
        }else {
            m_timelineSize.width = timelineSize.width;
            m_timelineSize.height = timelineSize.height;
        }
        this.needRotate = needRotate;
    }

    /**
     * Drops only the shared reference and resets nothing; holders of the old object keep using it,
     * and the next instance() builds a fresh default one. clearTimelineData instead resets the
     * same object in place.
     */
    public static void clearAll() {
        m_timelineData = null;
    }

    /**
     * Unlike instance(), this may return null and never creates an object.
     */
    public static TimelineData getM_timelineData() {
        return m_timelineData;
    }

    /**
     * Replaces the shared object, for example with a copy from cloneTempData; passing null makes
     * the next instance() build a new one.
     */
    public static void setM_timelineData(TimelineData m_timelineData) {
        TimelineData.m_timelineData = m_timelineData;
    }

    public void clearTimelineData() {
        resetData();
    }

    public int getAspectRatio() {
        return mAspectRatio;
    }

    public int getCaptureDeviceIndex() {
        return captureDeviceIndex;
    }

    public String getCaptureFilterName() {
        return captureFilterName;
    }

    public String getCapturePropPath() {
        return capturePropPath;
    }

    public int getCapturePropType() {
        return capturePropType;
    }

    public double getCheekThinningValue() {
        return cheekThinningValue;
    }

    public double getChinLengthValue() {
        return chinLengthValue;
    }

    public int getClass_name() {
        return class_name;
    }

    public String getDraftDirectory() {
        return draftDirectory;
    }

    public String getDualVideoPath() {
        return dualVideoPath;
    }

    public double getEyeEnlargingValue() {
        return eyeEnlargingValue;
    }

    /**
     * Returns the live list, not a copy, so changes through it change this object.
     */
    public ArrayList<ClipInfo> getM_clipInfoArray() {
        return clipInfoArray;
    }

    public String getM_compileFilePath() {
        return m_compileFilePath;
    }

    public int getM_compileHeight() {
        return m_compileHeight;
    }

    public NvsTimeline getM_compileTimeline() {
        return m_compileTimeline;
    }

    public String getM_coverPath() {
        return coverPath;
    }

    public String getM_filterName() {
        return filterName;
    }

    public float getM_musicSoundGain() {
        return musicSoundGain;
    }

    public float getM_originAudioGain() {
        return originAudioGain;
    }

    public String getM_pitchFxName() {
        return pitchFxName;
    }

    public PoiItem getPoiItem() {
        return mPoiItem;
    }

    public int getPrivacyType() {
        return mPrivacyType;
    }

    public long getSaveDraftTime() {
        return saveDraftTime;
    }

    /**
     * Maps null to an empty string, so callers never get null.
     */
    public String getShopUserId() {
        return mShopUserId == null ? "" : mShopUserId;
    }

    public double getStrengthValue() {
        return strengthValue;
    }

    public String getVideoDescription() {
        return videoDescription;
    }

    public String getVideoFirstFramePath() {
        return videoFirstFramePath;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public double getWhiteningValue() {
        return whiteningValue;
    }

    public boolean isBothVolumeSeekBarEnable() {
        return bothVolumeSeekBarEnable;
    }

    public boolean isFromDraft() {
        return mFromDraft;
    }

    public boolean isM_isAddMusicInCapture() {
        return isAddMusicInCapture;
    }

    public boolean isM_needRotate() {
        return needRotate;
    }

    public void setAspectRatio(int aspectRatio) {
        this.mAspectRatio = aspectRatio;
    }

    /**
     * Keeps the caller's list, so the caller's later changes show here; getAtInfo copies only on
     * the way out.
     */
    public void setAtInfo(ArrayList<AtInfo> atInfo) {
        this.mAtInfo = atInfo;
    }

    public void setBothVolumeSeekBarEnable(boolean bothVolumeSeekBarEnable) {
        this.bothVolumeSeekBarEnable = bothVolumeSeekBarEnable;
    }

    public void setCaptureDeviceIndex(int captureDeviceIndex) {
        this.captureDeviceIndex = captureDeviceIndex;
    }

    public void setCaptureFilterName(String captureFilterName) {
        this.captureFilterName = captureFilterName;
    }

    public void setCapturePropPath(String capturePropPath) {
        this.capturePropPath = capturePropPath;
    }

    public void setCapturePropType(int capturePropType) {
        this.capturePropType = capturePropType;
    }

    public void setCheekThinningValue(double cheekThinningValue) {
        this.cheekThinningValue = cheekThinningValue;
    }

    public void setChinLengthValue(double chinLengthValue) {
        this.chinLengthValue = chinLengthValue;
    }

    public void setClass_name(int class_name) {
        this.class_name = class_name;
    }

    public void setDraftDirectory(String draftDirectory) {
        this.draftDirectory = draftDirectory;
    }

    /**
     * Keeps the reference passed in; getDualCompileClipInfos copies only on the way out.
     */
    public void setDualCompileClipInfos(ArrayList<ClipInfo> dualCompileClipInfos) {
        this.dualCompileClipInfos = dualCompileClipInfos;
    }

    public void setDualVideoPath(String dualVideoPath) {
        this.dualVideoPath = dualVideoPath;
    }

    public void setEyeEnlargingValue(double eyeEnlargingValue) {
        this.eyeEnlargingValue = eyeEnlargingValue;
    }

    public void setFromDraft(boolean fromDraft) {
        mFromDraft = fromDraft;
    }

    /**
     * Like the other list setters, keeps the reference passed in. Null is allowed, and the getter
     * turns it into an empty list.
     */
    public void setM_captionInfos(ArrayList<CaptionInfo> captionInfos) {
        this.captionInfos = captionInfos;
    }

    public void setM_clipInfoArray(ArrayList<ClipInfo> m_clipInfoArray) {
        this.clipInfoArray = m_clipInfoArray;
    }

    public void setM_compileFilePath(String m_compileFilePath) {
        this.m_compileFilePath = m_compileFilePath;
    }

    public void setM_compileHeight(int m_compileHeight) {
        this.m_compileHeight = m_compileHeight;
    }

    /**
     * Replaces the stored timeline without removing the old one from the streaming context.
     */
    public void setM_compileTimeline(NvsTimeline m_compileTimeline) {
        this.m_compileTimeline = m_compileTimeline;
    }

    public void setM_coverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setM_filterName(String m_filterName) {
        this.filterName = m_filterName;
    }

    public void setM_isAddMusicInCapture(boolean m_isAddMusicInCapture) {
        this.isAddMusicInCapture = m_isAddMusicInCapture;
    }

    public void setM_music(MusicInfo music) {
        this.musicInfo = music;
    }

    public void setM_musicSoundGain(float musicSoundGain) {
        this.musicSoundGain = musicSoundGain;
    }

    public void setM_needRotate(boolean needRotate) {
        this.needRotate = needRotate;
    }

    public void setM_originAudioGain(float originAudioGain) {
        this.originAudioGain = originAudioGain;
    }

    public void setM_pitchFxName(String m_pitchFxName) {
        this.pitchFxName = m_pitchFxName;
    }

    public void setM_stickerInfos(ArrayList<StickerInfo> stickerInfos) {
        this.stickerInfos = stickerInfos;
    }

    public void setM_timeFilterInfos(ArrayList<TimeFilterInfo> timeFilterInfos) {
        this.timeFilterInfos = timeFilterInfos;
    }

    /**
     * Null is allowed: clearEditInfo then skips the reset, and getM_timeFxInfo returns a default
     * object.
     */
    public void setM_timeFxInfo(TimeFxInfo timeFxInfo) {
        this.timeFxInfo = timeFxInfo;
    }

    /**
     * Passing null makes getM_tlFilterOperateList return null.
     */
    public void setM_tlFilterOperateList(ArrayList<ArrayList<TimeFilterInfo>> tlFilterOperateList) {
        this.tlFilterOperateList = tlFilterOperateList;
    }

    public void setPoiItem(PoiItem poiItem) {
        this.mPoiItem = poiItem;
    }

    public void setPrivacyType(int privacyType) {
        this.mPrivacyType = privacyType;
    }

    /**
     * Keeps the reference passed in; getRecordAudioData copies only on the way out.
     */
    public void setRecordAudioData(ArrayList<RecordAudioInfo> recordAudioInfos){
        this.recordAudioArray = recordAudioInfos;
    }

    public void setSaveDraftTime(long saveDraftTime) {
        this.saveDraftTime = saveDraftTime;
    }

    public void setShopUserId(String shopUserId) {
        this.mShopUserId = shopUserId;
    }

    public void setStrengthValue(double strengthValue) {
        this.strengthValue = strengthValue;
    }

    public void setVideoDescription(String videoDescription) {
        this.videoDescription = videoDescription;
    }

    public void setVideoFirstFramePath(String videoFirstFramePath) {
        this.videoFirstFramePath = videoFirstFramePath;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setWhiteningValue(double whiteningValue) {
        this.whiteningValue = whiteningValue;
    }

}
