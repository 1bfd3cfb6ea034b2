/*
 * Holds a merchant's comment counts, one per rating level plus a total, as plain mutable ints.
 */
package com.cn.ralvazo.jdy.Bean;

/**
 * 商户评论数量信息
 */
public class MerchantCommentCountInfo {

    private int badCount;
    private int betterCount;
    private int bestCount;
    private int normalCount;
    /**
     * Stored as given rather than computed, and no code here checks that it equals the sum of the
     * five level counts.
     */
    private int total;
    private int worstCount;

    public int getBadCount() {
        return badCount;
    }

    public void setBadCount(int badCount) {
        this.badCount = badCount;
    }

    public int getBetterCount() {
        return betterCount;
    }

    public void setBetterCount(int betterCount) {
        this.betterCount = betterCount;
    }

    public int getBestCount() {
        return bestCount;
    }

    public void setBestCount(int bestCount) {
        this.bestCount = bestCount;
    }

    public int getNormalCount() {
        return normalCount;
    }

    public void setNormalCount(int normalCount) {
        this.normalCount = normalCount;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getWorstCount() {
        return worstCount;
    }

    public void setWorstCount(int worstCount) {
        this.worstCount = worstCount;
    }
}
