/*
 * Top-level search reply holding a status code, zero by default, and the nested data.
 */
package com.cytavel.middle.poi_bundle.manager.model.api

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unrecognized JSON keys are dropped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PoiSearchEntity(var status: Int = 0,
                           var data: PoiSearchData? = null)
