/*
 * Empty view contract for an album screen, adding nothing to the base.
 */
package com.cn.ralvazo.jdy.captureAndEdit.fragment.view;

import com.veltatix.libbase.base.IBaseView;

public interface AlbumView extends IBaseView {
}
