/*
 * Wraps a copy of an existing Location, including an AMapLocation through the extension, in this
 * Location subclass.
 */
package com.cytavel.vehiclemap.component.lbs

import android.location.Location
import com.amap.api.location.AMapLocation

class VehicleLocation : Location {

    constructor(provider: String) : super(provider)

    constructor(l: Location) : super(l)

    companion object {
        fun AMapLocation.fromAMapLocation(): VehicleLocation {
            return VehicleLocation(this)
        }
    }
}
