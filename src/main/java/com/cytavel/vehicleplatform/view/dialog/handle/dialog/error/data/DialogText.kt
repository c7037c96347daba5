package com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data

import java.io.Serializable

/**
 * A dialog text with its colour ("#rrggbb", or intColor, a colour resource), size in sp and
 * weight ("bold").
 */
data class DialogText(
    var text: String? = null,
    var color: String? = null,
    var intColor: Int? = null,
    var size: Float? = null,
    var weight: String? = null
) : Serializable
