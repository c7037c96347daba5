package com.cytavel.userbundle.business.coupon.mycoupon.tracker

import android.content.Context
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent

/**
 * UBT events of the coupon list's tabs and coupon rows. The grouped (V3) list and the member rows
 * follow the coupon page's A/B experiment, the one MyCouponActivity reads.
 */
object CouponStatistics {
    private const val MODULE = "market"
    private const val PAGE = "market_wallet_couponlist"
    private const val EXPERIMENT_ID = "202310161735423834"
    private const val DEFAULT_VERSION = "202310161735423903"
    private const val V3_VERSION = "202310181730432074"

    /** For Java callers (CouponStatistics.instance). */
    @JvmField
    val instance: CouponStatistics = this

    fun isV3Enabled(context: Context?): Boolean =
        V3_VERSION == AbTestManager.getInstance().getExperiment(context, EXPERIMENT_ID, DEFAULT_VERSION).versionID

    /** Whether the user is in the experiment's new group, whose rows show the new style. */
    fun isMember(context: Context?): Boolean = isV3Enabled(context)

    private fun click(element: String, info: Map<String, Any?>) {
        val event = ClickButtonEvent(MODULE, PAGE, element)
        info.forEach { (key, value) -> if (value != null) event.putBusinessInfo(key, value.toString()) }
        HiUbtManager.getInstance().trackEvent(event)
    }

    private fun expose(element: String, info: Map<String, Any?>) {
        val event = ExposeEvent(MODULE, PAGE, element, element, 1)
        info.forEach { (key, value) -> if (value != null) event.putBusinessInfo(key, value.toString()) }
        HiUbtManager.getInstance().trackEvent(event)
    }

    fun trackV3Switch(tabName: String?, isSwitch: Int) =
        click("coupon_tab_switch", mapOf("version" to "v3", "tabName" to tabName, "isSwitch" to isSwitch))

    fun trackLegacySwitch(tabName: String?, isSwitch: Int) =
        click("coupon_tab_switch", mapOf("version" to "legacy", "tabName" to tabName, "isSwitch" to isSwitch))

    fun trackV3Tab(tabName: String?, isSwitch: Int) =
        expose("coupon_tab", mapOf("version" to "v3", "tabName" to tabName, "isSwitch" to isSwitch))

    fun trackLegacyTab(tabName: String?, isSwitch: Int) =
        expose("coupon_tab", mapOf("version" to "legacy", "tabName" to tabName, "isSwitch" to isSwitch))

    /** The all-coupons tab's "show more" of a business group. */
    fun trackTabClick(businessName: String?) = click("coupon_show_more", mapOf("businessName" to businessName))

    fun trackCouponClick(index: Int?, businessIndex: Int?, tabName: String?, businessName: String?) =
        click("coupon_detail", rowInfo(index, tabName, businessName, businessIndex))

    fun trackGoToUseClick(index: Int?, businessIndex: Int?, tabName: String?, businessName: String?) =
        click("coupon_go_to_use", rowInfo(index, tabName, businessName, businessIndex))

    @JvmOverloads
    fun showCouponDetailViewEvent(index: Int?, tabName: String?, businessName: String? = null, businessIndex: Int? = null) =
        click("coupon_detail", rowInfo(index, tabName, businessName, businessIndex))

    @JvmOverloads
    fun clickGoToUseEvent(index: Int?, tabName: String?, businessName: String? = null, businessIndex: Int? = null) =
        click("coupon_go_to_use", rowInfo(index, tabName, businessName, businessIndex))

    private fun rowInfo(index: Int?, tabName: String?, businessName: String?, businessIndex: Int?) =
        mapOf("index" to index, "tabName" to tabName, "businessName" to businessName, "businessIndex" to businessIndex)
}
