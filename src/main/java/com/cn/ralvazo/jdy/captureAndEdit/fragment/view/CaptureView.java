/*
 * Empty view contract for a capture screen, adding nothing to the base.
 */
package com.cn.ralvazo.jdy.captureAndEdit.fragment.view;

import com.veltatix.libbase.base.IBaseView;

public interface CaptureView extends IBaseView {
}
