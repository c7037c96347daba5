package com.cytavel.userbundle.business.wallet.home.model.entity

import java.io.Serializable
import java.math.BigDecimal

/**
 * One coupon of the wallet home's coupon card: its batch, name, kind (couponType 1 an amount, 2 a
 * discount, 3 a threshold; -99 an exchange code; propertyType 5 a third party's gift with its code),
 * amounts, validity and link.
 */
class CouponBean : Serializable {
    var batchCode: String? = null
    var couponName: String? = null
    var couponCode: String? = null
    var couponType: Int = 0
    var propertyType: Int? = null
    var amount: BigDecimal? = null
    var couponThreshold: BigDecimal? = null
    var discount: BigDecimal? = null
    var maxDiscountAmount: BigDecimal? = null
    var startDate: String? = null
    var endDate: String? = null
    var expireNotifyWords: String? = null
    var cornerName: String? = null
    var logo: String? = null
    var targetUrl: String? = null
}
