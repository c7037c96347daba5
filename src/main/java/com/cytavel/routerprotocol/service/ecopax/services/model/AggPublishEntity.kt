/*
 * Holds the data for one publish request as a mutable bean: a start and an end address, each with
 * the same coordinate, address text, city, POI, street and source fields under a start or end
 * prefix, plus type values and a coupon string. Every field except externalCouponInfo is non-null,
 * defaulting to empty, zero or false.
 */
package com.cytavel.routerprotocol.service.ecopax.services.model

class AggPublishEntity {
    var adSource = ""
    var businessType = 2

    var startAddrType = 0 // 坐标来源类型
    var startLon = ""
    var startLat = ""
    var startRecommend = false
    var startLongAddr = ""
    var startShortAddr = ""
    var startCityCode = ""
    var startCityName = ""
    var startAdCode = ""
    var startPoiId = ""
    var startPoiType = ""
    var startStreetInfo = ""
    var startSource = 0
    var endAddrType = 0 // 坐标来源类型
    var endLon = ""
    var endLat = ""
    var endRecommend = false
    var endLongAddr = ""
    var endShortAddr = ""
    var endCityCode = ""
    var endCityName = ""
    var endAdCode = ""
    var endPoiId = ""
    var endPoiType = ""
    var endStreetInfo = ""
    var endSource = 0

    var fusionAbType = 0

    var fusionType = 0 // 融合类型

    var externalCouponInfo: String? = null // 外置补贴券信息
}
