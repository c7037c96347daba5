/*
 * Carries driver order-taking settings: earliest in-city and cross-city start times, a distance
 * range with its texts, and nullable recommended times and day intervals that are set only after
 * construction.
 */
package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are ignored, and keys left out keep their defaults, so the distance range
 * spans 0 to Int.MAX_VALUE unless set.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverConfig(
    /** 城内差最早接单时间 */
    var innerCityEarliestStartTime: Int = 15,

    /** 跨城差最早接单时间 */
    var crossCityEarliestStartTime: Int = 15,

    /** 最小接单里程 */
    var minDistance: Int = 0,

    /** 最大接单里程 */
    var maxDistance: Int = Int.MAX_VALUE,

    /** 最小接单里程文案 */
    var textOfMinDistance: String = "",

    /** 最大接单里程文案 */
    var textOfMaxDistance: String = ""
) {
    /** 城内差推荐的最早接单时间 */
    var innerCityRecommendEarliestStartTime:Int? = null

    /** 跨城差推荐的最早接单时间 */
    var crossCityRecommendEarliestStartTime:Int? = null

    /** 跨城订单打车列表 可展示的计划接段间隔（单位：天）*/
    var crossPlanStartTimeDaysInterval:Int? = null

    /** 城内订单打车列表 可展示的计划接段间隔（单位：天）*/
    var innerPlanStartTimeDaysInterval:Int? = null
}
