/*
 * Response of the sticker/prop category list: code and msg from BaseBean plus the categories,
 * each a numeric code and its display text.
 */
package com.cn.ralvazo.jdy.captureAndEdit.http.bean;

import java.util.List;

public class StickerPropsEnum extends BaseBean {

    private List<StickerType> data;

    public List<StickerType> getData() {
        return data;
    }

    public void setData(List<StickerType> data) {
        this.data = data;
    }

    public static class StickerType {
        private int code;
        private String desc;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
