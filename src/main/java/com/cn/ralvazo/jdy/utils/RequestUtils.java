/*
 * Signs and sends the app's POST requests and keeps the shared session parameters (app id,
 * version, tokens, seeds, server hosts and limits) current in memory and in shared preferences.
 * Results are parsed into each callback's type argument and delivered on the main thread. Building
 * the instance loads cached values and starts the init request. A successful init then refreshes
 * the login when a registered token exists, or starts an auto login when no visitor token exists.
 * postAsyn holds ordinary requests on mLockObj until an auto-login answer arrives (at most 10
 * seconds), and maps failing response codes to a refresh or a new init.
 */
package com.cn.ralvazo.jdy.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.AutoLoginResult;
import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.Bean.CheckSmsCodeResult;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.PublicParam;
import com.cn.ralvazo.jdy.Bean.UpdateDeviceIdResult;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.internal.$Gson$Types;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络请求工具类
 */
public class RequestUtils {
    private static final String TAG = "RequestUtils";
    /**
     * Shared holder whose CommonParam and UserInfo are read to build and sign every request and
     * are overwritten by the init, refresh and auto-login responses.
     */
    private CommonData mCommonData;
    /**
     * 刷新token时，避免重复提交
     */
    private boolean mRefreshTokenFinish;
    /**
     * True while no init request is pending: getCommonParam clears it and both of its callbacks
     * set it again, so a second init cannot start meanwhile; postAsyn also reads it to decide
     * whether to report a missing app id.
     */
    private boolean mLoginInitFinish;
    /**
     * Same busy flag for autoLogin, cleared when the request starts and set again in its onError
     * and onResponse.
     */
    private boolean mAutoLoginFinish;

    private Gson mGson;
    /**
     * Handler on the main looper; every caller callback and every sendRefreshToken decision is
     * posted through it, so those run on the main thread in the order they were posted.
     */
    private Handler mDelivery;
    private Context mContext;
    /**
     * Monitor on which request threads wait for the auto-login answer; mIsAutoLoginResponse is set
     * and notifyAll is called while holding it.
     */
    private Object mLockObj;
    /**
     * Becomes true once a visitor token is found in the cache or any auto-login response or error
     * arrives; nothing in this class sets it back to false, so after that no request waits.
     */
    private boolean mIsAutoLoginResponse;

    private static RequestUtils mRequestUtil;

    /**
     * Creates the single instance lazily on the first call; because the constructor starts the
     * init request, the first call also starts network traffic.
     */
    public static RequestUtils getInstance() {
        if (mRequestUtil == null) {
            mRequestUtil = new RequestUtils();
        }
        return mRequestUtil;
    }

    /**
     * Starts all three busy flags as true so the first getCommonParam and autoLogin calls are
     * allowed to proceed.
     */
    private RequestUtils() {
        mIsAutoLoginResponse = false;
        mCommonData = CommonData.getInstance();
        mRefreshTokenFinish = true;
        mLoginInitFinish = true;
        mAutoLoginFinish = true;

        mContext = App.getmContext();
        mDelivery = new Handler(Looper.getMainLooper());
        mGson = new Gson();
        mLockObj = new Object();
        //获取数据
        getCachedCommonParam();
        // Runs after the cache load, so the init request is already signed with the cached
        // version, app id, token and seed, and a cached visitor token has already set the no-wait
        // flag.
        getCommonParam();
    }

    /**
     * Sends url with specialParams plus the default and check_sum parameters, then hands callback
     * the body parsed into its type argument, or an error, on the main thread. The init,
     * refresh-login and auto-login endpoints skip the credential checks below because they are the
     * calls that obtain those credentials.
     */
    public void postAsyn(final String url, final DataResultCallback callback, final List<OkHttpClientManager.Param> specialParams) {
        // 初始化、刷新登录、自动登录以外的请求需要先具备appId和token
        if (!"https://api.media-cloud.example/mi/jdy_app/api/logon/v1/AppLogonAction!appInitParam.do".equals(url)
                && !"https://api.media-cloud.example/mi/jdy_app/api/logon/v1/AppLogonAction!refreshLogin.do?".equals(url)
                && !"https://api.media-cloud.example/mi/jdy_app/api/logon/v1/AppLogonAction!autoLogin.do?".equals(url)) {
            // Without an app id nothing can be signed, so the request is dropped and an init is
            // started; without a current token it is dropped and an auto login is started.
            CommonParam commonParam = mCommonData.getCommonParam();
            if (TextUtils.isEmpty(commonParam.getAppId())) {
                if (mLoginInitFinish) {
                    // The error reaches the caller only when no init is pending; if one is, the
                    // request is dropped and callback is never called.
                    sendFailedStringCallback(null, new JsonParseException("正在刷新token，请稍后重试"), callback);
                }
                getCommonParam();
                return;
            }
            if (TextUtils.isEmpty(commonParam.getCurToken())) {
                if (mAutoLoginFinish) {
                    sendFailedStringCallback(null, new JsonParseException("正在刷新token，请稍后重试"), callback);
                }
                autoLogin(null);
                return;
            }
        }

        //封装一层,http请求还需要等待刷新
        OkHttpClientManager.MiddleCallback middleCallback = new OkHttpClientManager.MiddleCallback() {

            // Transport failure: records an analytics event with the message and forwards the
            // exception to the caller on the main thread.
            @Override
            public void onError(Request request, Exception e) {
                MobclickAgent.onEvent(mContext, "upload_requestUtils_postAsyn", "postAsyn onError = " + e.getMessage());
                sendFailedStringCallback(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                // Declared outside the try so the JsonParseException handler can tell whether the
                // common envelope parsed before the typed parse failed.
                BaseResult baseResult = null;
                try {
                    String body = response.body().string();
                    Log.d(TAG, "onResponse: length=" + body.length());
                    if (!body.isEmpty()) {
                        // The body is first read as the common envelope to get its code, whatever
                        // the callback's type is.
                        baseResult = mGson.fromJson(body, BaseResult.class);
                        if (baseResult != null) {
                            int resultCode = baseResult.getCode();
                            // For a failing code, the analytics event records only whether a
                            // registered token and seed are present, plus the body length,
                            // callback type and code, and not their values.
                            if (resultCode != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                                HashMap<String, String> hashMap = new HashMap<>();
                                UserInfo userInfo = mCommonData.getUserInfo();
                                if (null != userInfo)
                                    hashMap.put("userId", userInfo.getUserId());
                                CommonParam param = mCommonData.getCommonParam();
                                hashMap.put("registerTocken", String.valueOf(!TextUtils.isEmpty(param.getRegisteredToken())));
                                hashMap.put("registeredSeed", String.valueOf(!TextUtils.isEmpty(param.getRegisteredSeed())));
                                hashMap.put("bodyContent", String.valueOf(body.length()));
                                hashMap.put("callbackType", String.valueOf(callback.mType));
                                hashMap.put("getCode", String.valueOf(baseResult.getCode()));

                                MobclickAgent.onEvent(mContext, "upload_requestUtils_postAsyn", hashMap);

                                // Posted before the callback below, so the refresh or init
                                // decision runs on the main thread ahead of the caller's
                                // onResponse; the caller still receives the failing body.
                                sendRefreshToken(resultCode);
                            }
                        }
                        // A String callback gets the raw body; any other type is parsed by Gson,
                        // so a DataResultCallback<PublicParam> receives a PublicParam.
                        if (callback.mType == String.class) {
                            sendSuccessResultCallback(body, callback);
                        } else {
                            Object o = mGson.fromJson(body, callback.mType);
                            sendSuccessResultCallback(o, callback);
                        }
                    } else {
                        // An empty body is reported as a parse error with the request attached,
                        // never passed to onResponse.
                        sendFailedStringCallback(response.request(), new JsonParseException("空字符串"), callback);
                    }
                } catch (IOException e) {
                    sendFailedStringCallback(response.request(), e, callback);
                } catch (JsonParseException e) {
                    // A failing code with a result body reports the server's message; every other
                    // parse failure reports the generic one.
                    if (baseResult != null && baseResult.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS && baseResult.getResult() != null) {
                        String msg = baseResult.getResult().getMsg();
                        sendFailedStringCallback(response.request(), new JsonParseException
                                (msg), callback);
                    } else {
                        sendFailedStringCallback(response.request(), new JsonParseException("解析出错，请检查数据类型"), callback);
                    }
                } finally {
                    // Closes the response on every path, including after a parse failure.
                    if (response != null) {
                        response.close();
                    }
                }
            }
        };

        // Each request gets its own thread because the wait below can block for up to 10 seconds.
        // The parameters, with their timestamp, nonce, token and checksum, are built only after
        // that wait, so they carry any credentials the auto login has just stored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Init and refresh-login go straight out. Auto login enters the lock but skips the
                // wait, since its own answer is what wakes the others.
                if (!"https://api.media-cloud.example/mi/jdy_app/api/logon/v1/AppLogonAction!appInitParam.do".equals(url)
                        && !"https://api.media-cloud.example/mi/jdy_app/api/logon/v1/AppLogonAction!refreshLogin.do?".equals(url)) {
                    synchronized (mLockObj) {
                        // The flag is checked under the lock, so a request that arrives after the
                        // auto-login answer does not wait at all.
                        if (!"https://api.media-cloud.example/mi/jdy_app/api/logon/v1/AppLogonAction!autoLogin.do?".equals(url)
                                && !mIsAutoLoginResponse) {
                            try {
                                Log.d(TAG, "wait request: " + url);
                                MobclickAgent.onEvent(mContext, "upload_requestUtils_postAsyn", "wait request");
                                // Returns on notifyAll or after 10 000 ms. There is no loop
                                // re-checking the flag, so after a timeout or interrupt the
                                // request is sent anyway.
                                mLockObj.wait(10000);
                            } catch (InterruptedException e) {
                                MobclickAgent.onEvent(mContext, "upload_requestUtils_postAsyn", "wait request = " + e.getMessage());
                                Log.d(TAG, "wait request: ", e);
                            }
                        }
                    }
                }
                //发起请求
                OkHttpClientManager.postAsyn(url, middleCallback, getAllParams(specialParams));
                Log.d(TAG, "send request：" + url);
            }
        }).start();
    }


    /**
     * The query string of a GET request, "?key=value&...", with the values URL-encoded; "" without
     * parameters.
     */
    public String buildGetParams(List<OkHttpClientManager.Param> params) {
        // Null and empty lists both give "". Keys are appended as given and only values are
        // encoded: [a=1, b="x y", c=null] gives "?a=1&b=x+y&c=".
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (OkHttpClientManager.Param param : params) {
            // The builder is empty only before the first pair, so the first separator is '?' and
            // every later one is '&'.
            builder.append(builder.length() == 0 ? '?' : '&').append(param.getKey()).append('=');
            try {
                builder.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Java requires every platform to support UTF-8, so in practice this branch is
                // never reached.
                builder.append(param.getValue());
            }
        }
        return builder.toString();
    }

    /**
     * Delegates to the OkHttpClientManager singleton; the upload is not signed or held like
     * postAsyn requests, and resultCallback receives its result.
     */
    public void uploadFileToCloud(String prefix, String fileName, String mediaType
            , OkHttpClientManager.ResultCallback<String> resultCallback) {
        OkHttpClientManager.getInstance().uploadFileToCloud(prefix, fileName, mediaType, resultCallback);
    }

    /**
     * Delegates to the OkHttpClientManager singleton.
     */
    public String guessMimeType(String path, boolean isVideoFile) {
        return (OkHttpClientManager.getInstance().guessMimeType(path, isVideoFile));
    }


    /**
     * 获取一些公共的参数
     */
    private ArrayList<OkHttpClientManager.Param> getDefaultParams() {
        // Returns seven parameters in a fixed order; that order becomes part of the checksum in
        // getAllParams. The timestamp and nonce are generated anew on each call, so each request
        // signs different values.
        CommonParam commonParam = mCommonData.getCommonParam();
        OkHttpClientManager.Param appIdParam = new OkHttpClientManager.Param("appId", commonParam.getAppId());
        OkHttpClientManager.Param devIdParam = new OkHttpClientManager.Param("devId", commonParam.getDevId());
        OkHttpClientManager.Param versionParam = new OkHttpClientManager.Param("version", commonParam.getVersion());
        OkHttpClientManager.Param platformParam = new OkHttpClientManager.Param("platform", "Android");
        OkHttpClientManager.Param tsParam = new OkHttpClientManager.Param("timestamp", Util.getCurSysTimeStr());
        OkHttpClientManager.Param nonceParam = new OkHttpClientManager.Param("nonce", Util.getRandomStr());
        OkHttpClientManager.Param apiTokenParam = new OkHttpClientManager.Param("api_token", commonParam.getCurToken());
        ArrayList<OkHttpClientManager.Param> paramArrayList = new ArrayList<>();
        paramArrayList.add(appIdParam);
        paramArrayList.add(devIdParam);
        paramArrayList.add(versionParam);
        paramArrayList.add(platformParam);
        paramArrayList.add(tsParam);
        paramArrayList.add(nonceParam);
        paramArrayList.add(apiTokenParam);
        return paramArrayList;
    }


    /**
     * Asks the server for new login credentials and stores them as registered or visitor
     * credentials.
     */
    public void refreshToken() {
        // 防止重复提交
        if (!mRefreshTokenFinish) {
            return;
        }
        // Also stops a loop: when the refresh answer itself carries -1, -2 or -110001, postAsyn
        // posts sendRefreshToken before this callback, so that refreshToken call still sees the
        // flag false and returns.
        mRefreshTokenFinish = false;
        postAsyn("https://api.media-cloud.example/mi/jdy_app/api/logon/v1/AppLogonAction!refreshLogin.do?", new DataResultCallback<CheckSmsCodeResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed refresh drops the registered login entirely, which also posts the quit
                // event.
                mRefreshTokenFinish = true;
                clearRegisterUserInfo();
            }

            @Override
            public void onResponse(CheckSmsCodeResult response) {
                mRefreshTokenFinish = true;
                if (response == null) {
                    return;
                }
                int code = response.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    // These three codes clear the registered login. Only -2 also starts an auto
                    // login; any other failing code leaves the state untouched.
                    if (code == -1 || code == -2 || code == -110001) {
                        clearRegisterUserInfo();
                        if (code == -2) {
                            autoLogin(null);
                        }
                    }
                } else {
                    CheckSmsCodeResult.Result result = response.getResult();
                    if (result == null) {
                        return;
                    }
                    CheckSmsCodeResult.Result.Data data = result.getData();
                    if (data == null) {
                        return;
                    }
                    CommonParam commonParam = mCommonData.getCommonParam();
                    //区分是否已经登录
                    String registeredToken = commonParam.getRegisteredToken();
                    SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(mContext);
                    // A present registered token decides which set the returned seed, token, user
                    // id and file path replace, both in CommonParam and in preferences. The other
                    // set is left untouched.
                    if (!TextUtils.isEmpty(registeredToken)) {// 已经登陆
                        commonParam.setRegisteredSeed(data.getSeed());
                        commonParam.setRegisteredUserId(data.getUserId());
                        commonParam.setRegisteredToken(data.getToken());
                        commonParam.setUserFilePath(data.getFilepath());
                        sharedPreferencesUtil.putString("api_token", data.getToken());
                        sharedPreferencesUtil.putString("seed", data.getSeed());
                        sharedPreferencesUtil.putString("userId", data.getUserId());
                        sharedPreferencesUtil.putString("user_file_path", commonParam.getUserFilePath());
                    } else {//未登陆
                        commonParam.setVisitorSeed(data.getSeed());
                        commonParam.setVisitorToken(data.getToken());
                        commonParam.setVisitorUserId(data.getUserId());
                        commonParam.setVisitorUserFilePath(data.getFilepath());
                        sharedPreferencesUtil.putString("visitor_userId", commonParam.getVisitorUserId());
                        sharedPreferencesUtil.putString("visitor_seed", commonParam.getVisitorSeed());
                        sharedPreferencesUtil.putString("visitorToken", commonParam.getVisitorToken());
                        sharedPreferencesUtil.putString("visitor_user_file_path", data.getFilepath());
                    }
                }
            }
        }, null);
    }

    /**
     * 清除登录数据
     */
    public void clearRegisterUserInfo() {
        // Clears only the registered credentials and chat token, in memory and in preferences. The
        // visitor credentials stay, so requests can continue as a visitor.
        CommonParam commonParam = mCommonData.getCommonParam();
        commonParam.setRegisteredSeed("");
        commonParam.setRegisteredUserId("");
        commonParam.setRegisteredToken("");
        // The chat token is the user's too: the next user must not connect the chat with it.
        commonParam.setChatToken("");

        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(mContext);
        sharedPreferencesUtil.putString("api_token", "");
        sharedPreferencesUtil.putString("seed", "");
        sharedPreferencesUtil.putString("userId", "");
        sharedPreferencesUtil.putString("chatToken", "");
        // Announces the logout to EventBus subscribers of the "quit_system" event, on the caller's
        // thread.
        EventBus.getDefault().post(new MsgEvent("quit_system", "QuitSystem"));
    }

    /**
     * 推送消息id投递到云端
     */
    public void updateDeviceAlias() {
        // Sends the push registration id through postAsyn, so it is signed, checked for
        // credentials and held like any other request.
        RequestUtils requestUtils = RequestUtils.getInstance();
        String registerId = JPushInterface.getRegistrationID(mContext);
        OkHttpClientManager.Param registerIdParam = new OkHttpClientManager.Param("registrationId", registerId);
        ArrayList<OkHttpClientManager.Param> paramArrayList = new ArrayList<>();
        paramArrayList.add(registerIdParam);
        requestUtils.postAsyn("https://api.media-cloud.example/mi/jdy_app/api/message/v1/AppMessageAction!updateDeviceAlias.do", new RequestUtils.DataResultCallback<UpdateDeviceIdResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // A parse error carries either the server's message or the generic parse text, so
                // it is shown as is; any other exception shows the generic network-error string.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(UpdateDeviceIdResult response) {
                // A successful answer needs no handling.
                if (response == null) {
                    return;
                }
            }
        }, paramArrayList);
    }

    /**
     * Special parameters come first, then the seven defaults. Every value is concatenated in that
     * order with no separators, the current seed is appended, and the MD5 of the result is added
     * last as check_sum. For [uid=U] this hashes U + appId + devId + version + "Android" +
     * timestamp + nonce + api_token + seed. A null value adds the text "null".
     */
    private OkHttpClientManager.Param[] getAllParams(List<OkHttpClientManager.Param> specialParams) {
        ArrayList<OkHttpClientManager.Param> allParams = new ArrayList<>();
        if (specialParams != null && specialParams.size() > 0) {
            allParams.addAll(specialParams);
        }
        allParams.addAll(getDefaultParams());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < allParams.size(); i++) {
            OkHttpClientManager.Param param = allParams.get(i);
            sb.append(param.getValue());
        }
        sb.append(mCommonData.getCommonParam().getCurSeed());
        String md5Str = Util.stringToMD5(sb.toString());
        OkHttpClientManager.Param checkSumParam = new OkHttpClientManager.Param("check_sum", md5Str);
        allParams.add(checkSumParam);
        OkHttpClientManager.Param[] paramsArray = new OkHttpClientManager.Param[allParams.size()];
        allParams.toArray(paramsArray);
        return paramsArray;
    }


    /**
     * Fetches a JSON user record with a plain GET that is not signed or held, stores it as the
     * auto user info and caches it under "visitor_user_info"; errors are ignored.
     */
    private void getUserInfo(String path) {
        OkHttpClientManager.getAsyn(path, new OkHttpClientManager.ResultCallback<UserInfo>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(UserInfo response) {
                mCommonData.setAudoUserInfo(response);
                SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(mContext);
                sharedPreferencesUtil.setObjectToShare(mContext, response, "visitor_user_info");
            }
        });
    }

    /**
     * Reloads the last stored session into CommonParam so requests can be signed before any server
     * answer arrives.
     */
    private void getCachedCommonParam() {
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(mContext);
        CommonParam commonParam = mCommonData.getCommonParam();
        commonParam.setVersion(sharedPreferencesUtil.getString("version"));
        commonParam.setAppId(sharedPreferencesUtil.getString("appId"));
        commonParam.setRegisteredUserId(sharedPreferencesUtil.getString("userId"));
        commonParam.setRegisteredToken(sharedPreferencesUtil.getString("api_token"));
        commonParam.setRegisteredSeed(sharedPreferencesUtil.getString("seed"));
        commonParam.setVisitorToken(sharedPreferencesUtil.getString("visitorToken"));
        commonParam.setVisitorSeed(sharedPreferencesUtil.getString("visitor_seed"));
        commonParam.setVisitorUserId(sharedPreferencesUtil.getString("visitor_userId"));

        commonParam.setUserJsonUrlHost(sharedPreferencesUtil.getString("user_json_url_host"));
        commonParam.setCommonUserRecordVideoDuration(sharedPreferencesUtil.getInt("common_user_duration"));
        commonParam.setYellowVVideoDuration(sharedPreferencesUtil.getInt("yellow_v_user_duration"));
        commonParam.setBlueVRecordVideoDuration(sharedPreferencesUtil.getInt("blue_v_user_duration"));
        commonParam.setSysRecordVideoDuration(sharedPreferencesUtil.getInt("system_user_duration"));
        commonParam.setUserFilePath(sharedPreferencesUtil.getString("user_file_path"));
        commonParam.setOpenYoungMode(sharedPreferencesUtil.getBoolean("user_open_young_mode", false));
        // The device id is taken from Util on each load rather than from preferences.
        commonParam.setDevId(Util.getDeviceId());
        // A stored visitor token means an auto login already succeeded, so requests need not wait
        // for another.
        if (!commonParam.getVisitorToken().isEmpty()) {
            mIsAutoLoginResponse = true;
        }

        // Rebuilds the user record from individual preference keys; of these keys, only userId is
        // written in this class.
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(sharedPreferencesUtil.getString("userId"));
        userInfo.setNickName(sharedPreferencesUtil.getString("nick_name"));
        userInfo.setAppNum(sharedPreferencesUtil.getString("app_num"));
        userInfo.setUuid(sharedPreferencesUtil.getString("uuid"));
        userInfo.setGender(sharedPreferencesUtil.getInt("gender"));
        userInfo.setRegistered(sharedPreferencesUtil.getInt("registered"));
        userInfo.setState(sharedPreferencesUtil.getInt("state"));
        userInfo.setUncheckFilePath(sharedPreferencesUtil.getString("uncheck_file_path"));
        userInfo.setAuthType(sharedPreferencesUtil.getInt("auth_type"));
        userInfo.setIcon(sharedPreferencesUtil.getString("user_icon"));
        userInfo.setBirthday(sharedPreferencesUtil.getString("user_birthday"));
        userInfo.setMemo(sharedPreferencesUtil.getString("user_momo"));
        userInfo.setAreaNames(sharedPreferencesUtil.getString("user_area_name"));
        userInfo.setAreaIds(sharedPreferencesUtil.getString("user_area_id"));
        mCommonData.setUserInfo(userInfo);
    }

    /**
     * 获取游客id和游客token 同时获取游客信息
     */
    public void autoLogin(final OnRequestFinishListener onRequestFinishListener) {
        // Returns at once while another auto login is pending, so callers get no notification in
        // that case.
        if (!mAutoLoginFinish) {
            return;
        }
        mAutoLoginFinish = false;

        OkHttpClientManager.Param systemUidParam = new OkHttpClientManager.Param("uid", Util.getUuid());

        ArrayList<OkHttpClientManager.Param> paramArrayList = new ArrayList<>();
        paramArrayList.add(systemUidParam);
        // This endpoint passes the token check in postAsyn and never waits on mLockObj.
        postAsyn("https://api.media-cloud.example/mi/jdy_app/api/logon/v1/AppLogonAction!autoLogin.do?", new RequestUtils
                .DataResultCallback<AutoLoginResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Wakes the waiting requests even on failure, so they go out at once rather than
                // after the full 10 seconds.
                mAutoLoginFinish = true;
                Log.d(TAG, "autoLogin onError: ");
                synchronized (mLockObj) {
                    try {
                        mIsAutoLoginResponse = true;
                        mLockObj.notifyAll();
                    } catch (Exception e1) {

                    }
                }
            }

            @Override
            public void onResponse(AutoLoginResult response) {
                mAutoLoginFinish = true;
                if (response == null) {
                    // Every early return also releases the waiting requests; otherwise they would
                    // each block for 10 seconds.
                    releaseAutoLoginWait();
                    return;
                }
                int code = response.getCode();
                if (code == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    AutoLoginResult.Result result = response.getResult();
                    if (result == null) {
                        releaseAutoLoginWait();
                        return;
                    }
                    AutoLoginResult.Result.Data data = result.getData();
                    if (data == null) {
                        releaseAutoLoginWait();
                        return;
                    }
                    CommonParam commonParam = mCommonData.getCommonParam();
                    commonParam.setVisitorSeed(data.getSeed());
                    commonParam.setVisitorToken(data.getToken());
                    commonParam.setVisitorUserId(data.getUserId());
                    SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(mContext);
                    sharedPreferencesUtil.putString("visitor_userId", commonParam.getVisitorUserId());
                    sharedPreferencesUtil.putString("visitor_seed", commonParam.getVisitorSeed());
                    sharedPreferencesUtil.putString("visitorToken", commonParam.getVisitorToken());
                    String userJsonUrlHost = commonParam.getUserJsonUrlHost();
                    // The file path is relative to the user JSON host received from init.
                    getUserInfo(userJsonUrlHost + data.getFilepath());

                    // The listener runs only on success, after the visitor credentials are stored,
                    // on the main thread.
                    if (onRequestFinishListener != null) {
                        onRequestFinishListener.onRequestFinish();
                    }

                    // Runs before the flag below is set, so its request thread may wait briefly;
                    // the notifyAll a few lines on releases it, or it finds the flag already set.
                    updateDeviceAlias();
                }
                // Reached on success and on a non-success code, so waiting requests are released
                // in both cases.
                synchronized (mLockObj) {
                    try {
                        mIsAutoLoginResponse = true;
                        mLockObj.notifyAll();
                    } catch (Exception e1) {

                    }
                }
            }
        }, paramArrayList);
    }

    /**
     * 刷新服务器配置等信息
     */
    public void getCommonParam() {
        // Loads the server configuration; only one init can be pending at a time.
        if (!mLoginInitFinish) {
            return;
        }
        mLoginInitFinish = false;

        // The init endpoint needs no app id or token and never waits on mLockObj, so it can run
        // first.
        postAsyn("https://api.media-cloud.example/mi/jdy_app/api/logon/v1/AppLogonAction!appInitParam.do", new DataResultCallback<PublicParam>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.d(TAG, "onError: " + e.getMessage());
                mLoginInitFinish = true;
            }

            @Override
            public void onResponse(PublicParam response) {
                Log.d(TAG, "getCommonParam: onResponse");
                mLoginInitFinish = true;

                // The null checks come before the code check, so a failing answer without a data
                // object shows no toast.
                if (response == null) {
                    return;
                }
                PublicParam.Result result = response.getResult();
                if (result == null) {
                    return;
                }
                PublicParam.Result.Data data = result.getData();
                if (data == null) {
                    return;
                }
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    // A failing code shows the server's message and keeps the previous
                    // configuration.
                    ToastUtil.showToast(mContext, result.getMsg());
                } else {
                    CommonParam commonParam = mCommonData.getCommonParam();
                    commonParam.setVersion(data.getVersion());
                    commonParam.setAppId(data.getAppid());
                    commonParam.setUserJsonUrlHost(data.getUserJsonUrlHost());
                    commonParam.setCommonUserRecordVideoDuration(data.getUserVideoLengthAuthType0());
                    commonParam.setYellowVVideoDuration(data.getUserVideoLengthAuthType1());
                    commonParam.setBlueVRecordVideoDuration(data.getUserVideoLengthAuthType2());
                    commonParam.setSysRecordVideoDuration(data.getUserVideoLengthAuthType3());
                    commonParam.setVideoJsonUrlHost(data.getVideoJsonUrlHost());
                    commonParam.setUserIconUrlHost(data.getUserIconUrlHost());
                    commonParam.setUserBackgroundImageUrlHost(data.getUserBackgroundImageUrlHost());
                    commonParam.setH5UrlHost(data.getH5UrlHost());
                    commonParam.setAppGrayMode(data.getAppGrayMode());
                    SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(mContext);
                    sharedPreferencesUtil.putString("version", data.getVersion());
                    sharedPreferencesUtil.putString("appId", data.getAppid());
                    sharedPreferencesUtil.putString("user_json_url_host", data.getUserJsonUrlHost());
                    sharedPreferencesUtil.putInt("common_user_duration", data.getUserVideoLengthAuthType0());
                    sharedPreferencesUtil.putInt("yellow_v_user_duration", data.getUserVideoLengthAuthType1());
                    sharedPreferencesUtil.putInt("blue_v_user_duration", data.getUserVideoLengthAuthType2());
                    sharedPreferencesUtil.putInt("system_user_duration", data.getUserVideoLengthAuthType3());
                    sharedPreferencesUtil.putString("videoJsonUrlHost", data.getVideoJsonUrlHost());
                    sharedPreferencesUtil.putString("userIconUrlHost", data.getUserIconUrlHost());
                    // 已登录则刷新token，否则没有游客token时自动登录
                    if (!TextUtils.isEmpty(commonParam.getRegisteredToken())) {
                        refreshToken();
                    } else {
                        if (commonParam.getVisitorToken().isEmpty()) {
                            autoLogin(null);
                        }
                    }
                    Log.d(TAG, "getCommonParam");
                }
            }
        }, null);
    }

    /**
     * Delivers the error on the main thread. request is null for the credential failures in
     * postAsyn, and a null callback is skipped.
     */
    private void sendFailedStringCallback(final Request request, final Exception e, final DataResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onError(request, e);
            }
        });
    }

    /**
     * Delivers the parsed object, or the raw String, on the main thread; a null callback is
     * skipped.
     */
    private void sendSuccessResultCallback(final Object object, final DataResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResponse(object);
                }

            }
        });
    }

    /**
     * Marks the auto-login answer as received and wakes every thread waiting in postAsyn.
     */
    private void releaseAutoLoginWait() {
        synchronized (mLockObj) {
            mIsAutoLoginResponse = true;
            mLockObj.notifyAll();
        }
    }

    /**
     * Maps a failing response code to a recovery call on the main thread. The busy flags collapse
     * duplicates: when three requests fail with -1 together, only the first refreshToken starts a
     * request.
     */
    private void sendRefreshToken(final int code) {
        if (mDelivery != null) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    switch (code) {
                        case -1:
                        case -2:
                        case -110001:
                            refreshToken();
                            break;
                        case -110003:
                            getCommonParam();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * 自动登录成功后回调
     */
    public interface OnRequestFinishListener {
        /**
         * Called on the main thread after a successful auto login has stored the visitor
         * credentials, before the device alias is sent.
         */
        void onRequestFinish();
    }

    /**
     * Remembers its type argument so postAsyn knows what to parse the body into; it must be
     * extended with a concrete type, usually as an anonymous class.
     */
    public static abstract class DataResultCallback<T> {
        Type mType;

        public DataResultCallback() {
            // getClass() is the concrete subclass, whose generic superclass carries T.
            mType = getSuperclassTypeParameter(getClass());
        }

        /**
         * Reads T from the direct superclass only. new DataResultCallback<UserInfo>(){} yields
         * UserInfo, while a raw subclass has a plain Class superclass and throws. Canonicalizing
         * gives Gson a type it can parse into.
         */
        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            if (superclass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            //ParameterizedType:一个泛型类型，如形如Map<String,String>的类型
            ParameterizedType parameterized = (ParameterizedType) superclass;
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }

        /**
         * Called on the main thread; request is null when postAsyn fails before sending anything.
         */
        public abstract void onError(Request request, Exception e);

        /**
         * Called on the main thread with the parsed body, or the raw body when T is String; a
         * failing server code still arrives here.
         */
        public abstract void onResponse(T response);
    }

}
