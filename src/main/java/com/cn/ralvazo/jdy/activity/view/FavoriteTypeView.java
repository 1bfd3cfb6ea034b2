/*
 * View callbacks for loading and for saving favorite types. Each operation reports success, or
 * failure with an error text.
 */
package com.cn.ralvazo.jdy.activity.view;

import com.cn.ralvazo.jdy.Bean.FavoriteTypeInfo;
import com.veltatix.libbase.base.IBaseView;

import java.util.List;

public interface FavoriteTypeView extends IBaseView {
    void getFavoriteTypeSuccess(List<FavoriteTypeInfo> infolist);

    void getFavoriteTypeError(String errorInfo);

    void saveFavoriteTypeSuccess();

    void saveFavoriteTypeFailed(String errorInfo);
}
