/*
 * Plain holder for one activity entrance entry, filled through its setters and read through its
 * getters; it holds no logic and checks nothing.
 */
package com.cn.ralvazo.jdy.Bean;

/**
 * An activity entrance: icon and target page; state 1 shows it.
 */
public class ActivityEntraceInfo {
    /**
     * activityName, iconUrl and forwardUrl stay null until their setters run.
     */
    private String activityName;
    private String iconUrl;
    private String forwardUrl;
    /**
     * An unset state stays 0, which is not the visible value 1.
     */
    private int state;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
