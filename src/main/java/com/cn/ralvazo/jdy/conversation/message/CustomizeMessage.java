/*
 * Carries a shared video as a chat message. obtain builds it from a VideoItem, encode writes its
 * ten string fields as a UTF-8 JSON object, and the byte[] constructor reads that JSON back, so
 * the keys in both places must stay identical. writeToParcel and the Parcel constructor copy the
 * same ten fields, and they must write and read them in exactly the same order. Nothing is derived
 * after construction; the item provider reads the fields through the getters.
 */
package com.cn.ralvazo.jdy.conversation.message;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.VideoInfo;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.utils.JsonManagerUtils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attaches the type name "RCD:VideoMsg" and the flag value to this class for the messaging
 * library. Payloads sent under that name must use the JSON layout written by encode.
 */
@MessageTag(value = "RCD:VideoMsg", flag = 3)
public class CustomizeMessage extends MessageContent {
    /**
     * The nickname and icon of the video's owner for the card header. iconUrl holds the full value
     * built in obtain, not a bare path.
     */
    private String nickname;
    private String iconUrl;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Stored as text, but the provider parses it as an integer when the picture is tapped. It must
     * hold decimal digits for the tap to open the video.
     */
    private String videoId;
    /**
     * Whole objects that obtain serialized to JSON text. They travel as plain strings nested
     * inside the message JSON, not as JSON objects.
     */
    private String videoInfo;
    private String userInfo;
    private String topicInfo;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * File path taken from the item's suggested-video entry. It is required together with videoId
     * for a tap to open the details page.
     */
    private String videoPath;

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    /**
     * The video's first frame, or its cover when the first frame is null or empty.
     */
    private String bgUrl;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The caption under the picture and in the conversation summary. It is the title, or the video
     * title when the title is empty.
     */
    private String desc;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * User id of the video's owner. The provider uses it both for the follow request and for the
     * follow-state lookup.
     */
    private String targetId;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(String videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getTopicInfo() {
        return topicInfo;
    }

    public void setTopicInfo(String topicInfo) {
        this.topicInfo = topicInfo;
    }

    /**
     * Returns null when the item or its video info is missing. The user info and the
     * suggested-video entry are not checked, so they must be present. Example: host "H/" plus icon
     * "a.png" gives iconUrl "H/a.png".
     */
    public static CustomizeMessage obtain(VideoItem videoItem) {
        if (null == videoItem) return null;

        VideoInfo videoInfo = videoItem.getVideoInfo();
        if (null == videoInfo) return null;

        CustomizeMessage customizeMessage = new CustomizeMessage();

        customizeMessage.setNickname(videoItem.getUserInfo().getNickName());
        customizeMessage.setIconUrl(CommonData.getInstance().getCommonParam().getUserIconUrlHost() + videoItem.getUserInfo().getIcon());

        String firstFrameUrl = videoItem.getVideoInfo().getVideoFirstFrame();
        if (TextUtils.isEmpty(firstFrameUrl)) {
            firstFrameUrl = videoItem.getVideoInfo().getVideoCover();
        }
        customizeMessage.setBgUrl(firstFrameUrl);
        customizeMessage.setVideoPath(videoItem.getSuggestVideoItem().getFilepath());
        String desc = videoInfo.getTitle();
        if (TextUtils.isEmpty(desc)) {
            desc = videoInfo.getVideoTitle();
        }
        customizeMessage.setDesc(desc);
        customizeMessage.setTargetId(videoItem.getUserInfo().getUserId());
        customizeMessage.setVideoId(videoItem.getVideoInfo().getVideoId());
        String topicInfo = JsonManagerUtils.toJson(videoItem.getVideoWithTopicInfo());
        customizeMessage.setTopicInfo(topicInfo);
        String userInfo = JsonManagerUtils.toJson(videoItem.getUserInfo());
        customizeMessage.setUserInfo(userInfo);

        String videoInfoStr = JsonManagerUtils.toJson(videoItem.getVideoInfo());
        customizeMessage.setVideoInfo(videoInfoStr);
        return customizeMessage;
    }

    public CustomizeMessage() {
    }

    @Override
    public byte[] encode() {
        // put removes the key when its value is null, so a null field is absent from the JSON and
        // the decoding constructor leaves it null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("nickname", nickname);
            jsonObject.put("iconUrl", iconUrl);
            jsonObject.put("bgUrl", bgUrl);
            jsonObject.put("videoPath", videoPath);
            jsonObject.put("desc", desc);
            jsonObject.put("targetId", targetId);
            jsonObject.put("videoId", videoId);
            jsonObject.put("topicInfo", topicInfo);
            jsonObject.put("userInfo", userInfo);
            jsonObject.put("videoInfo", videoInfo);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // Returns null only if UTF-8 is reported unsupported.
            return jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor. Adding, removing or
        // reordering a field here needs the same change there.
        ParcelUtils.writeToParcel(dest, nickname);
        ParcelUtils.writeToParcel(dest, iconUrl);
        ParcelUtils.writeToParcel(dest, bgUrl);
        ParcelUtils.writeToParcel(dest, videoPath);
        ParcelUtils.writeToParcel(dest, desc);
        ParcelUtils.writeToParcel(dest, targetId);
        ParcelUtils.writeToParcel(dest, videoId);
        ParcelUtils.writeToParcel(dest, topicInfo);
        ParcelUtils.writeToParcel(dest, userInfo);
        ParcelUtils.writeToParcel(dest, videoInfo);
    }

    /**
     * Copies each key only when it is present. A missing key therefore leaves its field null
     * rather than the empty string optString would return.
     */
    public CustomizeMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("nickname"))
                nickname = jsonObject.optString("nickname");

            if (jsonObject.has("iconUrl"))
                iconUrl = jsonObject.optString("iconUrl");

            if (jsonObject.has("bgUrl")) {
                bgUrl = jsonObject.optString("bgUrl");
            }

            if (jsonObject.has("videoPath")) {
                videoPath = jsonObject.optString("videoPath");
            }

            if (jsonObject.has("desc")) {
                desc = jsonObject.optString("desc");
            }

            if (jsonObject.has("targetId")) {
                targetId = jsonObject.optString("targetId");
            }
            if (jsonObject.has("videoId")) {
                // optString also returns the text of a numeric value, so a videoId sent as 42 is
                // stored as "42".
                videoId = "" + jsonObject.optString("videoId");
            }
            if (jsonObject.has("topicInfo")) {
                topicInfo = jsonObject.optString("topicInfo");
            }
            if (jsonObject.has("userInfo")) {
                userInfo = jsonObject.optString("userInfo");
            }
            if (jsonObject.has("videoInfo")) {
                videoInfo = jsonObject.optString("videoInfo");
            }
        } catch (JSONException e) {
            // Only building the JSONObject can throw here, so malformed text leaves every field
            // null.
            Log.e("JSONException", e.getMessage());
        }

    }

    /**
     * Reads in the order writeToParcel writes. A mismatch would shift every later value into the
     * wrong field.
     */
    public CustomizeMessage(Parcel in) {
        nickname = ParcelUtils.readFromParcel(in);
        iconUrl = ParcelUtils.readFromParcel(in);
        bgUrl = ParcelUtils.readFromParcel(in);
        videoPath = ParcelUtils.readFromParcel(in);
        desc = ParcelUtils.readFromParcel(in);
        targetId = ParcelUtils.readFromParcel(in);
        videoId = ParcelUtils.readFromParcel(in);
        topicInfo = ParcelUtils.readFromParcel(in);
        userInfo = ParcelUtils.readFromParcel(in);
        videoInfo = ParcelUtils.readFromParcel(in);
    }

    /**
     * Parcelable needs this to rebuild messages from a Parcel. newArray only allocates an empty
     * array of the requested size.
     */
    public static final Creator<CustomizeMessage> CREATOR = new Creator<CustomizeMessage>() {

        @Override
        public CustomizeMessage createFromParcel(Parcel source) {
            return new CustomizeMessage(source);
        }

        @Override
        public CustomizeMessage[] newArray(int size) {
            return new CustomizeMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
