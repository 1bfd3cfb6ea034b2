/*
 * Combines everything one row of a video list needs: base data, video, interaction, author and
 * user-action objects, plus topics, links, mentions, merchant and marks. It also keeps two pieces
 * of per-row state. It implements MultiItemEntity from BaseRecyclerViewAdapterHelper, so a
 * multi-type adapter can call getItemType to pick the row layout; that lets draft-entry rows and
 * video rows share one list. All values are stored by reference. The getVideoItem converters in
 * VideoWithTopicInfo and VideoHotListInfo fill an instance through the setters.
 */
package com.cn.ralvazo.jdy.Bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoItem implements Serializable, MultiItemEntity {

    /**
     * // 视频基础信息
     */
    private SuggestVideoItem suggestVideoItem;
    /**
     * // 视频信息	// ref
     */
    private VideoInfo videoInfo;
    /**
     * // 视频互动信息 //ref
     */
    private VideoInteractionInfo interactionInfo;
    /**
     * // 用户信息 //ref
     */
    private UserInfo userInfo;
    /**
     * // 用户主动触发的行为 //ref
     */
    private UserActiveInfo userActiveInfo;
    private List<TopicInfo> videoWithTopicInfo;

    /**
     * To Java-serialize a filled item, LinkInfo and every other referenced type must be
     * Serializable too, or writeObject throws NotSerializableException.
     */
    private LinkInfo mLinkInfo;
    public LinkInfo getLinkInfo() {
        return mLinkInfo;
    }
    public void setLinkInfo(LinkInfo linkInfo) {
        this.mLinkInfo = linkInfo;
    }

    public List<TopicInfo> getVideoWithTopicInfo() {
        return videoWithTopicInfo;
    }

    public void setVideoWithTopicInfo(List<TopicInfo> videoWithTopicInfo) {
        this.videoWithTopicInfo = videoWithTopicInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public VideoInteractionInfo getInteractionInfo() {
        return interactionInfo;
    }

    public SuggestVideoItem getSuggestVideoItem() {
        return suggestVideoItem;
    }

    public void setSuggestVideoItem(SuggestVideoItem suggestVideoItem) {
        this.suggestVideoItem = suggestVideoItem;
    }

    public void setInteractionInfo(VideoInteractionInfo interactionInfo) {
        this.interactionInfo = interactionInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserActiveInfo getUserActiveInfo() {
        return userActiveInfo;
    }

    public void setUserActiveInfo(UserActiveInfo userActiveInfo) {
        this.userActiveInfo = userActiveInfo;
    }

    public int getPubState() {
        return pubState;
    }

    public void setPubState(int pubState) {
        this.pubState = pubState;
    }

    /**
     * Per-item UI flag held with the data instead of in a view; it starts false and is printed by
     * toString.
     */
    private boolean locationInfoIsUnfolded = false;

    public boolean isLocationInfoIsUnfolded() {
        return locationInfoIsUnfolded;
    }

    public void setLocationInfoIsUnfolded(boolean locationInfoIsUnfolded) {
        this.locationInfoIsUnfolded = locationInfoIsUnfolded;
    }

    /**
     * Independent of videoInfo's own pubState: neither setter updates the other, so reading one
     * says nothing about the other. Defaults to 0.
     */
    private int pubState = 0;

    public ArrayList<AtInfo> getAtInfo() {
        return atInfo;
    }

    public void setAtInfo(ArrayList<AtInfo> atInfo) {
        this.atInfo = atInfo;
    }

    private ArrayList<AtInfo> atInfo;

    /**
     * 视频关联的商家，没有则为 null
     */
    private MerchantInfo shopInfo;

    /**
     * 视频的标记
     */
    private List<com.cn.ralvazo.jdy.captureAndEdit.mark.bean.MarkBean> videoMark;

    /**
     * 列表项类型：0 草稿入口，1 视频
     */
    private int itemType;

    /**
     * 草稿数量，草稿入口项使用
     */
    private int draftSize;

    public MerchantInfo getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(MerchantInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    public List<com.cn.ralvazo.jdy.captureAndEdit.mark.bean.MarkBean> getVideoMark() {
        return videoMark;
    }

    public void setVideoMark(List<com.cn.ralvazo.jdy.captureAndEdit.mark.bean.MarkBean> videoMark) {
        this.videoMark = videoMark;
    }

    /**
     * Returns the stored type, which stays 0 unless setItemType is called. Neither getVideoItem
     * converter in this package sets it.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getDraftSize() {
        return draftSize;
    }

    public void setDraftSize(int draftSize) {
        this.draftSize = draftSize;
    }
    /**
     * Prints only the main objects, the unfold flag and pubState. Topics, link, mentions,
     * merchant, marks, item type and draft count are left out.
     */
    @Override
    public String toString() {
        return "VideoItem{" +
                "suggestVideoItem=" + suggestVideoItem +
                ", videoInfo=" + videoInfo +
                ", interactionInfo=" + interactionInfo +
                ", userInfo=" + userInfo +
                ", userActiveInfo=" + userActiveInfo +
                ", locationInfoIsUnfolded=" + locationInfoIsUnfolded +
                ", pubState=" + pubState +
                '}';
    }
}
