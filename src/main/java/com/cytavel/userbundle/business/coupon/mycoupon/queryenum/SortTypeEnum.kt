package com.cytavel.userbundle.business.coupon.mycoupon.queryenum

/** The coupon list's sort orders, as the list request (user.my.coupon.list sortTypeList) names them. */
enum class SortTypeEnum(val code: String) {
    /** Soonest to expire first. */
    EXPIRE_TIME("EXPIRE_TIME"),

    /** Latest granted first. */
    GRANT_TIME("GRANT_TIME")
}
