/*
 * Holds web-page constants: intent extra keys, a text zoom value, a JavaScript object name, fixed
 * page URLs and builders for mall login URLs. The builders read the current token and app id from
 * CommonData on every call, so each URL reflects the login state at call time. getIntegralJointUrl
 * rewrites an incoming URL onto the mall login endpoint, but only for a logged-in user.
 */
package com.cn.ralvazo.jdy.constant;

import android.text.TextUtils;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.manager.LoginManager;

/*
 * webview相关常量
 */
public class WebConstants {

    public static final String WEB_TITLE = "webTitle";
    public static final String WEB_URL = "webUrl";

    public static final int WEB_TEXT_ZOOM = 250;

    public static final String JAVA_SCRIPT_OBJECT_NAME = "android";
    public static final String HTML_OFFICIAL_CERTIFICATION = "https://jinshuju.net/f/RwINAF";

    /**解决网页缓存问题**/
    public static final String HTML_USER_AGREEMENT = "http://www.app-site.example/userAgreement.html?"+System.currentTimeMillis();
    /**
     * The millisecond suffixes are computed once, when the class initializes. All of these URLs
     * therefore keep the same query value until the process restarts.
     */
    public static final String HTML_PRIVACY_POLICY = "http://www.app-site.example/privacyPolicy.html?"+System.currentTimeMillis();
    public static final String HTML_USER_LOGOUT =  "http://www.app-site.example/zhzxxz.html?"+System.currentTimeMillis();

    //第三方SDK列表
    public static final String HTML_THRID_PARTSDK= "http://www.app-site.example/thirdPartSDK.html?"+System.currentTimeMillis();
    //个人信息收集规范
    public static final String HTML_PERSONINFO= "http://www.app-site.example/personInfo.html?"+System.currentTimeMillis();
    //新建信息流内容审核标准
    public static final String HTML_RECOMMEND_CONTENT = "http://www.app-site.example/recommendContent.html?"+System.currentTimeMillis();
    //应用权限说明
    public static final String HTML_APP_PERMISSION = "http://www.app-site.example/yyqksm_android.html?"+System.currentTimeMillis();
    //积分规则
    public static final String HTML_JIFENGUIZE = "https://www.app-site.example/jifenguize.html?"+System.currentTimeMillis();

    /**
     * This page loads from the app's bundled assets rather than over the network.
     */
    public static final  String  HTML_PROTECTION_GUIDELINES = "file:///android_asset/web/protectionGuidelines.html";
     /**
      * The dbredirect value is already percent-encoded, so it is appended as it stands.
      */
     public static String getSignUrl(){
        CommonData commonData = CommonData.getInstance();
        return "https://api.mall-host.example/jdypoints2020/api/duibaApiAction!loginShop.do?api_token="+ commonData.getCommonParam().getCurToken() +
                "&appId=" + commonData.getCommonParam().getAppId()
                +"&dbredirect=https%3A%2F%2F85217.activity-13.m.duiba.com.cn%2Fsign%2Fcomponent%2Fpage%3FsignOperatingId%3D181516262266502";
    }



    /**
     * This matches getSignUrl's login URL, but it adds newUser=1 and uses a different encoded
     * redirect.
     */
    public static String  getInviteFriends(){
        CommonData commonData = CommonData.getInstance();
        return   "https://api.mall-host.example/jdypoints2020/api/duibaApiAction!loginShop.do?api_token="+ commonData.getCommonParam().getCurToken() +
                "&appId=" + commonData.getCommonParam().getAppId()
                +"&newUser=1&dbredirect=https%3A%2F%2F85217.activity-13.m.duiba.com.cn%2Faaw%2FlotterySquare%2Findex%3FopId%3D187265719573531%26dbnewopen";
    }

    public static final String TYPE_INVITEFRIENDS  ="inviteFriends";

    /**
     * 积分商城登录链接
     */
    public static String getMallUrl() {
        // This is the same login endpoint with only the token and app id, and no redirect.
        CommonData commonData = CommonData.getInstance();
        return "https://api.mall-host.example/jdypoints2020/api/duibaApiAction!loginShop.do?api_token="+ commonData.getCommonParam().getCurToken() +
                "&appId=" + commonData.getCommonParam().getAppId();
    }

    /**
     * An empty input gives an empty string, and a logged-out user gets the input unchanged.
     */
    public static String getIntegralJointUrl(String url){
        if(TextUtils.isEmpty(url))
            return "";
        if(!LoginManager.getInstance().checkLogin()){
            return url;
        }
        String urlMianException = "";
        // Only characters from index 79 onward are kept and appended after an ampersand. For
        // example, a 100-character URL contributes its last 21 characters. A URL of 79 characters
        // or fewer contributes nothing, so the result ends with a bare ampersand.
        if(url.length()>79){
            urlMianException = url.substring(79);
        }
        CommonData commonData = CommonData.getInstance();
        return "https://api.mall-host.example/jdypoints2020/api/duibaApiAction!loginShop.do?api_token="+ commonData.getCommonParam().getCurToken() +
                "&appId=" + commonData.getCommonParam().getAppId()
                +"&"+urlMianException;
    }

}
