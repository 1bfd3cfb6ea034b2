/*
 * A mark of a published video as the server sends it (VideoItem.videoMark): the tag's id, type and
 * name, and in labelInfo the ClipMark with its time range and frame corners, used to find the mark
 * under a touch on the played video.
 */
package com.cn.ralvazo.jdy.captureAndEdit.mark.bean;

public class MarkBean {
    private long tagId;
    private int tagType;
    private String tagName;
    public ClipMark labelInfo;

    public long getTagId() {
        return tagId;
    }

    public int getTagType() {
        return tagType;
    }

    public String getTagName() {
        return tagName;
    }
}
