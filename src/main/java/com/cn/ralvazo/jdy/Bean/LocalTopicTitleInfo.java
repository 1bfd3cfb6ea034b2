/*
 * Holds a list of TopicTitle entries, each wrapping one name string, in the shape of the stored
 * history. topicList is null until set, so adding an entry to a new instance needs a list created
 * first.
 */
package com.cn.ralvazo.jdy.Bean;

import java.util.List;

/**
 * The search history kept in a local JSON file.
 */
public class LocalTopicTitleInfo {
    private List<TopicTitle> topicList;

    public List<TopicTitle> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<TopicTitle> topicList) {
        this.topicList = topicList;
    }

    /**
     * One history entry.
     */
    public static class TopicTitle {
        private String topicTitleName;

        public String getTopicTitleName() {
            return topicTitleName;
        }

        public void setTopicTitleName(String topicTitleName) {
            this.topicTitleName = topicTitleName;
        }
    }
}
