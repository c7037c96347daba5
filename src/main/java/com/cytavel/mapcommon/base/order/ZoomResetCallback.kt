/*
 * Camera callback that sets the map's maximum zoom to 21 whether the animation finishes or is
 * cancelled.
 */
package com.cytavel.mapcommon.base.order

import com.amap.api.maps.AMap

internal class ZoomResetCallback(private val map: AMap) : AMap.CancelableCallback {
        override fun onCancel() {
           map.maxZoomLevel = 21f
        }
        override fun onFinish() {
            map.maxZoomLevel = 21f
        }
    }
