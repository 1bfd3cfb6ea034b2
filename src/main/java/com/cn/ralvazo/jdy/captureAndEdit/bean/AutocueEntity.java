/*
 * One teleprompter (autocue) script offered in the capture screen: its id and title.
 */
package com.cn.ralvazo.jdy.captureAndEdit.bean;

public class AutocueEntity {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
