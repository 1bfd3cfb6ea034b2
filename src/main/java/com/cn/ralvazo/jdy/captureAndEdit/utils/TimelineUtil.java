/*
 * Holds the static helpers that build, rebuild and inspect NvsTimeline objects for the
 * capture-and-edit screens, and that read and write the draft file those timelines come from. Most
 * rebuild paths read the shared TimelineData held in mTimelineData: clip list, speeds, music,
 * dubbing, captions, stickers, filters, the time effect and clip marks. They replay that data onto
 * fresh tracks in a fixed order, structure first and then music, dubbing, filters, captions,
 * stickers and marks, because later steps size themselves from the track and timeline durations
 * set by earlier ones. Draft saving serializes an object to a per-mode file, and draft loading
 * parses it back into TimelineData before a new timeline is built from it. The remaining helpers
 * cover clip lookup by position, volume, transitions, splitting, preview-window sizing and reading
 * brush presets from asset JSON.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.LabelInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.bean.FilterDataInfo;
import com.cn.ralvazo.jdy.captureAndEdit.edit.FilterItemInfo;
import com.cn.ralvazo.jdy.captureAndEdit.mark.bean.ClipMark;
import com.cn.ralvazo.jdy.captureAndEdit.mark.bean.MarkBean;
import com.cn.ralvazo.jdy.dubbing.RecordAudioInfo;
import com.cn.ralvazo.jdy.manager.AssetManager;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.JsonManagerUtils;
import com.meicam.libtrack.bean.CaptionClip;
import com.meicam.libtrack.bean.ITrackClip;
import com.meicam.libtrack.bean.SpeedInfo;
import com.meicam.libtrack.bean.ThumbnailClip;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAnimatedSticker;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsCaption;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsClipCaption;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

public class TimelineUtil {

    private static final String TAG = TimelineUtil.class.getSimpleName();
    /**
     * Captured once when the class loads, so every rebuild helper reads and writes the same
     * TimelineData instance; rebuildFromDraft and deleteDraft act on the static TimelineData
     * state, and this reference is not reassigned.
     */
    private static final TimelineData mTimelineData = TimelineData.instance();
    public static final int REQUEST_FAILED = -101;
    /**
     * All time arithmetic here is done in multiples of this value: createImageTimeline pads to 36
     * * TIME_BASE in 4 * TIME_BASE steps, the repeat effect spans TIME_BASE / 2 and the
     * slow-motion effect spans TIME_BASE.
     */
    public static final int TIME_BASE = 1000000;
    /**
     * Package id of the caption style installed by the last applyClipMark call that added a mark.
     * It is shared across all clips and is how that method recognises mark captions to remove
     * before adding a new one; it stays null until the first mark is added.
     */
    private static String markStyleId;

    /**
     * Maps a MIME-like type string to 0 for video and 1 for anything else. An empty or null string
     * also yields 0, so unknown input is treated as video; for example, "image/jpeg" gives 1 and
     * "video/mp4" gives 0.
     */
    public static int getMediaType(String type) {
        if (TextUtils.isEmpty(type)) {
            return 0;
        }

        if (type.startsWith("video/")) {
            return 0;
        }
        return 1;
    }

    /**
     * Returns -1 for an empty path or when the streaming context has no file info for the path;
     * otherwise returns the file type reported by NvsAVFileInfo unchanged.
     */
    public static int getMediaTypeByAvInfo(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return -1;
        }
        NvsStreamingContext nvsStreamingContext = NvsStreamingContextWrap.instance().getStreamContext();
        NvsAVFileInfo nvsAVFileInfo = nvsStreamingContext.getAVFileInfo(filePath);
        if (nvsAVFileInfo == null) {
            return -1;
        }
        return nvsAVFileInfo.getAVFileType();
    }

    /**
     * Duration (µs) of the media file at filePath, or 0 for an empty path or an unreadable file.
     */
    public static long getAvInfoDuration(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        NvsAVFileInfo nvsAVFileInfo = NvsStreamingContextWrap.instance().getStreamContext().getAVFileInfo(filePath);
        return nvsAVFileInfo == null ? 0 : nvsAVFileInfo.getDuration();
    }

    /**
     * Reports whether the first video stream is displayed wider than it is tall. An empty path,
     * missing file info or missing stream dimension all give false.
     */
    public static boolean isWidthRes(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        NvsStreamingContext nvsStreamingContext = NvsStreamingContextWrap.instance().getStreamContext();
        NvsAVFileInfo nvsAVFileInfo = nvsStreamingContext.getAVFileInfo(filePath);
        if (nvsAVFileInfo == null) {
            return false;
        }
        NvsSize videoStreamDimension = nvsAVFileInfo.getVideoStreamDimension(0);
        if (videoStreamDimension == null) {
            return false;
        }
        int rotation = nvsAVFileInfo.getVideoStreamRotation(0);

        boolean widthRes = videoStreamDimension.width > videoStreamDimension.height;
        // Rotation values 1 and 3 swap the displayed axes, so the comparison flips: a 1920x1080
        // stream with rotation 1 is shown portrait and returns false, while with rotation 0 or 2
        // it returns true.
        if (rotation == 1 || rotation == 3) {
            widthRes = videoStreamDimension.width < videoStreamDimension.height;
        }
        return widthRes;
    }

    /**
     * Hit-tests a touch point against a mark's four normalized corners after mapping them into
     * view pixels. timelineSize here is the fitted live-window size computed by isExistMask, not
     * the timeline resolution.
     */
    private static boolean isContainMask(PointF touchPointInScreen, ClipMark clipMark, PointF timelineSize, PointF liveViewSize) {
        RectF rectFBoundary = new RectF();
        Path path = new Path();
        PointF mapRect1 = mapNormalizedToView(new PointF(clipMark.getLeftTopPointX(), clipMark.getLeftTopPointY()), timelineSize, liveViewSize);
        PointF mapRect2 = mapNormalizedToView(new PointF(clipMark.getLeftBottomPointX(), clipMark.getLeftBottomPointY()), timelineSize, liveViewSize);
        PointF mapRect3 = mapNormalizedToView(new PointF(clipMark.getRightTopPointX(), clipMark.getRightTopPointY()), timelineSize, liveViewSize);
        PointF mapRect4 = mapNormalizedToView(new PointF(clipMark.getRightBottomPointX(), clipMark.getRightBottomPointY()), timelineSize, liveViewSize);
        // The corners are joined in the order left-top, left-bottom, right-bottom, right-top so
        // the edges go round the quadrilateral instead of crossing, which keeps the filled region
        // the real mask shape.
        path.moveTo(mapRect1.x, mapRect1.y);
        path.lineTo(mapRect2.x, mapRect2.y);
        path.lineTo(mapRect4.x, mapRect4.y);
        path.lineTo(mapRect3.x, mapRect3.y);
        path.close();
        path.computeBounds(rectFBoundary, true);
        Region region = new Region();
        int x = (int) rectFBoundary.left;
        int y = (int) rectFBoundary.top;
        int x1 = (int) rectFBoundary.right;
        int y1 = (int) rectFBoundary.bottom;
        // Region.setPath needs a clip region; the path's own bounds are used so nothing of the
        // shape is cut off. The float bounds are truncated to int first, so up to a pixel on each
        // edge can be lost.
        region.setPath(path, new Region(x, y, x1, y1));
        // The touch point is truncated to whole pixels before the containment test, so a touch at
        // 99.9 is tested at 99.
        return region.contains((int) touchPointInScreen.x, (int) touchPointInScreen.y);
    }

    /**
     * Converts a point in the range -1..1, with y pointing up, into view pixels centred on
     * liveViewSize and scaled by half of timelineSize. Example: point (0.5, 0.5), timelineSize
     * 1080x1920, liveViewSize 1080x1920 gives centre (540, 960), x = 540 + 0.5 * 540 = 810 and y =
     * 960 - 0.5 * 960 = 480.
     */
    private static PointF mapNormalizedToView(PointF point, PointF timelineSize, PointF liveViewSize) {
        float timelineWidth = timelineSize.x;
        float timelineHeight = timelineSize.y;

        PointF center;
        float x, y;
        center = new PointF(liveViewSize.x / 2, liveViewSize.y / 2);
        x = center.x + point.x * (timelineWidth / 2);
        y = center.y - point.y * (timelineHeight / 2);
        return new PointF(x, y);
    }

    /**
     * 是否存在蒙版
     */
    public static ClipMark isExistMask(PointF editViewMeasureSize, PointF timelineSize, long currentDuration, PointF touchPointInScreen, List<MarkBean> markList) {
        // Works out the size the video occupies inside the edit view, then returns the first mark
        // that is active at currentDuration and contains the touch point, or null when none does.
        float timelineHeight = timelineSize.y;
        float timelineWidth = timelineSize.x;
        float liveWindowHeight;
        float liveWindowWidth;

        // A portrait timeline is fitted to the view height and a landscape or square one to the
        // view width. Example: view 1080x1920 and timeline 720x1280 gives height 1920 and width
        // 1920 * 720 / 1280 = 1080.
        if (timelineHeight > timelineWidth) {
            liveWindowHeight = (editViewMeasureSize.y);
            liveWindowWidth = (liveWindowHeight * timelineWidth / timelineHeight);
        } else {
            liveWindowWidth = (editViewMeasureSize.x);
            liveWindowHeight = (liveWindowWidth * timelineHeight / timelineWidth);
        }

        for (MarkBean markBean : markList) {
            ClipMark clipMark = markBean.labelInfo;
            // Both ends of the mark's time range are inclusive, and the list order decides which
            // mark wins when several overlap at the touch point.
            if (currentDuration >= clipMark.getTimelineInPoint() && currentDuration <= clipMark.getTimelineOutPoint()) {
                if (TimelineUtil.isContainMask(touchPointInScreen, clipMark, new PointF(liveWindowWidth, liveWindowHeight), editViewMeasureSize)) {
                    return clipMark;
                }
            }
        }
        return null;
    }

    /**
     * 特效安装
     */
    public static ArrayList<FilterItemInfo> installFilter(Context context) {
        // Installs each filter package listed in capturefx/info.json from assets and returns an
        // item for every package that installed, carrying its package id, name and asset cover
        // path. When the streaming context or asset manager is missing, an empty list is returned.
        ArrayList<FilterItemInfo> filterItemInfoArrayList = new ArrayList<>();
        ArrayList<FilterDataInfo.FilterInfo> filterInfoArrayList;
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        if (streamingContext != null) {
            filterInfoArrayList = JsonManagerUtils.readFilterjson(context, "capturefx/info.json");
            NvsAssetPackageManager assetPackageManager = streamingContext.getAssetPackageManager();
            if (assetPackageManager != null) {
                StringBuilder fxPathTemp = new StringBuilder();
                StringBuilder fxIdTemp = new StringBuilder();
                StringBuilder coverPathTemp = new StringBuilder();
                for (int i = 0; i < filterInfoArrayList.size(); i++) {
                    // The builders are reused across iterations, so they are cleared first;
                    // without this the id and path of the previous filter would be prefixed to the
                    // current one.
                    fxIdTemp.setLength(0);
                    fxPathTemp.setLength(0);
                    FilterDataInfo.FilterInfo filterInfo = filterInfoArrayList.get(i);
                    String fxFileName = filterInfo.getFxFileName();
                    fxPathTemp.append("assets:/capturefx/");
                    fxPathTemp.append(fxFileName);
                    // fxIdTemp is filled by the install call with the package id, which becomes
                    // the filter id stored on the item.
                    int assetPackageErrorCode = assetPackageManager.installAssetPackage(fxPathTemp.toString(), null, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOFX, true, fxIdTemp);
                    // Only result codes 0 and 2 are treated as usable; any other code skips this
                    // filter, so the returned list can be shorter than the JSON list.
                    if (assetPackageErrorCode == NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR || assetPackageErrorCode == NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED) {
                        FilterItemInfo filterItemInfo = new FilterItemInfo();
                        filterItemInfo.setFilterId(fxIdTemp.toString());
                        filterItemInfo.setName(filterInfo.getName());
                        coverPathTemp.setLength(0);
                        coverPathTemp.append("file:///android_asset/capturefx/");
                        coverPathTemp.append(filterInfo.getImageCover());
                        filterItemInfo.setImageCoverPath(coverPathTemp.toString());
                        filterItemInfoArrayList.add(filterItemInfo);
                    }
                }
            }
        }
        return filterItemInfoArrayList;
    }

    /**
     * 检查是否有草稿的编辑信息
     */
    public static boolean needResumeFromDraft(Activity activity, String editMode) {
        // True only when an activity is given, a draft path exists for editMode and a file is
        // present at that path; the file's contents are not checked.
        if (activity == null) {
            return false;
        }
        String filePath = PathUtil.getDraftFilePath(activity, editMode);
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 读取草稿的编辑信息
     */
    public static boolean rebuildFromDraft(Activity activity, String editMode) {
        // Loads the draft for editMode into the shared TimelineData and builds a new compile
        // timeline from it. It returns false on a missing activity, path or file, on a read or
        // parse failure, or when the streaming context, timeline or any track cannot be created.
        if (activity == null) {
            return false;
        }
        String filePath = PathUtil.getDraftFilePath(activity, editMode);
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }

        StringBuilder stringBuilder = new StringBuilder();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(new FileInputStream(file), "utf-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            String data = "";
            // readLine drops line breaks, so the lines are joined without separators; the draft
            // must parse correctly as one joined string.
            while ((data = bufferedReader.readLine()) != null) {
                stringBuilder.append(data);
            }
        } catch (IOException e) {
            Log.e(TAG, "fail to rebuildFromDraft", e);
            return false;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                }
            }
        }

        TimelineData timelineData;
        Gson gson = new Gson();
        try {

            // The parsed data is installed with setM_timelineData before the null check and before
            // any timeline is built, so it stays installed even when a later step makes the method
            // return false.
            timelineData = gson.fromJson(stringBuilder.toString(), TimelineData.class);
            TimelineData.setM_timelineData(timelineData);
        } catch (Exception e) {
            return false;
        }
        if (timelineData == null) {
            return false;
        }
        NvsStreamingContext nvsStreamingContext = NvsStreamingContext.getInstance();
        if (nvsStreamingContext == null) {
            return false;
        }
        // The timeline is built at 44100 Hz stereo, square pixels and 25 fps, with the width and
        // height taken from the draft's saved timeline size.
        NvsAudioResolution audioRes = new NvsAudioResolution();
        audioRes.sampleRate = 44100;
        audioRes.channelCount = 2;
        NvsVideoResolution videoRes = new NvsVideoResolution();
        videoRes.imagePAR = new NvsRational(1, 1);
        videoRes.imageWidth = timelineData.getTimelineSize().width;
        videoRes.imageHeight = timelineData.getTimelineSize().height;
        NvsRational videoFps = new NvsRational(25, 1);
        NvsTimeline timeline = nvsStreamingContext.createTimeline(videoRes, videoFps, audioRes);
        if (timeline == null) {
            Log.e("veltatix", "timeline is null(draft)!");
            return false;
        }
        // One video track and two audio tracks are appended here, but rebuildTimeline removes
        // every audio track and appends three new ones, so the final audio layout comes from that
        // call.
        NvsVideoTrack videoTrack = timeline.appendVideoTrack();
        if (videoTrack == null) {
            Log.e("veltatix", "videoTrack is null(draft)!");
            return false;
        }
        NvsAudioTrack originAudioTrack = timeline.appendAudioTrack();
        if (originAudioTrack == null) {
            Log.e("veltatix", "m_originAudioTrack is null(draft)!");
            return false;
        }
        NvsAudioTrack musicTrack = timeline.appendAudioTrack();
        if (musicTrack == null) {
            Log.e("veltatix", "m_musicTrack is null(draft)!");
            return false;
        }
        // The time effect and time filters are read through mTimelineData, the reference captured
        // at class load, rather than from the local timelineData just parsed.
        TimeFxInfo timeFxInfo = mTimelineData.getM_timeFxInfo();
        rebuildTimeline(timeline, videoTrack, originAudioTrack, timelineData.isM_needRotate(), timeFxInfo.getTimeFxMode(), timeFxInfo.getTimelineFxPosition(), mTimelineData.getM_timeFilterInfos());
        timelineData.setM_compileTimeline(timeline);
        return true;
    }

    /**
     * 删除草稿的编辑信息
     */
    public static void deleteDraft(Activity activity, String editMode) {
        // Clears the shared TimelineData before deleting the draft file, so in-memory edit state
        // is dropped even if the file deletion has nothing to remove.
        if (activity == null) {
            return;
        }
        String filePath = PathUtil.getDraftFilePath(activity, editMode);
        if (filePath == null) {
            return;
        }
        if (mTimelineData != null) {
            TimelineData.clearAll();
        }
        PathUtil.deleteFile(new File(filePath));
    }

    /**
     * 保存草稿的编辑信息
     */
    public static boolean saveDraft(String editMode, Object object) {
        // Serializes object with Gson.toJson and writes it as UTF-8 to the draft path for editMode. An
        // empty path or empty serialized text returns false before any file is touched.
        Context appContext = App.getmContext();
        if (appContext == null) {
            return false;
        }
        String filePath = PathUtil.getDraftFilePath(appContext, editMode);
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        Gson gson = new Gson();
        String timelineData = gson.toJson(object);
        if (TextUtils.isEmpty(timelineData)) {
            return false;
        }
        BufferedWriter bufferedWriter = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return false;
                }
            }
            // FileOutputStream without the append flag truncates an existing draft, so each save
            // replaces the previous contents entirely.
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "utf-8"));
            bufferedWriter.write(timelineData);
            bufferedWriter.flush();
        } catch (Exception e) {
            Log.e(TAG, "fail to saveDraft write", e);
            return false;
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (Exception e) {
                }
            }
        }
        return true;
    }

    /**
     * 创建图片及以图片为主导的时间线
     *
     * @param clipList 剪接的片段
     * @return nvsTimeline
     */
    public static NvsTimeline createImageTimeline(List<ClipInfo> clipList, MusicInfo music) {
        // Builds a 720x1280, 25 fps, 44100 Hz stereo timeline with one video track of still clips
        // and one empty audio track. It returns null when the context is missing, the list is
        // empty, a track cannot be added, or no original clip could be appended; music is not used
        // here.
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        if (streamingContext == null) {
            LogUtils.e("streamingContext is null");
            return null;
        }
        if (CollectionUtils.isEmpty(clipList)) {
            LogUtils.e("param is error");
            return null;
        }
        NvsVideoResolution videoRes = new NvsVideoResolution();
        videoRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);

        videoRes.imageWidth = 720;
        videoRes.imageHeight = 1280;
        NvsAudioResolution audioRes = new NvsAudioResolution();
        audioRes.sampleRate = 44100;
        audioRes.channelCount = 2;
        NvsTimeline timeline = streamingContext.createTimeline(videoRes, videoFps, audioRes);

        NvsVideoTrack nvsVideoTrack = timeline.appendVideoTrack();
        if (nvsVideoTrack == null) {
            LogUtils.e("nvsVideoTrack is null");
            return null;
        }
        for (ClipInfo clipInfo : clipList) {
            addImageClip(nvsVideoTrack, clipInfo);
        }
        NvsAudioTrack nvsAudioTrack = timeline.appendAudioTrack();
        if (nvsAudioTrack == null) {
            LogUtils.e("nvsAudioTrack is null");
            return null;
        }

        // The clip count is taken before padding, so the emptiness check reflects only the
        // caller's files and not the repeated ones added below.
        int originalVideoClipCount = nvsVideoTrack.getClipCount();
        long videoTrackDuration = nvsVideoTrack.getDuration();
        if (videoTrackDuration < 36 * TIME_BASE) {
            int originFileCount = clipList.size();
            // Short tracks are padded toward 36 * TIME_BASE with one clip per 4 * TIME_BASE,
            // cycling through the inputs. Example: 3 files totalling 12 * TIME_BASE give round(24
            // / 4) = 6 extra clips, taken from indexes 0, 1, 2, 0, 1, 2.
            int addCount = Math.round(1.0f * (36 * TIME_BASE - videoTrackDuration) / (4 * TIME_BASE));
            for (int i = 0; i < addCount; i++) {
                addImageClip(nvsVideoTrack, clipList.get(i % originFileCount));
            }
        }
        if (originalVideoClipCount <= 0) {
            LogUtils.e("clip is empty!");
            return null;
        }
        return timeline;
    }

    /**
     * Converts each non-null ClipInfo into a ThumbnailClip on track 0, keeping its in and out
     * points, trims, path and index. A null or empty input returns an empty list.
     */
    public static List<ITrackClip> getTrackThumbnailList(List<ClipInfo> clipInfoList) {
        List<ITrackClip> data = new ArrayList<>();
        if (clipInfoList == null || clipInfoList.isEmpty()) {
            return data;
        }

        for (ClipInfo clipInfo : clipInfoList) {
            if (clipInfo == null) {
                continue;
            }
            ITrackClip trackClip = new ThumbnailClip();
            trackClip.setInPoint(clipInfo.getInPoint());
            trackClip.setOutPoint(clipInfo.getOutPoint());
            trackClip.setTrimIn(clipInfo.getTrimIn());
            trackClip.setTrimOut(clipInfo.getTrimOut());
            trackClip.setAssetPath(clipInfo.getFilePath());
            SpeedInfo speedInfo = new SpeedInfo();
            speedInfo.setSpeed(clipInfo.getSpeed());
            trackClip.setSpeedInfo(speedInfo);
            trackClip.setTrackIndex(0);
            trackClip.setIndexInTrack(clipInfo.getIndex());
            // Type 0 is labelled "video" and any other value "image", matching the 0-for-video
            // convention of getMediaType.
            trackClip.setType(clipInfo.getType() == 0 ? "video" : "image");
            // The original duration is the timeline span outPoint - inPoint, not the trimmed
            // source length.
            trackClip.setOriginalDuration(clipInfo.getOutPoint() - clipInfo.getInPoint());
            data.add(trackClip);
        }

        return data;
    }

    /**
     * Appends the file as a clip and turns off image motion, so stills added here stay static; a
     * failed append is ignored and leaves the track unchanged.
     */
    private static void addImageClip(NvsVideoTrack videoTrack, ClipInfo clip) {
        NvsVideoClip videoClip = videoTrack.appendClip(clip.getFilePath());
        if (videoClip != null) {
            videoClip.setImageMotionAnimationEnabled(
                    false);
            videoClip.setImageMotionMode(
                    0);
        }
    }


    /**
     * 重建一条时间线
     *
     * @param timeline              时间线
     * @param nvsVideoTrack         主轨道
     * @param nvsAudioTrack         主音轨（原音）
     * @param timelineFxPosition    时间效果位置（时间特效不为timelineFxModeNone）
     * @param needAdaptRotation     旋转
     * @param timelineFx            时间效果类型
     * @param filterInfoArrayList   /滤镜列表
     */
    @Deprecated
    public static void rebuildTimeline(NvsTimeline timeline, NvsVideoTrack nvsVideoTrack, NvsAudioTrack nvsAudioTrack, boolean needAdaptRotation
            , int timelineFx, float timelineFxPosition, ArrayList<TimeFilterInfo> filterInfoArrayList) {
        // Rebuilds every layer of an existing timeline from the shared TimelineData. The video
        // track is refilled, all audio tracks are replaced by original audio, music and dubbing
        // tracks in that order, then filters, captions, stickers and clip marks are applied. The
        // nvsAudioTrack argument is only null-checked; the audio tracks used are the new ones
        // appended here.
        if (timeline == null || nvsVideoTrack == null || nvsAudioTrack == null) {
            return;
        }
        // Tracks are removed from the highest index down so each removal leaves the remaining
        // lower indexes valid.
        for (int index = timeline.audioTrackCount() - 1; index >= 0; index--) {
            timeline.removeAudioTrack(index);
        }
        // Append order fixes the audio indexes: 0 is the original sound, 1 is music and 2 is
        // dubbing.
        NvsAudioTrack originAudioTrack = timeline.appendAudioTrack();
        if (originAudioTrack == null) {
            Log.e("veltatix", "m_originAudioTrack is null(draft)!");
            return;
        }
        NvsAudioTrack musicTrack = timeline.appendAudioTrack();
        if (musicTrack == null) {
            Log.e("veltatix", "m_musicTrack is null(draft)!");
            return;
        }
        NvsAudioTrack dubbingTrack = timeline.appendAudioTrack();
        if (dubbingTrack == null) {
            Log.e("veltatix", "m_musicTrack is null(draft)!");
            return;
        }
        // Order matters: music loops to the rebuilt video length, and the whole-timeline filter
        // and the mirrored time filters read timeline.getDuration(), so structure must be rebuilt
        // before them.
        rebuildTimelineStructure(nvsVideoTrack, originAudioTrack, timelineFx, (long) timelineFxPosition, needAdaptRotation);
        resetMusic(nvsVideoTrack, musicTrack);
        resetDubbing(dubbingTrack);
        resetTimelineFilter(timeline);
        rebuildTimelineFilter(filterInfoArrayList, timeline, timelineFx);
        recoveryCaptionTimeline(timeline, mTimelineData.getM_captionInfos());
        recoveryStickerTimeline(timeline, mTimelineData.getM_stickerInfos());
        applyClipMark(timeline, mTimelineData.getM_clipInfoArray());
    }

    /**
     * 重建一条时间线
     *
     * @param timeline              时间线
     * @param nvsVideoTrack         主轨道
     * @param timelineFxPosition    时间效果位置（时间特效不为timelineFxModeNone）
     * @param needAdaptRotation     旋转
     * @param timelineFx            时间效果类型
     * @param filterInfoArrayList   /滤镜列表
     */
    public static void rebuildTimeline(NvsTimeline timeline, NvsVideoTrack nvsVideoTrack, boolean needAdaptRotation
            , int timelineFx, float timelineFxPosition, ArrayList<TimeFilterInfo> filterInfoArrayList) {
        // Same rebuild as the seven-argument overload, but without an original-audio track: music
        // ends up at audio index 0 and dubbing at index 1. Clip marks are not reapplied at
        // timeline level here, though rebuildVideoClip still adds each clip's own mark.
        if (timeline == null || nvsVideoTrack == null) {
            return;
        }
        for (int index = timeline.audioTrackCount() - 1; index >= 0; index--) {
            timeline.removeAudioTrack(index);
        }
        NvsAudioTrack musicTrack = timeline.appendAudioTrack();
        if (musicTrack == null) {
            Log.e("veltatix", "m_musicTrack is null(draft)!");
            return;
        }
        NvsAudioTrack dubbingTrack = timeline.appendAudioTrack();
        if (dubbingTrack == null) {
            Log.e("veltatix", "m_musicTrack is null(draft)!");
            return;
        }
        rebuildTimelineStructure(nvsVideoTrack, timelineFx, (long) timelineFxPosition, needAdaptRotation);
        resetMusic(nvsVideoTrack, musicTrack);
        resetDubbing(dubbingTrack);
        resetTimelineFilter(timeline);
        rebuildTimelineFilter(filterInfoArrayList, timeline, timelineFx);
        recoveryCaptionTimeline(timeline, mTimelineData.getM_captionInfos());
        recoveryStickerTimeline(timeline, mTimelineData.getM_stickerInfos());
    }


    /**
     * Refills the video track and the original-audio track from the shared clip list, applies the
     * repeat or slow-motion time effect, cuts both tracks at the maximum edit duration and clears
     * transitions.
     */
    @Deprecated
    private static void rebuildTimelineStructure(NvsVideoTrack videoTrack, NvsAudioTrack audioTrack, int timelineFxMode
            , long fxPosition, boolean needAdaptRotation) {
        if (videoTrack == null || audioTrack == null) {
            return;
        }
        videoTrack.removeAllClips();
        audioTrack.removeAllClips();
        ArrayList<ClipInfo> clipInfoArray = mTimelineData.getM_clipInfoArray();
        //3 为倒放
        if (timelineFxMode == 3) {
            for (int index = clipInfoArray.size() - 1; index >= 0; index--) {
                rebuildVideoClip(videoTrack, clipInfoArray.get(index), needAdaptRotation, true);
            }
        } else {
            for (int index = 0; index < clipInfoArray.size(); index++) {
                rebuildVideoClip(videoTrack, clipInfoArray.get(index), needAdaptRotation, false);
            }
        }

        // Original audio is always appended in forward list order, even in reverse mode, with each
        // clip's speed, the shared original gain and the optional pitch effect.
        float originAudioGain = mTimelineData.getM_originAudioGain();
        for (int index = 0; index < clipInfoArray.size(); index++) {
            ClipInfo videoClip = clipInfoArray.get(index);
            NvsAudioClip audioClip = audioTrack.appendClip(videoClip.getFilePath());
            if (audioClip == null) {
                continue;
            }
            audioClip.changeSpeed(videoClip.getSpeed(), true);
            audioClip.setVolumeGain(originAudioGain, originAudioGain);
            String pitchFxName = mTimelineData.getM_pitchFxName();
            if (!TextUtils.isEmpty(pitchFxName)) {
                // The string "None" marks the absence of a pitch effect, as does an empty name;
                // both skip appendFx.
                if (!"None".equals(pitchFxName)) {
                    audioClip.appendFx(pitchFxName);
                }
            }
        }
        //添加时间特效  慢动作/重复播放
        if (fxPosition >= 0) {
            if (timelineFxMode == 1) {
                doRepeatTimeline(fxPosition, videoTrack);
            } else if (timelineFxMode == 2) {
                doSlowMotionTimeline(fxPosition, videoTrack);
            }
        }
        // Anything at or beyond the maximum edit duration is removed, so the track never ends
        // later than getMaxEditDuration().
        long durationR = DataBackup.getInstance().getMaxEditDuration();
        if (videoTrack.getDuration() >= durationR) {
            videoTrack.removeRange(durationR, videoTrack.getDuration(), false);
        }
        if (audioTrack.getDuration() >= durationR) {
            audioTrack.removeRange(durationR, audioTrack.getDuration(), false);
        }
        // Transitions are cleared after all clips are placed, so none survive the rebuild
        // whichever effect was applied.
        removeAllTransition(videoTrack);
        removeAllTransition(audioTrack);
    }

    /**
     * Video-only variant of the structure rebuild: same clip order, time effect, length cap and
     * transition clearing, with no audio track involved.
     */
    private static void rebuildTimelineStructure(NvsVideoTrack videoTrack
            , int timelineFxMode, long fxPosition, boolean needAdaptRotation) {
        if (videoTrack == null) {
            return;
        }
        videoTrack.removeAllClips();
        ArrayList<ClipInfo> clipInfoArray = mTimelineData.getM_clipInfoArray();
        //3 为倒放
        if (timelineFxMode == 3) {
            for (int index = clipInfoArray.size() - 1; index >= 0; index--) {
                rebuildVideoClip(videoTrack, clipInfoArray.get(index), needAdaptRotation, true);
            }
        } else {
            for (int index = 0; index < clipInfoArray.size(); index++) {
                rebuildVideoClip(videoTrack, clipInfoArray.get(index), needAdaptRotation, false);
            }
        }


        //添加时间特效  慢动作/重复播放
        if (fxPosition >= 0) {
            if (timelineFxMode == 1) {
                doRepeatTimeline(fxPosition, videoTrack);
            } else if (timelineFxMode == 2) {
                doSlowMotionTimeline(fxPosition, videoTrack);
            }
        }
        long durationR = DataBackup.getInstance().getMaxEditDuration();
        if (videoTrack.getDuration() >= durationR) {
            videoTrack.removeRange(durationR, videoTrack.getDuration(), false);
        }
        removeAllTransition(videoTrack);
    }

    /**
     * Appends one ClipInfo to the track with its trims, then applies image motion, rotation, mark,
     * speed, gain and reverse playback. Afterwards it writes the placed index, trims and in and
     * out points back into clipInfo, so callers reading the ClipInfo see where the clip actually
     * landed.
     */
    public static void rebuildVideoClip(NvsVideoTrack nvsVideoTrack, ClipInfo clipInfo, boolean needAdaptRotation, boolean playInReverse) {
        String filePath = clipInfo.getFilePath();
        NvsVideoClip nvsVideoClip = nvsVideoTrack.appendClip(filePath, clipInfo.getTrimIn(), clipInfo.getTrimOut());
        if (nvsVideoClip == null) {
            return;
        }
        //图片片段
        if (nvsVideoClip.getVideoType() == 1) {
            // Stills get a slow zoom: the end ROI keeps the start ROI's full width and height
            // scaled to 92 percent, centred on the origin.
            nvsVideoClip.setImageMotionMode(2);
            RectF startROIRect = nvsVideoClip.getStartROI();
            RectF endROIRect = nvsVideoClip.getEndROI();
            // Example: a start ROI of left -1, right 1, top 1, bottom -1 gives width 2 and height
            // 2, so the end ROI becomes left -0.92, top 0.92, right 0.92, bottom -0.92.
            float endWidth = Math.abs(startROIRect.left);
            endWidth = endWidth + Math.abs(startROIRect.right);
            float endHeight = Math.abs(startROIRect.top);
            endHeight = endHeight + Math.abs(startROIRect.bottom);
            endROIRect.left = -endWidth * 0.92f / 2;
            endROIRect.top = endHeight * 0.92f / 2;
            endROIRect.right = endWidth * 0.92f / 2;
            endROIRect.bottom = -endHeight * 0.92f / 2;
            nvsVideoClip.setImageMotionROI(startROIRect, endROIRect);
        }
        //设置旋转角度
        if (needAdaptRotation) {
            // The extra rotation is the inverse mapping from getRotation, applied only when the
            // caller asks for rotation to be adapted.
            NvsAVFileInfo avFileInfo = NvsStreamingContext.getInstance().getAVFileInfo(filePath);
            int rotation = getRotation(avFileInfo);
            nvsVideoClip.setExtraVideoRotation(rotation);
        }
        ClipMark lastClipMark = clipInfo.getClipMark();
        if (lastClipMark != null) {
//            添加标签
            applyClipMark(nvsVideoClip, lastClipMark);
        }
        float originAudioGain = mTimelineData.getM_originAudioGain();
        // Speed is changed before the in and out points are copied back, so the stored outPoint
        // reflects the clip's length after the speed change.
        nvsVideoClip.changeSpeed(clipInfo.getSpeed());
        nvsVideoClip.setVolumeGain(originAudioGain, originAudioGain);
        nvsVideoClip.setPlayInReverse(playInReverse);

        clipInfo.setIndex(nvsVideoClip.getIndex());
        clipInfo.changeTrimIn(nvsVideoClip.getTrimIn());
        clipInfo.changeTrimOut(nvsVideoClip.getTrimOut());
        clipInfo.setInPoint(nvsVideoClip.getInPoint());
        clipInfo.setOutPoint(nvsVideoClip.getOutPoint());

    }

    /**
     * Inserts a back-and-forth replay of the half-unit section starting at fxPosition, then cuts
     * the track back to its original length and mutes it. It returns false when the track is
     * shorter than the effect, no clip lies at the position, or a split fails.
     */
    private static boolean doRepeatTimeline(long fxPosition, NvsVideoTrack videoTrack) {
        if (videoTrack == null) {
            return false;
        }
        long originalDuration = videoTrack.getDuration();
        long fxModeDuration = TIME_BASE / 2;
        if (originalDuration < fxModeDuration) {
            return false;
        }
        // The position is pulled back so the whole effect fits. Example: original length 3 *
        // TIME_BASE and fxPosition 2.8 * TIME_BASE gives fxPosition = 3 - 0.5 = 2.5 * TIME_BASE.
        if (originalDuration < (fxPosition + fxModeDuration)) {
            fxPosition = originalDuration - fxModeDuration;
        }
        if (videoTrack.getClipByTimelinePosition(fxPosition) == null) {
            return false;
        }
        // Splitting at both ends isolates the effect section as separate clips whose trims
        // describe exactly the part to replay.
        boolean splitClipSuccess = splitClip(fxPosition, videoTrack);
        if (!splitClipSuccess) {
            return false;
        }
        splitClipSuccess = splitClip(fxPosition + fxModeDuration, videoTrack);
        if (!splitClipSuccess) {
            return false;
        }

        long remainRepeatDuration = fxModeDuration;
        // The range length is fxModeDuration, so this collects only the clips of the effect
        // section starting at fxPosition.
        ArrayList<NvsVideoClip> leftVideoClipArray = getClipRange(fxPosition, fxModeDuration, videoTrack);
        if (leftVideoClipArray.size() < 1) {
            return false;
        }
        ArrayList<Integer> clipSpaceList = new ArrayList<>();
        for (int index = 0; index < leftVideoClipArray.size(); index++) {
            NvsVideoClip nvsVideoClip = leftVideoClipArray.get(index);
            // Each clip contributes source time from its trimIn until the remaining half unit is
            // used up. Example: first clip trims 0..500000 takes all 500000, leaving 0, so the
            // following clips get a length of 0.
            long validDuration = remainRepeatDuration + nvsVideoClip.getTrimIn() < nvsVideoClip.getTrimOut() ? remainRepeatDuration + nvsVideoClip.getTrimIn() : nvsVideoClip.getTrimOut();
            int clipRatio = (int) (validDuration - nvsVideoClip.getTrimIn());
            remainRepeatDuration = remainRepeatDuration - (validDuration - nvsVideoClip.getTrimIn());
            clipSpaceList.add(clipRatio);
        }
        // Copies are inserted after the last collected clip; when that is the track's last clip
        // the index is clamped to count - 1, so copies go before it.
        int insertIndex = leftVideoClipArray.get(leftVideoClipArray.size() - 1).getIndex() + 1;
        insertIndex = insertIndex < videoTrack.getClipCount() ? insertIndex : videoTrack.getClipCount() - 1;
        //执行正序倒序共4次
        for (int repeatTime = 0; repeatTime < 4; repeatTime++) {
            int start = 0;
            int end = leftVideoClipArray.size() - 1;
            int step = 1;
            boolean isReverse = false;
            // Passes 0 and 2 walk the clips backwards and play in reverse, passes 1 and 3 walk
            // forwards, giving reverse, forward, reverse, forward.
            if (repeatTime % 2 == 0) {
                isReverse = true;
                start = leftVideoClipArray.size() - 1;
                end = 0;
                step = -1;
            }
            for (int index = start; isReverse ? index >= end : index <= end; index += step) {
                NvsVideoClip nvsVideoClip = leftVideoClipArray.get(index);
                long cutDuration = clipSpaceList.get(index);
                long validInPoint = nvsVideoClip.getTrimIn();
                long validOutPoint = cutDuration + validInPoint;
                NvsVideoClip repeatClip = videoTrack.insertClip(nvsVideoClip.getFilePath(), validInPoint, validOutPoint, insertIndex);
                if (repeatClip == null) {
                    continue;
                }
                int rotation = nvsVideoClip.getExtraVideoRotation();
                if (rotation != 0) {
                    repeatClip.setExtraVideoRotation(rotation);
                }
                // Copies run at 1.5 times the source clip's speed and inherit any extra rotation
                // so they match the clip they replay.
                repeatClip.changeSpeed(nvsVideoClip.getSpeed() * 1.5, true);
                if (isReverse) {
                    repeatClip.setPlayInReverse(true);
                }
                insertIndex++;
            }
        }
        // Removing everything past the original length keeps the track duration unchanged after
        // the insertions; the whole track is then muted.
        videoTrack.removeRange(originalDuration, videoTrack.getDuration(), false);
        muteVideoTrack(videoTrack);
        return true;
    }

    /**
     * Plays one unit starting at fxPosition at half speed and speeds up neighbouring sections to
     * twice speed to absorb the extra time, then mutes the track. It returns false when the track
     * is shorter than one unit, a split fails, or no clip is found in the slow section.
     */
    private static boolean doSlowMotionTimeline(long fxPosition, NvsVideoTrack videoTrack) {
        if (videoTrack == null) {
            return false;
        }
        long originalDuration = videoTrack.getDuration();
        long fxModeDuration = TIME_BASE;
        if (originalDuration < fxModeDuration) {
            return false;
        }
        if (originalDuration < (fxPosition + fxModeDuration)) {
            fxPosition = originalDuration - fxModeDuration;
        }
        boolean splitClipSuccess = splitClip(fxPosition, videoTrack);
        if (!splitClipSuccess) {
            return false;
        }
        splitClipSuccess = splitClip(fxPosition + fxModeDuration, videoTrack);
        if (!splitClipSuccess) {
            return false;
        }
        long appendFrontDuration;
        long appendAfterDuration;
        long frontDuration;
        //慢放区间前后各取一段加速播放：前段起点frontDuration、时长appendFrontDuration，后段时长appendAfterDuration
        if (fxPosition < TIME_BASE) {
            // Near the start, everything before fxPosition becomes the front section and the after
            // section takes the rest of two units. Example: fxPosition 0.4 * TIME_BASE gives front
            // 0..0.4 and after 1.4..3.0; at the new speeds that is 0.2 + 2 + 0.8 = 3 units, the
            // same as the original 3.
            appendAfterDuration = TIME_BASE - fxPosition + fxModeDuration;
            if (fxPosition + fxModeDuration + appendAfterDuration > originalDuration) {
                appendAfterDuration = originalDuration - (fxPosition + fxModeDuration);
            }
            frontDuration = 0;
            appendFrontDuration = fxPosition;
        } else {
            // Otherwise the after section is one unit, or whatever remains to the end, and the
            // front section takes the rest of two units, capped at fxPosition. Example: fxPosition
            // 3 * TIME_BASE with 10 units total gives front 2..3 and after 4..5, so 0.5 + 2 + 0.5
            // = 3 units, as before.
            appendAfterDuration = fxPosition + fxModeDuration + TIME_BASE > originalDuration ? originalDuration - (fxPosition + fxModeDuration) : TIME_BASE;
            appendFrontDuration = TIME_BASE - appendAfterDuration + fxModeDuration;
            appendFrontDuration = appendFrontDuration > fxPosition ? fxPosition : appendFrontDuration;
            frontDuration = fxPosition - appendFrontDuration;
        }

        // The outer splits are skipped when the front section already starts at 0 or the after
        // section reaches the track end, since those points are already clip boundaries.
        if (fxPosition > appendFrontDuration) {
            splitClip(frontDuration, videoTrack);
        }
        if (fxPosition + fxModeDuration + appendAfterDuration < originalDuration) {
            splitClip(fxPosition + fxModeDuration + appendAfterDuration, videoTrack);
        }

        ArrayList<NvsVideoClip> leftVideoClipArray = getClipRange(fxPosition, fxModeDuration, videoTrack);
        if (leftVideoClipArray.size() < 1) {
            return false;
        }
        ArrayList<NvsVideoClip> frontClipArray = getClipRange(frontDuration, appendFrontDuration, videoTrack);
        ArrayList<NvsVideoClip> rightVideoClipArray = getClipRange(fxPosition + fxModeDuration, appendAfterDuration, videoTrack);

        for (int index = 0; index < leftVideoClipArray.size(); index++) {
            NvsVideoClip nvsVideoClip = leftVideoClipArray.get(index);
            // Halving the speed doubles the slow section's length; the front and after clips are
            // doubled in speed below, halving their lengths.
            nvsVideoClip.changeSpeed(nvsVideoClip.getSpeed() / 2.0d, true);
        }
        for (int index = 0; index < frontClipArray.size(); index++) {
            NvsVideoClip nvsVideoClip = frontClipArray.get(index);
            nvsVideoClip.changeSpeed(nvsVideoClip.getSpeed() * 2.0d, true);
        }
        for (int index = 0; index < rightVideoClipArray.size(); index++) {
            NvsVideoClip nvsVideoClip = rightVideoClipArray.get(index);
            nvsVideoClip.changeSpeed(nvsVideoClip.getSpeed() * 2.0d, true);
        }
        muteVideoTrack(videoTrack);
        return true;
    }

    /**
     * Removes every timeline video effect, then applies the current filter from TimelineData over
     * the whole timeline duration. A null filter name leaves the timeline with no effects.
     */
    public static void resetTimelineFilter(NvsTimeline timeline) {
        //移除已有TimelineFilter
        NvsTimelineVideoFx firstTimelineVideoFx = timeline.getFirstTimelineVideoFx();
        while (firstTimelineVideoFx != null) {
            // removeTimelineVideoFx returns the next effect, so the loop keeps removing until none
            // are left.
            firstTimelineVideoFx = timeline.removeTimelineVideoFx(firstTimelineVideoFx);
        }
        String currentFilterName = mTimelineData.getM_filterName();
        if (currentFilterName != null) {
            if (filterIsBuiltIn(currentFilterName)) {
                timeline.addBuiltinTimelineVideoFx(0, timeline.getDuration(), currentFilterName);
            } else {
                timeline.addPackagedTimelineVideoFx(0, timeline.getDuration(), currentFilterName);
            }
        }
    }

    /**
     * True when filterName matches one of the SDK's built-in video effect names. A missing
     * streaming context also returns true, which routes the caller to the built-in add path.
     */
    public static boolean filterIsBuiltIn(String filterName) {
        NvsStreamingContext nvsStreamingContext = NvsStreamingContext.getInstance();
        if (nvsStreamingContext == null) {
            return true;
        }
        //是否是获取自带滤镜名称列表
        for (String string : nvsStreamingContext.getAllBuiltinVideoFxNames()) {
            if (filterName.equals(string)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Re-adds the stored time filters. A filter recorded in a different reverse state than the
     * current mode is mirrored across the timeline; only mode 3 counts as reverse.
     */
    public static void rebuildTimelineFilter(ArrayList<TimeFilterInfo> filterInfoArrayList, NvsTimeline timeline, int playMode) {
        if (filterInfoArrayList == null) {
            return;
        }
        boolean addInReverseMode = playMode == 3 ? true : false;
        for (int index = 0; index < filterInfoArrayList.size(); index++) {
            TimeFilterInfo timeFilterInfo = filterInfoArrayList.get(index);
            long inPointVideo = timeFilterInfo.getInPoint();
            long durationVideo = timeFilterInfo.getOutPoint() - timeFilterInfo.getInPoint();
            if (timeFilterInfo.addInReverseMode() != addInReverseMode) {
                // Example: timeline 10 units and a filter at 2..3 recorded in forward mode,
                // rebuilt in reverse mode, gives inPoint 10 - 3 = 7 with the same duration, so it
                // covers 7..8.
                inPointVideo = timeline.getDuration() - timeFilterInfo.getOutPoint();
            }
            // Only "Video Echo", compared ignoring case, is added as a built-in effect; every
            // other name is treated as an installed package id.
            if ("Video Echo".equalsIgnoreCase(timeFilterInfo.getName())) {
                timeline.addBuiltinTimelineVideoFx(inPointVideo, durationVideo, timeFilterInfo.getName());
            } else {
                timeline.addPackagedTimelineVideoFx(inPointVideo, durationVideo, timeFilterInfo.getName());
            }
        }
    }

    /**
     * Removes every animated sticker from the timeline, then adds them back from
     * stickerInfoArrayList.
     */
    public static void recoveryStickerTimeline(NvsTimeline timeline, ArrayList<StickerInfo> stickerInfoArrayList) {
        if (timeline == null) {
            return;
        }
        NvsTimelineAnimatedSticker firstAnimateSticker = timeline.getFirstAnimatedSticker();
        if (firstAnimateSticker != null) {
            NvsTimelineAnimatedSticker nextSticker = firstAnimateSticker;
            while (nextSticker != timeline.getLastAnimatedSticker()) {
                // The next sticker is fetched before the current one is removed, since it cannot
                // be looked up from a removed sticker; the last one is removed after the loop.
                nextSticker = timeline.getNextAnimatedSticker(nextSticker);
                timeline.removeAnimatedSticker(firstAnimateSticker);
                firstAnimateSticker = nextSticker;
            }
            timeline.removeAnimatedSticker(firstAnimateSticker);
        }
        rebuildStickerTimeline(timeline, stickerInfoArrayList);
    }

    /**
     * Adds one sticker per non-null entry with its in point, length and package id, then restores
     * flip, scale, rotation and translation. Volume is set only for stickers marked as having
     * audio, and entries the timeline rejects are skipped.
     */
    public static void rebuildStickerTimeline(NvsTimeline timeline, ArrayList<StickerInfo> stickerInfoArrayList) {
        if (timeline == null || stickerInfoArrayList == null) {
            return;
        }
        for (int index = 0; index < stickerInfoArrayList.size(); index++) {
            StickerInfo stickerInfo = stickerInfoArrayList.get(index);
            if (stickerInfo == null) {
                continue;
            }
            NvsAnimatedSticker nvsAnimatedSticker = timeline.addAnimatedSticker(stickerInfo.getStickerInPoint()
                    , stickerInfo.getStickerOutPoint() - stickerInfo.getStickerInPoint(), stickerInfo.getStickerId());
            if (nvsAnimatedSticker == null) {
                continue;
            }
            nvsAnimatedSticker.setHorizontalFlip(stickerInfo.getStickerHorizontalFlip());
            nvsAnimatedSticker.setScale(stickerInfo.getStickeScale());
            nvsAnimatedSticker.setRotationZ(stickerInfo.getStickeRotation());
            nvsAnimatedSticker.setTranslation(stickerInfo.getStickeTranslation());
            if (stickerInfo.isStickerHasAudio()) {
                nvsAnimatedSticker.setVolumeGain(stickerInfo.getStickerVolume().leftVolume,
                        stickerInfo.getStickerVolume().rightVolume);
            }
        }
    }

    /**
     * Removes every timeline caption, fetching each successor before removal, then rebuilds
     * captions from captionInfos.
     */
    public static void recoveryCaptionTimeline(NvsTimeline timeline, ArrayList<CaptionInfo> captionInfos) {
        if (timeline == null) {
            return;
        }
        NvsTimelineCaption firstCaption = timeline.getFirstCaption();
        if (firstCaption != null) {
            NvsTimelineCaption preCaption = firstCaption;
            while (preCaption != timeline.getLastCaption()) {
                preCaption = timeline.getNextCaption(firstCaption);
                timeline.removeCaption(firstCaption);
                firstCaption = preCaption;
            }
            timeline.removeCaption(firstCaption);
        }
        rebuildCaptionTimeline(timeline, captionInfos);
    }

    /**
     * Adds each caption with its text, time span and style id, then restores anchor, colour,
     * rotation, scale, font size and translation. A caption the timeline rejects is skipped,
     * leaving the rest intact.
     */
    public static void rebuildCaptionTimeline(NvsTimeline timeline, ArrayList<CaptionInfo> captionInfos) {
        if (timeline == null) {
            return;
        }
        if (captionInfos == null) {
            return;
        }
        for (int index = 0; index < captionInfos.size(); index++) {
            CaptionInfo captionInfo = captionInfos.get(index);
            NvsCaption nvsTimelineCaption = timeline.addCaption(captionInfo.getCaptionText(), captionInfo.getCaptionInPoint()
                    , captionInfo.getCaptionOutPoint() - captionInfo.getCaptionInPoint(), captionInfo.getCaptionSytle());
            if (nvsTimelineCaption == null) {
                continue;
            }
            nvsTimelineCaption.setAnchorPoint(captionInfo.getCaptionAnchor());
            nvsTimelineCaption.setTextColor(captionInfo.getCaptionColor());
            nvsTimelineCaption.setRotationZ(captionInfo.getCaptionRotation());
            nvsTimelineCaption.setScaleX(captionInfo.getCaptionScaleX());
            nvsTimelineCaption.setScaleY(captionInfo.getCaptionScaleY());
            nvsTimelineCaption.setFontSize(captionInfo.getCaptionSize());
            nvsTimelineCaption.setCaptionTranslation(captionInfo.getCaptionTranslation());
        }
    }

    /**
     * Clears the music track and, when TimelineData holds music, appends the music file repeatedly
     * until the music track is at least as long as the video track. The last copy can run past the
     * video end, since it is not cut here.
     */
    public static void resetMusic(NvsVideoTrack videoTrack, NvsAudioTrack musicTrack) {
        if (videoTrack == null || musicTrack == null) {
            return;
        }
        musicTrack.removeAllClips();
        MusicInfo musicInfo = mTimelineData.getM_music();
        if (musicInfo == null) {
            return;
        }
        NvsClip musicClip;
        // The loop ends only once the track grows, or the append fails; a failed append returns at
        // once, so an unreadable file cannot loop forever.
        while (musicTrack.getDuration() < videoTrack.getDuration()) {
            long mTrimIn = musicInfo.getTrimIn();
            long mTrimOut = musicInfo.getTrimOut();
            musicClip = musicTrack.appendClip(musicInfo.getM_filePath());
            if (musicClip == null) {
                return;
            }

            if (mTrimIn > 0) {
                // Stored trims are multiplied by 1000 before use. trimOut is applied only when it
                // is positive and greater than trimIn, otherwise the clip runs to its source end.
                musicClip.changeTrimInPoint(mTrimIn * 1000L, true);
            }
            if (mTrimOut > 0 && mTrimOut > mTrimIn) {
                musicClip.changeTrimOutPoint(mTrimOut * 1000L, true);
            }

            float musicSoundGain = mTimelineData.getM_musicSoundGain();
            if (musicSoundGain >= 0) {
                // A negative gain means no gain is set, leaving the clip at its default volume.
                musicClip.setVolumeGain(musicSoundGain, musicSoundGain);
            }
        }
    }

    /**
     * Clears the dubbing track and places every non-null recording at its own timeline in point,
     * with its volume and optional voice effect.
     */
    private static void resetDubbing(NvsAudioTrack dubbingTrack) {
        if (dubbingTrack == null) {
            return;
        }
        dubbingTrack.removeAllClips();
//        添加录音
        ArrayList<RecordAudioInfo> recordAudioInfoArrayList = mTimelineData.getRecordAudioData();
        for (int i = 0; i < recordAudioInfoArrayList.size(); i++) {
            RecordAudioInfo recordAudioInfo = recordAudioInfoArrayList.get(i);
            if (recordAudioInfo == null) {
                continue;
            }
            // The trim-out is trimIn plus the recording's timeline span. Example: inPoint 5,
            // outPoint 8 and trimIn 1 (in TIME_BASE units) play source 1..4 at timeline 5..8.
            NvsAudioClip dubbingAudioClip = dubbingTrack.addClip(recordAudioInfo.getPath(), recordAudioInfo.getInPoint()
                    , recordAudioInfo.getTrimIn(), recordAudioInfo.getOutPoint() - recordAudioInfo.getInPoint() + recordAudioInfo.getTrimIn());
            if (dubbingAudioClip != null) {
                dubbingAudioClip.setVolumeGain(recordAudioInfo.getVolume(), recordAudioInfo.getVolume());
                if (recordAudioInfo.getFxID() != null && !"None".equals(recordAudioInfo.getFxID())) {
                    dubbingAudioClip.appendFx(recordAudioInfo.getFxID());
                }
            }
        }

    }

    /**
     * 根据分辨率档位获取视频尺寸
     */
    public static NvsSize getVideoResolution(int resolutionGrade) {
        // Maps a resolution grade to a size: 2 gives 1280x720, 4 gives 720x720, 8 gives 720x1280
        // and 1 gives 812x720. Any other grade keeps the 720x1280 default.
        NvsSize videoRes = new NvsSize(720, 1280);
        if (resolutionGrade == 2) {
            videoRes.width = (1280);
            videoRes.height = 720;
        } else if(resolutionGrade == 4){
            videoRes.width = (720);
            videoRes.height = 720;
        } else if(resolutionGrade == 8){
            videoRes.width = (720);
            videoRes.height = 1280;
        }
        else if(resolutionGrade == 1){
            videoRes.width = 812;
            videoRes.height = 720;
        }
        return videoRes;
    }


    /**
     * Grabs a frame at time using a 1:1 aspect ratio, or returns null when the streaming context
     * is missing.
     */
    public static Bitmap getImageFromTime(NvsTimeline timeline, long time) {
        NvsRational aspectRatio = new NvsRational(1, 1);
        NvsStreamingContext nvsStreamingContext = NvsStreamingContext.getInstance();
        if (null == nvsStreamingContext) {
            return null;
        }
        Bitmap imageFromTimeline = nvsStreamingContext.grabImageFromTimeline(timeline, time, aspectRatio);
        return imageFromTimeline;
    }

    /**
     * Sets the same gain on both channels of every video clip; a null track is ignored.
     */
    public static void changeVolGain(NvsVideoTrack nvsVideoTrack, float gain) {
        if (null == nvsVideoTrack) {
            return;
        }
        for (int i = 0; i < nvsVideoTrack.getClipCount(); i++) {
            nvsVideoTrack.getClipByIndex(i).setVolumeGain(gain, gain);
        }
    }

    /**
     * Audio-track version of changeVolGain, applying one gain to both channels of every clip.
     */
    public static void changeVolGain(NvsAudioTrack nvsAudioTrack, float gain) {
        if (null == nvsAudioTrack) {
            return;
        }
        for (int i = 0; i < nvsAudioTrack.getClipCount(); i++) {
            nvsAudioTrack.getClipByIndex(i).setVolumeGain(gain, gain);
        }
    }

    /**
     * Uses the playback position of the streaming context to find the current clip on video track
     * 0, returning 0 when the timeline or context is missing.
     */
    public static int getCurrentClipIndex(NvsTimeline mNvsTimeline) {
        if (mNvsTimeline == null || NvsStreamingContext.getInstance() == null) {
            return 0;
        }
        long currentTimelinePosition = NvsStreamingContext.getInstance().getTimelineCurrentPosition(mNvsTimeline);
        return getClipIndexByTimelinePosition(mNvsTimeline, currentTimelinePosition);
    }

    /**
     * Sums the lengths of all clips before clipIndex on video track 0. Index 0 or below, or one
     * past the last clip, returns 0. Example: clips of 2, 3 and 1 units with index 2 give 5 units.
     */
    public static long getCurrentTimelinePositionByClipIndex(NvsTimeline mNvsTimeline, int clipIndex) {
        if (mNvsTimeline == null || clipIndex <= 0) {
            return 0;
        }
        NvsVideoTrack videoTrack = mNvsTimeline.getVideoTrackByIndex(0);
        if (videoTrack == null) {
            return 0;
        }
        if (clipIndex >= videoTrack.getClipCount()) {
            return 0;
        }
        int duration = 0;
        for(int i = 0; i < clipIndex; i++) {

            NvsClip clip = videoTrack.getClipByIndex(i);
            if (clip == null) {
                continue;
            }

            long clipDuration = clip.getOutPoint() - clip.getInPoint();
            duration = (int) (duration + clipDuration);
        }

        return duration;
    }

    /**
     * Returns outPoint - inPoint of the clip at clipIndex on video track 0, or 0 for a missing
     * timeline, track or clip, or an index out of range.
     */
    public static long getCurrentClipDurationByClipIndex(NvsTimeline mNvsTimeline, int clipIndex) {
        if (mNvsTimeline == null || clipIndex < 0) {
            return 0;
        }
        NvsVideoTrack videoTrack = mNvsTimeline.getVideoTrackByIndex(0);
        if (videoTrack == null) {
            return 0;
        }
        if (clipIndex >= videoTrack.getClipCount()) {
            return 0;
        }
        NvsClip clip = videoTrack.getClipByIndex(clipIndex);
        if (clip == null) {
            return 0;
        }
        long clipDuration = clip.getOutPoint() - clip.getInPoint();
        return clipDuration;
    }

    /**
     * Returns the first clip whose cumulative end reaches the position, so a position exactly on a
     * boundary belongs to the earlier clip. Example: clips of 2 and 3 units map position 2 to
     * index 0 and 2.5 to index 1; positions past the end fall back to 0.
     */
    public static int getClipIndexByTimelinePosition(NvsTimeline timeline, long currentTimelinePosition) {
        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
        if (videoTrack == null) {
            return 0;
        }
        int result = 0;
        long durationCount = 0;
        for (int i = 0; i < videoTrack.getClipCount(); i++) {
            NvsClip clip = videoTrack.getClipByIndex(i);
            if (clip != null) {
                long clipDuration = clip.getOutPoint() - clip.getInPoint();
                durationCount += clipDuration;
            }
            if (durationCount >= currentTimelinePosition) {
                return i;
            }
        }
        return result;
    }

    /**
     * 标签管理
     */
    public static NvsClipCaption applyClipMark(NvsVideoTrack videoTrack, int clipIndex, ClipMark clipMark) {
        // Looks up the clip at clipIndex and delegates to the clip overload; a null track or an
        // index outside 0..count-1 returns null without touching any clip.
        if (null == videoTrack || 0 > clipIndex) {
            Log.e(TAG, "applyMark error clipMark 异常");
            return null;
        }
        int clipCount = videoTrack.getClipCount();
        if (clipIndex < 0 || clipIndex >= clipCount) {
            return null;
        }
        final NvsVideoClip videoClip = videoTrack.getClipByIndex(clipIndex);
        return applyClipMark(videoClip, clipMark);
    }

    /**
     * 标签管理
     */
    public static NvsClipCaption applyClipMark(NvsVideoClip videoClip, ClipMark clipMark) {
        // Removes this clip's earlier mark captions, then adds a caption for clipMark when it has
        // a tag name. Returns the new caption, or null when there is no clip, no tag name, or the
        // caption cannot be added.
        if (null == videoClip) {
            Log.e(TAG, "applyMark error videoClip == null");
            return null;
        }
        //移除已有重复标签
        NvsClipCaption lastCaption = videoClip.getLastCaption();
        // Captions are walked from last to first and the previous one is fetched before any
        // removal. Only captions whose style package id equals markStyleId are removed, so other
        // captions stay; before the first mark is added nothing is removed.
        while (null != lastCaption) {
            NvsClipCaption preCaption = videoClip.getPrevCaption(lastCaption);
            if (!TextUtils.isEmpty(markStyleId) && TextUtils.equals(markStyleId,
                    lastCaption.getCaptionStylePackageId())) {
                videoClip.removeCaption(lastCaption);
            }
            lastCaption = preCaption;
        }
        //打标规则
        if (null != clipMark && !TextUtils.isEmpty(clipMark.getTagName())) {
            //添加标签
            StringBuilder captionStyleId = new StringBuilder();
            boolean isSuccess = AssetManager.installAsset("assets:/common/captionstyle/4B020B17-1C5E-4171-B25C-EEC293D545F7.2.captionstyle",
                    "", NvsAssetPackageManager.ASSET_PACKAGE_TYPE_CAPTIONSTYLE, captionStyleId);
            // markStyleId is updated even when installation reports failure, using whatever id the
            // call left in the builder.
            markStyleId = captionStyleId.toString();
            // A failed install falls back to an empty style id, so the caption is still added
            // without the mark style.
            String finalStyleId = isSuccess ? captionStyleId.toString() : "";
            long duration = clipMark.getRealDuration();
            NvsClipCaption nvsClipCaption = videoClip.addCaption(clipMark.getTagName(), clipMark.getClipInPoint(), duration, finalStyleId);
            if (nvsClipCaption == null) {
                Log.e(TAG, "applyMark error clipMark 异常 添加的clipCaption==null");
                return null;
            }
            // The same scale is used for both axes, and translation is applied only when one was
            // stored.
            nvsClipCaption.setScaleX(clipMark.getScale());
            nvsClipCaption.setScaleY(clipMark.getScale());
            if (clipMark.getTrans() != null) {
                nvsClipCaption.setCaptionTranslation(clipMark.getTrans());
            }
            return nvsClipCaption;
        } else {
            // A null mark or empty tag name still clears the clip's existing mark captions, so
            // passing null is how a mark is removed.
            Log.e(TAG, "applyMark error clipMark 异常 已执行当前clip清空caption操作");
            return null;
        }
    }

    /**
     * 将所有标签添加到片段 里面 没有预览功能
     */
    public static void applyClipMark(NvsTimeline timeline, List<ClipInfo> clipInfoArray) {
        // Pairs position i in clipInfoArray with clip i on video track 0 and applies or clears
        // each mark. Entries beyond the clip count are rejected by the index check.
        if (null == timeline || null == timeline.getVideoTrackByIndex(0) || null == clipInfoArray
                || clipInfoArray.isEmpty()) {
            return;
        }
        NvsVideoTrack videoTrackByIndex = timeline.getVideoTrackByIndex(0);
        if (videoTrackByIndex == null) {
            Log.e(TAG, "applyMark error clipMark 异常");
            return;
        }
        for (int i = 0; i < clipInfoArray.size(); i++) {
            ClipMark clipMark = clipInfoArray.get(i).getClipMark();
            applyClipMark(videoTrackByIndex, i, clipMark);
        }
    }

    /**
     * Creates a new timeline with the same width and height at 25 fps, 44100 Hz stereo, and
     * rebuilds it from the shared TimelineData without an original-audio track. Returns null when
     * the context, source timeline or any new track is missing.
     */
    public static NvsTimeline copyTimeline(NvsStreamingContext streamingContext, NvsTimeline mNvsTimeline) {
        if (streamingContext == null || mNvsTimeline == null) {
            return null;
        }
        NvsAudioResolution audioRes = new NvsAudioResolution();
        audioRes.sampleRate = 44100;
        audioRes.channelCount = 2;
        NvsVideoResolution videoRes = new NvsVideoResolution();
        videoRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        videoRes.imageWidth = mNvsTimeline.getVideoRes().imageWidth;
        videoRes.imageHeight = mNvsTimeline.getVideoRes().imageHeight;
        NvsTimeline copyTimeline = streamingContext.createTimeline(videoRes, videoFps, audioRes);
        if (null == copyTimeline) {
            return null;
        }
        NvsVideoTrack videoTrack = copyTimeline.appendVideoTrack();
        if (null == videoTrack) {
            return null;
        }
        // This audio track is removed again by rebuildTimeline, which replaces all audio tracks
        // with music and dubbing tracks.
        NvsAudioTrack appendAudioTrack = copyTimeline.appendAudioTrack();
        if (null == appendAudioTrack) {
            return null;
        }
        TimelineData mTimelineData = TimelineUtil.mTimelineData;
        TimeFxInfo timeFxInfo = mTimelineData.getM_timeFxInfo();
        rebuildTimeline(copyTimeline, videoTrack, mTimelineData.isM_needRotate()
                , timeFxInfo.getTimeFxMode(), timeFxInfo.getTimelineFxPosition(), mTimelineData.getM_timeFilterInfos());
        return copyTimeline;
    }

    /**
     * Sizes the live window from the screen: grade 1 fills the screen width with height from the
     * timeline's aspect ratio. Example: width 1080 and timeline 812x720 give 1080 * 720 / 812 =
     * 957 after integer division. All other grades fill the screen height at 9:16, so a height of
     * 2340 gives width 1316.
     */
    public static void setLiveWindowRatio(int resolution, NvsLiveWindow mLiveWindow, NvsTimeline timelineR) {
        ViewGroup.LayoutParams layoutParams = mLiveWindow.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        switch (resolution) {
            case 1:
                int imageHeight = timelineR.getVideoRes().imageHeight;
                int imageWidth = timelineR.getVideoRes().imageWidth;
                layoutParams.width = screenWidth;
                layoutParams.height = screenWidth * imageHeight / imageWidth;
                break;
            case 8:
                layoutParams.height = screenHeight;
                layoutParams.width = (int) (layoutParams.height * 9.0 / 16);
                break;
            default:
                layoutParams.height = screenHeight;
                layoutParams.width = (int) (layoutParams.height * 9.0 / 16);
                break;
        }
        mLiveWindow.setLayoutParams(layoutParams);
    }

    /**
     * Ensures a clip boundary at splitPoint. It returns true when a clip already starts there,
     * false when no clip covers the position, and otherwise the track's own split result.
     */
    public static boolean splitClip(long splitPoint, NvsVideoTrack videoTrack) {
        if (videoTrack == null) {
            return false;
        }
        NvsClip clip = videoTrack.getClipByTimelinePosition(splitPoint);
        if (clip == null) {
            return false;
        }
        if (clip.getInPoint() != splitPoint) {
            return videoTrack.splitClip(clip.getIndex(), splitPoint);
        }
        return true;
    }

    /**
     * Sets both channel gains to 0 on every clip of the track; always true unless the track is
     * null.
     */
    private static boolean muteVideoTrack(NvsVideoTrack videoTrack) {
        if (videoTrack == null) {
            return false;
        }
        for (int i = 0; i < videoTrack.getClipCount(); i++) {
            NvsClip clip = videoTrack.getClipByIndex(i);
            if (clip != null) {
                clip.setVolumeGain(0, 0);
            }
        }
        return true;
    }

    /**
     * Clears the built-in transition at every clip index by passing a null name; the track must
     * not be null here.
     */
    public static void removeAllTransition(NvsVideoTrack videoTrack) {
        for (int j = 0; j < videoTrack.getClipCount(); j++) {
            videoTrack.setBuiltinTransition(j, null);
        }
    }

    /**
     * Sets the same packaged transition at every clip index; a null track or empty name does
     * nothing.
     */
    public static void addAllTransition(NvsVideoTrack videoTrack, String transitionName) {
        if (videoTrack == null || TextUtils.isEmpty(transitionName)) {
            return;
        }
        for (int j = 0; j < videoTrack.getClipCount(); j++) {
            videoTrack.setPackagedTransition(j, transitionName);
        }
    }

    public static void removeAllTransition(NvsAudioTrack audioTrack) {
        for (int j = 0; j < audioTrack.getClipCount(); j++) {
            audioTrack.setBuiltinTransition(j, null);
        }
    }

    /**
     * Walks clip by clip from startPoint by jumping to each clip's out point, collecting clips
     * until the span is covered or no clip is found. The clip containing startPoint is included
     * even when it begins earlier. Example: clips 0..2 and 2..5 with start 1 and duration 2 return
     * both clips.
     */
    private static ArrayList<NvsVideoClip> getClipRange(long startPoint, long duration, NvsVideoTrack videoTrack) {
        ArrayList<NvsVideoClip> clipArray = new ArrayList<>();
        long indexPoint = startPoint;
        while (indexPoint < (startPoint + duration)) {
            NvsClip videoClip = videoTrack.getClipByTimelinePosition(indexPoint);
            if (videoClip == null) {
                break;
            }
            indexPoint = videoClip.getOutPoint();
            clipArray.add((NvsVideoClip) videoClip);
        }
        return clipArray;
    }

    /**
     * Returns the extra rotation for the first video stream: 1 and 3 are swapped, 2 stays 2, and
     * other values pass through. A missing info or no video stream gives 0.
     */
    private static int getRotation(NvsAVFileInfo nvsAvInfo) {
        int result = 0;
        if (nvsAvInfo == null || nvsAvInfo.getVideoStreamCount() <= 0) {
            return result;
        }
        int rotation = nvsAvInfo.getVideoStreamRotation(0);
        switch (rotation) {
            case 1:
                result = 3;
                break;
            case 2:
                result = 2;
                break;
            case 3:
                result = 1;
                break;
            default:
                result = rotation;
                break;
        }
        return result;
    }

    /**
     * Collects every clip caption on video track 0, clip by clip, wrapping each with its clip's in
     * and out points. The timeline must not be null, though a missing track or no clips give an
     * empty list.
     */
    public static List<ITrackClip> getCaptionList(NvsTimeline mNvsTimeline) {
        NvsVideoTrack videoTrack = mNvsTimeline.getVideoTrackByIndex(0);
        List<ITrackClip> iTrackClips = new ArrayList<>();
        if (videoTrack == null) {
            return iTrackClips;
        }
        int clipCount = videoTrack.getClipCount();
        if (clipCount <= 0) {
            return iTrackClips;
        }
        for (int index = 0; index < clipCount; index++) {
            NvsVideoClip clipByIndex = videoTrack.getClipByIndex(index);
            NvsClipCaption firstCaption = clipByIndex.getFirstCaption();
            while (firstCaption != null) {
                iTrackClips.add(CaptionClip.create(firstCaption, clipByIndex.getInPoint(), clipByIndex.getOutPoint()));
                firstCaption = clipByIndex.getNextCaption(firstCaption);
            }
        }
        return iTrackClips;
    }

    /**
     * 获取Mask的所有标签列表
     */
    public static List<LabelInfo> getLabelInfoFromClipInfoList(List<ClipInfo> clipInfoList) {
        // Builds one LabelInfo per clip whose mark has a non-empty tag id, storing the mark as
        // JSON. Clips without a mark or tag id are skipped, so the result can be shorter than the
        // input.
        List<LabelInfo> labelInfoList = new ArrayList<>();
        if (clipInfoList != null) {
            for (int i = 0; i < clipInfoList.size(); i++) {
                ClipMark clipMark = clipInfoList.get(i).getClipMark();
                if (clipMark != null && !TextUtils.isEmpty(clipMark.getTagId())) {
                    LabelInfo info = new LabelInfo();
                    info.setLabelId(clipMark.getTagId());
                    info.setLabelInfo(GsonUtils.toJson(clipMark));
                    labelInfoList.add(info);
                }
            }
        }
        return labelInfoList;
    }

    /**
     * 按视频比例缩放到LiveWindow容器内的尺寸
     */
    public static NvsSize getLiveWindowSize(NvsSize videoSize, NvsSize liveViewSize, boolean isVerticalAlign) {
        // A portrait video with vertical alignment returns liveViewSize itself, not a copy.
        // Otherwise the video is scaled to fit and clamped to the container. Example: video
        // 1280x720 in 1080x1920 is width-limited, giving height 720 * 1080 / 1280 = 607 and width
        // 1080.
        if (videoSize.height > videoSize.width && isVerticalAlign) {
            return liveViewSize;
        }

        NvsSize targetSize = new NvsSize(videoSize.width, videoSize.height);
        float scaleWidth = (float) liveViewSize.width / targetSize.width;
        float scaleHeight = (float) liveViewSize.height / targetSize.height;

        if (scaleWidth < scaleHeight) {
            targetSize.height = targetSize.height * liveViewSize.width / targetSize.width;
            targetSize.width = liveViewSize.width;
            if (targetSize.height > liveViewSize.height) {
                targetSize.height = liveViewSize.height;
            }
        } else {
            targetSize.width = targetSize.width * liveViewSize.height / targetSize.height;
            targetSize.height = liveViewSize.height;

            if (targetSize.width > liveViewSize.width) {
                targetSize.width = liveViewSize.width;
            }
        }
        return targetSize;
    }

    /**
     * Reads brush/brush_color.json from assets into a map keyed by id; a later entry with the same
     * id replaces an earlier one, and TreeMap iteration is in ascending id order.
     */
    public static Map<Integer, BrushColor> listBrushColorFromJson(Context context) {
        Map<Integer, BrushColor> brushColors = new TreeMap<>();
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getAssets().open("brush/brush_color.json"), "utf-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;
            StringBuilder Result = new StringBuilder();
            while ((line = bufReader.readLine()) != null)
                Result.append(line);
            bufReader.close();
            inputReader.close();
            JSONObject json = new JSONObject(Result.toString());
            JSONArray brush_color_arr = json.getJSONArray("brush_color");
            for (int index = 0; index < brush_color_arr.length(); index++) {
                JSONObject elementObj = brush_color_arr.getJSONObject(index);
                BrushColor newBrushColor = new BrushColor();
                newBrushColor.id = elementObj.getInt("id");
                newBrushColor.color = Color.parseColor(elementObj.getString("color"));
                newBrushColor.color_caf_path1 = elementObj.getString("color_caf_path1");
                newBrushColor.color_caf_path2 = elementObj.getString("color_caf_path2");
                newBrushColor.color_caf_width1 = elementObj.getInt("color_caf_width1");
                newBrushColor.color_caf_height1 = elementObj.getInt("color_caf_height1");
                newBrushColor.color_caf_width2 = elementObj.getInt("color_caf_width2");
                newBrushColor.color_caf_height2 = elementObj.getInt("color_caf_height2");
                brushColors.put(newBrushColor.id, newBrushColor);
            }
        } catch (IOException e) {
            Log.e(TAG, "fail to listBrushColorFromJson IOException", e);
            return brushColors;
        } catch (JSONException e) {
            Log.e(TAG, "fail to listBrushColorFromJson JSONException", e);
            return brushColors;
        }
        return brushColors;
    }

    /**
     * Reads brush/brush_style.json from assets into a map keyed by id with each style's fill and
     * stroke settings. As with colours, parse errors return whatever was read before the failure.
     */
    public static Map<Integer, BrushStyle> listBrushStyleFromJson(Context context) {
        Map<Integer, BrushStyle> brushStyles = new TreeMap<>();
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getAssets().open("brush/brush_style.json"), "utf-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;
            StringBuilder Result = new StringBuilder();
            while ((line = bufReader.readLine()) != null)
                Result.append(line);
            bufReader.close();
            inputReader.close();
            JSONObject json = new JSONObject(Result.toString());
            JSONArray brush_style_arr = json.getJSONArray("brush_style");
            for (int index = 0; index < brush_style_arr.length(); index++) {
                JSONObject elementObj = brush_style_arr.getJSONObject(index);
                BrushStyle newBrushStyle = new BrushStyle();
                newBrushStyle.id = (elementObj.getInt("id"));
                newBrushStyle.fill_mode = (elementObj.getString("fill_mode"));
                newBrushStyle.stroke_width = ((float) elementObj.getDouble("stroke_width"));
                newBrushStyle.stroke_analog_amplitude = ((float) elementObj.getDouble("stroke_analog_amplitude"));
                newBrushStyle.stroke_animated = (elementObj.getBoolean("stroke_animated"));
                newBrushStyle.stroke_cap_style = (elementObj.getInt("stroke_cap_style"));
                newBrushStyle.stroke_analog_type = (elementObj.getInt("stroke_analog_type"));
                newBrushStyle.stroke_analog_period = (elementObj.getInt("stroke_analog_period"));
                newBrushStyle.stroke_jone_style = (elementObj.getInt("stroke_jone_style"));
                newBrushStyle.stroke_texture_warp_type = (elementObj.getInt("stroke_texture_warp_type"));
                newBrushStyle.stroke_animation_speed = ((float) elementObj.getDouble("stroke_animation_speed"));
                // Ids 0 to 4 each take a drawable from ContextCompat.getDrawable with the matching brush_icon mipmap;
                // any other id leaves drawable unset.
                if (newBrushStyle.id == 0) {
                    newBrushStyle.drawable = ContextCompat.getDrawable(context, R.mipmap.brush_icon_1);
                } else if (newBrushStyle.id == 1) {
                    newBrushStyle.drawable = ContextCompat.getDrawable(context, R.mipmap.brush_icon_2);
                } else if (newBrushStyle.id == 2) {
                    newBrushStyle.drawable = ContextCompat.getDrawable(context, R.mipmap.brush_icon_3);
                } else if (newBrushStyle.id == 3) {
                    newBrushStyle.drawable = ContextCompat.getDrawable(context, R.mipmap.brush_icon_4);
                } else if (newBrushStyle.id == 4) {
                    newBrushStyle.drawable = ContextCompat.getDrawable(context, R.mipmap.brush_icon_5);
                }
                brushStyles.put(newBrushStyle.id, newBrushStyle);
            }
        } catch (IOException e) {
            Log.e(TAG, "fail to listBrushStyleFromJson IOException", e);
            return brushStyles;
        } catch (JSONException e) {
            Log.e(TAG, "fail to listBrushStyleFromJson JSONException", e);
            return brushStyles;
        }
        return brushStyles;
    }
}
