/*
 * Joins AMap's listener and LocationCallback in one object, so one instance can be registered with
 * the client and also passed where LocationCallback is expected.
 */
package com.cytavel.map.location.amap.callback

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener
import com.cytavel.map.location.amap.model.HLAmapLocationType

/**
 * 后台定位callback
 */
class BusinessLocationListener(
    private var locationType: HLAmapLocationType,
    private var businessSceneId: String
) : AMapLocationListener, LocationCallback {
    override fun onLocation(location: AMapLocation) {
    }

    override fun onError(code: Int, msg: String) {
    }

    override fun onLocationChanged(location: AMapLocation) {
    }
}
