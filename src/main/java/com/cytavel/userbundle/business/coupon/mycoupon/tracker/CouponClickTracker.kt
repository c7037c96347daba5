package com.cytavel.userbundle.business.coupon.mycoupon.tracker

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent

/**
 * UBT click events of the coupon list page: its tabs, sorting and filters, the buy and free coupon
 * entries and the bottom buttons.
 */
object CouponClickTracker {
    private const val MODULE = "market"
    private const val PAGE = "market_wallet_couponlist"

    private fun click(element: String, info: Map<String, String>? = null) {
        val event = ClickButtonEvent(MODULE, PAGE, element)
        info?.forEach { (key, value) -> event.putBusinessInfo(key, value) }
        HiUbtManager.getInstance().trackEvent(event)
    }

    fun trackTabClick(tabName: String?) = click("coupon_tab", mapOf("tabName" to tabName.orEmpty()))

    fun trackExpireTimeSortClick() = click("coupon_sort_expire_time")

    fun trackGrantTimeSortClick() = click("coupon_sort_grant_time")

    fun trackFilterClick() = click("coupon_filter")

    fun trackBuyCouponClick() = click("coupon_buy")

    fun trackFreeCouponClick() = click("coupon_free")

    fun trackClick(buttonId: String?) = click("coupon_bottom_button", mapOf("buttonId" to buttonId.orEmpty()))
}
