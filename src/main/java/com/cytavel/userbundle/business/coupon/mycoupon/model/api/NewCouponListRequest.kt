/*
 * Request for user.my.coupon.list with optional status, tab, sort and filter values and a page
 * number that defaults to 1; the page size stays 10 and the location codes come from
 * BundleManager.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("user.my.coupon.list")
class NewCouponListRequest (
    var couponStatus: Int? =0,
    var couponTabCode: Int? =100,
    var sortTypeList: List<String>?=null,
    var filterTypeList: List<String>?=null,
    var pageIndex: Int? = 1
)  : BaseAction() {

    val cityCode: String = BundleManager.getInstance().curCityCode
    val adCode: String = BundleManager.getInstance().curAdCode
    val pageSize: Int = 10


}
