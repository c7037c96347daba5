package com.cytavel.vehicle.configdata.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 顺风送货配置数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ExpressConfigInfo(
    /**
     * 最大支付金额
     */
    var payLimit: Int = 30,
    /**
     * 最大配送距离
     */
    var distanceLimit: Int = with(Int) { MAX_VALUE },
    /**
     * 车主到达距离，以米为单位
     */
    var driverArriveMetre: Int = 1000,

    var startAddressTips: String = "",

    var endAddressTips: String = "",

    var photoTips: String = "仅客服处理纠纷时使用，车主暂不可查看",

    var driverPhoto: String = "",

    var goodsTips: String = "请如实填写物品信息，信息不实可能导致无法配送",

    var driverChooseTimeTips: String = "确认后，请按时到达取件点",
    /**
     * 默认不需要保价
     */
    var insureSwitch: Boolean = false,

    var maxInsureLimit: Int = 2000,

    var deliverPageHomePhoto: String = "",

    var hitchDeliverPageHomePhoto: String = "",

    var deliverPageHomeUrl: String = "",

    var hitchDeliverPageHomeUrl: String = "",

    var deliverSlogan: String = "",

    var basePhoto: String = "",

    var deliverNewHomeSwitch: Boolean = false,

    var deliverHeaderPhoto: String = "",

    var deliverPreOrderConfigInfo: DeliverPreOrderConfigInfo = DeliverPreOrderConfigInfo(),

    var deliverTabText: String = "顺风送货",

    var unInsuredServiceText: String = "贵重物品建议保价",

    var deliverInsuranceInfoDto: DeliverInsuranceInfoDto = DeliverInsuranceInfoDto(),

    var deliverInstantOrderSwitch: Boolean = true,

    var leaveWordText: String = "搭把手"
)
