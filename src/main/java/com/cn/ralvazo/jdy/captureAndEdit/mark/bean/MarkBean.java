/*
 * A mark placed on a video: the ClipMark (tag, time range and frame corners) it shows, used to
 * find the mark under a touch on the played video.
 */
package com.cn.ralvazo.jdy.captureAndEdit.mark.bean;

public class MarkBean {
    public ClipMark labelInfo;
}
