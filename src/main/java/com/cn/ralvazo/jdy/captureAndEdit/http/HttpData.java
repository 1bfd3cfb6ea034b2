/*
 * Holds endpoint URL constants, each built by appending a path and, for some, the start of a query
 * string to one base URL.
 */
package com.cn.ralvazo.jdy.captureAndEdit.http;

import com.cn.ralvazo.jdy.captureAndEdit.utils.BeautyCameraHelper;

public class HttpData {

    /**
     * Read once when the class is initialised, so every constant below uses the base URL returned
     * at that moment.
     */
    public static final String BASEURL = BeautyCameraHelper.getBaseUrl();

    public static final String PROPNAMEURL = BASEURL+"/api/video/stickerPropsEnum?";
    public static final String PROPLISTURL = BASEURL+"/api/video/stageProps/list?currentType=";
    public static final String STICKERLISTURL = BASEURL+"/api/video/sticker/list?currentType=";
    public static final String LOGIN = BASEURL+"/api/login/accessToken";
    public static final String MUSICSWITCH = BASEURL+"/api/video/music/entrSwitch";
    public static final String MUSICNETWORK = BASEURL+"/api/video/music/list?";
    public static final String PROPSHOT = BASEURL+"/api/video/stageProps/popularList?";

}
