/*
 * Converts geocoding results from either the AMap GeocodeAddress or an HLGeoAddress into one
 * FlutterGeocode, and from there into a string-keyed map. Each converter creates an instance with
 * every field null, copies the address fields across one at a time and attaches a newly built
 * FlutterLatLonPoint, so latLonPoint is never null after conversion. toMap reads the fields back
 * out and nests the coordinates under their own key.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

import com.amap.api.services.geocoder.GeocodeAddress
import com.cytavel.map.model.geo.HLGeoAddress

/**
 * Every property is a nullable var that defaults to null, so an empty instance can be created
 * first and filled in afterwards, which is how both converters build their result.
 */
data class FlutterGeocode(
    var adcode: String? = null,
    var building: String? = null,
    var city: String? = null,
    var district: String? = null,
    var formatAddress: String? = null,
    var level: String? = null,
    var neighborhood: String? = null,
    var province: String? = null,
    var latLonPoint: FlutterLatLonPoint? = null,
    var township: String? = null
) {
    /**
     * The latLonPoint entry is always a nested map and is never null itself; when latLonPoint is
     * unset, both its latitude and longitude entries are null.
     */
    fun toMap() = mapOf(
        "adcode" to adcode,
        "building" to building,
        "city" to city,
        "district" to district,
        "formatAddress" to formatAddress,
        "level" to level,
        "neighborhood" to neighborhood,
        "province" to province,
        "latLonPoint" to mapOf(
            "latitude" to latLonPoint?.latitude,
            "longitude" to latLonPoint?.longitude,
        ),
        "township" to township,
    )

    companion object {
        // Reads latitude and longitude directly from geocodeResult.latLonPoint, so that point must
        // be present on the input.
        fun transformGeocodeNativeToFlutter(geocodeResult: GeocodeAddress): FlutterGeocode {
            val geocode = FlutterGeocode(
                null, null, null, null,
                null, null, null, null,
                null, null
            )
            geocode.adcode = geocodeResult.adcode
            geocode.building = geocodeResult.building
            geocode.city = geocodeResult.city
            geocode.district = geocodeResult.district
            geocode.formatAddress = geocodeResult.formatAddress
            geocode.level = geocodeResult.level
            geocode.neighborhood = geocodeResult.neighborhood
            geocode.province = geocodeResult.province
            geocode.township = geocodeResult.township
            val latLonPoint = FlutterLatLonPoint()
            latLonPoint.latitude = geocodeResult.latLonPoint.latitude
            latLonPoint.longitude = geocodeResult.latLonPoint.longitude
            geocode.latLonPoint = latLonPoint

            return geocode
        }

        // Same field-by-field mapping as the GeocodeAddress overload, except that this source
        // spells two of its fields adCode and townShip.
        fun transformGeocodeNativeToFlutter(geocodeResult: HLGeoAddress): FlutterGeocode {
            val geocode = FlutterGeocode(
                null, null, null, null,
                null, null, null, null,
                null, null
            )
            geocode.adcode = geocodeResult.adCode
            geocode.building = geocodeResult.building
            geocode.city = geocodeResult.city
            geocode.district = geocodeResult.district
            geocode.formatAddress = geocodeResult.formatAddress
            geocode.level = geocodeResult.level
            geocode.neighborhood = geocodeResult.neighborhood
            geocode.province = geocodeResult.province
            geocode.township = geocodeResult.townShip
            val latLonPoint = FlutterLatLonPoint()
            // A missing source point falls back to 0.0 for both values, so toMap then reports
            // latitude 0.0 and longitude 0.0 instead of null.
            latLonPoint.latitude = geocodeResult.latLonPoint?.latitude ?: 0.0
            latLonPoint.longitude = geocodeResult.latLonPoint?.longitude ?: 0.0
            geocode.latLonPoint = latLonPoint

            return geocode
        }
    }
}
