/*
 * Opens the screens reached from a vote page: either the vote page itself in the in-app web view
 * or a video's detail screen.
 */
package com.cn.ralvazo.jdy.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cn.ralvazo.jdy.activity.VideoDetailsInfoActivity;
import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity;
import com.veltatix.libbase.manager.AppManager;

public class VoteUtils {
    public static void startVoteH5(Activity activity, String url, String navTitle) {
        // An empty URL opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The "WEB_VOTE" tag goes to WebViewActivity with the URL and title.
        WebViewActivity.nativeWebView(activity, url, navTitle,"WEB_VOTE");
    }

    public static boolean voteJumpVideoDetailActivity(Activity context, String videoId) {
        // Returns false without navigating when no video id is given; true only means the jump was
        // requested.
        if (TextUtils.isEmpty(videoId)) {
            return false;
        }

        Bundle bundle = new Bundle();
        // The PageName value tells the detail screen it was opened from the vote page.
        bundle.putString("PageName", "VoteWebActivity");
        bundle.putString("videoId", videoId);
        AppManager.getInstance().jumpActivity(context,
                VideoDetailsInfoActivity.class, bundle);
        return true;
    }
}
