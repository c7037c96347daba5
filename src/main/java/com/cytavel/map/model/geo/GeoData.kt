/*
 * Holds the geocode result list, which is empty by default.
 */
package com.cytavel.map.model.geo

import java.util.ArrayList

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson skips unknown JSON keys when mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GeoData(
        var geocodes: ArrayList<GeoCode> = arrayListOf()
)
