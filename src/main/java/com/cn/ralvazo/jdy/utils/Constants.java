/*
 * Shared constants for the app: string keys for request parameters, extras, stored values and
 * event names, plus integer codes for types, states, tab indices and request codes. The class
 * holds no logic; callers match on these exact values, so changing one changes every place that
 * reads it. Several names share the same string value (for example "lastOrder", "keys",
 * "targetType"), so those names are interchangeable where they are used as keys. Integer codes
 * repeat across groups, so a number alone does not say which group it belongs to; it must be read
 * together with its key.
 */
package com.cn.ralvazo.jdy.utils;

public class Constants {

  /**
   * Has the same value as KEY_AUDIO_ID further down, so either name reads and writes the same
   * entry.
   */
  public static final String  audioId      = "audioId";

  // user
  public static final int AUTH_TYPE_NORMAL = 0;
  /**
   * Auth levels run 0 to 3 with AUTH_TYPE_NORMAL as 0; each value in this group is distinct.
   */
  public static final int AUTH_TYPE_YELLOW_V = 1;
  public static final int AUTH_TYPE_BLUE_V = 2;
  public static final int AUTH_TYPE_OFFICIAL = 3;

    /**
     * System messages are 1 and official activity messages are 2; these overlap with other 1 and 2
     * codes in this class.
     */
    public static final int MESSAGE_TYPE_OFFICIAL_ACTIVITY_MSG = 2;
    public static final int MESSAGE_TYPE_SYSTEM_MSG = 1;

  /**
   * Success is the positive 1, and both blacklist results are negative, so the two blacklist cases
   * differ from success and from each other.
   */
  public static final int REQUEST_RETURN_CODE_SUCCESS = 1;
  public static final int REQUEST_RETURN_CODE_SYSTEM_BLACKLIST = -401;
  public static final int REQUEST_RETURN_CODE_USER_BLACKLIST = -402;

  /**
   * Slash-separated scene paths, each a category segment followed by a page segment.
   */
  public static final String HIT_LIST_SCENE_PATH = "ranking/talent";
  public static final String TOPIC_SCENE_PATH = "topic/single";
  public static final String USER_PAGE_SCENE_PATH = "personal/homepage";

  //数据
  public static final String KEY_AUDIO_Use_Type = "useType";
  /**
   * Codes 11 to 15 are consecutive values for the useType key just above, one per place where
   * audio is used or picked.
   */
  public static final int AUDIO_USETYPE_ENTER_MUSICDETAIL = 11;
  public static final int AUDIO_USETYPE_MUSIC_PLAY = 12;
  public static final int AUDIO_USETYPE_MUSIC_CAPTURE = 13;
  public static final int AUDIO_USETYPE_SELECT_MUSIC_FROM_CAPTURE = 14;
  public static final int AUDIO_USETYPE_SELECT_MUSIC_FROM_EDIT = 15;

  /**
   * The unpublished video state and the deleted audio state share -1; audio_pubState_Off is 2, so
   * a -1 check alone cannot tell video from audio.
   */
  public static final int video_pubState = -1;
  public static final int audio_pubState_Delete = -1;
  public static final int audio_pubState_Off = 2;

  //encrypt key
  public static final String KEY_NICK_NAME = "nick_name";//昵称
  public static final String KEY_PAGE_NUM = "pageNum";//页数
  /**
   * Same value as KEY_USER_PAGESIZE, so both names refer to one parameter.
   */
  public static final String KEY_PAGE_SIZE = "pageSize";
  public static final String KEY_USER_ID = "userId";//用户id
  public static final String KEY_USER_IDS = "userIds";//用户ids
  public static final String KEY_TO_USER_ID = "toUserId";
  /**
   * Shares "topicId" with RANDOMAD_TOPICID but differs from KEY_TOPIC_ID, which uses "topic_id"
   * with an underscore.
   */
  public static final String KEY_SHARE_TOPIC_ID = "topicId";
  public static final String KEY_TIMESTAMP = "timestamp";//时间戳
  public static final String KEY_RELEASE = "release";//发布类型
  /**
   * Unlike the KEY_ names around it, this holds a value to send under KEY_RELEASE, not a parameter
   * name.
   */
  public static final String KEY_RELEASE_VALUE = "1.51";//发布类型
  public static final String KEY_VERSION = "version";//版本号
  public static final String KEY_PLATFORM = "platform";
  public static final String KEY_PHONE = "phone";
  public static final String KEY_TOKEN = "api_token";
  public static final String KEY_PIC_CODE = "picCode";//图形验证码
  public static final  String KEY_SYS_CODE="smsCode";//短信验证码
  public static final String KEY_SEED = "seed";//seed
  public static final String KEY_DEVID = "devId";//手机唯一识别码
  /**
   * KEY_USER_LASTORDER and RANDOMAD_LAST_ORDER hold the same "lastOrder" string.
   */
  public static final String KEY_LAST_ORDER = "lastOrder";//最后的排序字段
  public static final String KEY_VISITOR_USER_ID = "visitor_userId";//游客id
  public static final String KEY_VISITOR_SEED = "visitor_seed";
  public static final String KEY_SUPPORT_ACTION = "supportAction";//点赞
  public static final String KEY_SUB_PAGE_SIZE = "subPageSize";//二级评论页数
  public static final String KEY_PARENT_ID = "parentId";//父id
  public static final String KEY_COMMENT = "comment";//评论内容
  public static final String KEY_COMMENT_AT_INFO = "atInfo";//评论@人的信息
  public static final String KEY_CONTACTS_AT_ID = "contacts_at_id";
  public static final String KEY_TOP_LEVEL_ONE_COMMENT_Id = "topLevelOneCommentId";//一级评论id
  public static final String KEY_TOP_LEVEL_TWO_COMMENT_ID = "topLevelTwoCommentId";//二级评论id
  public static final String KEY_TOP_LEVEL_TWO_PARENT_COMMENT_ID = "topLevelTwoParentCommentId";//二级评论父id
  public static final String KEY_COMMENT_ID = "commentId";//评论id
  public static final String KEY_FORWARD_TO = "forwardTo";//转发到哪里
  public static final String KEY_MESSAGE_TYPE = "msgType";//消息类型
  public static final String KEY_COMMENT_IMAGE_URL = "imageUrl";//评论图片地址
  public static final String KEY_COMMENT_IMAGE_HEIGHT = "imageHeight";//评论图片高度
  public static final String KEY_COMMENT_IMAGE_WIDTH = "imageWidth";//评论图片宽度
  public static final String KEY_COMMENT_IMAGE_FILEPATH = "imageFilePath";//评论图片本地路径
  /**
   * Same "type" string as MaterialType.
   */
  public static final String KEY_LIST_TYPE = "type";//列表类型
  public static final String KEY_REGISTERED = "registered";//登陆注册
  public static final String KEY_LOCATION = "areaCode";//地区
  public static final String KEY_REGISTERED_TOKEN = "registeredToken";// 验证token
  public static final String KEY_CHECH_SUM = "check_sum";// 签名
  public static final String KEY_AUTH_TYPE = "auth_type";
  public static final String KEY_NEED_HEAT = "needHeat";
  public static final String KEY_UUID = "uuid";
  public static final String KEY_APPID = "appId";
  public static final String KEY_CHAT_TOKEN = "chatToken";
  public static final String KEY_VISITOR_TOKEN = "visitorToken";
  public static final String KEY_NONCE = "nonce";
  public static final String KEY_USER_JSON_URL_HOST = "user_json_url_host";
  /**
   * KEY_VIDEO_KYES holds the same "keys" string, so user and video requests use one parameter
   * name.
   */
  public static final String KEY_USER_KYES = "keys";
  public static final String KEY_ICON_JSON_URL_HOST = "userIconUrlHost";
  public static final String KEY_VIDEO_IDS = "videoIds";
  /**
   * Same value as RANDOMAD_VIDEOID.
   */
  public static final String KEY_VIDEO_ID = "videoId";
  public static final String KEY_VIDEO_JSON_URL_HOST = "videoJsonUrlHost";
  public static final String KEY_VIDEO_KYES = "keys";
  public static final String KEY_SEARCH_KEYWORD = "keyword";//搜索关键字
  public static final String KEY_SEARCH_TYPE = "searchType";//搜索类型
  public static final String KEY_YELLOW_V_DURATION = "yellow_v_user_duration";
  public static final String KEY_BLUE_V_DURATION = "blue_v_user_duration";
  public static final String KEY_COMMON_USER_DURATION = "common_user_duration";
  public static final String KEY_SYS_USER_DURATION = "system_user_duration";
  /**
   * The two heat thresholds of 20 and 50 match video_play_hot_state_20 and
   * video_play_hot_state_50, with string forms "20p" and "50p" near the end of this class.
   */
  public static final String KEY_Threshold = "threshold";//视频热度阈值50或20
  public static final String KEY_APP_NUM = "app_num";//应用号
  public static final String KEY_STATE = "state";//视频状态

  //item数据
  public static final String USER_INFO = "userInfo";

  //跳转传值
  public static final String KEY_TOPIC_ID = "topic_id";//跳转话题详情页

  //request code
  public static final int MODIFYNICKNAME = 102; //修改昵称
  /**
   * The request codes are 101, 102, 104, 105 and 1002; 103 is taken by EDITFROMMAIN below, so all
   * six are distinct.
   */
  public static final int MODIFYAOTOGRAPH = 101; //修改签名
  public static final int SELECTLOCATION = 104;  //选择地区
  public static final int MODIFY_ID_NAME = 105;
  public static final int VIDEODEAIL_REQUESTCODE = 1002;  //视频详情

  //type
  public static final int CAPTURE = 0; //单机
  /**
   * Capture and edit modes are consecutive from 0 to 4; EDITFROMMAIN is 103, which falls outside
   * that run.
   */
  public static final int DUAL_CAPTURE = 1;// 双机
  public static final int EDIT_VIDEO = 2; //视频编辑
  public static final int EDIT_PHOTO = 3; // 大图编辑
  public static final int UPLOAD = 4; // 正在上传
  public static final int EDITFROMMAIN = 103;
  /**
   * List types are 1 and 3, with no 2 defined in this group.
   */
  public static final int LIST_TYPE_FAMOUS_PEOPLE = 1;//名人堂列表
  public static final int LIST_TYPE_HOT_LIST_VIDEO = 3;//热度排行榜列表

  /**
   * Four tab positions numbered from 0 with no gaps.
   */
  public static final int REACH_TOP_INDEX = 0;
  public static final int FOLLOW_INDEX = 1;
  public static final int MESSAGE_INDEX = 2;
  public static final int MINE_INDEX = 3;

  public static final int HUMAN_AI_TYPE_MS = 1;

  // 上传检查文件路径
  public static final String KEY_UNCHECK_FILE_PATH = "uncheck_file_path";

  /**
   * Valid indices here are 0 and 1, and -1 marks no valid page because it is below every 0-based
   * index.
   */
  public static final int FOLLOW_PAGE_INDEX = 1;
  public static final int HOMEPAGE_INDEX = 0;
  public static final int INVALID_PAGE_INDEX = -1;

  //主页二层fragment
  public static final String reachTopFragment = "ReachTopFragment";

  public static final String NO_FX = "None";
  public static final String KEY_ACTION = "action";

  // 资料维度
  public static final String KEY_USER_LASTORDER = "lastOrder";
  public static final String KEY_USER_PAGESIZE = "pageSize";

  // 分享的回调
  public static final String SHARE_URL = "targetUrl";

  /**
   * SHARE_NAME, SHARE_ID and SHARE_TYPR use "target" names; SHARE_ID and SHARE_TYPR match
   * REPORT_TARGET_ID and REPORT_TARGET_TYPR.
   */
  public static final String SHARE_NAME = "targetName";

  public static final String SHARE_ID = "targetId";

  public static final String SHARE_TYPR = "targetType";

  /**
   * Share types run 1 to 6, search types run 1 to 6 and report types run 1 to 3, so the same
   * number means different things in each group.
   */
  public static final int SHARE_TOPIC_TYPR = 1;
  public static final int SHARE_USER_TYPR = 2;
  public static final int SHARE_TOPIC_RECOMMEND_TYPR = 3;
  public static final int SHARE_HIT_LIST_TYPR = 4;
  public static final int SHARE_VIDEO_TYPR = 5;
  public static final int SHARE_Welfare_Officer_TYPR = 6;
  public static final String welfare_officer_share_count = "welfare_officer_share_count";

  //搜索
  public static final int SEARCH_TYPE_USER = 1;
  /**
   * SEARCH_TYPE_AT is 6, the highest search code.
   */
  public static final int SEARCH_TYPE_VIDEO = 2;
  public static final int SEARCH_TYPE_TOPIC = 3;
  public static final int SEARCH_TYPE_LOCATION = 4;
  public static final int SEARCH_TYPE_AUDIO = 5;
  public static final int SEARCH_TYPE_AT = 6;

  /**
   * Step labels for the upload flow, each value identical to its constant name.
   */
  public static final String upload_video_getUploadAccessFromHttp = "upload_video_getUploadAccessFromHttp";
  public static final String upload_video_compile_video = "upload_video_compile_video";
  public static final String upload_uploadCoverAndVideo = "upload_uploadCoverAndVideo";
  public static final String upload_requestUtils_postAsyn = "upload_requestUtils_postAsyn";
  public static final String upload_registerUploadInfo = "upload_registerUploadInfo";

  public static final String position = "position";

  //at标签
  public static final String AT_TAG = "@";

  //举报
  public static final int REPORT_VIDEO_TYPR = 1;
  /**
   * Report targets are video 1, user 2 and comment 3.
   */
  public static final int REPORT_USER_TYPR = 2;
  public static final int REPORT_COMMENT_TYPR = 3;
  /**
   * Same strings as SHARE_TYPR and SHARE_ID.
   */
  public static final String REPORT_TARGET_TYPR = "targetType";
  public static final String REPORT_TARGET_ID = "targetId";
  public static final String REPORT_TYPE = "reportType";
  public static final String REPORT_DESCRIPTION = "description";
  // 个人信息
  public static final String KEY_USER_AREA_NAME = "user_area_name";
  public static final String KEY_USER_BIRTHDAY = "user_birthday";
  public static final String KEY_GENDER = "gender";
  public static final String KEY_USER_FILE_PATH = "user_file_path";
  public static final String KEY_VISITOR_USER_INFO = "visitor_user_info";
  public static final String KEY_VISITOR_USER_FILE_PATH = "visitor_user_file_path";
  public static final String KEY_USER_ICON = "user_icon";
  public static final String KEY_USER_MEMO = "user_momo";
  public static final String KEY_USER_AREAIDS = "user_area_id";
  /**
   * A generic field-name and field-value pair, as opposed to one named key per user field.
   */
  public static final String KEY_UPDATE_USERKEY = "key";
  public static final String KEY_UPDATE_USERVALUE = "value";

  //正则表达式
  public static final String TOPIC_MATCH_RULE = "#[\\u4E00-\\u9FA5a-zA-Z0-9]+";// 匹配话题规则
  /**
   * Matches a whole string whose last character is not '#', a CJK ideograph, a letter or a digit.
   * For example "#trip " matches because it ends in a space, while "#trip" does not.
   * TOPIC_MATCH_RULE above uses the same character class after '#', so "#abc12" is one topic.
   */
  public static final String TOPIC_MATCH_LAST_CHARACTER = "^.*[^#\\u4E00-\\u9FA5a-zA-Z0-9]$";// 匹配最后一个#号为话题

  //Web跳转html Key
    public static final String html_userAgreement = "http://www.app-docs.example/userAgreement.html";
    public static final String html_privacyPolicy = "http://www.app-docs.example/privacyPolicy.html";
    public static final String html_protectionGuidelines = "http://www.app-docs.example/protectionGuidelines.html";
  /**
   * Holds only a relative path with no scheme or host, unlike the three entries above.
   */
  public static final String WELFARE_OFFICER_HTML_SUFFIX = "mi/welfareofficer.jsp";


  /**
   * These four names are keys; MaterialType shares its "type" value with KEY_LIST_TYPE.
   */
  public static final String WebUrl = "webUrl";
  public static final String WebTitle = "webTitle";
  public static final String MusicDetailActivity = "MusicDetailActivity";
  public static final String MaterialCategory = "category";
  public static final String MaterialAspectRatio = "supportedAspectRatio";
  public static final String MaterialType = "type";

  public static final String dualVideoPath = "dual_video_path";

  /**
   * A bare identifier string, not a key name like most constants here.
   */
  public static final String javaScriptObjectName = "android";

  /**
   * Activity name strings; commonActivity holds "CommentActivity".
   */
  public static final String SearchActivity = "SearchActivity";
  public static final String ShareActivity = "ShareActivity";
  public static final String ConversationActivity = "ConversationActivity";
  public static final String commonActivity = "CommentActivity";
  public static final String LikeActivity = "LikeActivity";
  public static final String FromActivity = "fromActivity";

  /**
   * These four are not final, so they are not compile-time constants, cannot be switch case labels
   * and can be reassigned at runtime; their values are 0 to 3.
   */
  public static int MINE_BACKGROUNDPHOTO = 2;
  public static int OTHER_BACKGROUNDPHOTO = 3;
  public static int MINE_PHOTO = 0;
  public static int OTHER_PHOTO = 1;

  public static final String hasFocused = "hasFocused";

  //Broadcast --> Receiver
  public static final String MESSAGE_EVENT_FILE_UPLOAD = "start_upload";  // 上传草稿
  /**
   * Event names in this group are matched as exact strings.
   */
  public static final String MESSAGE_EVENT_WELFARE_OFFICER = "welfare_officer";
  public static final String MESSAGE_EVENT_SAVE_DRAFT = "saveDraft"; // 保存草稿广播
  public static final String COMMENT_IMAGE_INFO = "commentImageInfo";
  public static final String COMMENT_CONTENT = "commentContent";
  public static final String COMMENT_SHOW_IMAGE = "commentShowImage";
  public static final String COMMENT_CONTENT_AT = "commentContentAt";
  public static final String VIDEO_ITEM = "video_item";

  public static final String PageName = "PageName";
  public static final String UserId = "UserId";

  /**
   * Duplicate value of audioId at the top of the class.
   */
  public static final String KEY_AUDIO_ID = "audioId";
  public static final String UPDATE_INFOS = "update_infos";

  public static final String Message_Event_QuitSystem = "QuitSystem";

  //Startup相关
  public static final String STARTUP_ADPAGEACTIVITY = "Startup_AdPageActivity";

  /**
   * MyFansActivity and MyFocusActivity hold shorter strings than their names.
   */
  public static final String Setting_Activity = "Setting_Activity";
  public static final String MyFansActivity = "FansActivity";
  public static final String MyFocusActivity = "FocusActivity";
  public static final String LoginSystem_Activity = "LoginSystem_Activity";

  // 消息
  public static final String Message_Event_Message_UnRead_Number = "message_unread_number";  // 未读消息（AT、点赞、评论）
  /**
   * Names for each unread-message category: likes, comments, followers, system messages and
   * activity messages.
   */
  public static final String Message_Event_Message_Liked = "message_liked";  // 点赞
  public static final String Message_Event_Message_Comment = "message_comment";  // 评论、AT
  public static final String Message_Event_Message_Followers = "message_followers";  // 关注
  public static final String Message_Event_Message_Systen_Message = "message_system_message";  // 系统消息
  public static final String Message_Event_Message_Activity_message = "message_activity_message";  // 官方活动消息
  public static final String Message_Event_Message_Push_Refresh_Unread = "message_push_refresh_unread ";  // 推送刷新未读数(AT、点赞)
  public static final String Message_Event_ChangeArea = "ChangeArea";
  public static final String Message_Event_LoginSystem = "LoginSystem";

  public static final String PHOTO_BROAD = "photo";
  public static final String IMAGETYPE = "imagetype";
  //推送用
  public static final String COME_FROM_PUSH = "com_from_push";
  /**
   * Values here do not always match their names exactly, for example "com_from_push" for
   * COME_FROM_PUSH, so use the constant rather than retyping its string.
   */
  public static final String LocationEntriy = "locationEntriy";
  public static final String Welfare_Officer = "WelfareOfficer";
  public static final String PHOTOURL = "photourl";

  // 广告id
  public static final String RANDOMAD_AD_ID = "adID";
  //广告名
  public static final String RANDOMAD_ADNAME = "randomAdName";
  /**
   * Ad keys; RANDOMAD_LAST_ORDER reuses "lastOrder" and RANDOMAD_VIDEOID reuses "videoId" from the
   * request keys above.
   */
  public static final String RANDOMAD_TYPE = "adType";
  public static final String RANDOMAD_STATE = "randomState";
  public static final String RANDOMAD_VIDEO_POSITION = "randomVideoPostion";
  public static final String RANDOMAD_LAST_ORDER = "lastOrder";
  // feed广告字段
  public static final String RANDOMAD_ADVERTISER = "randomAdVertiser";
  public static final String RANDOMAD_ADVERTISER_CONTACT = "randomAdVertiserContact";
  // 广告是否已经下载成功（视频/图片）
  public static final String RANDOMAD_IS_SUCCESS_REQUEST_DATA = "isSuccessRequestData";
  public static final String RANDOMAD_IS_SUCCESS_DOWNLOAD = "isSuccessDownload";

  public static final String RANDOMAD_VIDEOID = "videoId";
  public static final String RANDOMAD_FILENAME = "randomAdfileName";
  public static final String RANDOMAD_URL = "adUrl";
  public static final String RANDOMAD_VIDEO_LINK = "adVideoLink";
  public static final String RANDOMAD_FORWARD_TYPE = "forwardType";
  /**
   * An int value placed among the string keys, meant for the forwardType key just above; 1 selects
   * the topic case.
   */
  public static final int TOPIC_FORWARD_TYPE = 1;
  public static final String RANDOMAD_FORWARD_URL = "forwardUrl";
  public static final String RANDOMAD_TOPICID = "topicId";
  /**
   * Ad payload and enable-window keys; the start and end dates use two separate keys.
   */
  public static final String RANDOMAD_VIDEODATA = "videoData";
  public static final String RANDOMAD_ENABLE_ENDDATE = "randomEnableEndDate";
  public static final String RANDOMAD_ENABLE_STARTDATE = "randomEnableStartDate";

  //视频卡片
  public static final int video_play_hot_state_0 = 0;
  /**
   * Heat levels 0, 20 and 50, where the last two correspond to the "20p" and "50p" thresholds just
   * below.
   */
  public static final int video_play_hot_state_20 = 20;
  public static final int video_play_hot_state_50 = 50;
  public static final String video_play_hot_threshold_20P = "20p";
  public static final String video_play_hot_threshold_50P = "50p";

  /**
   * Declared long, so it can be passed where a long delay is expected without a cast.
   */
  public static final long CLIP_LABEL_DELAY_TIME = 100;

}
