/*
 * Holds the highlighted fragments of one search hit, with a separate list of strings for each of
 * four fields: title, description, nickname and address.
 */
package com.cn.ralvazo.jdy.search.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Highlighted fragments of a search hit, per field.
 */
public class Highlight implements Serializable {
    /**
     * Each list is null until set; serializing a Highlight succeeds only when the lists stored
     * here are themselves serializable.
     */
    private List<String> title;
    private List<String> description;
    private List<String> nickname;
    private List<String> address;

    public List<String> getTitle() {
        return title;
    }

    public void setTitle(List<String> title) {
        this.title = title;
    }

    public List<String> getDescription() {
        return description;
    }

    public void setDescription(List<String> description) {
        this.description = description;
    }

    public List<String> getNickname() {
        return nickname;
    }

    public void setNickname(List<String> nickname) {
        this.nickname = nickname;
    }

    public List<String> getAddress() {
        return address;
    }

    public void setAddress(List<String> address) {
        this.address = address;
    }
}
