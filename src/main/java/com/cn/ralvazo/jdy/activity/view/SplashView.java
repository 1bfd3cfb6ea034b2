/*
 * Marker view type for the splash screen, adding nothing to IBaseView.
 */
package com.cn.ralvazo.jdy.activity.view;

import com.veltatix.libbase.base.IBaseView;

public interface SplashView extends IBaseView {
}
