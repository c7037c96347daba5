/*
 * A plain holder for a tab skin's picture URL, suffix and end time, all mutable and nullable.
 */
package com.cytavel.middleware.tablibrary.entity

data class TabSkinData(
    var picUrl: String? = null,
    var suffix: String? = null,
    var endTime: Long? = 0
)
