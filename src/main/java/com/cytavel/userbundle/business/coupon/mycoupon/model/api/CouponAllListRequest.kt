/*
 * Request for the action user.property.coupon.list.group with a fixed tab code of 100; cityCode
 * and adCode are read from BundleManager once, when the object is constructed.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("user.property.coupon.list.group")
class CouponAllListRequest : BaseAction() {
    /*tabCode*/
    val couponTabCode: Int = 100

    /*cityCode*/
    val cityCode: String = BundleManager.getInstance().curCityCode

    /*adCode*/
    val adCode: String = BundleManager.getInstance().curAdCode
}
