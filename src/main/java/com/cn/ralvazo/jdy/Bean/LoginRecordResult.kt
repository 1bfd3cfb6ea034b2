package com.cn.ralvazo.jdy.Bean

/**
 * 历史登录记录
 */
data class LoginRecordResult(
    /**
     * 地域
     */
    var region: String,
    /**
     * ID
     */
    var id: Int,
    /**
     * IP地址
     */
    var ip_address: String,
    /**
     * 客户端
     */
    var client: String,
    /**
     * 设备
     */
    var device: String,
    /**
     * userid
     */
    var user_id: String,
    /**
     * 登录时间
     */
    var login_date: Long
)
