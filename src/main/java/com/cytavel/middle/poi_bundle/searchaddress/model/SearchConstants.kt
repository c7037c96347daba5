package com.cytavel.middle.poi_bundle.searchaddress.model

/**
 * The map search's constants: the distance in metres within which the camera is attached to a
 * recommended pick-up spot.
 */
object SearchConstants {
    const val RECOMMAND_ADDR_ATTACH_DISTANCE = 50
}
