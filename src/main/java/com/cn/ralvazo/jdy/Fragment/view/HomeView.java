/*
 * Declares the callbacks for loading the favourite types, the user's own favourite types and the
 * welfare entrance info.
 */
package com.cn.ralvazo.jdy.Fragment.view;

import com.cn.ralvazo.jdy.Bean.ActivityEntraceInfo;
import com.cn.ralvazo.jdy.Bean.FavoriteTypeInfo;
import com.veltatix.libbase.base.IBaseView;

import java.util.List;

public interface HomeView extends IBaseView {
    void getFavoriteTypeSuccess(List<FavoriteTypeInfo> favoriteList);

    void getFavoriteTypeError(String errorMsg);

    /**
     * The user-specific favourites have their own success and error pair, separate from the
     * general favourite-type list.
     */
    void getUserFavoriteTypeSuccess(List<FavoriteTypeInfo> favoriteList);

    void getUserFavoriteTypeError(String errorMsg);

    void onWelfareInfoSuccess(ActivityEntraceInfo welfareInfo);

    void onWelfareInfoError(String errorInfo);
}
