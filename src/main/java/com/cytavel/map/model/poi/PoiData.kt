package com.cytavel.map.model.poi

import com.cytavel.map.regeo.parseDoubleOrDefault
import com.cytavel.map.regeo.parseIntOrDefault
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A POI as the map gateway sends it; location is "longitude,latitude".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PoiData {
    var id: String? = ""
    var name: String? = ""
    var type: String? = ""
    var typeCode: String? = ""
    var address: String? = ""
    var location: String? = ""
    var distance: String? = ""
    var tel: String? = ""
    var adCode: String? = ""
    var adName: String? = ""
    var cityCode: String? = ""
    var cityName: String? = ""
    var businessArea: String? = ""
    var children: List<SubPoiData>? = null

    companion object {
        fun convertServicePoiData(poiData: PoiData?): HLPoiItem? {
            return poiData?.let { item ->
                HLPoiItem().apply {
                    poiID = item.id.orEmpty()
                    name = item.name.orEmpty()
                    type = item.type.orEmpty()
                    typeCode = item.typeCode.orEmpty()
                    address = item.address.orEmpty()
                    distance = parseIntOrDefault(item.distance, -1)
                    tel = item.tel.orEmpty()
                    adCode = item.adCode.orEmpty()
                    adName = item.adName.orEmpty()
                    cityCode = item.cityCode.orEmpty()
                    cityName = item.cityName.orEmpty()
                    businessArea = item.businessArea.orEmpty()
                    val parts = item.location.orEmpty().split(",")
                    if (parts.size == 2) {
                        longitude = parseDoubleOrDefault(parts[0])
                        latitude = parseDoubleOrDefault(parts[1])
                    }
                    subPois = item.children.orEmpty()
                        .mapNotNull { SubPoiData.convertServiceSubPoiData(it) }.toMutableList()
                }
            }
        }
    }
}
