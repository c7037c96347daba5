/*
 * Route search point: coordinates defaulting to 0.0 and an icon resource defaulting to -1.
 */
package com.cytavel.mapbundle.routesearch.entity

class RouteSearchPoint(var latitude: Double = 0.0, var longitude: Double = .0) {
    var iconRes=-1

}
