/*
 * Lazily created single holder for a list of face material entries; instance is the only public
 * way to create it, and the list can be read either as the stored reference or as a copy.
 */
package com.cn.ralvazo.jdy.captureAndEdit.cache;

import com.cn.ralvazo.jdy.Bean.MaterialCacheInfo;

import java.util.ArrayList;
import java.util.List;

public class PropsInfoCache {
    private static PropsInfoCache propsInfoCache;  // 编辑数据


    private List<MaterialCacheInfo> FaceListsCache;

    public static PropsInfoCache instance(){
        return init();
    }

    private static PropsInfoCache init(){

        if (propsInfoCache == null) {
            synchronized (PropsInfoCache.class) {
                if (propsInfoCache == null) {
                    propsInfoCache = new PropsInfoCache();
                }
            }
        }
        return propsInfoCache;


    }

    /**
     * Null until instance has been called once.
     */
    public static PropsInfoCache getM_timelineData(){
        return propsInfoCache;
    }


    public List<MaterialCacheInfo> getFaceCacheList(){
        // The copy keeps later changes to the returned list away from the stored one, and it is
        // empty rather than null when no list is set.
        List<MaterialCacheInfo> faceCacheList = new ArrayList<>();
        if (FaceListsCache!=null){
            faceCacheList.addAll(FaceListsCache);
        }
        return faceCacheList;
    }

    public List<MaterialCacheInfo> getFaceListsCache() {
        return FaceListsCache;
    }

    public void setFaceListsCache(List<MaterialCacheInfo> faceListsCache) {
        FaceListsCache = faceListsCache;
    }
}
