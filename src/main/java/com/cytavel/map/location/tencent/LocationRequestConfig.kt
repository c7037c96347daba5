/*
 * Holds immutable location request settings, each with a default, so callers pass only the values
 * they want to change.
 */
package com.cytavel.map.location.tencent

class LocationRequestConfig(
    val isAllowCache: Boolean = true,
    val isAllowDirection: Boolean = false,
    val isAllowGPS: Boolean = true,
    val gnssSource: Int = 20,
    val isGPSFirst: Boolean = false,
    val timeoutMillis: Int = 5000,
    val indoorLocationMode: Boolean = false,
    val interval: Long = 5_000L,
    val locMode: Int = 10,
    val phoneNumber: String = "",
    val QQNumber: String = "",
    val requestLevel: Int = 0,
    val smallAppKey: String = "",
)
