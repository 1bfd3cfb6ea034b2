/*
 * Callbacks for the new-mark presenter to report an error message or the created mark.
 */
package com.cn.ralvazo.jdy.captureAndEdit.mark;

import com.cn.ralvazo.jdy.captureAndEdit.mark.adapter.MarkBean;
import com.veltatix.libbase.base.IBaseView;

public interface NewMakeView extends IBaseView {

    void onCreateMarkError(String error);

    void onCreateMarkSuccess(MarkBean markBean);
}
