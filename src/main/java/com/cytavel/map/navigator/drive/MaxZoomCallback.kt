/*
 * Resets the map's maximum zoom to 21 whether a camera animation finishes or is cancelled.
 */
package com.cytavel.map.navigator.drive

import com.amap.api.maps.AMap

class MaxZoomCallback(private val map: AMap): AMap.CancelableCallback {
    override fun onFinish() {
        map.maxZoomLevel = 21.0f
    }

    override fun onCancel() {
        map.maxZoomLevel = 21.0f
    }
}
