/*
 * Holds navigation preferences as a mutable data class read from JSON by Jackson; every field has
 * a default, so missing keys keep these values.
 */
package com.cytavel.vehiclemap.business.setting.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NaviSetting(
    var drivingStrategy: MutableList<Int> = mutableListOf(),
    var trackingMode: Int = 0,
    var mapViewModeType: Int = 0,
    var broadcastMode: Int = 0,
    var showTraffic: Boolean = true,     //是否显示实时路况
    var autoZoomMap: Boolean = true,    //是否自动放大地图
    var turnOnNavi: Boolean = true,
    var showVectorline: Boolean = true
)
