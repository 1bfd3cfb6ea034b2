/*
 * Single lazily created holder for a list of prop entries plus one StickerPropsEnum value, shared
 * by all callers. Whole lists are stored by reference, while getPropBeanList hands out a copy, so
 * replacing one stored item goes through the indexed setter rather than the returned copy.
 */
package com.cn.ralvazo.jdy.captureAndEdit.cache;

import com.cn.ralvazo.jdy.captureAndEdit.http.bean.PropBean;
import com.cn.ralvazo.jdy.captureAndEdit.http.bean.StickerPropsEnum;

import java.util.ArrayList;
import java.util.List;

public class StickerInfoCache {

    private static StickerInfoCache stickerInfoCache;  // 编辑数据
    List<PropBean> propBeanList;

    private StickerPropsEnum propsEnum;


    public static StickerInfoCache instance(){
        return init();

    }

    public static StickerInfoCache init(){

        if (stickerInfoCache == null) {
            synchronized (StickerInfoCache.class) {
                if (stickerInfoCache == null) {
                    stickerInfoCache = new StickerInfoCache();
                }
            }
        }
        return stickerInfoCache;


    }

    /**
     * Returns null unless instance or init has already run.
     */
    public static StickerInfoCache getM_timelineData(){
        return stickerInfoCache;
    }

    public List<PropBean> getPropBeanList(){
        List<PropBean> stickerList = new ArrayList<>();
        if (propBeanList!=null){
            stickerList.addAll(propBeanList);
        }
        return stickerList;
    }
    public void setPropBeanList(List<PropBean> stickerList) {
         propBeanList = stickerList;
    }

    /**
     * Writes into the stored list itself, so a list must already be set and the index must lie
     * within its size, or the call throws.
     */
    public void setPropBeanList(int index,PropBean propBean) {
        propBeanList.set(index,propBean);
    }

    public StickerPropsEnum getPropsEnum() {
        return propsEnum;
    }

    public void setPropsEnum(StickerPropsEnum propsEnum) {
        this.propsEnum = propsEnum;
    }
}
