/*
 * Holds one history address entry and builds it from either a city or a POI address. Every string
 * field starts empty, distance starts at 0, and location starts at 0.0, 0.0, so any field a
 * factory leaves unset keeps that default instead of null.
 */
package com.cytavel.poi.data.business.search.model

import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.servicepoi.model.HLPHPOIAddress

class HLPHPOIHistoryAddressInfo {
    var address :String? = ""
    var city : String? = ""
    var distance : Int? = 0
    var poiId :String? = ""
    var uid :String? = ""
    var citycode : String? = ""
    var adcode: String? = ""
    var district : String? = ""
    var type : String?= ""
    var name : String? = ""
    var location : HLPHPOIHistoryDestinationLocation? = HLPHPOIHistoryDestinationLocation()


   companion object {
        // Only the city name and code are copied; address, poiId, name and the other fields stay
        // empty, and location stays at 0.0, 0.0.
        fun historyAddressInfoFromCity(city: HLPHPOIBaseCity): HLPHPOIHistoryAddressInfo {
            val historyAddressInfo = HLPHPOIHistoryAddressInfo()
            historyAddressInfo.city = city.cityName
            historyAddressInfo.citycode = city.cityCode

            return historyAddressInfo
        }

        fun historyAddressInfoFromPoiAddress(poiAddress: HLPHPOIAddress): HLPHPOIHistoryAddressInfo {
            val historyAddressInfo = HLPHPOIHistoryAddressInfo()
            historyAddressInfo.address = poiAddress.longAddr
            historyAddressInfo.city = poiAddress.cityName
            historyAddressInfo.poiId = poiAddress.poiId
            // uid is filled with the same value as poiId, so the two always match for entries
            // built here.
            historyAddressInfo.uid= poiAddress.poiId
            historyAddressInfo.citycode = poiAddress.cityCode
            historyAddressInfo.adcode= poiAddress.adCode
            historyAddressInfo.district = poiAddress.adName
            historyAddressInfo.type = poiAddress.poiType
            // name takes the short address, while address above takes the long one.
            historyAddressInfo.name = poiAddress.shortAddr
            // 经纬度无法解析时为 null
            historyAddressInfo.location = HLPHPOIHistoryDestinationLocation(poiAddress.longitude?.toDoubleOrNull(), poiAddress.latitude?.toDoubleOrNull())

            return historyAddressInfo
        }
    }

}
