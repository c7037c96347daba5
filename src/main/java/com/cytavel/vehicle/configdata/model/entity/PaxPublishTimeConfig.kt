package com.cytavel.vehicle.configdata.model.entity

/**
 * All fields have defaults, so a missing key keeps the value shown. Intervals are in minutes,
 * except the two day counts and periods.
 */
data class PaxPublishTimeConfig(
    var cityCode: String = "",
    // 同城最早开始时间
    var innerCityEarliestStartTime: Int = 15, // 分钟
    // 跨城最早开始时间
    var crossCityEarliestStartTime: Int = 45, //分钟
    // 同城路线推荐起点最小规划开始时间间隔
    var innerRecoStartPlanStartTimeInterval: Int = 0, // 分钟
    // 跨城路线推荐起点最小规划开始时间间隔
    var crossRecoStartPlanStartTimeInterval: Int = 0, // 分钟
    // 同城可选规划开始时间（天数）:3天
    var innerPlanStartTimeDaysInterval: Int = 3,
    // 跨城可选规划开始时间（天数）:7天
    var crossPlanStartTimeDaysInterval: Int = 7,
    // 同城最晚的规划开始时间间隔
    var innerRecoEndPlanStartTimeInterval: Int = 10, //分钟
    // 跨城最晚的规划开始时间间隔
    var crossRecoEndPlanStartTimeInterval: Int = 15,// 分钟
    // 同城默认开始时间周期
    var innerPlanStartTimePeriod: Int = 3,
    // 跨城默认开始时间周期
    var crossPlanStartTimePeriod: Int = 6,
    // 时间粒度
    var timeGranularity: Int = 5 //分钟
)
