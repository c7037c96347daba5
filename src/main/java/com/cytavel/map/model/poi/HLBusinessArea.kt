/*
 * Maps business-area data from either the AMap SDK or the backend reverse-geocode model into one
 * shape, with every field defaulting to an empty string.
 */
package com.cytavel.map.model.poi

import com.amap.api.services.geocoder.BusinessArea
import com.cytavel.map.model.regeo.ReGeoBusinessArea

class HLBusinessArea {
    var businessArea = ""
    var location = ""
    var name = ""
    var id = ""

    companion object {
        /**
         * Returns null for null input; the SDK object only supplies the name, so the other three
         * fields stay empty.
         */
        fun convertAMapBusinessAreaData(businessArea: BusinessArea?): HLBusinessArea? {
            return if (businessArea == null) null else {
                HLBusinessArea().apply {
                    this.name = businessArea.name ?: ""
                }
            }
        }

        /**
         * Returns null for null input, otherwise copies all four fields unchanged.
         */
        fun convertReGeoBusinessAreaData(regeoBusinessArea: ReGeoBusinessArea?): HLBusinessArea? {
            return if (regeoBusinessArea == null) null else {
                HLBusinessArea().apply {
                    this.businessArea = regeoBusinessArea.businessArea
                    this.location = regeoBusinessArea.location
                    this.name = regeoBusinessArea.name
                    this.id = regeoBusinessArea.id
                }
            }
        }
    }
}
