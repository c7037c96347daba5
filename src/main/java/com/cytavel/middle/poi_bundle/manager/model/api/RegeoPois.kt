/*
 * One place listed in a RegeoCode result; distance and location are kept as strings that default
 * to empty.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class RegeoPois(
    var id: String = "",
    var name: String = "",
    var type: String = "",
    var distance: String = "",
    var location: String = "",
    var address: String = ""
)
