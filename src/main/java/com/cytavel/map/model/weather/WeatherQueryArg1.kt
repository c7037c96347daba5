/*
 * Holds a weather query's timestamp, application key, source and signature.
 */
package com.cytavel.map.model.weather

data class WeatherQueryArg1(
        val timestamp: Long,
        val appKey: String,
        val src: String,
        val signature: String
)
