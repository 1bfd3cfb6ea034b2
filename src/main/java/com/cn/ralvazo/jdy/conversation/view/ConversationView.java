/*
 * Screen contract through which a presenter reports a failure message, loaded user details or the
 * result of a follow request.
 */
package com.cn.ralvazo.jdy.conversation.view;

import com.cn.ralvazo.jdy.Bean.FocusUserResult;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.veltatix.libbase.base.IBaseView;

public interface ConversationView extends IBaseView{
    void onError(String msg);
    void getUserInfoSuccess(UserInfo userInfo);
    void focusUserSuccess(FocusUserResult.Result.Data data);
}
