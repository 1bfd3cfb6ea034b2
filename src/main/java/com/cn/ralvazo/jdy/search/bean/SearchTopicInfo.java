/*
 * One topic hit: its id, its title, how often it was viewed and the highlighted fragments for it,
 * added to what BaseInfo carries.
 */
package com.cn.ralvazo.jdy.search.bean;

/**
 * A topic search hit.
 */
public class SearchTopicInfo extends BaseInfo {
    private String topicId;
    private String title;
    /**
     * A long, so large counts fit; 0 when never set.
     */
    private long viewTimes;
    /**
     * Null until set; the hit may then have no highlighted fragments to show.
     */
    private Highlight highlight;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getViewTimes() {
        return viewTimes;
    }

    public void setViewTimes(long viewTimes) {
        this.viewTimes = viewTimes;
    }

    public Highlight getHighlight() {
        return highlight;
    }

    public void setHighlight(Highlight highlight) {
        this.highlight = highlight;
    }
}
