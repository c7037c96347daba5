package com.cytavel.vehiclemap.component.map

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.cytavel.mapbundle.BundleManager
import com.cytavel.mapbundle.LocationCallback
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The camera of a vehicle map: moves the AMap map to a point or to the device's location (from the
 * app's location service, BundleManager) and reads the point at its centre.
 */
open class VehicleMapController(private val context: Context, val map: AMap) : IVehicleMap {

    /** The device's last known location, null before the first fix. */
    fun getLocation(): AMapLocation? = BundleManager.getInstance().lastLocation

    /** The point at the map's centre. */
    fun getCenter(): VehicleLatLng? =
        map.cameraPosition?.target?.let { VehicleLatLng(it.latitude, it.longitude) }

    fun moveTo(latLng: VehicleLatLng, animate: Boolean = true) {
        val update = CameraUpdateFactory.changeLatLng(LatLng(latLng.lat, latLng.lng))
        if (animate) map.animateCamera(update) else map.moveCamera(update)
    }

    /**
     * Asks for the device's location and moves the map onto it; the location it moved to, or null
     * when there is none (no permission, no fix). A page asks while it is in the foreground, so
     * reqOnlyForeground changes nothing here.
     */
    suspend fun moveToHere(reqOnlyForeground: Boolean = false): VehicleLatLng? {
        val location = suspendCancellableCoroutine<AMapLocation?> { continuation ->
            BundleManager.getInstance().requestLocation(context, object : LocationCallback {
                override fun onLocationFail(errorCode: Int, errorInfo: String?) {
                    if (continuation.isActive) continuation.resume(null)
                }

                override fun onLocationSuccess(location: AMapLocation) {
                    if (continuation.isActive) continuation.resume(location)
                }
            })
        } ?: return null
        return VehicleLatLng(location.latitude, location.longitude).also { moveTo(it, false) }
    }
}
