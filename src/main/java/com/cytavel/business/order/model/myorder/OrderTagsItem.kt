package com.cytavel.business.order.model.myorder

/**
 * Fields default to empty strings; callers may still set null.
 */
data class OrderTagsItem(
    var textColor: String? = "",
    var text: String? = "",
    var tagType: String? = ""
)
