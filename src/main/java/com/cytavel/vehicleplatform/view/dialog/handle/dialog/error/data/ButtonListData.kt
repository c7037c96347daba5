package com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data

import java.io.Serializable

/**
 * A dialog button: its title and style, whether a click closes the dialog, and the url it opens
 * when no listener takes the click.
 */
data class ButtonListData(
    var title: String? = null,
    var color: String? = null,
    var size: Float? = null,
    var weight: String? = null,
    var bgColor: String? = null,
    var gradientColors: Array<String>? = null,
    var cornerRadius: Float? = null,
    var borderWidth: Number? = null,
    var borderColor: String? = null,
    var clickAutoClose: Boolean? = null,
    var url: String? = null
) : Serializable
