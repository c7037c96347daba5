/*
 * Three nullable string fields, each defaulting to an empty string rather than null.
 */
package com.cytavel.map.model.track

data class HLTrackByIdArg0(
    var trackId: String? = "",
    var bizType: String? = "",
    var correctionResult: String? = ""
)
