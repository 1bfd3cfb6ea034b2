/*
 * Groups string key constants for favorite type, clipboard status and the time young tips last
 * appeared.
 */
package com.cn.ralvazo.jdy.constant;

public class SPConstants {
    public static final String SP_PARAM_NAME_FAVORITE_ALL_TYPE = "favorite_all_type";
    public static final String SP_PARAM_CLIPBOARD_STATUS = "clipboard_status";
    //年轻指数上次显示时间
    public static final String SP_PARAM_YOUNG_TIPS_SHOW_TIME = "ytips_show_time";

}
