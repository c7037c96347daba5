/*
 * Paged request for user.property.coupon.list: the caller supplies start and optionally the tab
 * code (default 100), the page size is fixed at 10, and the location codes are captured at
 * construction.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("user.property.coupon.list")
class CouponListRequest(var start: Int, var couponTabCode: Int = 100) : BaseAction() {

    val limit: Int = 10
    val cityCode: String = BundleManager.getInstance().curCityCode
    val adCode: String = BundleManager.getInstance().curAdCode

}
