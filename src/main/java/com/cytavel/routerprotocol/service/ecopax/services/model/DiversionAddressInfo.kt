/*
 * Holds one address with the same fields, unprefixed, that AggPublishEntity keeps for each of its
 * start and end points, all defaulting to empty, zero or false.
 */
package com.cytavel.routerprotocol.service.ecopax.services.model

class DiversionAddressInfo {
    var lon = ""
    var lat = ""
    var longAddr = ""
    var shortAddr = ""
    var cityCode = ""
    var cityName = ""

    /**
     * 广区号
     */
    var adCode = ""
    var addrType = 0
    var poiId = ""

    var recommend = false

    var poiType = ""

    /* 街道信息 */
    var streetInfo = ""

    /* 坐标来源 */
    var source = 0
}
