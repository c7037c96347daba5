package com.cytavel.map.util

import com.amap.api.location.AMapLocation
import com.cytavel.map.model.poi.HLPoiResult
import com.cytavel.map.model.regeo.HLReGeoCodeResult

/**
 * The text the map debug screen shows for a fix, a reverse geocode and a POI search: one field a
 * line; an error's code and message when the call failed.
 */
object LocationFormatter {

    fun format(location: AMapLocation?): String {
        location ?: return "无定位"
        if (location.errorCode != 0) {
            return "定位失败：${location.errorCode} ${location.errorInfo}"
        }
        return "经度：${location.longitude}\n纬度：${location.latitude}\n精度：${location.accuracy}\n" +
            "城市：${location.city} (${location.cityCode})\n区县：${location.district} (${location.adCode})\n" +
            "地址：${location.address}\n来源：${location.provider}"
    }

    fun format(result: HLReGeoCodeResult?): String {
        result ?: return "无结果"
        val address = result.reGeoAddress
            ?: return "逆地理失败：${result.errorInfo?.errorCode} ${result.errorInfo?.errorMsg}"
        return "地址：${address.formatAddress}\n城市：${address.cityName} (${address.cityCode})\n" +
            "区县：${address.district} (${address.adCode})"
    }

    fun format(result: HLPoiResult): String {
        val error = result.errorInfo
        if (error != null && error.errorCode != 0) {
            return "POI 检索失败：${error.errorCode} ${error.errorMsg}"
        }
        return "共 ${result.poiItems.size} 个 POI\n" +
            result.poiItems.joinToString("\n") { "${it.name} ${it.address} (${it.latitude},${it.longitude})" }
    }
}
