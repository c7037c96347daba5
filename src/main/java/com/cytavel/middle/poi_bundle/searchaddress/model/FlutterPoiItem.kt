/*
 * Holds a flat view of one point of interest and fills it from an HLPoiItem. The converter copies
 * a subset of the fields and renames three of them: name becomes title, address becomes snippet
 * and type becomes typeDes. It wraps the coordinates in a FlutterLatLonPoint and converts each
 * sub-POI into a FlutterSubPoiItem in the same way.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

import com.cytavel.map.model.poi.HLPoiItem

/**
 * transformPoiList never sets shopID, provinceCode, website, provinceName, email, postcode, tel,
 * direction, parkingType, enter or exit, so those fields stay null after conversion.
 */
class FlutterPoiItem {
    var distance: Int = 0
    var shopID: String? = null

    var poiId: String? = null
    var adCode: String? = null
    var provinceCode: String? = null
    var cityCode: String? = null
    var typeCode: String? = null
    var typeDes: String? = null
    var website: String? = null
    var adName: String? = null
    var provinceName: String? = null
    var businessArea: String? = null
    var email: String? = null
    var postcode: String? = null
    var subPois: List<FlutterSubPoiItem>? = null
    var latLonPoint: FlutterLatLonPoint? = null
    var snippet: String? = null
    var title: String? = null
    var tel: String? = null
    var cityName: String? = null
    var direction: String? = null
    var parkingType: String? = null
    var enter: FlutterLatLonPoint? = null
    var exit: FlutterLatLonPoint? = null

    companion object {
        /**
         * Converts a single item, not a list, and always sets latLonPoint from the item's own
         * latitude and longitude.
         */
        fun transformPoiList(poiItem: HLPoiItem): FlutterPoiItem {
            val poi = FlutterPoiItem()
            poi.adCode = poiItem.adCode
            poi.adName = poiItem.adName
            poi.businessArea = poiItem.businessArea
            poi.cityCode = poiItem.cityCode
            poi.cityName = poiItem.cityName
            poi.poiId = poiItem.poiID
            poi.title = poiItem.name
            poi.distance = poiItem.distance
            val latPoint = FlutterLatLonPoint()
            latPoint.latitude = poiItem.latitude
            latPoint.longitude = poiItem.longitude
            poi.latLonPoint = latPoint
            poi.typeDes = poiItem.type

            poi.snippet = poiItem.address
            poi.typeCode = poiItem.typeCode
            // A null subPois list leaves subPois null. A null element still yields a
            // FlutterSubPoiItem whose text fields and distance are null and whose coordinates are
            // 0.0, 0.0.
            val subs: List<FlutterSubPoiItem>? = poiItem.subPois?.map {
                val item = FlutterSubPoiItem()
                item.distance = it?.distance
                item.title = it?.name
                item.poiId = it?.poiID
                item.subName = it?.sname
                item.snippet = it?.address
                item.subTypeDes = it?.type
                val latPoint = FlutterLatLonPoint()
                latPoint.latitude = it?.latitude ?: 0.0
                latPoint.longitude = it?.longitude ?: 0.0
                item.latLonPoint = latPoint
                return@map item
            }?.toList()

            poi.subPois = subs
            return poi
        }
    }
}
