package com.cytavel.userbundle.business.coupon.mycoupon.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

/** The coupon page's two bottom buttons (no file names the action). */
@ActionValue("user.coupon.bottomButton")
class CouponBottomButtonRequest : BaseAction() {
    val cityCode: String? = BundleManager.getInstance().curCityCode
    val adCode: String? = BundleManager.getInstance().curAdCode
}
