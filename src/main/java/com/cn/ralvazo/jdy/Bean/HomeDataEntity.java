/*
 * Holds one home entry: an image URL with a float ratio, a title, and useAvatar, useFollow and
 * useName, behind plain getters and setters that apply no checks.
 */
package com.cn.ralvazo.jdy.Bean;

public class HomeDataEntity {

    private String imageUrl;
    /**
     * No range is enforced, and an unset value stays at 0f.
     */
    private float ratio;
    private String title;
    private String useAvatar;
    private int useFollow;
    private String useName;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUseAvatar() {
        return useAvatar;
    }

    public void setUseAvatar(String useAvatar) {
        this.useAvatar = useAvatar;
    }

    public int getUseFollow() {
        return useFollow;
    }

    public void setUseFollow(int useFollow) {
        this.useFollow = useFollow;
    }

    public String getUseName() {
        return useName;
    }

    public void setUseName(String useName) {
        this.useName = useName;
    }
}
