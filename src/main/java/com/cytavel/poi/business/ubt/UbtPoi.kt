/*
 * A plain holder for a POI's name, id, coordinates and nested POIs.
 */
package com.cytavel.poi.business.ubt

internal class UbtPoi constructor(
    val poiName: String = "",
    val poiId: String = "",
    val poiLat: String = "",
    val poiLon: String = "",
    val subPois: List<UbtPoi>? = null
)
