/*
 * Models one city's forecast: location, report time and a list of per-date casts, with every value
 * kept as a string.
 */
package com.cytavel.map.model.weather

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * With ignoreUnknown, Jackson skips JSON properties that have no matching field instead of
 * failing; since every parameter has a default, Kotlin also emits a no-arg constructor.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ForecastWeather (
    var province: String = "",
    var city: String = "",
    var adCode: String = "",
    var reportTime: String = "",
    var casts: ArrayList<WeatherDetails> = arrayListOf()
){
    /**
     * One cast keeps day and night values side by side and also ignores unknown JSON fields.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    data class WeatherDetails(
        var date: String = "",
        var week: String = "",
        var dayWeather: String = "",
        var nightWeather: String = "",
        var dayTemp: String = "",
        var nightTemp: String = "",
        var dayWind: String = "",
        var nightWind: String = "",
        var dayPower: String = "",
        var nightPower: String = ""
    )
}
