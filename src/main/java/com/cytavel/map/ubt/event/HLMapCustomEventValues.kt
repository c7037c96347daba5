/*
 * Catalog of the tracking events sent for map features: POI search, reverse geocoding, route
 * planning, heat spots and geo. Each is a getter, so every read builds a new HLMapCustomEvent, and
 * business info put on one read does not reach another caller.
 */
package com.cytavel.map.ubt.event

/**
 * Events given only a point ID fall back to the "platform" category; that covers POI search and
 * both plain and sampled route path. Both error events use "helloMap", the other reverse geocoding
 * events use "aiplt", and the rest use "ecoexpress".
 */
object HLMapCustomEventValues {
    /**
     * POI搜索
     */
    val HL_MAP_POI_SEARCH: HLMapCustomEvent
        get() = HLMapCustomEvent("map.poi.search")

    /**
     * POI智能搜索
     */
    val HL_MAP_POI_SMART_SEARCH: HLMapCustomEvent
        get() = HLMapCustomEvent("apm_Map_POI_Statistics", "ecoexpress")

    /**
     * 地址逆解析
     */
    val HL_MAP_LOCATION_REGEOCODE: HLMapCustomEvent
        get() = HLMapCustomEvent("triggerExpose_Map_Rgc_Statistics", "aiplt")

    /**
     * 地址逆解析抽样
     */
    val HL_MAP_LOCATION_REGEOCODE_RANDOM: HLMapCustomEvent
        get() = HLMapCustomEvent("triggerExpose_Map_Rgc_Sampline_Statistics", "aiplt")

    /**
     * 地址逆解析异常
     */
    val HL_MAP_LOCATION_REGEOCODE_ERROR: HLMapCustomEvent
        get() = HLMapCustomEvent("apm_error_map_rgc_statistics", "helloMap")

    /**
     * 路径规划
     */
    val HL_MAP_ROUTE_PATH: HLMapCustomEvent
        get() = HLMapCustomEvent("apm_Map_RouteSearch_Statistics")

    /**
     * 路径规划抽样
     */
    val HL_MAP_ROUTE_PATH_RANDOM: HLMapCustomEvent
        get() = HLMapCustomEvent("apm_Map_RouteSearch_Sampline_Statistics")

    /**
     * 路径规划异常
     */
    val HL_MAP_ROUTE_PATH_ERROR: HLMapCustomEvent
        get() = HLMapCustomEvent("apm_error_map_route_statistics", "helloMap")

    /**
     * 热力点图
     */
    val HL_MAP_HOT_SPOT: HLMapCustomEvent
        get() = HLMapCustomEvent("apm_Map_HotSpot_Statistics", "ecoexpress")

    /**
     * Geo
     */
    val HL_MAP_GEO: HLMapCustomEvent
        get() = HLMapCustomEvent("apm_Map_GEO_Statistics", "ecoexpress")
}
