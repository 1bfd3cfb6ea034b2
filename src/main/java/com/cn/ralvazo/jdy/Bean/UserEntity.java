/*
 * Holds one area row for an indexed area picker list, with name, level, hasChild and code as
 * strings. It implements IndexableEntity so the list can index rows by name: getFieldIndexBy
 * returns name, setFieldIndexBy overwrites it, and setFieldPinyinIndexBy stores the pinyin.
 */
package com.cn.ralvazo.jdy.Bean;

import java.io.Serializable;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * An area row of the area pickers; level and hasChild are decimal strings.
 */
public class UserEntity implements Serializable, IndexableEntity {
    private String name;
    private String level;
    private String hasChild;
    private String code;
    /** Pinyin of the name, handed back by the indexed list that groups the areas. */
    private String pinyin;

    /**
     * The only constructor, so every row starts with all four values set and pinyin null.
     */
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

    @Override
    public String getFieldIndexBy() {
        return name;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        // Replaces name itself, so a change made here also shows in getName.
        this.name = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }
}
