package com.cn.ralvazo.jdy.Bean;

import java.io.Serializable;

/**
 * An area row of the area pickers; level and hasChild are decimal strings.
 */
public class UserEntity implements Serializable {
    private String name;
    private String level;
    private String hasChild;
    private String code;

    public UserEntity(String name, String level, String hasChild, String code) {
        this.name = name;
        this.level = level;
        this.hasChild = hasChild;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getHasChild() {
        return hasChild;
    }

    public void setHasChild(String hasChild) {
        this.hasChild = hasChild;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
