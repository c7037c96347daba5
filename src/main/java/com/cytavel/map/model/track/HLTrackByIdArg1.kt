/*
 * Four non-null string fields, each empty by default; the timestamp is held as text.
 */
package com.cytavel.map.model.track

data class HLTrackByIdArg1(
    var timestamp: String = "",
    var appKey: String = "",
    var src: String = "",
    var signature: String = ""
)
