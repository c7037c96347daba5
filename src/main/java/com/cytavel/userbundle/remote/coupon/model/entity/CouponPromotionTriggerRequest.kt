package com.cytavel.userbundle.remote.coupon.model.entity

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 发券
 */
@ActionValue("marketing.traffic.coupon.grant")
class CouponPromotionTriggerRequest(
        var businessType: String = "",
        var orderId: String = "",
        var phone: String = "",
        var deviceId: String = "",
        var os: String = "0",
        var lat: String = "",
        var lng: String = "",
        var ip: String = ""
) : BaseRequest2()
