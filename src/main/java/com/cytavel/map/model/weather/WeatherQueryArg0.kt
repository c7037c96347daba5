/*
 * Pairs a city region code with a byte-sized live flag.
 */
package com.cytavel.map.model.weather

data class WeatherQueryArg0(
        val cityAdCode: String,
        val live: Byte
)
