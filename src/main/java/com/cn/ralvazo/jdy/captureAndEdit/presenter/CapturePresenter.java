/*
 * Presenter bound to CaptureView that adds nothing to the base Presenter.
 */
package com.cn.ralvazo.jdy.captureAndEdit.presenter;

import com.cn.ralvazo.jdy.captureAndEdit.fragment.view.CaptureView;
import com.veltatix.libbase.base.Presenter;

public class CapturePresenter extends Presenter<CaptureView> {
}
