/*
 * Keeps one process-wide holder, created lazily by getInstance, for upload defaults, common
 * request parameters and the registered, auto-created and local user records. getUserInfo picks
 * between the two UserInfo fields by whether the shared CommonParam holds a registered token.
 */
package com.cn.ralvazo.jdy.Bean;

import com.cn.ralvazo.jdy.captureAndEdit.utils.LocalUserInfo;

public class CommonData {
    private static CommonData mData=null;
    private CommonData(){
        mUploadParam = new UploadDefaultParam();
        mCommonParam = new CommonParam();
    }
    private UploadDefaultParam mUploadParam;
    private CommonParam mCommonParam;
    private UserInfo mUserInfo;// 用户信息
    private UserInfo mAutoUserInfo;// 自动创建账户信息
    private LocalUserInfo mLocalInfo;// 本地用户信息
    
    public UserInfo getAudoUserInfo() {
		return mAutoUserInfo;
	}
	public void setAudoUserInfo(UserInfo mAutoUserInfo) {
		this.mAutoUserInfo = mAutoUserInfo;
	}
	/**
	 * The first call creates the instance together with fresh param objects from the private
	 * constructor, and later calls return that same object.
	 */
	public static  CommonData getInstance(){
        if(mData == null){
            mData = new CommonData();
        }
        return mData;
    }
 
    public UploadDefaultParam getmUploadParam() {
        return mUploadParam;
    }

    public void setmUploadParam(UploadDefaultParam mUploadParam) {
        this.mUploadParam = mUploadParam;
    }
    public CommonParam getCommonParam(){
        return mCommonParam;
    }
    /**
     * Copies only appId and version into the existing CommonParam instead of replacing it, so
     * tokens and every other stored field are kept.
     */
    public void setCommonParam(CommonParam param){
        mCommonParam.setAppId(param.getAppId());
        mCommonParam.setVersion(param.getVersion());
    }
    public UserInfo getUserInfo(){
        // An empty registered token returns the auto-created account; otherwise mUserInfo is
        // returned, even if it is still null.
        if(mCommonParam.getRegisteredToken().isEmpty())
        	return mAutoUserInfo;
        return mUserInfo;
    }
    public void setUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }
	public LocalUserInfo getmLocalInfo() {
		return mLocalInfo;
	}
	public void setmLocalInfo(LocalUserInfo mLocalInfo) {
		this.mLocalInfo = mLocalInfo;
	}
}
