/*
 * Time effect of a draft: the mode (0 none, 1 repeat, 2 slow, 3 reverse) and the effect point on
 * the timeline in microseconds. Serialized into the draft with the TimelineData.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

public class TimeFxInfo {
    private int timeFxMode;
    private float timelineFxPosition;

    public int getTimeFxMode() {
        return timeFxMode;
    }

    public void setTimeFxMode(int timeFxMode) {
        this.timeFxMode = timeFxMode;
    }

    public float getTimelineFxPosition() {
        return timelineFxPosition;
    }

    public void setTimelineFxPosition(float timelineFxPosition) {
        this.timelineFxPosition = timelineFxPosition;
    }

    /**
     * Back to no time effect at position 0.
     */
    public void resetTimeFxInfo() {
        timeFxMode = 0;
        timelineFxPosition = 0;
    }
}
