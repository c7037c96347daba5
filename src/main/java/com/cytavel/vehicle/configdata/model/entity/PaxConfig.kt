/*
 * Holds passenger limits on start time and distance, in minutes or days as the field comments
 * state. Most limits come as an inner-city and cross-city pair, and the economic-car pair repeats
 * the earliest-start pair. The default distance range of 0 to Int.MAX_VALUE puts no bound on
 * distance. With innerPlanStartTimePeriod at 3, a picker opened at 12:35 steps through 12:35,
 * 12:38 and 12:41.
 */
package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Because every constructor parameter has a default, Kotlin also generates a no-arg constructor.
 * Jackson can use it and its setters, so keys missing from the JSON keep these defaults, and
 * unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PaxConfig(
        /**
         * 城内最早提前取车类型时间（分钟）
         */
        var innerCityEarliestStartTime: Int = 15,
        /**
         * 城际用车最早提前取车类型时间（分钟）
         */
        var crossCityEarliestStartTime: Int = 45,

        var minDistance: Int = 0,
        var maxDistance: Int = Int.MAX_VALUE,
        var textOfMinDistance: String = "",
        var textOfMaxDistance: String = "",

        /**
         * 城内取车可计划时间范围（天）
         */
        var innerPlanStartTimeDaysInterval: Int = 3,

        /**
         * 城际取车可计划时间范围（天）
         */
        var crossPlanStartTimeDaysInterval: Int = 7,
        /**
         * 城内推荐取车时间的起始间隔（分钟）
         * 例如：
         * 获得当前时间为2017-07-05 12：35
         * 该值为3
         * 则城内推荐取车时间的起始时间为 当前时间 + 3 = 2017-07-05 12：35 + 3 分钟
         * 也就是推荐取车时间必须 >= 当前时间 + 3 分钟
         */
        var innerRecoStartPlanStartTimeInterval: Int = 0,

        /**
         * 城际推荐取车时间的起始间隔（分钟）
         */
        var crossRecoStartPlanStartTimeInterval: Int = 0,

        /**
         * 城内取车时间控件的时间精确精确度
         * 值为3代表，进入选择取车日期时间界面，时间控件（分钟）
         * 显示的时间分别为 requestTime，requestTime + 3，requestTimen +6，等
         */
        var innerPlanStartTimePeriod: Int = 3,

        var crossPlanStartTimePeriod: Int = 6,
        /**
         * 城内推荐取车的结束间隔（分钟）
         * 例如：
         * 获得当前时间为2017-07-05 12：35
         * 该值为10
         * 则城内推荐取车时间的结束时间为 当前时间 + 10 = 2017-07-05 12：35 + 10 分钟
         * 也就是进入选择取车时间界面， <= 当前时间 + 3 + 10 分钟的所有时间被禁的，不能选择
         */
        var innerRecoEndPlanStartTimeInterval: Int = 10,
        /**
         * 城际推荐取车的结束间隔（分钟）
         */
        var crossRecoEndPlanStartTimeInterval: Int = 15,
        /**
         * 经济型车种起始可取时间（分钟）
         */
        var economicCarInnerCityEarliestStartTime: Int = 15,
        var economicCarCrossCityEarliestStartTime: Int = 45
)
