package com.cytavel.map.model.track

/**
 * 司乘同显的路线查询参数
 */
class HLDriverTrackQuery : HLBaseTrackQuery() {
    /**
     * 企业版订单号
     */
    var driverOrderId: String = ""

    /**
     * 企业版C端订单号
     */
    var passengerOrderId: String = ""

    /**
     * 原始司机订单号
     */
    var originDriverOrderId: String = ""

    /**
     * 原始C端订单号
     */
    var originPassengerOrderId: String = ""
}
