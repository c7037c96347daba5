/*
 * Serializable result holding coupon groups, a lastPage flag that defaults to true, and an
 * optional couponStore.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable

data class CouponAllResult(
    var lastPage: Boolean? = true,
    var groups: List<CouponAllListResultItem>? = null,
    val couponStore: CouponStoreBean? = null
) : Serializable
