/*
 * Serializable mask settings; every field defaults to null, so unset values stay distinguishable
 * from set ones.
 */
package com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data

import java.io.Serializable

data class Mask(
    var color: String? = null,
    var alpha: Number? = null,
    var coverWindow: Boolean? = null,
    var clickAutoClose: Boolean? = null
) : Serializable
