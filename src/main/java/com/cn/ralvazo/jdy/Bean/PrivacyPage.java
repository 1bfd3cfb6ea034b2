package com.cn.ralvazo.jdy.Bean;

/**
 * The pages of the privacy screens. type is the row index of user_info_collect_title that opens
 * the page (the four list pages and the sign-up time row); IT_INFO is the record list of one use
 * type, opened from the use page and kept apart from the row indexes.
 */
public enum PrivacyPage {
    PERSONAL_INFO(0),
    USE_INFO(1),
    DEVICE_INFO(2),
    APP_INFO(3),
    SIGNUP_TIME(4),
    IT_INFO(10);

    private final int type;

    PrivacyPage(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
