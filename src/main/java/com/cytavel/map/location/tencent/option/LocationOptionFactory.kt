package com.cytavel.map.location.tencent.option

import com.tencent.map.geolocation.TencentLocationRequest

object LocationOptionFactory {
    /**
     * Only the interval varies.
     */
    fun buildOption(interval: Long): TencentLocationRequest {
        // The served SDK has no location-mode option, so only the interval is set.
        val locationOption = TencentLocationRequest.create()
        locationOption.setInterval(interval)
        return locationOption
    }
}
