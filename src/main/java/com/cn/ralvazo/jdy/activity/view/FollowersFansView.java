/*
 * Callbacks delivering a follower or fan list, and an integer count from the focus-user request.
 */
package com.cn.ralvazo.jdy.activity.view;

import com.cn.ralvazo.jdy.Bean.FanDataItem;
import com.veltatix.libbase.base.IBaseView;

import java.util.List;

public interface FollowersFansView extends IBaseView {
    void getFollowersFansSuccess(List<? extends FanDataItem> list);

    void getFocusUserSuccess(int count);
}
