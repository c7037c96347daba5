/*
 * Serializable tip model holding an icon, text and three color strings, all nullable and
 * defaulting to empty.
 */
package com.cytavel.business.order.model

import java.io.Serializable

data class TipEntity(
    var icon: String? = "",
    var text: String? = "",
    var textColor: String? = "",
    var borderColor: String? = "",
    var bgColor: String? = ""
) : Serializable
