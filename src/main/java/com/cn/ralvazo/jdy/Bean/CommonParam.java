/*
 * Holds the app's shared request settings: two parallel sets of token, seed and user id (one
 * visitor, one registered), device and app identifiers, URL hosts, recording durations for several
 * user types, and a few app-wide flags. Every String field starts as an empty string rather than
 * null, which is what lets getCurToken, getCurSeed and getCurUserId call isEmpty directly. Each of
 * those three prefers the registered value when it is non-empty and otherwise falls back to the
 * visitor value.
 */
package com.cn.ralvazo.jdy.Bean;

import android.text.TextUtils;

public class CommonParam {
    /**
     * The visitor and registered fields are independent: setting the registered token does not
     * clear the visitor one, so the visitor identity stays available as the fallback.
     */
    private String visitorToken = ""; // 游客的token
    private String visitorSeed = "";
    private String visitorUserId = "";// 游客Id

    private String visitorUserFilePath = "";// 游客文件路经

    
    /**
     * The registered token alone decides CommonData.getUserInfo, while getCurSeed and getCurUserId
     * each look only at their own registered field. A registered token with an empty registered
     * seed therefore still yields the visitor seed.
     */
    private String registeredToken = ""; // 注册账号的token
    private String registeredSeed = "";
    private String registeredUserId = ""; // 注册用户id
    
    private String userFilePath = ""; //当前用户文件路径

    private String appId = "";
    private String devId= "";
    private String version = "";
    private String userJsonUrlHost = "";
    private String videoJsonUrlHost = "";

    private String userIconUrlHost = "";

    //chat 用户token
    private String chatToken = "";

    /**
     * The four durations default to 0 and carry no unit here; the class never chooses among them,
     * so picking the one for a given user type is left to callers.
     */
    private int commonUserRecordVideoDuration = 0;// 普通用户录屏时长

    private int yellowVVideoDuration = 0; //黄牌v用户录屏时长

    private int blueVRecordVideoDuration = 0;// 蓝v用户录屏时长

    private int sysRecordVideoDuration = 0;// 官方用户号录屏时长

    private String userBackgroundImageUrlHost = "";
    private String h5UrlHost = "";
    /**
     * The setter accepts any int; comparing against 1 matches the field's comment, while a
     * non-zero test would also treat other stored values as gray mode.
     */
    private int appGrayMode = 0;// 1 为全局灰色模式

    private boolean newComer = false;// 新注册用户
    /**
     * signupDate defaults to 0, which callers cannot tell apart from a real value of 0.
     */
    private long signupDate = 0;// 注册时间，毫秒
    private boolean openYoungMode = false;// 青少年模式是否开启

    public String getUserBackgroundImageUrlHost() {
        return userBackgroundImageUrlHost;
    }

    public void setUserBackgroundImageUrlHost(String userBackgroundImageUrlHost) {
        this.userBackgroundImageUrlHost = userBackgroundImageUrlHost;
    }

    public String getH5UrlHost() {
        return h5UrlHost;
    }

    public void setH5UrlHost(String h5UrlHost) {
        this.h5UrlHost = h5UrlHost;
    }

    public int getAppGrayMode() {
        return appGrayMode;
    }

    public void setAppGrayMode(int appGrayMode) {
        this.appGrayMode = appGrayMode;
    }

    public boolean isNewComer() {
        return newComer;
    }

    public void setNewComer(boolean newComer) {
        this.newComer = newComer;
    }

    public long getSignupDate() {
        return signupDate;
    }

    public void setSignupDate(long signupDate) {
        this.signupDate = signupDate;
    }

    public boolean isOpenYoungMode() {
        return openYoungMode;
    }

    public void setOpenYoungMode(boolean openYoungMode) {
        this.openYoungMode = openYoungMode;
    }

    public String getVisitorUserFilePath() {
        return visitorUserFilePath;
    }

    public void setVisitorUserFilePath(String visitorUserFilePath) {
        this.visitorUserFilePath = visitorUserFilePath;
    }

    public String getChatToken() {
        return chatToken;
    }

    public void setChatToken(String chatToken) {
        this.chatToken = chatToken;
    }

    public String getUserIconUrlHost() {
        return userIconUrlHost;
    }

    public void setUserIconUrlHost(String userIconUrlHost) {
        this.userIconUrlHost = userIconUrlHost;
    }

    public String getUserFilePath() {
        return userFilePath;
    }

    public void setUserFilePath(String userFilePath) {
        this.userFilePath = userFilePath;
    }
    public String getUserJsonUrlHost() {

        return userJsonUrlHost;
    }
    public String getVideoJsonUrlHost() {

        return videoJsonUrlHost;
    }

    public void setVideoJsonUrlHost(String videoJsonUrlHost) {
        this.videoJsonUrlHost = videoJsonUrlHost;
    }

    public void setUserJsonUrlHost(String userJsonUrlHost) {
        this.userJsonUrlHost = userJsonUrlHost;
    }

    public int getCommonUserRecordVideoDuration() {
        return commonUserRecordVideoDuration;
    }

    public void setCommonUserRecordVideoDuration(int commonUserRecordVideoDuration) {
        this.commonUserRecordVideoDuration = commonUserRecordVideoDuration;
    }

    public int getYellowVVideoDuration() {
        return yellowVVideoDuration;
    }

    public void setYellowVVideoDuration(int yellowVVideoDuration) {
        this.yellowVVideoDuration = yellowVVideoDuration;
    }

    public int getBlueVRecordVideoDuration() {
        return blueVRecordVideoDuration;
    }

    public void setBlueVRecordVideoDuration(int blueVRecordVideoDuration) {
        this.blueVRecordVideoDuration = blueVRecordVideoDuration;
    }

    public int getSysRecordVideoDuration() {
        return sysRecordVideoDuration;
    }

    public void setSysRecordVideoDuration(int sysRecordVideoDuration) {
        this.sysRecordVideoDuration = sysRecordVideoDuration;
    }

    public String getRegisteredSeed() {
		return registeredSeed;
	}
	public void setRegisteredSeed(String registeredSeed) {
		this.registeredSeed = registeredSeed;
	}
	public String getVisitorToken() {
        return visitorToken;
    }
    public void setVisitorToken(String visitorToken) {
        this.visitorToken = visitorToken;
    }
    public String getRegisteredToken() {
        return registeredToken;
    }
    public void setRegisteredToken(String registeredToken) {
        this.registeredToken = registeredToken;
    }
    public String getAppId() {
        return appId;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public String getDevId() {return this.devId;}
    public void setDevId(String devId) {this.devId = devId;}
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
	public String getVisitorSeed() {
		return visitorSeed;
	}
	public void setVisitorSeed(String visitorSeed) {
		this.visitorSeed = visitorSeed;
	}
	public String getVisitorUserId() {
		return visitorUserId;
	}
	public void setVisitorUserId(String visitorUserId) {
		this.visitorUserId = visitorUserId;
	}
	public String getRegisteredUserId() {
		return registeredUserId;
	}
	public void setRegisteredUserId(String registeredUserId) {
		this.registeredUserId = registeredUserId;
	}
	/**
	 * 获取当前用户的 Token
	 * 注册用户的Token 或者 匿名用户Token
	 */
	public String getCurToken() {
		// registeredToken is dereferenced directly, so after setRegisteredToken(null) this throws
		// NullPointerException; for example, a registered value of "" and a visitor value of "abc"
		// returns "abc".
		if (!registeredToken.isEmpty()) {
			return registeredToken;
		} else {
			return visitorToken;
		}
	}
	
	/**
	 * 获取当前用户的 Seed
	 * 注册用户的Seed 或者 匿名用户Seed
	 */
	public String getCurSeed() {
		// Tests registeredSeed itself, not the token, so the token and seed can come from
		// different identities if only one registered field is filled.
		if (!registeredSeed.isEmpty()) {
			return registeredSeed;
		} else {
			return visitorSeed;
		}
	}
	
	/**
	 * 获取当前用户的 用户ID
	 * 注册用户的ID 或者 匿名用户ID
	 */
	public String getCurUserId() 
	{
		// A non-empty registeredUserId wins; otherwise visitorUserId is returned, which is still
		// "" when neither has been set.
		if (!registeredUserId.isEmpty()) 
		{
			return registeredUserId;
		} 
		else 
		{
			return visitorUserId;
		}
	}
	
	/**
	 * Unlike getCurToken, this uses TextUtils.isEmpty, so it returns false for a null
	 * registeredToken as well as for "".
	 */
	public boolean isExistRegisterToken()
	{
	    return !TextUtils.isEmpty(registeredToken);
	}
}
