/*
 * Holds one sub-point of a map search result as a serializable data class, filled in place from a
 * map SDK sub-POI item.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

import com.amap.api.services.poisearch.SubPoiItem
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 通用地址
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SearchSubItem(
    var name: String? = "",
    var subName: String? = "",
    var lng: Double = 0.0,
    var lat: Double = 0.0,
    var poiId: String? = "",
    var longAddr: String? = ""
) : Serializable{


    /**
     * Overwrites this instance's own fields and returns the same object, not a copy. A missing
     * coordinate point leaves lat and lng at 0.0.
     */
    fun transSearchSubItem(subPoi: SubPoiItem): SearchSubItem {
        name = subPoi.title
        subName = subPoi.subName
        lat = subPoi?.latLonPoint?.latitude ?: 0.0
        lng = subPoi?.latLonPoint?.longitude ?: 0.0
        poiId = subPoi.poiId
        longAddr = subPoi.snippet
        return this
    }

}
