/*
 * Mutable content of one ad; unset fields default to null, mediaType 1, renderType 0 and duration
 * 0.
 */
package com.cytavel.ads.library_ads_base.adapter.commons

data class AdData(
    var title: String? = null,
    var desc: String? = null,
    var iconUrl: String? = null,
    var mediaType: Int = 1,
    var images: List<ImageData>? = null,
    var renderType: Int = 0,
    var videoDuration: Long = 0
)
