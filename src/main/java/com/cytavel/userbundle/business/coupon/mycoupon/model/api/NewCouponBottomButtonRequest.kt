package com.cytavel.userbundle.business.coupon.mycoupon.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

/** The new coupon page's bottom buttons, a list (no file names the action). */
@ActionValue("user.coupon.bottomButtonList")
class NewCouponBottomButtonRequest : BaseAction() {
    val cityCode: String? = BundleManager.getInstance().curCityCode
    val adCode: String? = BundleManager.getInstance().curAdCode
}
