/*
 * Normalizes POI results from three sources, AMap input tips, AMap keyword search and backend
 * reverse-geocode POIs, into one mutable model whose fields start as empty strings, zero
 * coordinates or a -1 distance. Each converter returns null for null input and otherwise fills
 * only the fields its source provides, leaving the rest at those defaults.
 */
package com.cytavel.map.model.poi

import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Tip
import com.amap.api.services.poisearch.SubPoiItem
import com.cytavel.map.model.regeo.ReGeoPoi
import com.cytavel.map.regeo.parseDoubleOrDefault
import com.cytavel.map.regeo.parseFloatOrDefault

class HLPoiItem {
    var latitude = 0.0
    var longitude = 0.0
    var adCode: String = ""
    var adName: String = ""// 地址所在的区域名称（朝阳区）
    var businessArea: String = ""
    var cityCode = ""
    var cityName = ""// 城市名称(北京市)
    /**
     * Stays -1 when the source carries no distance, as with input tips.
     */
    var distance = -1
    var poiID = ""
    var direction: String = ""
    var email: String = ""
    var subPois: MutableList<HLSubPoiItem> = arrayListOf()
    var typeCode: String = ""
    var type: String = ""
    var name = ""
    var address = ""
    var parkingType: String = ""
    var postcode: String = ""// 邮编
    var provinceCode: String = ""// 省的adcode(110000,310000)  by AMapProvinceCode
    var provinceName: String = ""// 省的名称(北京市、上海市) by AMapProvinceName
    var shopID: String = ""// 商场id
    var typeDes: String = ""// 类型描述
    var tel: String = ""
    var website: String = ""
    /**
     * Entrance and exit default to (0.0, 0.0) and keep that value when AMap returns no point.
     */
    var enter = HLPointInfo(0.0, 0.0)// 入口经纬度
    var exit = HLPointInfo(0.0, 0.0)// 出口经纬度

    companion object {

        /**
         * 高德inputtips数据
         */
        fun convertAMapInputTipsData(tipsData: Tip?): HLPoiItem? {
            // Copies ad code, name, address and ID as given, with no empty-string fallback.
            return if (tipsData == null) null else {
                HLPoiItem().apply {
                    this.adCode = tipsData.adcode
                    this.name = tipsData.name
                    this.address = tipsData.address
                    this.poiID = tipsData.poiID
                    // A tip without a point leaves both coordinates at 0.0.
                    this.latitude = tipsData.point?.latitude ?: 0.0
                    this.longitude = tipsData.point?.longitude ?: 0.0
                }
            }
        }

        /**
         * 高德地图keyword检索
         */
        fun convertAMapKeyWordsData(poiItem: PoiItem?): HLPoiItem? {
            return if (poiItem == null) null else {
                HLPoiItem().apply {
                    this.adCode = poiItem.adCode ?: ""
                    this.adName = poiItem.adName ?: ""
                    this.businessArea = poiItem.businessArea ?: ""
                    this.cityCode = poiItem.cityCode ?: ""
                    this.cityName = poiItem.cityName ?: ""
                    this.distance = poiItem.distance
                    this.longitude = poiItem.latLonPoint?.longitude ?: 0.0
                    this.latitude = poiItem.latLonPoint?.latitude ?: 0.0
                    this.poiID = poiItem.poiId ?: ""
                    // Each AMap sub-POI goes through HLSubPoiItem.convertAMapData, and a null list
                    // becomes an empty one.
                    this.subPois = poiItem.subPois?.map { subPoiItem: SubPoiItem? -> HLSubPoiItem.convertAMapData(subPoiItem) } as MutableList<HLSubPoiItem>? ?: arrayListOf()
                    this.typeCode = poiItem.typeCode ?: ""
                    // The type description fills type while typeDes stays empty; title and snippet
                    // below become name and address.
                    this.type = poiItem.typeDes ?: ""
                    this.name = poiItem.title ?: ""
                    this.address = poiItem.snippet ?: ""
                    this.direction = poiItem.direction ?: ""
                    this.email = poiItem.email ?: ""
                    this.parkingType = poiItem.parkingType ?: ""
                    this.postcode = poiItem.postcode ?: ""
                    this.provinceCode = poiItem.provinceCode ?: ""
                    this.provinceName = poiItem.provinceName ?: ""
                    this.shopID = poiItem.shopID ?: ""
                    this.tel = poiItem.tel ?: ""
                    this.website = poiItem.website ?: ""
                    // HLPointInfo takes latitude first, then longitude.
                    this.enter = HLPointInfo(poiItem.enter?.latitude ?: 0.0, poiItem.enter?.longitude
                            ?: 0.0)
                    this.exit = HLPointInfo(poiItem.exit?.latitude ?: 0.0, poiItem.exit?.longitude
                            ?: 0.0)
                }
            }
        }

        /**
         * 服务端逆地理编码poi数据
         */
        fun convertReGeoPoiData(regeoPoi: ReGeoPoi?): HLPoiItem? {
            return if (regeoPoi == null) null else {
                HLPoiItem().apply {
                    this.name = regeoPoi.name
                    this.address = regeoPoi.address
                    this.poiID = regeoPoi.id
                    // The distance string is parsed as a float and truncated, so "123.7" becomes
                    // 123.
                    this.distance = parseFloatOrDefault(regeoPoi.distance).toInt()
                    this.type = regeoPoi.type
                    // Location is "longitude,latitude", so "116.48,39.99" gives longitude 116.48
                    // and latitude 39.99; an empty string is skipped and both stay 0.0.
                    if (regeoPoi.location.isNotEmpty()) {
                        try {
                            // Each coordinate is split out separately: with "116.48" alone,
                            // longitude is set, then index 1 throws, the catch swallows it and
                            // latitude stays 0.0.
                            this.longitude = parseDoubleOrDefault(regeoPoi.location.split(",")[0])
                            this.latitude = parseDoubleOrDefault(regeoPoi.location.split(",")[1])
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }
}
