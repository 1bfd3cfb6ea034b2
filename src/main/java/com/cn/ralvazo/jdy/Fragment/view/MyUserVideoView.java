package com.cn.ralvazo.jdy.Fragment.view;

import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.veltatix.libbase.base.IBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares the callbacks for a user's video list and like count, draft list and registered user
 * info.
 */
public interface MyUserVideoView extends IBaseView {

    void getUserVideoInfoSuccess(List<VideoItem> videoList, int like);

    void getUserVideoInfoError(String msg);

    /**
     * Draft entries arrive as an ArrayList of strings.
     */
    void getDraftInfo(ArrayList<String> draftList);

    void getRegisteredUserInfo(UserInfo user);
}
