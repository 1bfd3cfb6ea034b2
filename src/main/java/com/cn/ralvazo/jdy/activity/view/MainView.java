/*
 * Marker view type for the main screen. It declares nothing beyond IBaseView.
 */
package com.cn.ralvazo.jdy.activity.view;

import com.veltatix.libbase.base.IBaseView;

public interface MainView extends IBaseView {
}
