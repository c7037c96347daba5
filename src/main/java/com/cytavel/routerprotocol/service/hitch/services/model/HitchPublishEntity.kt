/*
 * Carries one trip's start and end locations, timing, passenger count, fee and source as a
 * mutable, Serializable value object.
 */
package com.cytavel.routerprotocol.service.hitch.services.model

import java.io.Serializable

/**
 * Every parameter has a default, so an instance can be built with no arguments; most strings are
 * nullable but start empty, while startTimeStamp and taxiOrderId can never be null.
 */
data class HitchPublishEntity(
    var journeyId: Long = 0,
    var startLon: String? = "",
    var startLat: String? = "",
    var startLongAddress: String? = "",
    var startShortAddress: String? = "",
    var startCityCode: String? = "",
    var startCityName: String? = "",
    var startAdCode: String? = "",
    var startPoiId: String? = "",
    var endLon: String? = "",
    var endLat: String? = "",
    var endLongAddress: String? = "",
    var endShortAddress: String? = "",
    var endCityCode: String? = "",
    var endCityName: String? = "",
    var endAdCode: String? = "",
    var endPoiId: String? = "",
    var startIsRecommand: Boolean = false,
    var endIsRecommand: Boolean = false,
    var startTime: String? = "",
    var passengerCount: Int = 0,
    var tag: String? = "",
    var startTimeStamp: String = "",
    var thanksFee: Int = 0,
    var from: Int = 0,
    var taxiOrderId: String = "",
): Serializable {

    /**
     * Declared outside the constructor, so the generated equals, hashCode, toString and copy all
     * ignore it.
     */
    var extMap: Map<String, Any>? = null

    companion object {
        const val FROM_TAXI = 100
    }
}
