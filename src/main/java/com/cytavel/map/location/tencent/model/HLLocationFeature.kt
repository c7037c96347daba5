/*
 * Holds one location fix copied out of the Tencent SDK's TencentLocation, together with its
 * reverse-geocoded address. Numeric fields default to NaN rather than zero, so a value that was
 * never set stays distinguishable from a real zero reading. The companion builds a fully populated
 * instance from the SDK object.
 */
package com.cytavel.map.location.tencent.model

import com.tencent.map.geolocation.TencentLocation

/**
 * Location 定位数据类
 */
data class HLLocationFeature(
    var latitude: Double = Double.NaN,
    var longitude: Double = Double.NaN,
    var altitude: Double = Double.NaN,
    var accuracy: Float = Float.NaN,
    var speed: Float = Float.NaN,
    var provider: String?,
    var timeStamp: Long?,
    var direction: Double?,
    var bearing: Float?,
    var timeSinceBoot: Long?,
    var isOffset: Boolean? = false,
    var reGeo: HLMapLocationReGeo? = null,
) {

    companion object {
        /**
         * Maps each field one to one, with time becoming timeStamp and elapsedRealtime becoming
         * timeSinceBoot. isOffset is always set to false, and reGeo is built from the same
         * location object.
         */
        fun convert2HLLocation(tencentLocation: TencentLocation): HLLocationFeature {
            return HLLocationFeature(
                latitude = tencentLocation.latitude,
                longitude = tencentLocation.longitude,
                altitude = tencentLocation.altitude,
                accuracy = tencentLocation.accuracy,
                speed = tencentLocation.speed,
                provider = tencentLocation.provider,
                timeStamp = tencentLocation.time,
                direction = tencentLocation.direction,
                bearing = tencentLocation.bearing,
                timeSinceBoot = tencentLocation.elapsedRealtime,
                isOffset = false,
                reGeo = HLMapLocationReGeo.convert2HLMapLocationReGeo(tencentLocation),
            )
        }
    }
}
