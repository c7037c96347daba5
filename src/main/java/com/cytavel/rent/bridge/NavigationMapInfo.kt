/*
 * Holds an origin and a destination as string coordinates plus names, serializable so it can be
 * passed whole; toString reports only the destination fields.
 */
package com.cytavel.rent.bridge

import java.io.Serializable

class NavigationMapInfo (
    var originlat: String = "",
    var originlng: String = "",
    var originName: String = "",
    var destinationlat: String = "",
    var destinationlng: String = "",
    var destinationName: String = "") : Serializable{
    override fun toString(): String {
        return "destinationName: ${destinationName}, destinationlng:${destinationlng}, destinationlat:${destinationlat}"
    }
}
