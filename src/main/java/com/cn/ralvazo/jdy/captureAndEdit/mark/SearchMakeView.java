/*
 * Callbacks for the search-mark presenter to report a failure or the marks matching a keyword.
 */
package com.cn.ralvazo.jdy.captureAndEdit.mark;

import com.cn.ralvazo.jdy.captureAndEdit.mark.adapter.MarkBean;
import com.veltatix.libbase.base.IBaseView;

import java.util.List;

public interface SearchMakeView extends IBaseView {

    void onMarkError(Throwable throwable);

    void onSearchMarkSuccess(List<MarkBean> markBeans);
}
