package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import com.cytavel.magiccube.v2.LoadCallback
import com.cytavel.publicbundle.logger.AppLogger

/** A coupon card's load: a card that fails to load stays empty; the failure is logged. */
class CouponLoadCallback : LoadCallback {
    override fun onLoadFailed(code: Int, msg: String?) {
        AppLogger.log("NewCoupon", "card load failed: $code $msg")
    }
}
