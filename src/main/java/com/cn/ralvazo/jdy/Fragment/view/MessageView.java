package com.cn.ralvazo.jdy.Fragment.view;

import android.net.Uri;

import com.cn.ralvazo.jdy.Bean.MyMsgCountResult;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.veltatix.libbase.base.IBaseView;

/**
 * Declares the callbacks for contact-user info, message counts and a conversation Uri.
 */
public interface MessageView extends IBaseView {

    void getContactUsersSuccess(UserInfo userInfo);

    void getContactUsersError(String errorMsg);

    /**
     * Receives the nested Data part of MyMsgCountResult rather than the whole result.
     */
    void getMessageCount(MyMsgCountResult.Data data);

    void getConversationSuccess(Uri uri);
}
