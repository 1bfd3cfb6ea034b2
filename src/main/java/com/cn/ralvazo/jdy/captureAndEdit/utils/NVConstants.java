/*
 * Shared constants for capture and editing: preference keys, file names, media and view-mode
 * codes, and durations in microseconds. Some groups are plain codes compared for equality, while
 * the aspect-ratio and mode groups are single-bit flags that can be combined. The durations all
 * use the one-second value of TIME_BASE, so they can be mixed in arithmetic.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

/**
 * 常量
 *
 */
public class NVConstants {
    /**
     * Five multipliers in ascending order, with 1.0 at index 2, so slower factors sit below that
     * index and faster ones above it.
     */
    public static final float[] SPEED_SIZE = new float[]{0.35f, 0.5f, 1.0f, 1.5f, 2.0f};

    public static final String App_KEY_FIRST = "app_isfirst";
    public static final String APP_KEY_FAVORITE_FIRST = "app_favorite_first";
    public static final String KEY_BRUSH_NEW_TAG_FIRST = "brush_new_tag_first_show";
    public static final String KEY_BRUSH_GUIDE_FIRST = "brush_guide_first_show";
    public static final String MESSAGE_COMPILE_BRUSH_VIDEO = "message_compile_brush_video";
    public static final String BASE_INFO_ENCRYPTTOKEN = "encryptToken";
    public static final String BASE_INFO_RANDOM = "random";
    public static final String BASE_INFO_TIMESTAMP = "timeStamp";
    /**
     * Durations in this class are microseconds, so 1000000L is one second and IMAGE_DURATION's
     * 4000000L is four seconds.
     */
    public static final long MIN_DURATION = 1000000L; // 1s
    public static final long TIME_BASE = 1000000L; // 微秒
    public static final long IMAGE_DURATION = 4000000L; // 图片默认播放4秒
    public static final int ITEM_TYPE_BRUSH_COLOR = 1;
    public static final int ITEM_TYPE_BRUSH_STYLE = 2;

    /**
     * These codes are not ordered by meaning: the plain preview is 3, while caption and sticker
     * take 1 and 2.
     */
    public static final int VIEW_MODE_NONE = 3; // 普通剪辑预览
    public static final int VIEW_MODE_CAPTION = 1; // 字幕模式
    public static final int VIEW_MODE_STICEER = 2; // 贴纸模式
    public static final int VIEW_MODE_CLIP_MARK = 4; //画笔
    public static final int VIEW_MODE_CLIP_MUSIC = 5; //二级配乐
    public static final int VIEW_MODE_CLIP_EDIT = 6;  //二级剪辑

    /**
     * The product is evaluated as an int and then widened to long; 4,000,000 fits in an int, so
     * the value equals IMAGE_DURATION.
     */
    public static final long DEFAULT_IMAGE_CLIP_DURATION = 4 * 1000000; // 4s
    public static final long DEFAULT_AUDIO_DURATION = 36000000L; // 36s

    public static final String FILE_DRAFT = "draft.json";
    public static final String FILE_MUSIC = "music_ms.json";
    public static final String FILE_PROPS = "prop_ms.json";
    public static final String FILE_STICKER = "sticker_ms.json";

    public static final String INTENT_FROMCAPTURE_TOEDIT = "fromCapture";
    public static final String INTENT_FROMDRAGT = "fromDraft";

    public static final int PROP_TYPE_2D = 0;
    public static final int PROP_TYPE_3D = 1;

    public static final int capture_photo = 1;
    public static final int capture_15_second = 2;
    public static final int capture_60_second = 3;


    public static final int MEDIA_TYPE_IMAGE = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;
    public static final int MEDIA_TYPE_AUDIO = 2;
    public static final int MEDIA_TYPE_IMAGE_VIDEO = 3;

    /**
     * Each ratio uses its own bit, so several can be OR-ed into one int and tested with &; for
     * example, 16v9 | 9v16 is 0x0A.
     */
    public static final int AspectRatio_Dual = 0x01;    //双视图高亮显示
    public static final int AspectRatio_16v9 = 0x02;    //16:9
    public static final int AspectRatio_1v1 = 0x04;     //1:1
    public static final int AspectRatio_9v16 = 0x08;     //9:16
    /**
     * mode_photo and mode_video are also separate bits, so 0x03 means both are enabled.
     */
    public static final int mode_photo = 0x01;//拍照功能
    public static final int mode_video = 0x02;

}
