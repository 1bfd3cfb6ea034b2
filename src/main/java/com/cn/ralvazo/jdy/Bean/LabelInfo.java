/*
 * Pairs a label id with its text; the fields are public, so the getters and setters are not the
 * only way in.
 */
package com.cn.ralvazo.jdy.Bean;

public class LabelInfo {

    public String labelId;
    public String labelInfo;

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public String getLabelInfo() {
        return labelInfo;
    }

    public void setLabelInfo(String labelInfo) {
        this.labelInfo = labelInfo;
    }
}
