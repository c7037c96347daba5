package com.cytavel.mapbundle

import com.amap.api.location.AMapLocation

/**
 * Continuous location updates from [BundleManager]; a listener may ask for its own tag and interval.
 */
interface LocationListener {
    fun onLocationSuccess(location: AMapLocation)

    fun onLocationFail(errorCode: Int, errorInfo: String)

    fun getLocationConfig(): LocationOption = LocationOption(BundleManager.DEFAULT_TAG)
}
