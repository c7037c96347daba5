/*
 * Serializable coupon tab; couponTabCode defaults to -1, name and businessType default to null.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable

data class CouponTabItem(
        var couponTabName: String? = null,
        var couponTabCode: Int = -1,
        var businessType: Int? = null) : Serializable
