package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.math.BigDecimal

/**
 * One coupon of the user's coupon lists: its batch (guid), names, kind (couponType /
 * couponCalculateType 2 a discount, propertyType 5 a third party's gift with its code, activityType
 * -99 an exchange code), where it is used (usePort 1 app, 2 Alipay, 3 WeChat, else everywhere), its
 * amounts, validity, description and link; expand is the list's own unfolded state.
 */
class CouponItem {
    var guid: String? = null
    var name: String? = null
    var couponName: String? = null
    var couponCode: String? = null
    var couponType: Int = 0
    var couponCalculateType: Int = 0
    var propertyType: Int = 0
    var activityType: Int = 0
    var activityPrompt: String? = null
    var usePort: Int = 0
    var isUsable: Boolean = false
    var isFreeOrderCoupon: Boolean = false
    var amount: BigDecimal? = null
    var couponThreshold: BigDecimal? = null
    var discount: BigDecimal? = null
    var maxDiscountAmount: BigDecimal? = null
    var startTime: String? = null
    var validDate: String? = null
    var startDate: String? = null
    var endDate: String? = null
    var expireNotifyWords: String? = null
    var desc: String? = null
    var cornerName: String? = null
    var logo: String? = null
    var targetUrl: String? = null
    var businessName: String? = null
    var expand: Boolean = false
    var _indexView: Int? = null

    /** The coupon's name: name, else couponName, else empty. */
    val couponNameSafely: String
        @JvmName("couponNameSafely") get() = if (name.isNullOrEmpty()) couponName ?: "" else name ?: ""

    fun getCouponNameSafely(): String = couponNameSafely
}
