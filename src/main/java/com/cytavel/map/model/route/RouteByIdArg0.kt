/*
 * Holds a single route identifier string, which defaults to empty when not set.
 */
package com.cytavel.map.model.route

data class RouteByIdArg0(var routeId: String = "")
