/*
 * Holds one button's label (showData) and the URL it opens.
 */
package com.cytavel.vehicle.http.model

import java.io.Serializable

data class ButtonMenu(
    var url: String = "",
    var showData: String = ""
) : Serializable
