/*
 * Manages draft folders and saves timelines to them. Draft paths live in static strings, where an
 * empty string means "not set yet." The current draft is a folder named drafts/<timestamp> under
 * PathUtils.ExternalCacheDir, with videoCache and audioCache subfolders, while shared assets go
 * into a commonDrafts folder. The getters create a path lazily when it is empty. saveDraftToLocal
 * copies the files the shared TimelineData refers to into these folders, rewrites its paths to
 * point at the copies, and writes draft.json. readDraftToLocal parses such a file back into a
 * TimelineData.
 */
package com.cn.ralvazo.jdy.utils;

import android.text.TextUtils;

import com.cn.ralvazo.jdy.captureAndEdit.utils.ClipInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.StickerInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 草稿箱相关文件操作
 */
public class DraftUtils {
    private static final String TAG = "DraftUtils";
    /**
     * getDraftJsonList uses this name to decide which draft folders are valid. saveDraftToLocal
     * writes the same name as a literal string, so the two must stay equal.
     */
    private static final String draftName = "draft.json";
    public static final String draftRootDir = "drafts";
    public static final String draftVideoCacheFolder = "videoCache";
    public static final String draftAudioCacheFolder = "audioCache";
    public static final String draftCommomDir = "commonDrafts";

    public static final String draftCoverName = "cover.png";
    // 首帧图片名字
    public static final String videoFirstFrameName = "firstFramePhoto.png";

    /**
     * Holds the object that TimelineData.instance() returned when this class loaded; saving copies
     * and serializes that object.
     */
    private static TimelineData mTimelineData = TimelineData.instance();

    // 草稿箱视频缓存路径（String类型）
    private static String mDraftVideoCacheDir = "";
    // 公共草稿路径（String类型）
    private static String mCommonDraftFileDir = "";
    // 当前草稿箱路径（String类型）（每个草稿有一个的唯一id）
    private static String mCurrentDraftDir = "";
    //草稿箱音频缓存路径（String类型）
    private static String mDraftAudioFileDir = "";

    /**
     * clear Draft Directory
     */
    public static void clearDraftDirectory() {
        // Emptying all four paths makes the next createDraftRelativeDirectory start a fresh
        // timestamped draft instead of returning early.
        mDraftVideoCacheDir = "";
        mCommonDraftFileDir = "";
        mCurrentDraftDir = "";
        mDraftAudioFileDir = "";
    }

    /**
     * create draft Relative Directory
     */
    public static void createDraftRelativeDirectory() {
        // A non-empty current draft path means this draft's folders are already set, so repeated
        // calls do not start a new timestamped draft.
        if (!TextUtils.isEmpty(mCurrentDraftDir)) {
            return;
        }

        // 创建公共草稿箱路径
        createCommonDraftFileDirectory();
        // 创建指定草稿箱路径（每个草稿有一个的唯一id）
        createDraftDirectory();
        // 创建草稿箱视频保存路径
        createDraftVideoCacheDirectory();
        // 创建草稿箱音频保存路径
        createDraftAudioCacheDirectory();
    }

    /**
     * delete current draft directory
     */
    public static void deleteCurrentDraft() {
        // Deletes only the per-draft folder; files in the common folder stay, and the static path
        // fields keep their values.
        if (TextUtils.isEmpty(mCurrentDraftDir)) {
            return;
        }
        PathUtils.deleteFolder(mCurrentDraftDir);
    }

    /**
     * create common draft file directory
     */
    public static String createCommonDraftFileDirectory() {
        // Overwrites the stored path on every call with whatever PathUtils.getFolderDirectory
        // returns.
        mCommonDraftFileDir = PathUtils.getFolderDirectory(PathUtils.ExternalCacheDir,
                DraftUtils.draftCommomDir);

        return mCommonDraftFileDir;
    }

    /**
     * set common draft file directory
     */
    public static void setCommonDraftFileDir(String cacheDir) {
        mCommonDraftFileDir = cacheDir;
    }

    /**
     * 获取公共草稿路径目录
     *
     * @return String
     */
    public static String getCommonDraftFileDirectory() {
        // The common folder path is created on first use; later calls reuse it until
        // clearDraftDirectory or the setter changes it.
        if (TextUtils.isEmpty(mCommonDraftFileDir)) {
            mCommonDraftFileDir = createCommonDraftFileDirectory();
        }

        return mCommonDraftFileDir;
    }

    /**
     * 创建草稿箱视频保存路径
     *
     * @return String
     */
    public static String createDraftVideoCacheDirectory() {
        // Creates the draft folder on demand. The null check that follows covers PathUtils
        // returning null, which would otherwise produce a path built on "null".
        if (TextUtils.isEmpty(mCurrentDraftDir)) {
            mCurrentDraftDir = createDraftDirectory();
        }

        if (null == mCurrentDraftDir) {
            return null;
        }

        mDraftVideoCacheDir = PathUtils.getFolderDirectory(mCurrentDraftDir,
                DraftUtils.draftVideoCacheFolder);

        return mDraftVideoCacheDir;
    }

    /**
     * set draft video cache directory
     */
    public static void setDraftVideoCacheDirectory(String cacheDir) {
        mDraftVideoCacheDir = cacheDir;
    }

    /**
     * 获取草稿箱视频保存路径
     *
     * @return String
     */
    public static String getDraftVideoCacheDirectory() {
        // Created lazily; if creation returns null, the field stays empty-like and creation is
        // tried again on the next call.
        if (TextUtils.isEmpty(mDraftVideoCacheDir)) {
            mDraftVideoCacheDir = createDraftVideoCacheDirectory();
        }

        return mDraftVideoCacheDir;
    }

    /**
     * 创建草稿箱音频保存路径
     */
    public static String createDraftAudioCacheDirectory() {

        // Same on-demand parent creation as the video cache, so the audio and video folders share
        // one draft folder.
        if (TextUtils.isEmpty(mCurrentDraftDir)) {
            mCurrentDraftDir = createDraftDirectory();
        }

        if (null == mCurrentDraftDir) {
            return null;
        }

        mDraftAudioFileDir = PathUtils.getFolderDirectory(mCurrentDraftDir,
                DraftUtils.draftAudioCacheFolder);

        return mDraftAudioFileDir;
    }

    /**
     * set draft audio file directory
     */
    public static void setDraftAudioFileDirectory(String cacheDir) {
        mDraftAudioFileDir = cacheDir;
    }

    /**
     * 获取草稿箱音频保存路径
     *
     * @return String
     */
    public static String getDraftAudioCacheDirectory() {
        if (TextUtils.isEmpty(mDraftAudioFileDir)) {
            mDraftAudioFileDir = createDraftAudioCacheDirectory();
        }

        return mDraftAudioFileDir;
    }

    /**
     * 创建当前草稿箱路径（每个草稿有一个的唯一id）
     *
     * @return String
     */
    public static String createDraftDirectory() {
        // The folder name is the local time to the second, as 14 digits in year-to-second order,
        // so names sort by creation time; two calls within the same second give the same folder.
        String timeStr = new SimpleDateFormat("yyyyMMddHHmmss").format(
                new Date(System.currentTimeMillis()));
        String draftJsonPath = draftRootDir;
        draftJsonPath += (File.separator + timeStr);

        // Always overwrites the current draft path, so calling this directly starts a new draft
        // even when one is already set.
        mCurrentDraftDir = PathUtils.getFolderDirectory(PathUtils.ExternalCacheDir, draftJsonPath);

        return mCurrentDraftDir;
    }

    /**
     * set current draft directory
     */
    public static void setCurrentDraftDirectory(String currentDir) {
        mCurrentDraftDir = currentDir;
    }

    /**
     * 获取当前草稿箱根路（每个草稿有一个的唯一id）
     *
     * @return String
     */
    public static String getCurrentDraftDirectory() {
        if (TextUtils.isEmpty(mCurrentDraftDir)) {
            mCurrentDraftDir = createDraftDirectory();
        }

        return mCurrentDraftDir;
    }

    /**
     * 获取所有草稿箱的草稿json文件
     */
    public static ArrayList<String> getDraftJsonList() {
        String draftRootPath = PathUtils.getFolderDirectory(PathUtils.ExternalCacheDir,
                draftRootDir);

        // Returns null, not an empty list, when the root path cannot be resolved or cannot be
        // listed.
        if (TextUtils.isEmpty(draftRootPath)) {
            return null;
        }

        File draftRootDir = new File(draftRootPath);
        File[] draftDirs = draftRootDir.listFiles();
        if (draftDirs == null) {
            return null;
        }

        ArrayList<String> draftJsonPath = new ArrayList<String>();

        // Each subfolder without a draft.json is deleted as a side effect, so listing also removes
        // incomplete drafts. Results follow listFiles order, which is not sorted.
        for (File draftDir : draftDirs) {
            if (draftDir == null) {
                continue;
            }

            String jsonFile = draftDir.getAbsolutePath() + File.separator + draftName;
            //判断草稿箱存不存在,存在就添加草稿箱，否则删除该目录
            if (new File(jsonFile).exists()) {
                draftJsonPath.add(jsonFile);
            } else {
                PathUtils.deleteFolder(draftDir);
            }
        }

        return draftJsonPath;
    }

    /**
     * get common draft list
     */
    public static ArrayList<String> getCommonDraftList() {
        String draftRootPath = PathUtils.getFolderDirectory(PathUtils.ExternalCacheDir,
                draftCommomDir);

        if (TextUtils.isEmpty(draftRootPath)) {
            return null;
        }

        File draftRootDir = new File(draftRootPath);
        File[] draftList = draftRootDir.listFiles();
        if (draftList == null) {
            return null;
        }

        ArrayList<String> commonDraftList = new ArrayList<String>();
        for (File draft : draftList) {
            if (draft == null) {
                continue;
            }

            // Adds every entry in the common folder, files and folders alike, by absolute path,
            // without checking their type.
            commonDraftList.add(draft.getAbsolutePath());
        }

        return commonDraftList;
    }

    /**
     * save draft data to local file
     */
    public static void saveDraftToLocal() {
        // Nothing is written until a draft folder is set. If copying assets fails, the method
        // returns without writing the JSON.
        if (TextUtils.isEmpty(mCurrentDraftDir)) {
            return;
        }

        if (!copyAssetDataToLocal()) {
            return;
        }

        String path = mCurrentDraftDir + File.separator + "draft.json";
        // The save time is set before serializing, so it is stored inside the JSON.
        mTimelineData.setSaveDraftTime(System.currentTimeMillis());
        JsonManagerUtils.storageJsonToLocal(path, mTimelineData);
    }

    /**
     * read draft json file and parse it to timeline data
     *
     * @param draftFile 草稿json文件路径
     */
    public static TimelineData readDraftToLocal(String draftFile) {
        // Returns null for an empty path or empty file content; otherwise returns whatever
        // fromJson yields.
        if (TextUtils.isEmpty(draftFile)) {
            return null;
        }

        String json = JsonManagerUtils.readJsonFile(null, draftFile, false);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return JsonManagerUtils.fromJson(json, TimelineData.class);
    }

    /**
     * Copies each asset the timeline refers to into the draft folders and points the timeline at
     * the copy when the copy succeeds or the target already exists. A failed single copy keeps the
     * old path and does not fail the save. The method returns false only when the common folder is
     * unset, or, for class_name 3, when the video cache folder is unset.
     */
    private static boolean copyAssetDataToLocal() {
        if (TextUtils.isEmpty(mCommonDraftFileDir)) {
            return false;
        }

        // timeData and mTimelineData are the same object, so path updates through either one are
        // seen by the later steps and by serialization.
        TimelineData timeData = mTimelineData;
        MusicInfo music = timeData.getM_music();

        // 保存音乐文件
        if (music == null) {
            // do nothing
        } else {
            String srcMusicPath = music.getM_filePath();
            String musicFileName = getFileName(srcMusicPath);
            if (!TextUtils.isEmpty(musicFileName)) {
                // Destinations are keyed by file name only, and an existing target counts as
                // success. So /a/song.mp3 and /b/song.mp3 both map to <common>/song.mp3, which
                // keeps whichever file was copied first.
                String newPath = mCommonDraftFileDir + File.separator + musicFileName;
                if (FileUtils.copyFileIfNeed(null, srcMusicPath, newPath, false)) {
                    // The music is replaced with an updated clone, whereas stickers and clips are
                    // updated in place.
                    MusicInfo newMusic = music.cloneMusicInfo();
                    newMusic.setM_filePath(newPath);
                    mTimelineData.setM_music(newMusic);
                }
            }
        }

        // 保存拍摄道具文件
        String capturePropPath = timeData.getCapturePropPath();
        // edit capturePropPath not none
        if (!TextUtils.isEmpty(capturePropPath) && !"None".equals(capturePropPath)) {
            String propName = getFileName(capturePropPath);
            if (!TextUtils.isEmpty(propName)) {
                String newPath = mCommonDraftFileDir + File.separator + propName;
                if (FileUtils.copyFileIfNeed(null, capturePropPath, newPath, false)) {
                    mTimelineData.setCapturePropPath(newPath);
                }
            }
        }

        // 保存贴纸文件
        List<StickerInfo> stickers = timeData.getM_stickerInfos();
        for (StickerInfo sticker : stickers) {
            if (sticker == null) {
                continue;
            }
            String stickerPath = sticker.getStickerAssetPath();
            // edit stickerAssetPath not none
            if (!TextUtils.isEmpty(stickerPath) && !"None".equals(stickerPath)) {
                String stickerName = getFileName(stickerPath);
                if (TextUtils.isEmpty(stickerName)) {
                    continue;
                }

                String newPath = mCommonDraftFileDir + File.separator + stickerName;
                // Copies go into the common folder, not the per-draft folder, so drafts can share
                // sticker files that have the same name.
                if (FileUtils.copyFileIfNeed(null, stickerPath, newPath, false)) {
                    sticker.setStickerAssetPath(newPath);
                }
            }
        }

        // 合拍视频保存
        String dualVideoPath = timeData.getDualVideoPath();

        // edit dualVideoPath not none
        if (!TextUtils.isEmpty(dualVideoPath) && !"None".equals(dualVideoPath)) {
            String dualVideoName = getFileName(dualVideoPath);
            if (!TextUtils.isEmpty(dualVideoName)) {
                String newPath = mCommonDraftFileDir + File.separator + dualVideoName;
                if (FileUtils.copyFileIfNeed(null, dualVideoPath, newPath, false)) {
                    mTimelineData.setDualVideoPath(newPath);
                }
            }
        }

        // 视频保存（class_name为3时）
        if (timeData.getClass_name() == 3) {
            // video
            if (TextUtils.isEmpty(mDraftVideoCacheDir)) {
                return false;
            }
            ArrayList<ClipInfo> videos = timeData.getM_clipInfoArray();
            for (int i = 0; i < videos.size(); ++i) {
                ClipInfo videoInfo = videos.get(i);
                if (videoInfo == null) {
                    continue;
                }
                String videoPath = videoInfo.getFilePath();
                String videoName = getFileName(videoPath);
                if (TextUtils.isEmpty(videoName)) {
                    continue;
                }
                String newPath = mDraftVideoCacheDir + File.separator + videoName;
                // Clips go into this draft's videoCache folder, so deleteCurrentDraft removes them
                // along with the draft.
                if (FileUtils.copyFileIfNeed(null, videoPath, newPath, false)) {
                    videoInfo.setFilePath(newPath);
                }
            }
        }

        return true;
    }

    /**
     * Returns the last path segment, for example "/x/y/clip.mp4" gives "clip.mp4"; an empty path
     * gives null.
     */
    private static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        return file.getName();
    }
}
