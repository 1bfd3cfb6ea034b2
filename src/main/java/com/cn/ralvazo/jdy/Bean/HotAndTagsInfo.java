/*
 * Pairs a float heat score with a list of tag strings; heat is 0.0 and tags null until their
 * setters run.
 */
package com.cn.ralvazo.jdy.Bean;

import java.util.List;

/**
 * A video's heat and its tags.
 */
public class HotAndTagsInfo {
    private float heat;
    private List<String> tags;

    public float getHeat() {
        return heat;
    }

    public void setHeat(float heat) {
        this.heat = heat;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
