/*
 * Four mutable strings, each empty by default, so the class can be built with no arguments.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

data class RouteArg1(
    var timestamp: String = "",
    var appKey: String = "",
    var src: String = "",
    var signature: String = ""
)
