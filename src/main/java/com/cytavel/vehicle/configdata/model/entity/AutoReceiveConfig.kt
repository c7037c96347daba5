/*
 * Time and rate thresholds split by inner-city versus cross-city and before versus after choosing.
 * Every parameter has a default, so Kotlin generates a no-arg constructor and fields missing from
 * JSON keep these values.
 */
package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class AutoReceiveConfig(
    var innerCityBeforeChooseTime: Int = 15,
    var innerCityAfterChooseTime: Int = 30,
    var crossCityBeforeChooseTime: Int = 30,
    var crossCityAfterChooseTime: Int = 60,
    var oldMinHitchRate: Int = 0,
    var minHitchRate: Int = 0
)
