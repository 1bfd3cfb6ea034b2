package com.cn.ralvazo.jdy.Fragment.view;

import com.cn.ralvazo.jdy.Bean.UserActiveInfo;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.veltatix.libbase.base.IBaseView;

/**
 * Declares the callbacks for the user's info, success or error, and for the user's activity info.
 */
public interface MineView extends IBaseView {
    void getUserInfoError(String msgString);

    void getUserInfoSccuess(UserInfo userInfo);

    void getUserActiveInfoSuccess(UserActiveInfo userActiveInfo);
}
