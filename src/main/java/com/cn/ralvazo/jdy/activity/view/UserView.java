/*
 * Callbacks delivering user info, user activity info and the focus-user total, with an error text
 * when the focus request fails.
 */
package com.cn.ralvazo.jdy.activity.view;

import com.cn.ralvazo.jdy.Bean.UserActiveInfo;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.veltatix.libbase.base.IBaseView;

public interface UserView extends IBaseView {
    void getUserInfoSccuess(UserInfo info);

    void getUserActiveInfoSuccess(UserActiveInfo info);

    void getFocusUserSuccess(int totalNumer);

    void getFocusUserError(String errorInfo);

}
