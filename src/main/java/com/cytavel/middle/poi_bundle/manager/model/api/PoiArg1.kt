/*
 * Request metadata fields, each defaulting to an empty string.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class PoiArg1(
    var timestamp: String = "",
    var appKey: String = "",
    var src: String = "",
    var signature: String = ""
)
