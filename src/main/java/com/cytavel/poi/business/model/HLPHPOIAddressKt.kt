/*
 * Copies a POI address into a new common-address object field by field, renaming longitude and
 * latitude to lon and lat.
 */
package com.cytavel.poi.business.model

import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

fun HLPHPOIAddress.toCommonAddress(): HLPHPOICommonAddress {
    return HLPHPOICommonAddress().apply {
        lon = longitude
        lat = latitude
        // These properties share a name on both types, so the this@toCommonAddress label makes
        // them read the source; without it they would assign the new object to itself.
        longAddr = this@toCommonAddress.longAddr
        shortAddr = this@toCommonAddress.shortAddr
        cityCode = this@toCommonAddress.cityCode
        cityName = this@toCommonAddress.cityName
        adCode = this@toCommonAddress.adCode
        poiId = this@toCommonAddress.poiId
    }
}
