/*
 * One ad image's size and url; size defaults to zero.
 */
package com.cytavel.ads.library_ads_base.adapter.commons

data class ImageData(
    var width: Float = 0.0f,
    var height: Float = 0.0f,
    var url: String? = null
)
