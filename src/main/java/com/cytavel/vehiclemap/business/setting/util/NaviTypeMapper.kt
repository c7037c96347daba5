package com.cytavel.vehiclemap.business.setting.util

/**
 * The stored navigation setting codes (NaviSetting): broadcast 0 detailed, 1 concise, 2 mute;
 * tracking 0 car heading up, 1 north up; map 0 automatic, 1 day, 2 night.
 */
object NaviTypeMapper {
    fun isBroadDetailMode(mode: Int) = mode == 0
    fun isBroadConciseMode(mode: Int) = mode == 1
    fun isBroadMuteMode(mode: Int) = mode == 2
    fun isTrackingHead(mode: Int) = mode == 0
    fun isTrackingNorth(mode: Int) = mode == 1
    fun isMapAutoMode(mode: Int) = mode == 0
    fun isMapDayMode(mode: Int) = mode == 1
    fun isMapNightMode(mode: Int) = mode == 2
}
