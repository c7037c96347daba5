package com.cytavel.userbundle.business.coupon.mycoupon.queryenum

/** The coupon list's filters, as the list request (user.my.coupon.list filterTypeList) names them. */
enum class FilterTypeEnum(val code: String) {
    /** Coupons the user bought. */
    BUY_COUPON("BUY_COUPON"),

    /** Coupons the user got free. */
    FREE_COUPON("FREE_COUPON")
}
