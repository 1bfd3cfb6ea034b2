package com.cn.ralvazo.jdy.search.bean;

/**
 * A section label in the contacts list.
 */
public class LabelInfo extends BaseInfo {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
