/*
 * Weather query response read from JSON with Jackson; data carries the live and forecast lists.
 */
package com.cytavel.map.model.weather

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * JSON fields with no matching property are skipped instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class WeatherQueryEntity(
        var status: Int = 0,
        var info: String? = null,
        var infoCode: Int? = null,
        var count: Int = 0,
        var data: WeatherQueryData? = null
)
