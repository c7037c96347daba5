/*
 * Holds the timestamp, app key, source and signature strings sent as a reverse-geocoding request's
 * second argument; each defaults to empty.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class RegeoArg1(
    var timestamp: String = "",
    var appKey: String = "",
    var src: String = "",
    var signature: String = ""
)
