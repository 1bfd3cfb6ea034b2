/*
 * Collects the server addresses the app calls, as string constants built in two layers. A module
 * path constant names one server action group and ends in "!". Each endpoint constant joins the
 * base address, one module path and a method name ending in ".do". Some endpoint values end in "?"
 * so a caller can append a query string directly, while the rest stop at ".do". Every value is a
 * compile-time constant, so Java copies it into the classes that read it, and those classes need
 * recompiling when a value here changes.
 */
package com.cn.ralvazo.jdy.utils;

/**
 * Has only static constants and no instance members, so callers read its fields through the class
 * name.
 */
public class HttpUrl {
    /**
     * Base address placed in front of every endpoint below, so changing it moves all of them at
     * once. The module paths begin with a slash, so joining them to this needs no separator.
     */
    public static final String URL = "https://api.video-app.example/mi";

    /**
     * Module paths end in "!" so that appending a method name gives the form module!method.do. For
     * example, APP_ModuleLogon plus "picCode.do" gives
     * /jdy_app/api/logon/v1/AppLogonAction!picCode.do after the base. These must stay declared
     * above the endpoint constants, because Java rejects a static initializer that reads a later
     * field by its simple name.
     */
    public static final String APP_USER_INFO = "/jdy_app/api/user/v1/AppUserAction!";    //用户信息
    public static final String APP_UPDATE_VERSION = "/jdy_app/api/version/v1/AppVersionAction!";    //版本更新
    public static final String APP_PUSH_ACTION = "/jdy_app/api/message/v1/AppMessageAction!";    //推送
    public static final String APP_IM_ACTION = "/jdy_app/api/im/v1/AppIMAction!";    //即时通讯
    /**
     * Holds the same path as APP_IM_ACTION, so both names reach one action group.
     */
    public static final String APP_CHAT = "/jdy_app/api/im/v1/AppIMAction!";    //聊天
    public static final String APP_REPORT = "/jdy_app/api/report/v1/AppReportAction!";    //报料
    public static final String APP_WELFARE_OFFICER = "/jdy_app/api/welfare_officer/v1/AppWelfareOfficerAction!";    //福利官
    public static final String APP_SHARE_ACTION = "/jdy_app/api/share/v1/AppShareAction!";    //分享
    public static final String APP_HOME_PAGE_ACTION = "/jdy_app/api/homepage/v1/AppHomepageAction!";    //首页
    /**
     * Holds the same path as APP_PUSH_ACTION, so the device alias endpoint and the message list
     * endpoints share one action group.
     */
    public static final String APP_ModuleMsg = "/jdy_app/api/message/v1/AppMessageAction!";    //消息模块
    public static final String APP_ModuleLocation = "/jdy_app/api/location/v1/AppLocationAction!";    //地理位置
    public static final String APP_ModuleLogon = "/jdy_app/api/logon/v1/AppLogonAction!";    //登陆模块
    /**
     * Holds the same value as APP_USER_INFO, so endpoints built on either one reach the same
     * action group.
     */
    public static final String APP_ModuleUser = "/jdy_app/api/user/v1/AppUserAction!";    //用户的 模块
    public static final String APP_ModuleSearch = "/jdy_app/api/search/v1/AppSearchAction!";    //搜索模块
    public static final String APP_ModuleVideo = "/jdy_app/api/video/v1/AppVideoAction!";    //视频模块
    public static final String APP_ModuleComment = "/jdy_app/api/comment/v1/AppCommentAction!";    //评论模块
    public static final String APP_ModuleFollow = "/jdy_app/api/follow/v1/AppFollowAction!";    //关注模块
    public static final String APP_ModuleTopic = "/jdy_app/api/topic/v1/AppTopicAction!";    //话题模块
    public static final String APP_ModuleRankList = "/jdy_app/api/ranking/v1/AppRankingListAction!";    //排行榜模块
    public static final String APP_ModuleAudio = "/jdy_app/api/audio/v1/AppAudioAction!";    //音频模块
    public static final String APP_ModuleAd = "/jdy_app/api/ad/v1/AppAdAction!";    //广告模块
    /**
     * Only the two material constants directly below use this path, and both end in "?" so query
     * parameters can be appended.
     */
    public static final String APP_ModelMaterial = "/jdy_app/api/material/v1/AppMaterialAction!";    //素材模块
    public static final String APP_Material_GetCategory = URL + APP_ModelMaterial + "getMaterialCategoryV2.do?";        //获取一级列表页
    public static final String APP_Material_List = URL + APP_ModelMaterial + "listMaterialV2.do?";        //根据一级列表页id获取二级列表

    /**
     * Ends at ".do" with no "?", so a caller passing parameters in the address has to add its own
     * separator.
     */
    public static final String API_KeyWord_Search = URL + APP_ModuleSearch + "search.do";        //搜索 关键字

    /**
     * Calls getUsersJsonContent, while API_USER_GET_USER_INFO below calls getUserJsonContent on
     * the same path; the two method names differ only by that "s".
     */
    public static final String API_GET_USERS = URL + APP_USER_INFO + "getUsersJsonContent.do";        //获取用户列表

    public static final String API_REPORT_ACTION = URL + APP_REPORT + "report.do";        // 报料

    public static final String API_CHAT_TOKEN = URL + APP_IM_ACTION + "getTokenForChat.do";        // 获取聊天tokenurl

    public static final String API_SHARE_ENCODE = URL + APP_SHARE_ACTION + "encode.do";        // 编码

    public static final String API_SHARE_DECODE = URL + APP_SHARE_ACTION + "decode.do";        //解码

    public static final String API_UPDATE_VERSION = URL + APP_UPDATE_VERSION + "checkVersion.do";     //检查版本更新

    public static final String API_GETWELFARE_OFFICER = URL + APP_WELFARE_OFFICER + "getInfo.do";        //获取福利官信息

    public static final String API_PUT_USER_IN_BLACKLIST = URL + APP_USER_INFO + "putUserInBlackList.do"; //加入黑名单

    /**
     * Built on the message path, not the IM path, although it concerns device and user mapping.
     */
    public static final String API_PUSH_DEVICE_ID = URL + APP_PUSH_ACTION + "updateDeviceAlias.do"; //建立唯一Device ID 与 用户 ID 映射关系

    public static final String API_CHECK_USER_ONLINE = URL + APP_IM_ACTION + "checkUserOnline.do"; //查看用户是否在线

    public static final String API_Login_PicCode = URL + APP_ModuleLogon + "picCode.do";        //生成图片验证码

    /**
     * The logon endpoints use both forms: picCode.do and appInitParam.do end without "?", and the
     * other four end with it.
     */
    public static final String API_Login_GetMessageCode = URL + APP_ModuleLogon + "getMessageCode.do?";        //获取短信验证码

    public static final String API_Login_CheckMessageCode = URL + APP_ModuleLogon + "checkMessageCode.do?";        //验证短信验证码

    public static final String API_Login_RefreshLogin = URL + APP_ModuleLogon + "refreshLogin.do?";        //刷新登陆状态

    public static final String API_Login_AutoLogin = URL + APP_ModuleLogon + "autoLogin.do?";        //自动登陆

    public static final String API_Login_Init = URL + APP_ModuleLogon + "appInitParam.do";        //初始化参数

    public static final String API_Video_GetMusicList = URL + APP_ModuleVideo + "getMusicList.do?";        //获取音乐列表

    public static final String API_Video_GetHotAndTags = URL + APP_ModuleVideo + "heatAndTags.do";        //获取热门标签，与高参标签

    public static final String API_Video_SysMsg_List = URL + APP_ModuleMsg + "sysMsgList.do?";        //系统消息

    public static final String API_Add_Audio_Use_Count = URL + APP_ModuleAudio + "addAudioUseCount.do";        //增加音频使用次数

    public static final String API_Video_GetHuaWeiYun = URL + APP_ModuleVideo + "getAuthOfCloudStorage.do?";        //华为云

    public static final String API_Video_GetAccessKey = URL + APP_ModuleVideo + "getAccessKey.do?";        // KEY

    public static final String API_Video_MyMsg_Count = URL + APP_ModuleMsg + "myMsgCount.do?";        //我的消息数量

    public static final String API_Video_Common_List = URL + APP_ModuleMsg + "commentMsgList.do?";        //评论消息

    public static final String API_Video_SetVideoInfo = URL + APP_ModuleVideo + "setVideoInfo.do?";        //发表视频

    public static final String API_Video_PraiseVideo = URL + APP_ModuleVideo + "praiseVideo.do?";        //赞视频

    public static final String API_Video_UserVideos = URL + APP_ModuleVideo + "userVideos.do?";        //用户视频列表

    public static final String API_Video_ForwardVideo = URL + APP_ModuleVideo + "forwardVideo.do?";        //转发视频

    /**
     * Taken from the topic path, although it is grouped with the video endpoints.
     */
    public static final String API_Video_Topic_Info = URL + APP_ModuleTopic + "getVideoTopicInfo.do";        //视频话题列表

    public static final String API_Video_VideoActive = URL + APP_ModuleVideo + "videoActive.do?";        //用户动态信息

    public static final String API_Video_ScanVideo = URL + APP_ModuleVideo + "scanVideo.do?";        //视频浏览数

    public static final String API_Video_No_Interested = URL + APP_ModuleVideo + "dislikeVideo.do";        //不喜欢视频

    public static final String API_Video_DeleteVideo = URL + APP_ModuleVideo + "delVideo.do";        //删除视频

    /**
     * This praise list and the fan list below come from the message path; the follow path has its
     * own fans endpoint in API_Follow_GetFansList.
     */
    public static final String API_Video_Praise_List = URL + APP_ModuleMsg + "myVideoPraiseList.do?";        //赞视频列表

    public static final String API_Video_Fan_List = URL + APP_ModuleMsg + "userFansList.do?";        //粉丝列表

    public static final String API_Video_With_Topic = URL + APP_ModuleVideo + "getPublishedVideoWithTopicPage.do";        // 话题视频列表

    public static final String API_Video_DualCatpture = URL + APP_ModuleVideo + "cooperativeShootingVideo.do";        //双拍视频

    public static final String API_Video_Suggest_Video_List = URL + APP_ModuleVideo + "suggestVideoList.do?";        //推荐视频列表


    public static final String API_USER_UpdateUserInfo = URL + APP_ModuleUser + "updatePersonalInfo.do?";        //更新 用户 信息
    public static final String API_USER_GetUserActive = URL + APP_ModuleUser + "userActive.do?";        //获取用户动态信息
    /**
     * Built on the video path, although it sits among the user endpoints.
     */
    public static final String API_VIDEO_USER_FAVORITE_VIDEOS = URL + APP_ModuleVideo + "userFavoriteVideos.do?";        //用户收藏列表
    public static final String API_USER_GET_USER_INFO = URL + APP_ModuleUser + "getUserJsonContent.do?";        //获取用户信息
    public static final String API_USER_GET_USER_FRIEND_LIST = URL + APP_ModuleUser + "friendList.do?";        //获取用户好友列表

    public static final String API_Follow_GetFocusList = URL + APP_ModuleFollow + "getUserFocusList.do?";        //获取用户关注列表
    public static final String API_Follow_GetFansList = URL + APP_ModuleFollow + "getUserFansList.do?";        //获取用户粉丝列表
    public static final String API_Follow_GetFollowList = URL + APP_ModuleFollow + "getUserFollowList.do?";        //获取朋友列表
    public static final String API_Follow_FocusUser = URL + APP_ModuleFollow + "focusUser.do?";        //关注用户

    public static final String API_Comment_AddComment = URL + APP_ModuleComment + "addComment.do?";        //给视频添加评论
    /**
     * Holds exactly the same address as API_Comment_CommentChildren below, so either name reaches
     * commentChildren.do.
     */
    public static final String API_Comment_Child_VideoComments = URL + APP_ModuleComment + "commentChildren.do?";        //回复视频评论
    public static final String API_Comment_CommentChildren = URL + APP_ModuleComment + "commentChildren.do?";        //回复评论的评论
    public static final String API_Comment_VideoComments = URL + APP_ModuleComment + "videoComments.do?";        //视频的评论列表

    public static final String API_Comment_PraiseComment = URL + APP_ModuleComment + "praiseComment.do?";        //赞评论

    /**
     * Built on the audio path, not the video path, even though it returns videos.
     */
    public static final String API_Video_List_With_Audio = URL + APP_ModuleAudio + "getVideoListOfAudio.do";        // 带音频的视频列表

    public static final String API_Recommended_Topics = URL + APP_ModuleTopic + "getRecommendedTopics.do";        //推荐话题

    public static final String API_Topic_Detail = URL + APP_ModuleTopic + "getTopicDetail.do";        //话题详情

    public static final String API_Six_Grid_Topics = URL + APP_ModuleTopic + "getSixGridTopics.do";        //六宫格话题详情

    public static final String API_Topic_Videos_Page = URL + APP_ModuleTopic + "getTopicVideosPage.do";        //主题视频列表

    public static final String API_Location = URL + APP_ModuleLocation + "subArea.do";        //位置列表

    /**
     * Built on the video path, while the follow path's lists are the ones above under
     * APP_ModuleFollow.
     */
    public static final String API_Focus_Video_List = URL + APP_ModuleVideo + "focusVideoList.do";        //我的关注列表

    public static final String API_Hit_Support_User = URL + APP_ModuleRankList + "supportUser.do";        //顶某个人

    public static final String API_Hit_Support_User_info = URL + APP_ModuleRankList + "getSupportInfo.do";        //顶某个人 信息

    public static final String API_Rank_List_Info = URL + APP_ModuleRankList + "rankingList.do";        //排行榜 的 信息

    public static final String API_User_BlackList = URL + APP_ModuleUser + "getUserBlackList.do";        // 黑名单

    public static final String API_ACTIVITY_ENTRACE = URL + APP_HOME_PAGE_ACTION + "getActivityEntraceInfo.do";        // 活动入口

    /**
     * All three ad endpoints share APP_ModuleAd and end without "?".
     */
    public static final String API_CarouselAd_Info = URL + APP_ModuleAd + "getCarouselAds.do";        // 获取轮番广告信息
    public static final String API_RandomAd_Info = URL + APP_ModuleAd + "randomAd.do";        // 获取随机广告信息
    public static final String API_Increase_User_Daily_View_Count = URL + APP_ModuleAd + "increaseUserDailyViewCount.do";        // 用户每日浏览数加一

    /**
     * Third endpoint on the audio path, alongside API_Add_Audio_Use_Count and
     * API_Video_List_With_Audio.
     */
    public static final String API_Audio_Info = URL + APP_ModuleAudio + "getAudioInfo.do";        // 获取音频信息
}
