/*
 * Carries a video's praise state, praise count, id and list position as one mutable object. All
 * four fields are set together in the constructor and can later be replaced one by one through
 * setters.
 */
package com.cn.ralvazo.jdy.event;

public class VideoPraiseEvent {

    //是否点赞
    private boolean praised;
    //点赞量
    private int praiseCount;
    //视频id
    private String videoId;
    //视频所在位置
    private int position;


    /**
     * No checks are made: a null videoId or a negative count or position is stored as given.
     */
    public VideoPraiseEvent(boolean praised,int praiseCount,String videoId,int position){
        this.praised = praised;
        this.praiseCount = praiseCount;
        this.videoId = videoId;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
