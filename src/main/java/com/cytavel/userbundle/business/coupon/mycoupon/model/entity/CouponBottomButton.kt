/*
 * Pair of optional left and right buttons, as published by CouponTabModel.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

data class CouponBottomButton(
    var leftButton: CouponBottomButtonItem? = null,
    var rightButton: CouponBottomButtonItem? = null
)
