/*
 * Holds one icon-and-text line of an order's detail list.
 */
package com.cytavel.userbundle.business.orderlist.model

import java.io.Serializable

data class OrderContentItem(
    var icon: String = "",
    var text: String = ""
) : Serializable {
    fun isEmpty(): Boolean {
        return icon.isEmpty() && text.isEmpty()
    }
}
