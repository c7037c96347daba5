package com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data

import java.io.Serializable

/**
 * The dialog's frame: close button, corner radius and border in dp, colours as "#rrggbb".
 */
data class Box(
    var showCloseButton: Boolean? = null,
    var cornerRadius: Float? = null,
    var borderWidth: Number? = null,
    var borderColor: String? = null,
    var color: String? = null
) : Serializable
