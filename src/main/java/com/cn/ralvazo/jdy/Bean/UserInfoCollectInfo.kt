/*
 * User-info entry with an optional Activity class; extra starts empty and sits outside equals.
 */
package com.cn.ralvazo.jdy.Bean

import androidx.appcompat.app.AppCompatActivity

data class UserInfoCollectInfo(
    // id
    var id: Int,
    // 标题
    var title: String,
    // 标题对应的数据
    var subTitle: String,
    // 对应跳转的类
    var clazz: Class<out AppCompatActivity>?
) {
    // 拓展字段
    var extra: String? = ""
}
