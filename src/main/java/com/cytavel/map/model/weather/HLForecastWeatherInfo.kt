/*
 * Combines base weather info with forecast casts, each a pair of HLWeatherDetails.
 */
package com.cytavel.map.model.weather

data class HLForecastWeatherInfo (
    /**
     * 天气信息
     */
    val baseInfo: HLWeatherBaseInfo,
    /**
     * 天气预报
     */
    val casts: List<Pair<HLWeatherDetails, HLWeatherDetails>>
)
