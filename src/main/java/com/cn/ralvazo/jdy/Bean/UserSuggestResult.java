/*
 * Carries one flag saying whether suggestions are enabled; it reads false until set.
 */
package com.cn.ralvazo.jdy.Bean;

public class UserSuggestResult {
    private boolean enableSuggest;

    public boolean isEnableSuggest() {
        return enableSuggest;
    }

    public void setEnableSuggest(boolean enableSuggest) {
        this.enableSuggest = enableSuggest;
    }
}
