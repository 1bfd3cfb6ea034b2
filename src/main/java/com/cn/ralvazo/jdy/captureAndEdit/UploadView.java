/*
 * Empty view contract that only inherits IBaseView, giving UploadPresenter a type to bind to.
 */
package com.cn.ralvazo.jdy.captureAndEdit;

import com.veltatix.libbase.base.IBaseView;

public interface UploadView extends IBaseView {
}
