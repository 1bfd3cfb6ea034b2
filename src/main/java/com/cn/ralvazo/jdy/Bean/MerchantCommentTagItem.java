/*
 * A comment tag pairing search text with a score; two tags count as equal when their search text
 * matches.
 */
package com.cn.ralvazo.jdy.Bean;

import android.text.TextUtils;

public class MerchantCommentTagItem {
    private String searchContent;
    private int score;

    public MerchantCommentTagItem(String searchContent, int score) {
        this.searchContent = searchContent;
        this.score = score;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MerchantCommentTagItem){
            MerchantCommentTagItem item = (MerchantCommentTagItem) obj;
            // TextUtils.equals also handles null, so two tags that both have null text are equal,
            // and score is ignored, so ("good", 5) equals ("good", 3).
            if (TextUtils.equals(this.searchContent,item.getSearchContent())){
                return true;
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return searchContent == null ? 0 : searchContent.hashCode();
    }

    public int getScore() {
        return score;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }
}
