/*
 * Holder for one order tag; every field is nullable and defaults to empty text.
 */
package com.cytavel.userbundle.business.orderlist.model

data class OrderTagsItem(
        var textColor: String? = "",
        var text: String? = "",
        var tagType: String? = ""
)
