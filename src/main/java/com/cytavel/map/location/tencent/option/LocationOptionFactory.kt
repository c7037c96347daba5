package com.cytavel.map.location.tencent.option

import com.tencent.map.geolocation.g

object LocationOptionFactory {
    /**
     * Only the interval varies. The fixed 10 below is the same on every call.
     */
    fun buildOption(interval: Long): g {
        val locationOption = g.a()
        locationOption.a(interval)
        locationOption.c(10)
        return locationOption
    }
}
