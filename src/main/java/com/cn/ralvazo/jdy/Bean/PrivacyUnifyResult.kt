/*
 * Carries a unified privacy-terms result; the constructor fields hold the returned data, and
 * display settings are set afterwards on the body properties. Those start with the title shown, no
 * jumps and no target Activity. They are left out of equals, hashCode and copy, so results
 * differing only in display settings compare equal.
 */
package com.cn.ralvazo.jdy.Bean

import android.app.Activity

/**
 * 统一获取隐私条款结果
 */
data class PrivacyUnifyResult(
        /**
         * 使用类型
         */
        var use_type: Int,
        /**
         * 条款数量
         */
        var total: Int,
        /**
         * 条款列表
         */
        var records: List<RecordsDTO>,
        /**
         * 文案描述
         */
        var description: String,
        /**
         * 状态
         */
        var state: Int,
        /**
         * 标题
         */
        var title: String,
        /**
         * 情况
         */
        var situation: String,
        /**
         * 场景
         */
        var scene: String
) {

    /**
     * 是否显示标题，true显示，false不显示
     */
    var isShowTitle = true

    /**
     * 二级标题
     */
    var subTitle = ""

    /**
     * 二级标题点击文案
     */
    var subTitleJumpTitle = ""

    /**
     * 二级标题是否要点击，true需要点击，false不采取行动
     */
    var isSubTitleJump = false

    /**
     * 标题是否要点击，true需要点击，false不采取行动
     */
    var isTitleJump = false

    /**
     * 对应的界面
     */
    var clazz: Class<out Activity>? = null

    /**
     * Wraps one record's content text.
     */
    data class RecordsDTO(
            var content: String
    )
}
