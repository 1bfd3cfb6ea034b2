/*
 * The app's side of the RongCloud IM: init registers the video-card message (CustomizeMessage)
 * and its item provider; it opens private chats, keeps the names and avatars that titles chats,
 * reports the connection state, and keeps the unread counts of the two message sources (the
 * server's notice counts and the IM's private chats) that the message badge adds up. It also holds
 * the video that is waiting to be sent to the chat the user picks.
 */
package com.cn.ralvazo.jdy.conversation;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.conversation.message.CustomizeMessage;
import com.cn.ralvazo.jdy.conversation.provider.CustomizeMessageItemProvider;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class IMManager {
    private static volatile IMManager sInstance;
    private int mJdyUnreadNumber;
    private int mRongUnreadNumber;
    private VideoItem mVideoItem;

    private IMManager() {
    }

    public static IMManager getInstance() {
        if (sInstance == null) {
            synchronized (IMManager.class) {
                if (sInstance == null) {
                    sInstance = new IMManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        RongIM.init(context);
        RongIM.registerMessageType(CustomizeMessage.class);
        RongIM.registerMessageTemplate(new CustomizeMessageItemProvider());
    }

    /**
     * @return the IM connection state: -1 no network, 0 connected, 1 connecting, 2 disconnected,
     * 3 logged in elsewhere, 4 bad token, 5 server invalid
     */
    public int getConnectStatus() {
        RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIM.getInstance().getCurrentConnectionStatus();
        return status == null ? RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getValue() : status.getValue();
    }

    /**
     * Stores the name and avatar shown for a user in the chats. An avatar path without a host gets
     * the user icon host in front.
     */
    public void refreshUserInfo(String userId, String name, String portrait) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        String uri = portrait == null ? "" : portrait;
        CommonParam commonParam = CommonData.getInstance().getCommonParam();
        if (!uri.isEmpty() && !uri.contains("://") && commonParam != null && commonParam.getUserIconUrlHost() != null) {
            uri = commonParam.getUserIconUrlHost() + uri;
        }
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, name, Uri.parse(uri)));
    }

    public void startChat(Context context, String targetId, String title) {
        RongIM.getInstance().startPrivateChat(context, targetId, title);
    }

    public void startChat(Context context, String targetId, String title, String icon) {
        refreshUserInfo(targetId, title, icon);
        startChat(context, targetId, title);
    }

    public void disconnect() {
        RongIM.getInstance().disconnect();
        mRongUnreadNumber = 0;
    }

    /** The unread count of the server's notices (system, comments, likes, fans). */
    public void setJdyUnreadMessageNumber(int number) {
        mJdyUnreadNumber = Math.max(number, 0);
    }

    /** The unread count of the private chats. */
    public void setRongUnreadMessageNumber(int number) {
        mRongUnreadNumber = Math.max(number, 0);
    }

    public void clearUnReadMessage() {
        mRongUnreadNumber = 0;
    }

    /**
     * @return all unread messages, notices and chats together
     */
    public int getMessageUnReadNumber() {
        return mJdyUnreadNumber + mRongUnreadNumber;
    }

    public VideoItem getVideoItem() {
        return mVideoItem;
    }

    public void setVideoItem(VideoItem videoItem) {
        mVideoItem = videoItem;
    }
}
