/*
 * One order detail line pairing an icon with text; it counts as empty only when both are empty.
 */
package com.cytavel.business.order.model

import java.io.Serializable

data class OrderContentItem(
    var icon: String = "",
    var text: String = ""
) : Serializable {

    fun isEmpty() = icon.isEmpty() && text.isEmpty()

}
