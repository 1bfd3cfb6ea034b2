/*
 * Plain holder for one sticker category: an int id, 0 when unset, and a display name, null when
 * unset.
 */
package com.cn.ralvazo.jdy.Bean;

/**
 * A sticker category.
 */
public class FaceType {
    private int id;
    private String displayName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
