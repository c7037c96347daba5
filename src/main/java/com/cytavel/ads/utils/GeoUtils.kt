package com.cytavel.ads.utils

import android.content.Context
import android.location.LocationManager
import com.cytavel.ads.base.http.request.info.GeoInfo

/** The device's last known place, for ad requests when the app gives none. */
object GeoUtils {
    val geoInfo: GeoInfo?
        get() = try {
            val manager = AdsUtil.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            manager.getProviders(true)
                .mapNotNull { manager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
                ?.let { GeoInfo().apply { lat = it.latitude; lon = it.longitude } }
        } catch (e: SecurityException) {
            null
        }
}
