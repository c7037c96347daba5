/*
 * Serializable coupon group for one business; numeric fields default to 0 or -1, and coupons
 * defaults to null.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable

data class CouponAllListResultItem(
    var businessName: String? = "",
    var size: Int? = 0,
    var priority: Int? = -1,
    var businessType: Int? = -1,
    var coupons: ArrayList<CouponItem>? = null
) : Serializable
