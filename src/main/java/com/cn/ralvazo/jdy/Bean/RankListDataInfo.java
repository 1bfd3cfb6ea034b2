/*
 * Holds one snapshot of two user rankings, together with their update time, a rule link and an
 * integer heat threshold. Both lists share the nested HotListInfo, which pairs a UserInfo with a
 * float heat score. Neither class implements Serializable or Parcelable.
 */
package com.cn.ralvazo.jdy.Bean;

import java.util.List;

public class RankListDataInfo {

    private long updateTime;
    private String ruleUrl;
    /**
     * Stored as an int, while each entry's userHeat is a float, so comparing the two promotes
     * limitHeat to float.
     */
    private int limitHeat;
    private List<HotListInfo> talents;
    /**
     * 新人榜，与达人榜同一结构
     */
    private List<HotListInfo> newcomers;

    public List<HotListInfo> getNewcomers() {
        return newcomers;
    }

    public void setNewcomers(List<HotListInfo> newcomers) {
        this.newcomers = newcomers;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }

    public void setRuleUrl(String ruleUrl) {
        this.ruleUrl = ruleUrl;
    }

    public int getLimitHeat() {
        return limitHeat;
    }

    public void setLimitHeat(int limitHeat) {
        this.limitHeat = limitHeat;
    }

    public List<HotListInfo> getTalents() {
        return talents;
    }

    public void setTalents(List<HotListInfo> talents) {
        this.talents = talents;
    }


    /**
     * Static nested, so entries can be built without an enclosing RankListDataInfo and hold no
     * reference to one.
     */
    public static class HotListInfo {

        private UserInfo userInfo;
        private float userHeat;

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public float getUserHeat() {
            return userHeat;
        }

        public void setUserHeat(float userHeat) {
            this.userHeat = userHeat;
        }
    }
}
