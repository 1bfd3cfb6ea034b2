/*
 * Pairs a list of favorite video categories with one selection flag for the whole list; both are
 * plain values with no checks.
 */
package com.cn.ralvazo.jdy.Bean;

import java.util.List;

public class UserSelectedFavoriteType {

    private List<FavoriteTypeInfo> userVideoCategoryList;
    /**
     * Starts false; its accessors are named isSelect and setSelect.
     */
    private boolean isSelect;

    public List<FavoriteTypeInfo> getUserVideoCategoryList() {
        return userVideoCategoryList;
    }

    public void setUserVideoCategoryList(List<FavoriteTypeInfo> userVideoCategoryList) {
        this.userVideoCategoryList = userVideoCategoryList;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
