/*
 * Answers location questions for POI code and keeps no state. It reports whether GPS is on and
 * whether fine or coarse permission is granted. isLocationAvailable requires both. It also
 * geocodes a city and address through the map router as a suspend call.
 */
package com.cytavel.poi.location

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.os.Process
import androidx.core.content.PermissionChecker
import com.cytavel.map.manager.HelloMapRouter
import com.cytavel.map.model.geo.HLGeoCodeQuery
import com.cytavel.map.model.geo.HLGeoCodeResult

object LocationHelper {

    /**
     * Checks the permission against this app's own pid and uid. A PermissionChecker denial from
     * app ops also counts as false.
     */
    private fun hasPermission(context: Context, permission: String): Boolean {
        val pid: Int = Process.myPid()
        val uid: Int = Process.myUid()
        val packageName: String = context.packageName
        val result = PermissionChecker.checkPermission(context, permission, pid, uid, packageName)
        return result == PermissionChecker.PERMISSION_GRANTED
    }

    /**
     * Suspends until the map router answers. With no context there is no result; a null city or
     * address is sent as empty.
     */
    suspend fun geocode(context: Context?, city: String?, address: String?): HLGeoCodeResult? {
        val query = HLGeoCodeQuery()
        query.appKey = "YOUR_APP_KEY"
        query.secretKey = "YOUR_SECRET_KEY"
        query.geoQueryType = "geo_query_type_gd"
        query.city = city.orEmpty()
        query.address = address.orEmpty()
        query.businessIdentify = "POISparrowGetGeocodeResult"
        // The query is built before the null check, so a null context discards it without calling
        // the router.
        return HelloMapRouter.geoCode(context ?: return null, query)
    }

    fun isLocationAvailable(context: Context): Boolean {
        // Only the GPS provider counts here, so network location alone with GPS off gives false.
        return isGpsEnabled(context) && hasLocationPermission(context)
    }

    fun isGpsEnabled(context: Context): Boolean {
        val systemService = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return systemService.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    fun hasLocationPermission(context: Context): Boolean {
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}
