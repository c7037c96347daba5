/*
 * A serializable icon and content row. isEmpty() is true only when both fields are non-null empty
 * strings, so a null field makes it false.
 */
package com.cytavel.business.order.model.myorder

import java.io.Serializable

data class OrderItem(var icon: String? = "", var content: String? = ""):Serializable {
    fun isEmpty(): Boolean = icon?.isEmpty() == true && content?.isEmpty() == true
}
