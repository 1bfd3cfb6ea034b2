/*
 * Presenter bound to AlbumView that adds nothing to the base Presenter.
 */
package com.cn.ralvazo.jdy.captureAndEdit.presenter;

import com.cn.ralvazo.jdy.captureAndEdit.fragment.view.AlbumView;
import com.veltatix.libbase.base.Presenter;

public class AlbumPresenter extends Presenter<AlbumView> {
}
