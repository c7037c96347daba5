/*
 * Holds one page of coupons and whether it is the last.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable

data class NewCouponListResult(
        var myUserCouponDTOList: ArrayList<NewCouponBean>? = null,
        var lastPage: Boolean? = false,
        var styleUrl: String? = "",
        var couponStore: CouponStoreBean? = null,
        var bannerId: String? = ""
) : Serializable {
    /**
     * Left out of equals and copy; paging starts at 1.
     */
    var curPageIndex = 1
}
