/*
 * Builds a new POI address from a common address, the reverse of toCommonAddress, mapping lon and
 * lat back to longitude and latitude.
 */
package com.cytavel.poi.business.model

import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

fun HLPHPOICommonAddress.toPoiAddress(): HLPHPOIAddress {
    return HLPHPOIAddress().apply {
        // Each source value is labelled this@toPoiAddress because both types use the same names,
        // and an unlabelled read would resolve to the new object inside apply.
        adCode = this@toPoiAddress.adCode
        cityCode = this@toPoiAddress.cityCode
        cityName = this@toPoiAddress.cityName
        shortAddr = this@toPoiAddress.shortAddr
        longAddr = this@toPoiAddress.longAddr
        longitude = this@toPoiAddress.lon
        latitude = this@toPoiAddress.lat
        poiId = this@toPoiAddress.poiId
    }
}
