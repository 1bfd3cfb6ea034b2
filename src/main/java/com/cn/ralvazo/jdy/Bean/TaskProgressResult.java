/*
 * Holds a user's progress on nine tasks as pairs of a limit and a completed count, and renders the
 * whole set as one string. Nothing is computed here. Callers read each pair through the getters,
 * and the field names match the keys in the sample above.
 */
package com.cn.ralvazo.jdy.Bean;

public class TaskProgressResult {

    /**
     * watchVideo : {"limit":5,"complete":1}
     * comment : {"limit":5,"complete":1}
     * share : {"limit":5,"complete":1}
     * up : {"limit":5,"complete":1}
     * follow : {"limit":5,"complete":1}
     * topic1 : {"limit":1,"complete":1}
     * topic3 : {"limit":3,"complete":1}
     * topic5 : {"limit":5,"complete":1}
     * topic10 : {"limit":10,"complete":1}
     */

    private WatchVideoDTO watchVideo;
    /**
     * Every task, not only watchVideo, uses the same WatchVideoDTO type for its pair.
     */
    private WatchVideoDTO comment;
    private WatchVideoDTO share;
    private WatchVideoDTO up;
    private WatchVideoDTO follow;
    private WatchVideoDTO topic1;
    private WatchVideoDTO topic3;
    private WatchVideoDTO topic5;
    private WatchVideoDTO topic10;

    @Override
    public String toString() {
        // Appends each field in turn, so a field that is not set prints as null.
        // With the sample data the output begins
        // TaskProgressResult{watchVideo=WatchVideoDTO{limit=5, complete=1},
        // comment=WatchVideoDTO{limit=5, complete=1}, and continues the same way through topic10.
        return "TaskProgressResult{" +
                "watchVideo=" + watchVideo +
                ", comment=" + comment +
                ", share=" + share +
                ", up=" + up +
                ", follow=" + follow +
                ", topic1=" + topic1 +
                ", topic3=" + topic3 +
                ", topic5=" + topic5 +
                ", topic10=" + topic10 +
                '}';
    }

    /**
     * limit : 5
     * complete : 1
     */
    public static class WatchVideoDTO {
        /**
         * Both counts are 0 until set. Nothing here ties complete to limit.
         */
        private int limit;//限制
        private int complete;//完成

        public int getComplete() {
            return complete;
        }

        public int getLimit() {
            return limit;
        }

        public void setComplete(int complete) {
            this.complete = complete;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        @Override
        public String toString() {
            return "WatchVideoDTO{" +
                    "limit=" + limit +
                    ", complete=" + complete +
                    '}';
        }
    }

    /**
     * Getters hand back the nested object itself, so calling setComplete on it changes the count
     * this result reports.
     */
    public WatchVideoDTO getComment() {
        return comment;
    }

    public WatchVideoDTO getFollow() {
        return follow;
    }

    public WatchVideoDTO getShare() {
        return share;
    }

    public WatchVideoDTO getTopic1() {
        return topic1;
    }

    public WatchVideoDTO getTopic10() {
        return topic10;
    }

    public WatchVideoDTO getTopic3() {
        return topic3;
    }

    public WatchVideoDTO getTopic5() {
        return topic5;
    }

    public WatchVideoDTO getUp() {
        return up;
    }

    public WatchVideoDTO getWatchVideo() {
        return watchVideo;
    }

    public void setComment(WatchVideoDTO comment) {
        this.comment = comment;
    }

    public void setFollow(WatchVideoDTO follow) {
        this.follow = follow;
    }

    public void setShare(WatchVideoDTO share) {
        this.share = share;
    }

    public void setTopic1(WatchVideoDTO topic1) {
        this.topic1 = topic1;
    }

    public void setTopic10(WatchVideoDTO topic10) {
        this.topic10 = topic10;
    }

    public void setTopic3(WatchVideoDTO topic3) {
        this.topic3 = topic3;
    }

    public void setTopic5(WatchVideoDTO topic5) {
        this.topic5 = topic5;
    }

    public void setUp(WatchVideoDTO up) {
        this.up = up;
    }

    public void setWatchVideo(WatchVideoDTO watchVideo) {
        this.watchVideo = watchVideo;
    }
}
