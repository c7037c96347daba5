package com.cytavel.userbundle.constants

/**
 * A coupon's status as the coupon list request (user.my.coupon.list) asks for it.
 */
object CouponStatus {
    /** Usable. */
    const val VALID_COUPON_STATUS = 0

    /** Used. */
    const val USED = 1

    /** Expired or otherwise no longer usable. */
    const val INVALID = 2
}
