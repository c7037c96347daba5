package com.cytavel.userbundle.remote.coupon.model.entity

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * 获取车费抵扣权益项
 */
@ActionValue("marketing.traffic.coupon.get")
class CouponPromotionRequest(
        var orderId: String = "",
        var businessType: String = ""
) : BaseRequest2()
