package com.cytavel.routerprotocol.service.ecopax.services.model

/**
 * Both addresses start as empty DiversionAddressInfo instances, so they are never null.
 */
class StationDiversionEntity {
    /**
     *  hasShowInterDistance: 是否展示距离减少的优惠 ：true:展示 ，false:不展示
     */
    var hasShowInterDistance: Boolean? = null

    /**
     *  startPlanStartTime  用户选定的上车时间
     */
    var startPlanStartTime: String? = null
    /**
     * 起点所在车站&落点等定义 详见 [DiversionAddressInfo]
     */
    var startAddress: DiversionAddressInfo = DiversionAddressInfo()
    /**
     * 终点所在车站&落点等定义 详见 [DiversionAddressInfo]
     */
    var endAddress: DiversionAddressInfo =
        DiversionAddressInfo()

    /**
     *     stationRouteId: 推荐接口返回的Id
     */
    var stationRouteId: String = ""
    /**
     *     pathPlanRouteId: 步行路线id
     */
    var pathPlanRouteId: String = ""
    /**
     *     priceTraceId 车站路线预估费用相关返回
     */
    var priceTraceId: String? = ""

    /**
     * instantType 即时单/预约单类型
     */
    var instantType: Int = 6
    /**
     * paxNum 乘车人数
     */
    var paxNum: Int = 1

    /**
     * These start as empty strings, but the types still allow null, so readers must handle it.
     */
    var skuCode: String? = ""
    var platformCode: String? = ""
    var platformName: String? = ""
    var typeCode: String? = ""
    var typeName: String? = ""

    var adsource: String? = ""
    var comment: String? = ""
}
