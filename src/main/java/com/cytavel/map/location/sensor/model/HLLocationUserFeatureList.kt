/*
 * Wraps user feature records in one serializable object; the list defaults to null.
 */
package com.cytavel.map.location.sensor.model

import java.io.Serializable

data class HLLocationUserFeatureList(
    var userFeatures: List<HLLocationUserFeature>? = null
) : Serializable
