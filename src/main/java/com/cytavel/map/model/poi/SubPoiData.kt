package com.cytavel.map.model.poi

import com.cytavel.map.regeo.parseDoubleOrDefault
import com.cytavel.map.regeo.parseIntOrDefault

class SubPoiData {
    var id: String? = ""
    var name: String? = ""
    var location: String? = ""
    var address: String? = ""
    var distance: String? = ""
    var subType: String? = ""
    var typeCode: String? = ""
    var sname: String? = ""

    companion object {

        fun convertServiceSubPoiData(subPoiData: SubPoiData?): HLSubPoiItem? {
            subPoiData?.let { item ->
                val subPoiItem = HLSubPoiItem()
                subPoiItem.poiID = item.id.orEmpty()
                subPoiItem.name = item.name.orEmpty()
                subPoiItem.sname = item.sname.orEmpty()
                subPoiItem.address = item.address.orEmpty()
                subPoiItem.type = item.subType.orEmpty()
                subPoiItem.distance = item.distance?.parseIntOrDefault() ?: 0
                // 坐标
                if (!item.location.isNullOrEmpty()) {
                    try {
                        subPoiItem.longitude = item.location.orEmpty().split().get(0).parseDoubleOrDefault()
                        subPoiItem.latitude = item.location.orEmpty().split()[1]?.parseDoubleOrDefault() ?: 0.0
                    } catch (e: Exception) {
                        //ignore
                    }
                }
                return subPoiItem
            }
            return null
        }
    }
}
