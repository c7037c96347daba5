package com.cytavel.userbundle.business.coupon.mycoupon.tracker

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent

/**
 * UBT events of the coupon page's top bar menu and of the expired coupons page (its used and
 * invalid tabs).
 */
object CouponTracker {
    private const val MODULE = "market"
    private const val COUPON_PAGE = "market_wallet_couponlist"
    private const val EXPIRED_PAGE = "market_wallet_couponlist_expired"

    private fun click(page: String, element: String) {
        HiUbtManager.getInstance().trackEvent(ClickButtonEvent(MODULE, page, element))
    }

    private fun expose(page: String, element: String) {
        HiUbtManager.getInstance().trackEvent(ExposeEvent(MODULE, page, element, element, 1))
    }

    fun trackMoreClick() = click(COUPON_PAGE, "coupon_more")

    fun trackExpiredCouponsClick() = click(COUPON_PAGE, "coupon_more_expired")

    fun trackRulesClick() = click(COUPON_PAGE, "coupon_more_rules")

    fun trackUsedTabClick() = click(EXPIRED_PAGE, "coupon_tab_used")

    fun trackUsedTabExposure() = expose(EXPIRED_PAGE, "coupon_tab_used")

    fun trackInvalidTabClick() = click(EXPIRED_PAGE, "coupon_tab_invalid")

    fun trackInvalidTabExposure() = expose(EXPIRED_PAGE, "coupon_tab_invalid")
}
