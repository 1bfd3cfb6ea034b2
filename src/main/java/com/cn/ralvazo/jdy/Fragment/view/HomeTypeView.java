/*
 * Declares the success and error callbacks for loading a list of video items.
 */
package com.cn.ralvazo.jdy.Fragment.view;

import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.veltatix.libbase.base.IBaseView;

import java.util.List;

public interface HomeTypeView extends IBaseView {


    void getTypeListSuccess(List<VideoItem> typeList);

    void getTypeListError(String msg);
}
