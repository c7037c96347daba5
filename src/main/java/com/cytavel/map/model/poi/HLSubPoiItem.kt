package com.cytavel.map.model.poi

import com.amap.api.services.poisearch.SubPoiItem

/**
 * 子兴趣点（如出入口、停车场）
 */
class HLSubPoiItem {
    var poiID: String = ""
    var name: String = ""
    var sname: String = ""
    var address: String = ""
    var type: String = ""
    var distance: Int = 0
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    companion object {
        fun convertAMapData(subPoiItem: SubPoiItem?): HLSubPoiItem? {
            return subPoiItem?.let { item ->
                HLSubPoiItem().apply {
                    poiID = item.poiId ?: ""
                    name = item.title ?: ""
                    sname = item.subName ?: ""
                    address = item.snippet ?: ""
                    type = item.subTypeDes ?: ""
                    distance = item.distance
                    latitude = item.latLonPoint?.latitude ?: 0.0
                    longitude = item.latLonPoint?.longitude ?: 0.0
                }
            }
        }
    }
}
