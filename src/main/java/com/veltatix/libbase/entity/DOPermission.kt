/*
 * Holds the header, title and description text for a permission tip.
 */
package com.veltatix.libbase.entity

data class DOPermission(
    var header: String
) {
    var title: String = ""
    var desc: String = ""
}
