/*
 * Handles taps in the chat screens that lead elsewhere: a tap on the chat partner opens their
 * profile (UserActivity loads the rest of the profile by the id), marked as coming from a chat so
 * that the profile shows no chat button.
 */
package com.cn.ralvazo.jdy.conversation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.activity.UserActivity;

public class PerformOnClick {
    private static final PerformOnClick INSTANCE = new PerformOnClick();

    private PerformOnClick() {
    }

    public static PerformOnClick getInstance() {
        return INSTANCE;
    }

    public void jumpPersonInfo(Activity activity, String userId) {
        if (activity == null || TextUtils.isEmpty(userId)) {
            return;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(userId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userInfo);
        Intent intent = new Intent(activity, UserActivity.class);
        intent.putExtras(bundle);
        intent.putExtra(UserActivity.FROM_TYPE, UserActivity.FROM_TYPE_CHAT);
        activity.startActivity(intent);
    }
}
