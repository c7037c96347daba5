/*
 * Keeps the latest usable fix from each of two location providers in process-wide fields and picks
 * between them on demand. cacheAmap and cacheTencent fill the fields, while getBestLatLng and
 * getBestLocation read them and prefer the fix with the smaller accuracy value. toLocationBean
 * copies a stored fix into the HelloLocationBean output model. Nothing here clears a field once it
 * is set, so each provider's slot keeps its last accepted fix for the life of the process.
 */
package com.cytavel.map.location

import com.cytavel.map.location.model.OnceLocationBean
import com.cytavel.map.location.service.model.HelloLocationBean
import com.cytavel.map.location.service.model.HelloLocationLatLng
import com.cytavel.map.location.service.model.ReGeoInfo

object LocationCache {

    /**
     * Null until a Tencent fix with nonzero latitude and longitude is cached; later accepted fixes
     * overwrite it.
     */
    private var tencentBean: OnceLocationBean? = null
    /**
     * Null until an AMap fix with nonzero latitude and longitude is cached; later accepted fixes
     * overwrite it.
     */
    private var amapBean: OnceLocationBean? = null

    /**
     * Returns only coordinates. With one provider cached it uses that one; with both it takes the
     * smaller accuracy value, e.g. AMap 12 against Tencent 30 gives AMap, and 20 against 20 gives
     * Tencent.
     */
    fun getBestLatLng(): HelloLocationLatLng? {
        if (amapBean == null && tencentBean == null) {
            return null
        }

        var bestLocation: HelloLocationLatLng? = null
        if (amapBean == null && tencentBean != null) {
            bestLocation = HelloLocationLatLng().apply {
                latitude = tencentBean?.latitude ?: 0.0
                longitude = tencentBean?.longitude ?: 0.0
            }
        }
        if (amapBean != null && tencentBean == null) {
            bestLocation = HelloLocationLatLng().apply {
                latitude = amapBean?.latitude ?: 0.0
                longitude = amapBean?.longitude ?: 0.0
            }
        }

        if (amapBean != null && tencentBean != null) {
            // Strict less-than, so a tie falls through to the Tencent fix.
            if (amapBean!!.accuracy < (tencentBean?.accuracy ?: 0F)) {
                bestLocation = HelloLocationLatLng().apply {
                    latitude = amapBean?.latitude ?: 0.0
                    longitude = amapBean?.longitude ?: 0.0
                }
            } else {
                bestLocation = HelloLocationLatLng().apply {
                    latitude = tencentBean?.latitude ?: 0.0
                    longitude = tencentBean?.longitude ?: 0.0
                }
            }
        }
        return bestLocation
    }

    /**
     * Same selection rules as getBestLatLng, but it returns the full bean built by toLocationBean.
     */
    fun getBestLocation(): HelloLocationBean? {
        if (amapBean == null && tencentBean == null) {
            return null
        }

        var bestLocation: HelloLocationBean? = null
        if (amapBean != null && tencentBean == null) {
            bestLocation = toLocationBean(amapBean)
        }

        if (amapBean == null && tencentBean != null) {
            bestLocation = toLocationBean(tencentBean)
        }

        if (amapBean != null && tencentBean != null) {
            bestLocation = if (amapBean!!.accuracy < (tencentBean?.accuracy ?: 0F)) {
                toLocationBean(amapBean)
            } else {
                toLocationBean(tencentBean)
            }
        }
        return bestLocation
    }

    /**
     * A null input gives null. Otherwise it copies position, accuracy, speed, bearing and
     * altitude. Only the listed address fields move into a fresh ReGeoInfo, and a null revGeoInfo
     * stays null.
     */
    fun toLocationBean(bean: OnceLocationBean?): HelloLocationBean? {
        var locationBean: HelloLocationBean? = null
        if (bean != null) {
            locationBean = HelloLocationBean().apply {
                latitude = bean.latitude
                longitude = bean.longitude
                accuracy = bean.accuracy
                speed = bean.speed
                bearing = bean.bearing
                altitude = bean.altitude
                revGeoInfo = bean.revGeoInfo?.let { bt ->
                    ReGeoInfo().apply {
                        country = bt.country
                        address = bt.address
                        province = bt.province
                        city = bt.city
                        district = bt.district
                        cityCode = bt.cityCode
                        adCode = bt.adCode
                        street = bt.street
                        streetNum = bt.streetNum

                    }
                }
            }
        }
        return locationBean
    }

    fun cacheAmap(onceLocationBean: OnceLocationBean) {
        // A fix at exactly 0.0 on either axis is ignored and the earlier fix is kept, e.g. (0.0,
        // 113.2) leaves amapBean unchanged.
        if (onceLocationBean.latitude != 0.0 && onceLocationBean.longitude != 0.0) {
            amapBean = onceLocationBean
        }
    }

    fun cacheTencent(onceLocationBean: OnceLocationBean) {
        // Same zero-coordinate filter as cacheAmap, applied to the Tencent slot.
        if (onceLocationBean.latitude != 0.0 && onceLocationBean.longitude != 0.0) {
            tencentBean = onceLocationBean
        }
    }


}
