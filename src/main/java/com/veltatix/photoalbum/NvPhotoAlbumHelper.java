/*
 * Builds a photo-album timeline for the streaming SDK. The timeline is 720x1280 video at 25 fps
 * with 44.1 kHz stereo audio. bg.mp3 goes on an audio track and bg.mp4 on a video track, and that
 * clip gets a storyboard effect driven by a description decoded from an asset package. Settings in
 * info.json, read from the resource directory, decide how many photo placeholders in the
 * description are replaced with the caller's files, which storyboard variant is used and whether a
 * second masked video track is added. Both overloads follow the same steps, and the second also
 * fills caption placeholders. They share one static streaming context, which is fetched lazily or
 * injected with setStreamingContext before a build.
 */
package com.veltatix.photoalbum;

import android.content.Context;
import android.util.Log;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoStreamInfo;
import com.meicam.sdk.NvsVideoTrack;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * All members are static, so callers use the builders without an instance, and the only state is
 * the shared streaming context.
 */
public class NvPhotoAlbumHelper
{
    private static final String logTag = "NvPhotoAlbumHelper";
    /**
     * Shared by both builders. It stays null until the first build fetches the singleton or
     * setStreamingContext stores one, and once set it is reused rather than fetched again.
     */
    private static NvsStreamingContext streamingContext;

    /**
     * Returns null only when the photoAlbum feature is not authorised, no streaming context is
     * available or the timeline cannot be created. Every later failure is logged and the partly
     * built timeline is returned, so callers must not assume the storyboard effect is attached.
     * Files from filePathList fill the description's photo placeholders in order, cycling when the
     * list is shorter than the count set in info.json.
     */
    public static NvsTimeline createPhotoAlbumTimeline(Context context, String assetPackageFilePath, String assetPackagePw, String resourceDir, ArrayList<String> filePathList)
    {
        if (!NvsStreamingContext.functionalityAuthorised("photoAlbum"))
        {
            Log.e(logTag, "Functionality photoAlbum is not authorised!");
            return null;
        }

        // Lazy fetch: a context injected earlier through setStreamingContext takes precedence over
        // the singleton.
        if (streamingContext == null)
        {
            streamingContext = NvsStreamingContext.getInstance();
        }

        if (streamingContext == null)
        {
            Log.e(logTag, "createPhotoAlbum: streamingContext is null!");
            return null;
        }

        // Fixed edit format that does not depend on the album width and height read from info.json
        // below. Those values only shape the photo crops.
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = 720;
        videoEditRes.imageHeight = 1280;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;

        NvsTimeline timeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (timeline == null)
        {
            Log.e(logTag, "createPhotoAlbum\uff1a timeline create failed");
            return null;
        }

        // Without a resource directory none of bg.mp4, bg.mp3 or info.json can be located, so the
        // empty timeline is returned rather than null.
        if (resourceDir == null || resourceDir.isEmpty())
        {
            Log.e(logTag, "createPhotoAlbum: the resourceDir is not available!");
            return timeline;
        }

        // Drops one trailing slash so the joins below give album/bg.mp4 rather than album//bg.mp4.
        // Only a single slash is removed.
        if (resourceDir.endsWith("/"))
        {
            resourceDir = resourceDir.substring(0, resourceDir.length()-1);
        }


        String bgFilePath = resourceDir + "/bg.mp4";
        String bgMusicFilePath = resourceDir + "/bg.mp3";
        String infoFilePath = resourceDir + "/info.json";

        {
            // Background music is optional. A missing audio track is ignored and the appendClip
            // result is not checked, so the build carries on without sound.
            NvsAudioTrack track = timeline.appendAudioTrack();
            if (track != null)
            {
                track.appendClip(bgMusicFilePath);
            }
        }


        // The background clip hosts the storyboard effect added at the end, so without it nothing
        // more can be built.
        NvsVideoTrack track = timeline.appendVideoTrack();
        if (track == null)
        {
            Log.e(logTag, "createPhotoAlbum: failed to appendVideoTrack");
            return timeline;
        }

        NvsVideoClip videoClip = track.appendClip(bgFilePath);
        if (videoClip == null)
        {
            Log.e(logTag, "createPhotoAlbum: failed to appendClip");
            return timeline;
        }

        // Falls back to the singleton's manager when the stored context yields none. The decoded
        // text is the storyboard description whose placeholders are rewritten below.
        NvsAssetPackageManager assetPackageManager = streamingContext.getAssetPackageManager();
        if (assetPackageManager == null)
        {
            assetPackageManager = NvsStreamingContext.getInstance().getAssetPackageManager();
        }

        String xmlContent = assetPackageManager.decodeFile(assetPackageFilePath, assetPackagePw, false);
        if (xmlContent == null || xmlContent.isEmpty())
        {
            Log.e(logTag, "createPhotoAlbum: decode xmlContent is null!");
            return timeline;
        }

        // Defaults used when info.json is absent or lacks a key. With photosAlbumReplaceMax left
        // at 0, the photo loop below does nothing and the description keeps its placeholders.
        int photosAlbumWidth = 720;
        int photosAlbumHeight = 1280;
        int photosAlbumReplaceMax = 0;
        String maskFileName = "";
        String trackType = null;
        String storyboardType = "2D";

        String jsonContent = null;
        // infoFilePath always ends in /info.json, so this branch runs only when resourceDir starts
        // with assets:. substring(8) strips the eight characters of assets:/, turning
        // assets:/album/info.json into album/info.json.
        if (infoFilePath.startsWith("assets:"))
        {
            String infoFileName = infoFilePath.substring(8);
            jsonContent = NvUtil.loadFromAssetsFile(context, infoFileName);
        }
        else
        {
            jsonContent = NvUtil.loadFromSDFile(infoFilePath);
        }
        // A null result skips parsing and keeps every default.
        if (jsonContent != null)
        {
            // Numbers are stored as strings and parsed with Integer.valueOf. A non-numeric value
            // throws and the catch below swallows it. Keys read before the failure keep their
            // parsed values, and later ones keep their defaults.
            try
            {
                JSONObject object = new JSONObject(jsonContent);

                if (object.has("photosAlbumWidth"))
                {
                    String algType = object.getString("photosAlbumWidth");
                    if (algType != null && !algType.isEmpty()) {
                        photosAlbumWidth = Integer.valueOf(algType);
                        Log.e(logTag, "createPhotoAlbum: iPhotosAlbumWidth: " + photosAlbumWidth);
                    }
                }

                if (object.has("photosAlbumHeight"))
                {
                    String algType = object.getString("photosAlbumHeight");
                    if (algType != null && !algType.isEmpty()) {
                        photosAlbumHeight = Integer.valueOf(algType);
                        Log.e(logTag, "createPhotoAlbum: iPhotosAlbumHeight: " + photosAlbumHeight);
                    }
                }

                if (object.has("photosAlbumReplaceMax"))
                {
                    String algType = object.getString("photosAlbumReplaceMax");
                    if (algType != null && !algType.isEmpty()) {
                        photosAlbumReplaceMax = Integer.valueOf(algType);
                        Log.e(logTag, "createPhotoAlbum: iReplaceMaxNum: " + photosAlbumReplaceMax);
                    }
                }

                // Only the exact value mask enables the mask track below; any other value has no
                // effect.
                if (object.has("trackType"))
                {
                    trackType = object.getString("trackType");
                }


                if (object.has("maskFileName")) {
                    maskFileName = object.getString("maskFileName");
                }

                // An empty value keeps 2D. Any value other than exactly 2D later selects the 3D
                // storyboard.
                if (object.has("storyboardType")) {
                    String storyboardTypeTemp = object.getString("storyboardType");
                    if (storyboardTypeTemp != null && !storyboardTypeTemp.isEmpty()) {
                        storyboardType = storyboardTypeTemp;
                    }
                }

                if (object.has("maskType")) {
                    String algType = object.getString("maskType");
                    if (algType != null && !algType.isEmpty()) {
                        int maskType = Integer.valueOf(algType);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        // Mask mode adds a second video track holding bg.mp4 again, with a Set Alpha effect whose
        // alpha file is maskFileName inside the resource directory. With no maskFileName, that
        // path is resourceDir followed by a slash.
        if (trackType != null && trackType.equals("mask"))
        {
            NvsVideoTrack maskTrack = timeline.appendVideoTrack();
            if (maskTrack == null)
            {
                Log.e(logTag, "createPhotoAlbum: failed to maskTrack");
                return timeline;
            }

            NvsVideoClip maskClip = maskTrack.appendClip(bgFilePath);
            if (maskClip == null)
            {
                Log.e(logTag, "createPhotoAlbum: failed to append maskClip");
                return timeline;
            }

            NvsVideoFx alphaFx = maskClip.appendBuiltinFx("Set Alpha");
            if (alphaFx == null) {
                Log.e(logTag, "createPhotoAlbum: failed to append Alpha Fx");
                return timeline;
            }

            String fullPathName = resourceDir + "/" + maskFileName;
            alphaFx.setStringVal("Alpha File", fullPathName);
        }

        // Each of the photosAlbumReplaceMax slots takes a file by index modulo list size. With 5
        // slots and 2 files, slots 1 to 5 get files 0, 1, 0, 1, 0. An empty or null list leaves
        // all placeholders in place.
        if (filePathList != null && filePathList.size() > 0)
        {
            for(int index = 0; index < photosAlbumReplaceMax; ++index)
            {
                String filePath = filePathList.get(index % filePathList.size());

                // Slots are numbered from 1 in the description, so index 0 fills
                // photo_replace1.png. String.replace swaps every occurrence, and the .png suffix
                // keeps photo_replace1 from matching inside photo_replace10.
                xmlContent = xmlContent.replace("photo_replace" + String.valueOf(index + 1) + ".png", filePath);

                NvsAVFileInfo fileInfo = streamingContext.getAVFileInfo(filePath);
                // The crop is computed only for files that report a video stream and file type 2.
                // Other files are still substituted above, but their ROI keys stay in the text.
                if (fileInfo != null && fileInfo.getVideoStreamCount() > 0 && fileInfo.getAVFileType() == 2)
                {
                    float photoWidth = fileInfo.getVideoStreamDimension(0).width;
                    float photoHeight = fileInfo.getVideoStreamDimension(0).height;

                    // For 90 or 270 degree rotation, width and height are swapped so the crop
                    // matches the upright picture.
                    int rotation = fileInfo.getVideoStreamRotation(0);
                    if (rotation == NvsVideoStreamInfo.VIDEO_ROTATION_90 || rotation == NvsVideoStreamInfo.VIDEO_ROTATION_270) {
                        photoWidth = fileInfo.getVideoStreamDimension(0).height;
                        photoHeight = fileInfo.getVideoStreamDimension(0).width;
                    }

                    // Largest crop with the album's aspect ratio: full photo height first, then
                    // full width if that would be too wide. A 1920x1080 photo in a 720x1280 album
                    // gives 1080*720/1280 = 607.5 wide by 1080 high. A 500x2000 photo gives 1125,
                    // too wide, so the crop becomes 500 by 1280*500/720 ≈ 888.9.
                    float outWidth = photoHeight * photosAlbumWidth / photosAlbumHeight;
                    float outHeight = photoHeight;
                    if (outWidth > photoWidth) {
                        outWidth = photoWidth;
                        outHeight = photosAlbumHeight * photoWidth / photosAlbumWidth;
                    }
                    // The crop is written as four fractions of the photo size, symmetric about
                    // zero on each axis. The 1920x1080 case gives -0.31640625,0.31640625,-1.0,1.0,
                    // and a photo already at the album ratio gives -1.0,1.0,-1.0,1.0.
                    float w_index = -outWidth / photoWidth;
                    float h_index = outHeight / photoHeight;
                    String roiInString = String.valueOf(w_index) + "," + String.valueOf(-w_index) + "," + String.valueOf(-h_index) + "," + String.valueOf(h_index);

                    // Start and end keys get the same string, so the start and end crops are
                    // identical. The _startROI and _endROI suffixes keep slot 1 from matching
                    // inside slot 10's keys.
                    String startKey = "photo_replace" + String.valueOf(index + 1) +"_startROI";
                    xmlContent = xmlContent.replace(startKey, roiInString);
                    String endKey = "photo_replace" + String.valueOf(index + 1) +"_endROI";
                    xmlContent = xmlContent.replace(endKey, roiInString);
                }
            }
        }

        {
            if (videoClip == null)
            {
                Log.e(logTag, "createPhotoAlbum: failed to appendClip");
                return timeline;
            }

            // Added last so it receives the description with every substitution already made. A
            // storyboardType of exactly 2D picks Storyboard, and anything else picks Storyboard
            // 3D.
            NvsVideoFx storyboardFx = videoClip.appendBuiltinFx(storyboardType.equals("2D")?"Storyboard":"Storyboard 3D");
            if (storyboardFx == null) {
                Log.e(logTag, "createPhotoAlbum: videoClip appendBuiltinFx failed!");
                return timeline;
            }
            storyboardFx.setStringVal("Resource Dir", resourceDir);
            storyboardFx.setStringVal("Description String", xmlContent);
            // This overload takes no captions, so it is set to false. The overload with captions
            // sets it only when a caption list is given.
            storyboardFx.setBooleanVal("Is Caption", false);
        }

        return timeline;
    }


    /**
     * Same build as the other overload, plus caption substitution. captionList entries replace
     * caption_replaceN.png placeholders, and the effect is flagged as carrying captions only when
     * that list is non-empty.
     */
    public static NvsTimeline createPhotoAlbumTimeline(Context context, String assetPackageFilePath, String assetPackagePw, String resourceDir, ArrayList<String> fileList, ArrayList<String> captionList)
    {
        if (!NvsStreamingContext.functionalityAuthorised("photoAlbum"))
        {
            Log.e(logTag, "Functionality photoAlbum is not authorised!");
            return null;
        }

        if (streamingContext == null)
        {
            streamingContext = NvsStreamingContext.getInstance();
        }

        if (streamingContext == null)
        {
            Log.e(logTag, "createPhotoAlbum: streamingContext is null!");
            return null;
        }

        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = 720;
        videoEditRes.imageHeight = 1280;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;

        NvsTimeline timeline = streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (timeline == null)
        {
            Log.e(logTag, "createPhotoAlbum\uff1a timeline create failed");
            return null;
        }

        // As in the first overload, a missing resource directory returns the empty timeline, and
        // later failures return the partial one.
        if (resourceDir == null || resourceDir.isEmpty())
        {
            Log.e(logTag, "createPhotoAlbum: the resourceDir is not available!");
            return timeline;
        }

        if (resourceDir.endsWith("/"))
        {
            resourceDir = resourceDir.substring(0, resourceDir.length()-1);
        }


        String bgFilePath = resourceDir + "/bg.mp4";
        String bgMusicFilePath = resourceDir + "/bg.mp3";
        String infoFilePath = resourceDir + "/info.json";

        {
            NvsAudioTrack track = timeline.appendAudioTrack();
            if (track != null)
            {
                track.appendClip(bgMusicFilePath);
            }
        }


        NvsVideoTrack track = timeline.appendVideoTrack();
        if (track == null)
        {
            Log.e(logTag, "createPhotoAlbum: failed to appendVideoTrack");
            return timeline;
        }

        NvsVideoClip videoClip = track.appendClip(bgFilePath);
        if (videoClip == null)
        {
            Log.e(logTag, "createPhotoAlbum: failed to appendClip");
            return timeline;
        }

        // Same fallback to the singleton's manager. The decoded description must be non-empty for
        // any photo or caption substitution to happen.
        NvsAssetPackageManager assetPackageManager = streamingContext.getAssetPackageManager();
        if (assetPackageManager == null)
        {
            assetPackageManager = NvsStreamingContext.getInstance().getAssetPackageManager();
        }

        String xmlContent = assetPackageManager.decodeFile(assetPackageFilePath, assetPackagePw, false);
        if (xmlContent == null || xmlContent.isEmpty())
        {
            Log.e(logTag, "createPhotoAlbum: decode xmlContent is null!");
            return timeline;
        }

        int photosAlbumWidth = 720;
        int photosAlbumHeight = 1280;
        int photosAlbumReplaceMax = 0;
        // Unlike the photo count, one caption slot is filled by default even when info.json is
        // missing or has no captionReplaceMax.
        int captionReplaceMax = 1;
        String maskFileName = "";
        String trackType = null;
        String storyboardType = "2D";

        String jsonContent = null;
        if (infoFilePath.startsWith("assets:"))
        {
            String infoFileName = infoFilePath.substring(8);
            jsonContent = NvUtil.loadFromAssetsFile(context, infoFileName);
        }
        else
        {
            jsonContent = NvUtil.loadFromSDFile(infoFilePath);
        }
        if (jsonContent != null)
        {
            try
            {
                JSONObject object = new JSONObject(jsonContent);

                if (object.has("photosAlbumWidth"))
                {
                    String algType = object.getString("photosAlbumWidth");
                    if (algType != null && !algType.isEmpty()) {
                        photosAlbumWidth = Integer.valueOf(algType);
                        Log.e(logTag, "createPhotoAlbum: iPhotosAlbumWidth: " + photosAlbumWidth);
                    }
                }

                if (object.has("photosAlbumHeight"))
                {
                    String algType = object.getString("photosAlbumHeight");
                    if (algType != null && !algType.isEmpty()) {
                        photosAlbumHeight = Integer.valueOf(algType);
                        Log.e(logTag, "createPhotoAlbum: iPhotosAlbumHeight: " + photosAlbumHeight);
                    }
                }

                if (object.has("photosAlbumReplaceMax"))
                {
                    String algType = object.getString("photosAlbumReplaceMax");
                    if (algType != null && !algType.isEmpty()) {
                        photosAlbumReplaceMax = Integer.valueOf(algType);
                        Log.e(logTag, "createPhotoAlbum: iReplaceMaxNum: " + photosAlbumReplaceMax);
                    }
                }

                if (object.has("captionReplaceMax"))
                {
                    String algType = object.getString("captionReplaceMax");
                    if (algType != null && !algType.isEmpty()) {
                        captionReplaceMax = Integer.valueOf(algType);
                        Log.e(logTag, "createPhotoAlbum: iCaptionReplaceMax: " + captionReplaceMax);
                    }
                }

                if (object.has("trackType"))
                {
                    trackType = object.getString("trackType");
                }


                if (object.has("maskFileName")) {
                    maskFileName = object.getString("maskFileName");
                }

                if (object.has("storyboardType")) {
                    String storyboardTypeTemp = object.getString("storyboardType");
                    if (storyboardTypeTemp != null && !storyboardTypeTemp.isEmpty()) {
                        storyboardType = storyboardTypeTemp;
                    }
                }

                if (object.has("maskType")) {
                    String algType = object.getString("maskType");
                    if (algType != null && !algType.isEmpty()) {
                        int maskType = Integer.valueOf(algType);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        if (trackType != null && trackType.equals("mask"))
        {
            NvsVideoTrack maskTrack = timeline.appendVideoTrack();
            if (maskTrack == null)
            {
                Log.e(logTag, "createPhotoAlbum: failed to maskTrack");
                return timeline;
            }

            NvsVideoClip maskClip = maskTrack.appendClip(bgFilePath);
            if (maskClip == null)
            {
                Log.e(logTag, "createPhotoAlbum: failed to append maskClip");
                return timeline;
            }

            NvsVideoFx alphaFx = maskClip.appendBuiltinFx("Set Alpha");
            if (alphaFx == null) {
                Log.e(logTag, "createPhotoAlbum: failed to append Alpha Fx");
                return timeline;
            }

            String fullPathName = resourceDir + "/" + maskFileName;
            alphaFx.setStringVal("Alpha File", fullPathName);
        }

        // Photos cycle through fileList exactly as in the first overload, including the rotation
        // swap and crop computation.
        if (fileList != null && fileList.size() > 0)
        {
            for(int index = 0; index < photosAlbumReplaceMax; ++index)
            {
                String filePath = fileList.get(index % fileList.size());

                xmlContent = xmlContent.replace("photo_replace" + String.valueOf(index + 1) + ".png", filePath);

                NvsAVFileInfo fileInfo = streamingContext.getAVFileInfo(filePath);
                if (fileInfo != null && fileInfo.getVideoStreamCount() > 0 && fileInfo.getAVFileType() == 2)
                {
                    float photoWidth = fileInfo.getVideoStreamDimension(0).width;
                    float photoHeight = fileInfo.getVideoStreamDimension(0).height;

                    int rotation = fileInfo.getVideoStreamRotation(0);
                    if (rotation == NvsVideoStreamInfo.VIDEO_ROTATION_90 || rotation == NvsVideoStreamInfo.VIDEO_ROTATION_270) {
                        photoWidth = fileInfo.getVideoStreamDimension(0).height;
                        photoHeight = fileInfo.getVideoStreamDimension(0).width;
                    }

                    // Same aspect-fit crop. A 1000x1000 photo in a 720x1280 album gives 562.5 by
                    // 1000, so the string is -0.5625,0.5625,-1.0,1.0.
                    float outWidth = photoHeight * photosAlbumWidth / photosAlbumHeight;
                    float outHeight = photoHeight;
                    if (outWidth > photoWidth) {
                        outWidth = photoWidth;
                        outHeight = photosAlbumHeight * photoWidth / photosAlbumWidth;
                    }
                    float w_index = -outWidth / photoWidth;
                    float h_index = outHeight / photoHeight;
                    String roiInString = String.valueOf(w_index) + "," + String.valueOf(-w_index) + "," + String.valueOf(-h_index) + "," + String.valueOf(h_index);

                    String startKey = "photo_replace" + String.valueOf(index + 1) +"_startROI";
                    xmlContent = xmlContent.replace(startKey, roiInString);
                    String endKey = "photo_replace" + String.valueOf(index + 1) +"_endROI";
                    xmlContent = xmlContent.replace(endKey, roiInString);
                }
            }
        }

        // Same cycling as photos. With captionReplaceMax 3 and one caption, caption_replace1.png
        // to caption_replace3.png all get that entry. Captions get no size probe and no crop keys.
        if (captionList != null && captionList.size() > 0)
        {
            for(int index = 0; index < captionReplaceMax; ++index)
            {
                String filePath = captionList.get(index % captionList.size());

                xmlContent = xmlContent.replace("caption_replace" + String.valueOf(index + 1) + ".png", filePath);
            }
        }

        {
            if (videoClip == null)
            {
                Log.e(logTag, "createPhotoAlbum: failed to appendClip");
                return timeline;
            }

            NvsVideoFx storyboardFx = videoClip.appendBuiltinFx(storyboardType.equals("2D")?"Storyboard":"Storyboard 3D");
            if (storyboardFx == null) {
                Log.e(logTag, "createPhotoAlbum: videoClip appendBuiltinFx failed!");
                return timeline;
            }
            storyboardFx.setStringVal("Resource Dir", resourceDir);
            storyboardFx.setStringVal("Description String", xmlContent);

            // With no captions, Is Caption is not set at all here.
            if (captionList != null && captionList.size() > 0)
            {
                storyboardFx.setBooleanVal("Is Caption", true);
            }

        }

        return timeline;
    }

    /**
     * Replaces the shared context for all later builds of either overload. Passing null makes the
     * next build fetch the singleton again.
     */
    public static void setStreamingContext(NvsStreamingContext context)
    {
        streamingContext = context;
    }
}
