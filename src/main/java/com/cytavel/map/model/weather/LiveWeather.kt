/*
 * Raw live-weather record with every value held as a string; all-default properties give Jackson a
 * no-argument constructor.
 */
package com.cytavel.map.model.weather

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Extra JSON fields are skipped rather than failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class LiveWeather(
        var province: String = "",
        var city: String = "",
        var adCode: String = "",
        var reportTime: String = "",
        var weather: String = "",
        var temperature: String = "",
        var windDirection: String = "",
        var windPower: String = "",
        var humidity: String = ""
)
