/*
 * Models one tag placed on a video: its in and out points on the source clip, the matching span on
 * the timeline, the four corner points of its on-screen box, a scale and a translation. newMark
 * builds a mark from a MarkBean with a default length. The six-argument constructor derives the
 * timeline out point from the clip span. cloneMark copies a mark through the full constructor
 * using getMarkPosition and setMarkPosition, which share one corner order.
 */
package com.cn.ralvazo.jdy.captureAndEdit.mark.bean;

import android.graphics.PointF;

import com.cn.ralvazo.jdy.captureAndEdit.mark.adapter.MarkBean;

import java.util.ArrayList;
import java.util.List;

public class ClipMark {

    //最小的非缩放的mark的出入点时长（微秒）
    public static final long minDuration = 4000000L;

    private String tagName; // mak name
    private String tagType; // 类别（摄像等）（格言等）
    private String tagId;   // id
    //mark出入点在源文件上的时间
    private long clipInPoint;
    private long clipOutPoint;
    //mark出入点置在时间线上的时间
    private long timelineInPoint;
    private long timelineOutPoint;
    //mark在模板编辑中几个位置
    //mark显示的相对座位
    private float leftTopPointX;
    private float leftTopPointY;
    private float leftBottomPointX;
    private float leftBottomPointY;
    private float rightTopPointX;
    private float rightTopPointY;
    private float rightBottomPointX;
    private float rightBottomPointY;
    //屏幕被压缩的比例
    private float scale = 1;
    //平移的位置
    private PointF trans;

    /**
     * The timeline span keeps the clip's length: clipIn 2,000,000, clipOut 6,000,000 and
     * timelineIn 10,000,000 give timelineOut 14,000,000. Scale stays 1 and the corner points stay
     * 0.
     */
    public ClipMark(String tagId, String tagType, String tagName ,long clipInPoint, long clipOutPoint, long timelineInPoint) {
        this.tagId = tagId;
        this.tagName = tagName;
        this.tagType = tagType;
        this.clipInPoint = clipInPoint;
        this.clipOutPoint = clipOutPoint;
        this.timelineInPoint = timelineInPoint;
        this.timelineOutPoint = timelineInPoint+clipOutPoint-clipInPoint;
    }

    public ClipMark() {

    }

    /**
     * Corner points are applied through setMarkPosition, so a null list, or one with fewer than
     * four points, leaves them all at 0.
     */
    public ClipMark(String tagId, String tagType, String tagName ,long clipInPoint, long clipOutPoint, long timelineInPoint, long timelineOutPoint, float scale, List<PointF> pointfs) {
        this.tagId = tagId;
        this.tagType = tagType;
        this.tagName = tagName;
        this.clipInPoint = clipInPoint;
        this.clipOutPoint = clipOutPoint;
        this.timelineInPoint = timelineInPoint;
        this.timelineOutPoint = timelineOutPoint;
        this.scale = scale;
        setMarkPosition(pointfs);
    }

    /**
     * Copies ids, times, scale and corner points into a new instance. trans is not passed, so the
     * copy's trans is null. The corner list is freshly built, so the copy shares no PointF objects
     * with this mark.
     */
    public ClipMark cloneMark(){
        return  new ClipMark(tagId,tagType,tagName,clipInPoint,clipOutPoint,timelineInPoint,timelineOutPoint,scale,getMarkPosition());
    }


    /**
     * The out point starts at startPoint plus minDuration. It becomes startPoint plus duration
     * when duration is below minDuration, and is then capped at duration. With startPoint 0, a
     * duration of 10,000,000 gives clipOut 4,000,000, and a duration of 3,000,000 gives 3,000,000.
     * With startPoint 8,000,000 and duration 10,000,000, the value 12,000,000 is capped to
     * 10,000,000.
     */
    public static ClipMark newMark(MarkBean markBean , long startPoint ,long duration  , long timelineInPoint){
        long clipInPoint = startPoint;
        //最小时长判断
        long minTime = clipInPoint + minDuration;
        if (duration < ClipMark.minDuration){
            minTime =  clipInPoint + duration;
        }
        if (minTime >= duration){
            minTime = duration;
        }
        long clipOutPoint = minTime;
        return new ClipMark(markBean.getTagId(),markBean.getTagType(),markBean.getTagName(),clipInPoint,clipOutPoint,timelineInPoint);
    }


    public long getClipInPoint() {
        return clipInPoint;
    }

    public long getClipOutPoint() {
        return clipOutPoint;
    }

    public float getLeftBottomPointX() {
        return leftBottomPointX;
    }

    public float getLeftBottomPointY() {
        return leftBottomPointY;
    }

    public float getLeftTopPointX() {
        return leftTopPointX;
    }

    public float getLeftTopPointY() {
        return leftTopPointY;
    }

    /**
     * Measures length on the source clip only, so it follows setClipInPoint and setClipOutPoint
     * but ignores changes to the timeline points.
     */
    public long getRealDuration(){
        return clipOutPoint - clipInPoint;
    }

    public float getRightBottomPointX() {
        return rightBottomPointX;
    }

    public float getRightBottomPointY() {
        return rightBottomPointY;
    }

    public float getRightTopPointX() {
        return rightTopPointX;
    }

    public float getRightTopPointY() {
        return rightTopPointY;
    }

    public float getScale() {
        return scale;
    }

    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTagType() {
        return tagType;
    }

    public long getTimelineInPoint() {
        return timelineInPoint;
    }

    public long getTimelineOutPoint() {
        return timelineOutPoint;
    }

    public PointF getTrans() {
        return trans;
    }

    public void setClipInPoint(long clipInPoint) {
        this.clipInPoint = clipInPoint;
    }

    public void setClipOutPoint(long clipOutPoint) {
        this.clipOutPoint = clipOutPoint;
    }

    public void setLeftBottomPointX(float leftBottomPointX) {
        this.leftBottomPointX = leftBottomPointX;
    }

    public void setLeftBottomPointY(float leftBottomPointY) {
        this.leftBottomPointY = leftBottomPointY;
    }

    public void setLeftTopPointX(float leftTopPointX) {
        this.leftTopPointX = leftTopPointX;
    }

    public void setLeftTopPointY(float leftTopPointY) {
        this.leftTopPointY = leftTopPointY;
    }


    public void setRightBottomPointX(float rightBottomPointX) {
        this.rightBottomPointX = rightBottomPointX;
    }

    public void setRightBottomPointY(float rightBottomPointY) {
        this.rightBottomPointY = rightBottomPointY;
    }

    public void setRightTopPointX(float rightTopPointX) {
        this.rightTopPointX = rightTopPointX;
    }

    public void setRightTopPointY(float rightTopPointY) {
        this.rightTopPointY = rightTopPointY;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public void setTimelineInPoint(long timelineInPoint) {
        this.timelineInPoint = timelineInPoint;
    }

    public void setTimelineOutPoint(long timelineOutPoint) {
        this.timelineOutPoint = timelineOutPoint;
    }

    public void setTrans(PointF trans) {
        this.trans = trans;
    }

    /**
     * Returns new PointF objects in the order left-top, left-bottom, right-bottom, right-top;
     * editing the returned list does not change this mark.
     */
    public List<PointF> getMarkPosition(){
        List<PointF> pointFS = new ArrayList<>();
        pointFS.add(new PointF(getLeftTopPointX(),getLeftTopPointY()));
        pointFS.add(new PointF(getLeftBottomPointX(),getLeftBottomPointY()));
        pointFS.add(new PointF(getRightBottomPointX(),getRightBottomPointY()));
        pointFS.add(new PointF(getRightTopPointX(),getRightTopPointY()));
        return pointFS;
    }

    /**
     * Expects the same order that getMarkPosition produces. A null or short list is ignored as a
     * whole, and entries after the fourth are unused.
     */
    public void setMarkPosition(List<PointF> pointFS){
        if (pointFS == null || pointFS.size() < 4) return;
        setLeftTopPointX(pointFS.get(0).x);
        setLeftTopPointY(pointFS.get(0).y);
        setLeftBottomPointX(pointFS.get(1).x);
        setLeftBottomPointY(pointFS.get(1).y);
        setRightBottomPointX(pointFS.get(2).x);
        setRightBottomPointY(pointFS.get(2).y);
        setRightTopPointX(pointFS.get(3).x);
        setRightTopPointY(pointFS.get(3).y);
    }
}
