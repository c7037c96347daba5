package com.cytavel.routerprotocol.service.hitch.services.model

import com.cytavel.vehicleplatform.model.VehicleAddress
import java.io.Serializable

/**
 * Every nested type, including VehicleAddress, must be Serializable for this class to serialize.
 */
class HitchImPaxOrderDetail : Serializable {
    //乘客状态码
//            0 已取消（已退款）11 已支付（待成行） 12 成行中 13 待点选同意 14 完成拼车 返回乘客端那边的状态码
    var passengerStatusCode: Int = 0
    //司机状态
    var driverStatusCode: Int = 0
    //订单guid
    var orderGuid = ""
    //IM页面可以发消息 0：禁止发言 1：可以发言
    var allowSendMsg: Int = 0
    //厅状态
    var status: Int = 0
    //乘客状态
    var passengerStatus = ""
    //司机状态
    var driverStatus = ""

    var driverInfo: HitchImPaxOrderDriverInfo? = null

    var endPosition: VehicleAddress? = null

    var startPosition: VehicleAddress? = null



    // 0 不支持   1支持顾
    var hasPostPay = -1
    // 0 已经付款  1 待付款 -1不支持
    var hasPayPostOrder = -1



    var endPlanStartTime = ""

    var startPlanStartTime = ""

    var planStartTime = ""

    /**
     * Defaults to 1, whereas HitchImChatEntity.journeyType defaults to 0.
     */
    var journeyType:Int = 1

    /**
     * Nullable, unlike the other Int fields, so null means no value was supplied.
     */
    var instantType:Int? = null

    var virtualMobile = ""

    var callEntity: HitchImCallEntity? = null


}
