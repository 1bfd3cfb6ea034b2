/*
 * Callbacks the add-mark presenter uses to hand errors, popular marks, stored history and the
 * search hint back to the screen.
 */
package com.cn.ralvazo.jdy.captureAndEdit.mark;

import com.cn.ralvazo.jdy.captureAndEdit.mark.adapter.MarkBean;
import com.veltatix.libbase.base.IBaseView;

import java.util.List;

public interface AddMakeView extends IBaseView {

    void onMarkError(Throwable throwable);

    void onPopularMarkSuccess(List<MarkBean> markBeans);

    void setLocalHistoryData(List<MarkBean> markBeans);

    void setETHintText(String ethint);
}
