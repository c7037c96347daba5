/*
 * Holds a passenger-side order: the driver order IDs, business codes, order type, relay flag, the
 * passenger order and the main relay end point. The companion's copy builds a new entity field by
 * field. It also rebuilds the nested passenger order and its start and end positions, so a copy
 * never has a null paxOrderInfo.
 */
package com.cytavel.map.sctx.passenger.model

import com.cytavel.map.sctx.driver.model.HLSCTXPaxOrder
import com.cytavel.map.sctx.driver.model.HLSCTXPosition

class HLSCTXPaxOrderEntity {

    /**
     * 车辆类型，取值见 HL_VEHICLE_ORDER_TYPE_NORM / HL_VEHICLE_ORDER_TYPE_CARSHARING
     * */
    var vehicleIsNormal: Int? = 0

    companion object {
        const val HL_VEHICLE_ORDER_TYPE_NORM = 1 //普通车
        const val HL_VEHICLE_ORDER_TYPE_CARSHARING = 0 // 甩卖车
        /**
         * Missing parts of the source's passenger order fall back to defaults. For example, an
         * entity whose paxOrderInfo is null comes back with a passenger order whose IDs and status
         * are empty. Its two positions sit at lat 0.0, lng 0.0 with empty poiId and addresses.
         */
        fun copy(order: HLSCTXPaxOrderEntity): HLSCTXPaxOrderEntity {
            val e = HLSCTXPaxOrderEntity()
            e.vehicleIsNormal = order.vehicleIsNormal
            e.driverOrderId = order.driverOrderId
            e.originDriverOrderId = order.originDriverOrderId
            e.businessType = order.businessType
            e.subBusiness = order.subBusiness
            e.instantType = order.instantType
            e.isRelayOrder = order.isRelayOrder
            // This is assigned as is, unlike startPos and endPos below, so the source and the copy
            // point at the same position object.
            e.mainRelayOrderEndPoint = order.mainRelayOrderEndPoint
            // Only the user ID, the two order IDs, the status and the two positions are carried
            // into the new passenger order.
            val p = HLSCTXPaxOrder()
            p.paxUserId = order.paxOrderInfo?.paxUserId ?: ""
            p.paxOrderId = order.paxOrderInfo?.paxOrderId ?: ""
            p.originPaxOrderId = order.paxOrderInfo?.originPaxOrderId ?: ""
            p.orderStatus = order.paxOrderInfo?.orderStatus ?: ""
            val startPos = HLSCTXPosition()
            startPos.lat = order.paxOrderInfo?.startPos?.lat ?: 0.0
            startPos.lng = order.paxOrderInfo?.startPos?.lng ?: 0.0
            startPos.poiId = order.paxOrderInfo?.startPos?.poiId ?: ""
            startPos.shortAddress = order.paxOrderInfo?.startPos?.shortAddress ?: ""
            startPos.longAddress = order.paxOrderInfo?.startPos?.longAddress ?: ""
            p.startPos = startPos
            val endPos = HLSCTXPosition()
            endPos.lat = order.paxOrderInfo?.endPos?.lat ?: 0.0
            endPos.lng = order.paxOrderInfo?.endPos?.lng ?: 0.0
            endPos.poiId = order.paxOrderInfo?.endPos?.poiId ?: ""
            endPos.shortAddress = order.paxOrderInfo?.endPos?.shortAddress ?: ""
            endPos.longAddress = order.paxOrderInfo?.endPos?.longAddress ?: ""
            p.endPos = endPos
            e.paxOrderInfo = p
            return e
        }
    }

    /*司机实例ID*/
    var driverOrderId: String = ""

    /*原始司机实例ID*/
    var originDriverOrderId: String = ""

    /*业务编号*/
    var businessType: String = ""
    var subBusiness: String = ""

    /*订单类型*/
    var instantType = 1

    /*是否是接力单*/
    var isRelayOrder = false

    /*订单信息*/
    var paxOrderInfo: HLSCTXPaxOrder? = null

    /*主订单终点位置*/
    var mainRelayOrderEndPoint: HLSCTXPosition? = null
}
