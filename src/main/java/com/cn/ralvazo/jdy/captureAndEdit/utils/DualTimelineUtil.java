/*
 * Static helpers for video timelines. They pick an edit resolution from an aspect-ratio code,
 * create a timeline at that resolution with a fixed frame rate and audio format, and compile a
 * time range of a timeline to a file.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.graphics.Point;
import android.util.Log;

import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;

public class DualTimelineUtil {

    private static String TAG = "NvTimelineUtil";

    public static void compileVideo(NvsStreamingContext streamingContext, NvsTimeline timeline, String filePath, long compileStartTime, long compileEndTime){
        // Returns without compiling when the context or timeline is null or the path is empty.
        if (streamingContext == null || timeline == null ||  filePath.isEmpty())
            return;
        // Stops whatever is running on the context first, then clears the compile configurations
        // so that the custom height set next comes from the timeline's own resolution.
        streamingContext.stop();
        streamingContext.setCompileConfigurations(null);
        streamingContext.setCustomCompileVideoHeight(timeline.getVideoRes().imageHeight);
        streamingContext.compileTimeline(timeline, compileStartTime, compileEndTime, filePath, 256, 2, 0);
    }

    // aspectRatio: 2 横屏, 4 方形, 8 竖屏, 1 812x720, 其他按竖屏处理
    public static NvsVideoResolution getVideoEditResolution(int aspectRatio){
        // Any code other than 2, 4, 8 or 1 falls to the same 720x1280 as code 8; for example, code
        // 2 gives 1280x720.
        NvsVideoResolution videoResolution = new NvsVideoResolution();
        Point point = new Point();
        if (aspectRatio == 2) {
            point.set(1280,720);
        }else if (aspectRatio == 4){
            point.set(720,720);
        }else if (aspectRatio == 8){
            point.set(720,1280);
        }else if (aspectRatio == 1){
            point.set(812,720);
        }else {
            point.set(720,1280);
        }
        videoResolution.imageWidth = point.x;
        videoResolution.imageHeight = point.y;
        return videoResolution;
    }

    public static NvsTimeline newTimeline(NvsVideoResolution videoResolution){
        if (videoResolution == null){
            Log.e(TAG, "videoResolution is null" );
            return null;
        }
        NvsStreamingContext streamingContextTmp = NvsStreamingContext.getInstance();
        if (streamingContextTmp == null){
            Log.e(TAG, "streamingContext is null" );
            return null;
        }
        // Writes a 1:1 pixel aspect ratio into the caller's resolution object, then creates the
        // timeline at 30 fps with 44100 Hz two-channel audio.
        videoResolution.imagePAR = new NvsRational(1, 1);
        NvsRational rational = new NvsRational(30, 1);
        NvsAudioResolution audioResolution = new NvsAudioResolution();
        audioResolution.sampleRate = 44100;
        audioResolution.channelCount = 2;
        return streamingContextTmp.createTimeline(videoResolution,rational,audioResolution);
    }
}
