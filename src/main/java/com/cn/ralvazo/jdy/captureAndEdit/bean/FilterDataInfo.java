/*
 * Data holder for a list of filter entries, each carrying a display name, an effect file name and
 * a cover image reference; entries are read through getters and filled by copying all fields from
 * another entry.
 */
package com.cn.ralvazo.jdy.captureAndEdit.bean;

import java.util.ArrayList;

public class FilterDataInfo {
    private ArrayList<FilterInfo> infoList;

    public ArrayList<FilterInfo> getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList<FilterInfo> infoList) {
        this.infoList = infoList;
    }

    public static class FilterInfo{
        private String name;               // name
        private String fxFileName;   // FilterQU 文件名称
        private String imageCover;          // 封面url

        public String getName() {
            return name;
        }

        public String getFxFileName() {
            return fxFileName;
        }

        public String getImageCover() {
            return imageCover;
        }

        /**
         * Copies all three fields from the given entry into this one; a null argument throws
         * NullPointerException.
         */
        public void clone(FilterInfo point){
            this.name = point.name;
            this.fxFileName = point.fxFileName;
            this.imageCover = point.imageCover;
        }
    }
}
