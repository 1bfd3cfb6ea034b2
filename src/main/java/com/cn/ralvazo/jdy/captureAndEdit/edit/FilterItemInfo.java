/*
 * Data holder for one filter entry: a name, a filter id, a mode, a network cover path or a
 * drawable resource id, and three flags. A new instance starts in bundle mode with filterId
 * "None", no image, cartoon off, and stroke-only and grayscale on. clone copies every field from
 * another instance into this one and does nothing for null.
 */
package com.cn.ralvazo.jdy.captureAndEdit.edit;

public class FilterItemInfo {

    /**
     * Mode values: 0 is built-in and 1 is bundle. filterMode starts in bundle mode.
     */
    public static int FILTERMODE_BUILTIN = 0;//内置滤镜
    public static int FILTERMODE_BUNDLE = 1;//bundle滤镜

    private String name;
    private int filterMode = FILTERMODE_BUNDLE;
    private boolean isCartoon = false;
    private boolean isStrokenOnly = true;
    private boolean isGrayScale = true;
    private String filterId = "None";
    /**
     * 0 means no drawable resource. FilterAdapter uses this id only when imageCoverPath is empty
     * and the id is greater than 0.
     */
    private int resImageId = 0;
    /**
     * An empty string means there is no network cover, so FilterAdapter may fall back to
     * resImageId.
     */
    private String imageCoverPath = "";     //网络图片

    public String getImageCoverPath() {
        return imageCoverPath;
    }

    public void setImageCoverPath(String imageCoverPath) {
        this.imageCoverPath = imageCoverPath;
    }

    public String getFilterId() {
        return filterId;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setImageId(int imageId) {
        resImageId = imageId;
    }

    public int getImageId() {
        return resImageId;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(int mode) {
        filterMode = mode;
    }

    public boolean isCartoon() {
        return isCartoon;
    }

    public void setCartoon(boolean isCartoon) {
        this.isCartoon = isCartoon;
    }

    public boolean isStrokenOnly() {
        return isStrokenOnly;
    }

    public void setStrokenOnly(boolean isStrokenOnly) {
        this.isStrokenOnly = isStrokenOnly;
    }

    public boolean isGrayScale() {
        return isGrayScale;
    }

    public void setGrayScale(boolean isGrayScale) {
        this.isGrayScale = isGrayScale;
    }

    /**
     * Overwrites this object's fields rather than returning a new instance. The name and path
     * strings are shared, which is harmless because Java strings are immutable.
     */
    public void clone(FilterItemInfo filterInfo) {
        if (filterInfo != null) {
            this.name = filterInfo.getName();
            this.resImageId = filterInfo.getImageId();
            this.filterId = filterInfo.getFilterId();
            this.imageCoverPath = filterInfo.getImageCoverPath();
            this.filterMode = filterInfo.filterMode;
            this.isCartoon = filterInfo.isCartoon;
            this.isStrokenOnly = filterInfo.isStrokenOnly;
            this.isGrayScale = filterInfo.isGrayScale;
        }
    }

}
