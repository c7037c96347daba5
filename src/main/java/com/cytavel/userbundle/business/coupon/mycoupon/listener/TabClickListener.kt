package com.cytavel.userbundle.business.coupon.mycoupon.listener

/** Asks the coupon page to switch to the tab of the given name (the all-coupons tab's "show more"). */
fun interface TabClickListener {
    fun onClickToTab(tabName: String)
}
