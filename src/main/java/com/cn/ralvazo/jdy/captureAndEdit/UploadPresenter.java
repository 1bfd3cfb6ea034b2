/*
 * Empty presenter typed to UploadView; it adds nothing to the base Presenter.
 */
package com.cn.ralvazo.jdy.captureAndEdit;

import com.veltatix.libbase.base.Presenter;

public class UploadPresenter extends Presenter<UploadView> {
}
