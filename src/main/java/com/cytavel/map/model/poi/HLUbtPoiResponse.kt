package com.cytavel.map.model.poi

/**
 * The response part of a search report: its error code and the time taken in milliseconds.
 */
data class HLUbtPoiResponse(
    var errorCode: Int = 0,
    var rt: Long = 0
)
