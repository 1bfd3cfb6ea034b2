/*
 * Serializable base for search result items, holding only two item category codes: 0 for video and
 * 1 for location.
 */
package com.cn.ralvazo.jdy.search.bean;

import java.io.Serializable;

public class BaseInfo implements Serializable{

    /*============================== Item类别 =============================*/
    /**
     * 0为视频信息类
     */
    public static final int TYPE_VIDEO = 0;
    /**
     * 1为定位信息类
     */
    public static final int TYPE_LOCATION = 1;
}
