/*
 * Process-wide holder for one list of material cache entries, created lazily by the first call to
 * instance or init and shared by every caller after that.
 */
package com.cn.ralvazo.jdy.captureAndEdit.cache;

import com.cn.ralvazo.jdy.Bean.MaterialCacheInfo;

import java.util.ArrayList;
import java.util.List;

public class EditStickerInfoCache {

    private static EditStickerInfoCache stickerInfoCache;  // 编辑数据
    List<MaterialCacheInfo> editStickerInfoList;

    public static EditStickerInfoCache instance(){
        return init();

    }

    public static EditStickerInfoCache init(){

        if (stickerInfoCache == null) {
            synchronized (EditStickerInfoCache.class) {
                if (stickerInfoCache == null) {
                    stickerInfoCache = new EditStickerInfoCache();
                }
            }
        }
        return stickerInfoCache;


    }

    /**
     * Returns the holder without creating it, so the result is null until instance or init has
     * run.
     */
    public static EditStickerInfoCache getM_timelineData(){
        return stickerInfoCache;
    }

    public List<MaterialCacheInfo> getStickerBeanList(){
        // Returns a new list with the same elements, empty when nothing is set, so callers may add
        // or remove without touching the stored list; the elements themselves stay shared.
        List<MaterialCacheInfo> stickerList = new ArrayList<>();
        if (editStickerInfoList!=null){
            stickerList.addAll(editStickerInfoList);
        }
        return stickerList;
    }
    public List<MaterialCacheInfo> getEditStickerInfoList() {
        return editStickerInfoList;
    }

    public void setEditStickerInfoList(List<MaterialCacheInfo> editStickerInfoList) {
        this.editStickerInfoList = editStickerInfoList;
    }
}
