/*
 * Singleton that handles login state through the shared CommonData. It reports whether a
 * registration token exists and opens the login screen when none does. It stores a verified
 * login's credentials both in CommonParam and in shared preferences. It logs out by clearing the
 * registered user info and disconnecting the IM session, but refuses to while DataBackup reports
 * no successful or running upload.
 */
package com.cn.ralvazo.jdy.manager;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.Bean.CheckSmsCodeResult;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.LoginActivity;
import com.cn.ralvazo.jdy.conversation.IMManager;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.veltatix.libbase.manager.AppManager;

/**
 * Description:登录管理类
 */
public class LoginManager {

    private static LoginManager mInstance;

    private final AppManager mAppManager = AppManager.getInstance();
    private final CommonData mCommonData = CommonData.getInstance();

    public static synchronized LoginManager getInstance() {
        if (mInstance == null) {
            mInstance = new LoginManager();
        }
        return mInstance;
    }


    /**
     * 登录校验
     *
     * @param activity
     * @return
     */
    public boolean checkLogin(Activity activity) {
        if (!checkLogin()) {
            // The activity is used only to launch LoginActivity; the false result tells the caller
            // to stop its own action.
            mAppManager.jumpActivity(activity, LoginActivity.class);
            return false;
        }
        return true;
    }

    /**
     * A true result here means the caller must stop; a toast is shown before it returns.
     */
    public boolean checkUploadStatus(Context mContext) {
        if (!DataBackup.getInstance().isUploadDone()) {
            //上传失败或没有数据
            ToastUtils.showShort(mContext.getResources().getString(R.string.upload_video_tips));
            return true;
        }
        return false;
    }

    public boolean logout(final Context mContext) {
        // The upload check comes before anything is cleared, so a refused logout leaves the user
        // info and the IM connection as they were.
        if (checkUploadStatus(mContext)) {
            return false;
        }
        // This message is a fixed string, while the other messages in this class come from
        // resources.
        ToastUtils.showShort("退出登录成功");
        //清除用户注册信息
        RequestUtils.getInstance().clearRegisterUserInfo();


        //断开在线会话
        IMManager.getInstance().disconnect();

        return true;
    }


    /**
     * 更新登录信息
     *
     * @param context
     * @param data
     */
    public void updateLoginInfo(Context context, CheckSmsCodeResult.Result.Data data) {
        // The values go into the in-memory CommonParam first and are then persisted from its
        // getters; signupDate is kept only in memory.
        CommonParam commonParam = CommonData.getInstance().getCommonParam();
        commonParam.setRegisteredSeed(data.getSeed());
        commonParam.setRegisteredToken(data.getToken());
        commonParam.setRegisteredUserId(data.getUserId());
        commonParam.setUserFilePath(data.getFilepath());
        commonParam.setNewComer(data.isNewComer());
        commonParam.setSignupDate(data.getSignupDate());

        SharedPreferencesUtil utils = new SharedPreferencesUtil(context);
        utils.putString("api_token", commonParam.getRegisteredToken());
        utils.putString("userId", commonParam.getRegisteredUserId());
        utils.putString("seed", commonParam.getRegisteredSeed());
        utils.putString("user_file_path", commonParam.getUserFilePath());
        utils.putBoolean("new_comer", commonParam.isNewComer());

    }


    /**
     * 登录校验
     *
     * @return
     */
    public boolean checkLogin() {
        // The login state is nothing more than the presence of a registered token in the shared
        // CommonParam.
        return mCommonData.getCommonParam().isExistRegisterToken();
    }

}
