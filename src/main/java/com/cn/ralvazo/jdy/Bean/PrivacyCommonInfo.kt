/*
 * Privacy entry text; isShowTitle and subTitle sit outside equals and copy, and an unassigned
 * subTitle throws when read.
 */
package com.cn.ralvazo.jdy.Bean

data class PrivacyCommonInfo(
    var title: String, // 标题
    var content: String, // 内容
    var purpose: String, // 目的
    var scenes: String, // 场景
    var situation: String // 情况
) {
    // 是否显示标题，true显示，false不显示
    var isShowTitle = false

    // 二级标题
    lateinit var subTitle: String

}
