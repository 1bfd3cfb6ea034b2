/*
 * Collects the string keys that name app-wide events such as saving or updating drafts, unread
 * message markers, video upload and playback, praise and dislike changes, login, logout and user
 * info updates. Each key is a public constant with no behaviour, and the values mix lower-case and
 * upper-case spellings while all staying distinct.
 */
package com.cn.ralvazo.jdy.event;

/**
 * All fields are static final String literals, so the compiler copies their values into the
 * classes that use them. After a value changes, those classes must be recompiled before they see
 * the new value.
 */
public class EventType {

    /**
     * 保存草稿的key
     */
    public static final String KEY_SAVE_DRAFT = "save_draft";
    /**
     * 修改草稿的key
     */
    public static final String KEY_UPDATE_DRAFT = "update_draft";
    /**
     * 显示离线消息红点的key
     */
    public static final String KEY_UNREAD_MESSAGE = "unread_message";
    /**
     * 上传视频的key
     */
    public static final String KEY_UPLOAD_VIDEO = "upload_video";

    /**
     * 修改我的页数据的key
     */
    public static final String KEY_UPDATE_MINE_DATA = "update_mine_data";
    /**
     * 修改推荐页数据的key
     */
    public static final String KEY_UPDATE_RECOMMEND_DATA = "update_recommend_data";

    /**
     * 关注视频播放的key
     */
    public static final String KEY_FOLLOW_VIDEO_PLAY = "follow_video_play";

    /**
     * 通知视频的点赞状态发生变化的key
     */
    public static final String KEY_VIDEO_DETAIL_PRAISE_CHANGE = "VIDEO_DETAIL_PRAISE_CHANGE";
    /**
     * 视频item被标记为不喜欢的key
     */
    public static final String KEY_VIDEO_DETAIL_DISLIKE_ITEM = "VIDEO_DETAIL_DISLIKE_ITEM";

    /**
     * 推送通知刷新未读数量key
     */
    public static final String KEY_PUSH_MSG_REFRESH_UNREAD = "push_msg_refresh_unread";

    /**
     * 修改话题详情tablayout
     */
    public static final String KEY_TOPIC_DETAIL_TABLAYOUT = "topic_detail_tablayout";

    /**
     * 退出系统的key
     */
    public static final String KEY_QUIT_SYSTEM = "quit_system";

    /**
     * 登录系统的key
     */
    public static final String KEY_LOGIN_SYSTEM = "login_system";

    /**
     * 修改用户个人信息：eg,头像、用户名的 key
     */
    public static final String KEY_UPDATE_USER_INFO = "UPDATE_USER_INFO";

    /**
     * 修改视频，布告界面的关注标签
     */
    public static final String KEY_UPDATE_FOCUS_STATE = "update_focus_state";

    /**
     * 更新用户图片广播
     */
    public static final String KEY_UPDATE_USER_PHOTO_BROAD = "update_user_photo_broad";

    /**
     * 更新用户账户下得宗薯币广播
     */
    public static final String KEY_UPDATE_GOLD_NUM = "update_gold_num";
}
