package com.cytavel.mapbundle

import android.content.Context
import androidx.core.location.LocationManagerCompat

/**
 * Location checks for business code.
 */
object LocationHelper {

    /** Whether the device's location service is switched on. */
    @JvmStatic
    fun isLocationEnabled(context: Context): Boolean {
        val system = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
        return LocationManagerCompat.isLocationEnabled(system)
    }
}
