/*
 * Gathers a reverse-geocoding result into one serializable address, filled either from an AMap
 * RegeocodeAddress or from a ReGeoCode web response. Both converters return null for null input,
 * otherwise build an instance inside apply and delegate each list element to the HLPoiItem,
 * HLBusinessArea, HLReGeocodeRoad or HLCorssroad converters. Only the AMap path fills roads and
 * corssRoad; the web path leaves them empty.
 */
package com.cytavel.map.model.regeo

import com.amap.api.services.geocoder.RegeocodeAddress
import com.cytavel.map.model.poi.HLBusinessArea
import com.cytavel.map.model.poi.HLPoiItem

import java.io.Serializable

/**
 * The string fields default to empty and the lists to empty mutable lists, so a part the source
 * lacks reads as empty rather than null.
 */
class HLReGeoAddress : Serializable {
    //地址门牌
    var reGeoStreetNumber: ReGeoStreetNumber? = null

    //格式化地址
    var formatAddress: String = ""

    //国家
    var country: String = ""

    //省
    var provice: String = ""

    //城市名
    var cityName: String = ""

    //区县
    var district: String = ""

    //乡镇
    var townShip: String = ""

    //行政编码区划
    var adCode: String = ""

    //城市编码
    var cityCode: String = ""

    //乡镇街道编码
    var townCode: String = ""

    //社区
    var neighborhood: String = ""

    //楼宇
    var building: String = ""

    //门牌号
    var streetNumber: String = ""

    //兴趣点列表
    var pois: List<HLPoiItem> = mutableListOf()

    //商圈列表
    var businessAreas: List<HLBusinessArea> = mutableListOf()

    //道路列表
    var roads: List<HLReGeocodeRoad?> = mutableListOf()

    //附近路口列表
    var corssRoad: List<HLCorssroad?> = mutableListOf()

    companion object {
        //高德地图逆地理编码结果
        fun convertAMapReGeoAddress(address: RegeocodeAddress?): HLReGeoAddress? {
            // Each nullable AMap string falls back to an empty string.
            return address?.let { regeoAddress ->
                HLReGeoAddress().apply {
                    formatAddress = regeoAddress.formatAddress ?: ""
                    country = regeoAddress.country ?: ""
                    provice = regeoAddress.province ?: ""
                    district = regeoAddress.district ?: ""
                    cityName = regeoAddress.city ?: ""
                    townShip = regeoAddress.township ?: ""
                    adCode = regeoAddress.adCode ?: ""
                    cityCode = regeoAddress.cityCode ?: ""
                    townCode = regeoAddress.towncode ?: ""
                    neighborhood = regeoAddress.neighborhood ?: ""
                    building = regeoAddress.building ?: ""
                    // Must run before the ReGeoStreetNumber constructor below, which reads this
                    // streetNumber property as its number argument; a null AMap street number
                    // gives empty strings for every part.
                    streetNumber = regeoAddress.streetNumber?.number
                        ?: ""//这里只取了门牌号
                    // Distance and location are stored as their toString text, so a missing
                    // location becomes an empty string, not null.
                    reGeoStreetNumber = ReGeoStreetNumber(
                        regeoAddress.streetNumber?.street ?: "",
                        streetNumber, regeoAddress.streetNumber?.direction ?: "",
                        regeoAddress.streetNumber?.distance?.toString() ?: "",
                        regeoAddress.streetNumber?.latLonPoint?.toString() ?: ""
                    )

                    // An empty source list keeps the default; mapNotNull drops any POI the
                    // converter rejects, so three source POIs with one rejected give two items.
                    if (regeoAddress.pois.isNotEmpty()) {
                        pois = regeoAddress.pois.mapNotNull {
                            HLPoiItem.convertAMapKeyWordsData(it)
                        }
                    }

                    if (regeoAddress.businessAreas.isNotEmpty()) {
                        businessAreas = regeoAddress.businessAreas.mapNotNull {
                            HLBusinessArea.convertAMapBusinessAreaData(it)
                        }
                    }

                    if (regeoAddress.roads.isNotEmpty()) {
                        // Uses map, not mapNotNull, so a null from the road converter stays in the
                        // list as a null entry, matching the nullable element type.
                        roads = regeoAddress.roads.map {
                            HLReGeocodeRoad.convertAMapDataToHL(it)
                        }
                    }

                    if (regeoAddress.crossroads.isNotEmpty()) {
                        // Like roads, crossroads keep null entries from the converter.
                        corssRoad = regeoAddress.crossroads.map {
                            HLCorssroad.convertAMapDataToHL(it)
                        }
                    }
                }
            }
        }

        //逆地址address解析
        fun convertHLWebReGeoAddress(address: ReGeoCode?): HLReGeoAddress? {
            // Nested parts are reached through a nullable addressComponent, so a missing component
            // leaves every field derived from it empty.
            return address?.let { webReGeoAddress ->
                HLReGeoAddress().apply {
                    // Unlike the other fields, formattedAddress gets no empty-string fallback.
                    formatAddress = webReGeoAddress.formattedAddress
                    country = webReGeoAddress.addressComponent?.country ?: ""
                    provice = webReGeoAddress.addressComponent?.province ?: ""
                    cityName = webReGeoAddress.addressComponent?.city ?: ""
                    district = webReGeoAddress.addressComponent?.district ?: ""
                    townShip = webReGeoAddress.addressComponent?.townShip ?: ""
                    adCode = webReGeoAddress.addressComponent?.adCode ?: ""
                    cityCode = webReGeoAddress.addressComponent?.cityCode ?: ""
                    townCode = webReGeoAddress.addressComponent?.townCode ?: ""
                    neighborhood =
                        webReGeoAddress.addressComponent?.neighborhood?.name ?: ""
                    building = webReGeoAddress.addressComponent?.building?.name ?: ""
                    streetNumber =
                        webReGeoAddress.addressComponent?.streetNumber?.number ?: ""
                    // The response's street number object is assigned as is, not rebuilt as in the
                    // AMap path.
                    reGeoStreetNumber =
                        webReGeoAddress.addressComponent?.streetNumber

                    if (webReGeoAddress.pois.isNotEmpty()) {
                        pois = webReGeoAddress.pois.mapNotNull {
                            HLPoiItem.convertReGeoPoiData(it)
                        }
                    }

                    // Business areas are replaced only when both addressComponent and its
                    // businessAreas are present; otherwise the empty default stays.
                    webReGeoAddress.addressComponent?.let { component ->
                        component.businessAreas?.let { areas ->
                            businessAreas = areas.mapNotNull {
                                HLBusinessArea.convertReGeoBusinessAreaData(it)
                            }
                        }
                    }
                }
            }
        }
    }
}
