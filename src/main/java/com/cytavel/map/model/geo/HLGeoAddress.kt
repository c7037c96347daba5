/*
 * Holds one geocoded address in a single shape, built from either of two sources: the map SDK's
 * GeocodeAddress list or a GeoCode object from the service. convertAMapGeoAddress takes only the
 * first list entry, turns each null field into an empty string, and copies the SDK's LatLonPoint
 * as is. convertHLWebReGeoAddress copies the strings as given and parses the text "location" into
 * a LatLonPoint through convertLanLat. Fields a converter does not set keep their "" defaults: the
 * SDK path leaves cityCode, townCode, number and location empty, and the web path leaves townShip
 * empty.
 */
package com.cytavel.map.model.geo

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeAddress

class HLGeoAddress {
    //具体坐标 LatLonPoint
    var latLonPoint: LatLonPoint? = null
    //格式化地址
    var formatAddress: String = ""
    //国家
    var country: String = ""
    //省或直辖市
    var province: String = ""
    //城市
    var city: String = ""
    //区
    var district: String = ""
    //城镇
    var townShip = ""
    //行政区划代码
    var adCode: String = ""
    //城市代码
    var cityCode: String =""
    //乡镇代码
    var townCode: String =""
    //兴趣区域
    var neighborhood: String = ""
    //建筑物
    var building: String = ""
    //街道
    var street: String = ""
    //门牌
    var number: String = ""
    //精度信息
    var level: String = ""
    var location: String = ""

    /**
     * Reads location as "longitude,latitude" and swaps the parts, because LatLonPoint takes
     * latitude first: "116.4,39.9" becomes LatLonPoint(39.9, 116.4). Fewer than two parts or a
     * non-numeric part is caught and gives null.
     */
    fun convertLanLat(location: String): LatLonPoint? {
        return try {
            LatLonPoint(location.split(",")[1].toDouble(), location.split(",")[0].toDouble())
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        fun convertAMapGeoAddress(address: List<GeocodeAddress>?): HLGeoAddress? {

            // A null or empty list gives null, and every entry after the first is ignored.
            val firstAddress = address?.firstOrNull() ?: return null
            val hLGeoAddress = HLGeoAddress()
            hLGeoAddress.formatAddress = firstAddress.formatAddress ?: ""
            hLGeoAddress.country = firstAddress.country ?: ""
            hLGeoAddress.province = firstAddress.province ?: ""
            hLGeoAddress.district = firstAddress.district ?: ""
            hLGeoAddress.city = firstAddress.city ?: ""
            hLGeoAddress.townShip = firstAddress.township ?: ""
            hLGeoAddress.adCode = firstAddress.adcode ?: ""
            hLGeoAddress.neighborhood = firstAddress.neighborhood ?: ""
            hLGeoAddress.building = firstAddress.building ?: ""
            // 地图SDK的地理编码结果不含街道
            hLGeoAddress.street = ""
            hLGeoAddress.level = firstAddress.level ?: ""
            hLGeoAddress.latLonPoint = firstAddress.latLonPoint
            return hLGeoAddress

        }

        fun convertHLWebReGeoAddress(address: GeoCode?): HLGeoAddress? {
            if (address == null) {
                return null
            }
            val geoAddress = HLGeoAddress()
            geoAddress.formatAddress = address.formattedAddress
            geoAddress.country = address.country
            geoAddress.province = address.province
            geoAddress.city = address.city
            geoAddress.district = address.district
            geoAddress.adCode = address.adCode
            geoAddress.cityCode = address.cityCode
            geoAddress.townCode = address.townCode
            geoAddress.neighborhood = address.neighborhood?.name?: ""
            geoAddress.building = address.building?.name?: ""
            geoAddress.street = address.street
            geoAddress.number = address.number
            geoAddress.level = address.level
            geoAddress.location = address.location
            // If the location text does not parse, latLonPoint stays null while location still
            // keeps the raw text.
            geoAddress.latLonPoint = geoAddress.convertLanLat(address.location)
            return geoAddress
        }
    }
}
