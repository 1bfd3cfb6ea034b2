/*
 * Plain holder for one sticker package: id, name, cover, download URL and size, with no logic.
 */
package com.cn.ralvazo.jdy.Bean;

/**
 * A downloadable sticker package; packageSize in bytes.
 */
public class FaceStickerInfo {
    /**
     * The id is a string here, while FaceType uses an int id for the category.
     */
    private String id;
    private String displayName;
    private String coverUrl;
    private String packageUrl;
    /**
     * A long, so sizes over 2147483647 bytes fit; 0 when unset, which a download check cannot tell
     * from an empty package.
     */
    private long packageSize;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public long getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(long packageSize) {
        this.packageSize = packageSize;
    }
}
