/*
 * Serializable area record that converts to and from a string-keyed map. Both directions use the
 * companion's key constants, so passing a toMap result back to fromMap restores every field. All
 * fields are strings that default to empty.
 */
package com.cytavel.middle.poi_bundle.search.model

import java.io.Serializable

class AreaInfo : Serializable {

    companion object {
        const val keyAreaGuid = "areaGuid"
        const val keyGeoFenceRefId = "geoFenceRefId"
        const val keyAreaName = "areaName"
        const val keyCityCode = "cityCode"
        const val keyAreaInfo = "areaInfo"
        const val keyLat = "lat"
        const val keyLon = "lon"
        const val keyCityName = "cityName"

        /**
         * Each field reads its key, converts any non-null value with toString and uses an empty
         * string when the key is missing or null. For example, a Double lat of 31.2 becomes
         * "31.2", and an empty map gives an AreaInfo with all eight fields empty.
         */
        fun fromMap(searchParams: Map<*, *>): AreaInfo {
            val areaGuid = searchParams[keyAreaGuid]?.toString() ?: ""
            val geoFenceRefId = searchParams[keyGeoFenceRefId]?.toString() ?: ""
            val areaName = searchParams[keyAreaName]?.toString() ?: ""
            val cityCode = searchParams[keyCityCode]?.toString() ?: ""
            val areaInfo = searchParams[keyAreaInfo]?.toString() ?: ""
            val lat = searchParams[keyLat]?.toString() ?: ""
            val lon = searchParams[keyLon]?.toString() ?: ""
            val cityName = searchParams[keyCityName]?.toString() ?: ""
            return AreaInfo().apply {
                this.areaGuid = areaGuid
                this.geoFenceRefId = geoFenceRefId
                this.areaName = areaName
                this.cityCode = cityCode
                this.areaInfo = areaInfo
                this.lat = lat
                this.lon = lon
                this.cityName = cityName
            }
        }
    }

    var areaGuid: String = ""
    var geoFenceRefId: String = ""
    var areaName: String = ""
    var cityCode: String = ""
    var areaInfo: String = ""
    var cityName: String = ""
    var lat: String = ""
    var lon: String = ""

    /**
     * Emits all eight fields, never null, under the same keys that fromMap reads.
     */
    fun toMap(): Map<String, Any> = mapOf(
        keyAreaGuid to this.areaGuid,
        keyGeoFenceRefId to this.geoFenceRefId,
        keyAreaName to this.areaName,
        keyCityCode to this.cityCode,
        keyAreaInfo to this.areaInfo,
        keyLat to this.lat,
        keyLon to this.lon,
        keyCityName to this.cityName
    )
}
