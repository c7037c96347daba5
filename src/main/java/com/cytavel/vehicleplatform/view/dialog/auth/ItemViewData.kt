/*
 * Holds one item's text and its image, as either a resource or a URL.
 */
package com.cytavel.vehicleplatform.view.dialog.auth

data class ItemViewData constructor(
    val imgRes: Int? = null,
    val value: String = "",
    val imgUrl: String? = null
)
