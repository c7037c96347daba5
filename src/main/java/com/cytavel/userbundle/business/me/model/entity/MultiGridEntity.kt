/*
 * Groups a list of grid entries under a type constant, recommended or more, with a display title
 * string.
 */
package com.cytavel.userbundle.business.me.model.entity

class MultiGridEntity {

    companion object {
        // 推荐
        const val TYPE_RECOMMEND = 1
        // 更多
        const val TYPE_MORE = 2
    }

    var list: List<GridInfo>? = null

    var type = 0

    var title: String? = when (type) {
        TYPE_RECOMMEND -> "推荐参与"
        TYPE_MORE -> "更多"
        else -> ""
    }
}
