/*
 * Builds a single-track meicam timeline from one video file, places text captions near its corners
 * in an installed caption style, and compiles the result to a new mp4 in the album video
 * directory. The constructor registers this object for the SDK's compile callbacks, installs the
 * style package and builds the timeline; addCaption then adds captions and compileTimeline starts
 * the export. Progress, failure and completion reported by the SDK are relayed to the
 * CompileListener, with progress shifted into the 50 to 100 range. The expected order is to
 * construct, add captions, set a listener, then compile.
 */
package com.cn.ralvazo.jdy.addwatermark;

import android.graphics.PointF;
import android.util.Log;

import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsCaption;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.io.File;

/**
 * 添加水印
 */
public class AddWaterMark implements NvsStreamingContext.CompileCallback,
        NvsStreamingContext.CompileCallback2,
        NvsStreamingContext.CompileCallback3{

    private final static String TAG = "AddWaterMark";

    /**
     * Position codes accepted by addCaption; each code sets the signs of the corner offsets and a
     * time range: the top corners for the first 5 seconds, the bottom corners from then on.
     */
    public static final int Caption_Position_TopRight = 0;
    public static final int Caption_Position_BottomRight = 1;
    public static final int Caption_Position_BottomLeft = 2;
    public static final int Caption_Position_TopLeft = 3;


    private static final String mCaptionPackageFilePath = "assets:/watermark/7121CCF1-0C15-4AA2-920F-DA54CF40ECF8.7.captionstyle";
    private static final long mCaptionDuration = 5000000;   //默认字幕的持续时间5秒钟
    /**
     * Filled by installCaptionAssetPackage with the installed package's id, which addCaption
     * passes as the caption style for every caption.
     */
    private StringBuilder mCaptionBuilderId = new StringBuilder();
    private NvsTimeline mTimeline;
    private NvsStreamingContext mStreamingContext;

    //MarginX、MarginY控制水印的边距距离
    private static final float mMarginX = 30f;
    private static final float mMarginY = 20f;
    //CaptionWidth、CaptionHeight为水印的宽高
    private static final float mCaptionWidth = 170f;
    private static final float mCaptionHeight = 95f;

    /**
     * Set by createTimeline from the padded video size and the caption size; addCaption flips
     * their signs for each corner.
     */
    private float mTranslationX = 0;
    private float mTranslationY = 0;
    /**
     * Output file path chosen by compileTimeline and reported in onCompileFinished; it stays null
     * until compileTimeline has built it.
     */
    private String mSavePath;


    private CompileListener mCompileListener;
    public interface CompileListener {
        void onCompileProgress(int progress);
        void onCompileFailed();
        void onCompileFinished(String path);
        void onCompileCompleted();
    }

    /**
     * Order matters here: the callbacks are registered and the caption package is installed before
     * the timeline is built. If the SDK instance is missing, the constructor returns early and
     * mTimeline stays null, so addCaption and compileTimeline later return without doing anything.
     */
    public AddWaterMark(String videoFilePath) {
        mStreamingContext = NvsStreamingContext.getInstance();
        if (mStreamingContext == null) {
            return;
        }
        mStreamingContext.setCompileCallback(this);
        mStreamingContext.setCompileCallback2(this);
        mStreamingContext.setCompileCallback3(this);
        installCaptionAssetPackage(mCaptionPackageFilePath);
        mTimeline = createTimeline(videoFilePath);
    }

    private NvsTimeline createTimeline(String videoFilePath) {
        if (mStreamingContext == null) {
            Log.e(TAG, "AddWaterMark: mStreamingContext is null, 检查sdk是否初始化？" );
            return null;
        }
        // Reads the dimensions of the file's first video stream.
        NvsAVFileInfo avFileInfo = NvsStreamingContext.getInstance().getAVFileInfo(videoFilePath);
        NvsSize nvsSize = avFileInfo.getVideoStreamDimension(0);
        int videoStreamWidth = nvsSize.width;
        int videoStreamHeight = nvsSize.height;
        //pad width to a multiple of 4 and height to a multiple of 2
        if (videoStreamWidth % 4 != 0) {
            // Rounds up: a width of 1082 becomes (1082 + 3) & ~3 = 1084, and a height of 721
            // becomes 722; sizes that are already aligned are left unchanged.
            videoStreamWidth = (videoStreamWidth + 3) & ~3;
        }
        if (videoStreamHeight % 2 != 0) {
            videoStreamHeight = (videoStreamHeight + 1) & ~1;
        }

        // Half the free space minus the margin: for a 1080 x 1920 video, X = (1080 - 170) / 2 - 30
        // = 425 and Y = (1920 - 95) / 2 - 20 = 892.5.
        mTranslationX = ((videoStreamWidth - mCaptionWidth)/2.0f) - mMarginX;
        mTranslationY = ((videoStreamHeight - mCaptionHeight)/2.0f) - mMarginY;

        NvsVideoResolution resolution = new NvsVideoResolution();
        resolution.imageWidth = videoStreamWidth;
        resolution.imageHeight = videoStreamHeight;
        resolution.imagePAR = new NvsRational(1, 1);
        NvsAudioResolution audioResolution = new NvsAudioResolution();
        audioResolution.sampleRate = 44100;
        audioResolution.channelCount = 2;
        NvsRational videoFps = new NvsRational(25, 1);

        // The timeline uses the padded size with square pixels, a fixed 25 fps and 44100 Hz stereo
        // audio, whatever the source's own frame rate.
        NvsTimeline timeLine = mStreamingContext.createTimeline(resolution, videoFps, audioResolution);
        if (timeLine == null) {
            Log.e(TAG, "create timeline failed!");
            return null;
        }

        NvsVideoTrack videoTrack = timeLine.appendVideoTrack();
        if (videoTrack == null) {
            Log.e(TAG, "append video track failed!");
            return null;
        }

        NvsVideoClip videoClip = videoTrack.appendClip(videoFilePath);
        // A failed clip append is only logged; the timeline is still returned and kept.
        if (videoClip == null) {
            Log.e(TAG, "append clip failed!");
        }
        return timeLine;
    }

    private void installCaptionAssetPackage(String path) {
        if (mStreamingContext == null) {
            Log.e(TAG, "AddWaterMark: mStreamingContext is null, 检查sdk是否初始化？" );
            return;
        }
        int installError = mStreamingContext.getAssetPackageManager().installAssetPackage(path, null,
                NvsAssetPackageManager.ASSET_PACKAGE_TYPE_CAPTIONSTYLE, true, mCaptionBuilderId);
        if (installError != NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR &&
                installError != NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED) {
            Log.e(TAG, "Failed to install captionStyle package!");
        }
    }

    /**
     * Adds one caption in the installed style; it may be called once for each wanted position
     * before compileTimeline.
     */
    public void addCaption(String text, int position) {
        long startPoint = 0;
        long endPoint = 0;
        float translationX = mTranslationX;
        float translationY = mTranslationY;

        if (mTimeline == null) {
            Log.e(TAG, "AddWaterMark: mTimeline is null, 检查sdk是否初始化？" );
            return;
        }
        if (mCaptionBuilderId == null) {
            return;
        }
        // Times are in microseconds. BottomRight and BottomLeft run from 5 seconds to the end and
        // are skipped when the timeline is 5 seconds long or shorter; TopRight and TopLeft run from
        // 0 to 5 seconds. Left positions negate the X offset and bottom positions negate the Y
        // offset. A code outside 0 to 3 keeps the initial values: no offset sign change and no time.
        switch (position) {
            case Caption_Position_TopRight:
                endPoint = mCaptionDuration;
                break;
            case Caption_Position_BottomRight:
                startPoint = mCaptionDuration;
                if (startPoint >= mTimeline.getDuration()) {
                    return; //视频内容过短，不添加水印
                }
                endPoint = mTimeline.getDuration();
                translationY = -mTranslationY;
                break;
            case Caption_Position_BottomLeft:
                startPoint = mCaptionDuration;
                if (startPoint >= mTimeline.getDuration()) {
                    return; //视频内容过短，不添加水印
                }
                endPoint = mTimeline.getDuration();
                translationX = -mTranslationX;
                translationY = -mTranslationY;
                break;
            case Caption_Position_TopLeft:
                endPoint = mCaptionDuration;
                translationX = -mTranslationX;
                break;
        }
        PointF translation = new PointF(translationX, translationY);
        NvsCaption nvsCaption = mTimeline.addCaption(text, startPoint, endPoint, mCaptionBuilderId.toString());
        if (nvsCaption == null) {
            Log.e(TAG, "add caption failed!");
            return;
        }
        // Halves the caption's size before the offset is applied.
        nvsCaption.setScaleX(0.5f);
        nvsCaption.setScaleY(0.5f);
        nvsCaption.translateCaption(translation);
    }

    /**
     * Returns without compiling when no timeline was built or the album video directory is
     * unavailable. The file name is Util.getCharacterAndNumber with ".mp4" appended, and the whole
     * timeline, from 0 to its duration, is compiled.
     */
    public void compileTimeline() {
        if (mTimeline == null) {
            return;
        }
        String ablumVideoDirectory = PathUtils.getAblumVideoDirectory();
        if (ablumVideoDirectory == null) {
            return;
        }
        String fileName = com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil.getCharacterAndNumber() + ".mp4";
        mSavePath = ablumVideoDirectory + File.separator + fileName;
        mStreamingContext.setCompileCallback(this);
        mStreamingContext.setCompileCallback2(this);
        mStreamingContext.setCompileCallback3(this);
        mStreamingContext.compileTimeline(mTimeline, 0,mTimeline.getDuration(),mSavePath,
                3,2,0);
    }

    @Override
    public void onCompileProgress(NvsTimeline timeline, int progress) {
        // Maps the SDK's progress onto the upper half of the scale: 0 becomes 50, 40 becomes 70
        // and 100 becomes 100; integer division drops odd steps, so 41 also gives 70.
        int complexProgress = 50 + progress / 2;
        if (mCompileListener != null) {
            mCompileListener.onCompileProgress(complexProgress);
        }
    }

    @Override
    public void onCompileFailed(NvsTimeline timeline) {
        if (mCompileListener != null) {
            mCompileListener.onCompileFailed();
        }
    }

    @Override
    public void onCompileFinished(NvsTimeline timeline) {
        if (mCompileListener != null) {
            mCompileListener.onCompileFinished(mSavePath);
        }
    }

    @Override
    public void onCompileCompleted(NvsTimeline nvsTimeline, boolean b) {
        if (mCompileListener != null) {
            mCompileListener.onCompileCompleted();
        }
        mStreamingContext.setCompileCallback(null);
        mStreamingContext.setCompileCallback2(null);
        mStreamingContext.setCompileCallback3(null);
    }

    @Override
    public void onCompileCompleted(NvsTimeline nvsTimeline, boolean b, int i, String s, int i1) {

    }

    /**
     * Callbacks that arrive while no listener is set are dropped, so the listener should be set
     * before compileTimeline is called.
     */
    public void setCompileListener(CompileListener listener) {
        mCompileListener = listener;
    }
}
