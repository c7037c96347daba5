/*
 * A serializable tag entry with mutable textColor, text and tagType strings, each empty by
 * default.
 */
package com.cytavel.business.order.model.myorder

import java.io.Serializable

data class OrderTagsItem(
    var textColor: String? = "",
    var text: String? = "",
    var tagType: String? = ""
) : Serializable
