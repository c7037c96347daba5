/*
 * A serializable tag with textColor, tebgColorxt and text strings, all nullable and empty by
 * default.
 */
package com.cytavel.business.order.model.myorder

import java.io.Serializable

data class OrderTag(
    val textColor: String? = "",
    val tebgColorxt: String? = "",
    val text: String? = ""
) :Serializable
