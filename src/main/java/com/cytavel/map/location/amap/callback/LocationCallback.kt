/*
 * Receives either a location fix or an error code and message.
 */
package com.cytavel.map.location.amap.callback

import com.amap.api.location.AMapLocation

interface LocationCallback {
    fun onLocation(location: AMapLocation)
    fun onError(code: Int, msg: String)
}
