/*
 * Permission entry; body defaults permissionId -1 and isAuthorize false, both outside equals.
 */
package com.cn.ralvazo.jdy.Bean

data class SystemPermissionInfo(
    var title: String, // 标题
    var description: String, // 描述
) {

    /**
     * 对应权限id
     */
    var permissionId = -1

    /**
     * 是否授权，true授权，false未授权
     */
    var isAuthorize = false

}
