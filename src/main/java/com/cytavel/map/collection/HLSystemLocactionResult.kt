/*
 * Pairs an optional system location with a GPS status; satelliteNum defaults to -1.
 */
package com.cytavel.map.collection

class HLSystemLocactionResult(
    val location: HLSystemLocationInfo? = null,
    val gpsStatus: Int = 0,
    val satelliteNum: Int = -1  // 卫星数量
)
