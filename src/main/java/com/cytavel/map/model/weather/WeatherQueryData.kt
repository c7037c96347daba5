/*
 * Groups a weather query's live and forecast lists; either may be null.
 */
package com.cytavel.map.model.weather

data class WeatherQueryData(
        var lives: ArrayList<LiveWeather>? = null,
        var forecasts: ArrayList<ForecastWeather>? = null
)
