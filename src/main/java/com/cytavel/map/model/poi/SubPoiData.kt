/*
 * Holds one sub-POI as nullable strings and converts it into an HLSubPoiItem. The converter copies
 * the text fields with null turned into an empty string and parses the distance into an integer.
 * It also splits the comma-separated location into longitude and latitude.
 */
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

        /**
         * Returns null only when the argument is null; otherwise it returns a newly built item.
         */
        fun convertServiceSubPoiData(subPoiData: SubPoiData?): HLSubPoiItem? {
            subPoiData?.let { item ->
                val subPoiItem = HLSubPoiItem()
                subPoiItem.poiID = item.id.orEmpty()
                subPoiItem.name = item.name.orEmpty()
                subPoiItem.sname = item.sname.orEmpty()
                subPoiItem.address = item.address.orEmpty()
                subPoiItem.type = item.subType.orEmpty()
                subPoiItem.distance = parseIntOrDefault(item.distance)
                // 坐标
                if (!item.location.isNullOrEmpty()) {
                    try {
                        // For "113.9,22.5", part 0 becomes the longitude and part 1 the latitude.
                        // A value with no comma throws at index 1, and the catch below swallows
                        // it, so the longitude already assigned is kept.
                        subPoiItem.longitude = parseDoubleOrDefault(item.location.orEmpty().split(",")[0])
                        subPoiItem.latitude = parseDoubleOrDefault(item.location.orEmpty().split(",")[1])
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
