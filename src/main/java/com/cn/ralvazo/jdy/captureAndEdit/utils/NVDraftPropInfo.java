/*
 * Mutable holder for one prop entry saved with a draft: an int code, an int index, a file path and
 * an int flag. Each value is set and read through plain accessors, with no validation or defaults
 * beyond Java's zero and null.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

public class NVDraftPropInfo {
    private int draftPropCode;
    private int draftPropIndex;
    private String draftPropPath;
    /**
     * This flag is held as an int rather than a boolean, and nothing here restricts its values.
     */
    private int draftPropTypeIsMix;

    public int getDraftPropCode() {
        return draftPropCode;
    }

    public int getDraftPropIndex() {
        return draftPropIndex;
    }

    public String getDraftPropPath() {
        return draftPropPath;
    }

    public int getDraftPropTypeIsMix() {
        return draftPropTypeIsMix;
    }

    public void setDraftPropCode(int draftPropCode) {
        this.draftPropCode = draftPropCode;
    }

    public void setDraftPropIndex(int draftPropIndex) {
        this.draftPropIndex = draftPropIndex;
    }

    public void setDraftPropPath(String draftPropPath) {
        this.draftPropPath = draftPropPath;
    }

    public void setDraftPropTypeIsMix(int draftPropTypeIsMix) {
        this.draftPropTypeIsMix = draftPropTypeIsMix;
    }
}
