/*
 * Holds a per-city record of suggested start times and messages, with separate values for
 * cross-city and non-cross-city passengers.
 */
package com.cytavel.vehicle.configdata.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips JSON keys with no matching property here instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchCityRecommendStartTime(
        var cityCode: String = "",
        var paxCrossSuggestTime: Int = 0,
        var paxCrossMsg: String = "",
        var paxNotCrossSuggestTime: Int = 0,
        var paxNotCrossMsg: String = "") : Serializable
