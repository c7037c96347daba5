/*
 * Request for the user.coupon.tab action that carries only the current city and ad codes, read
 * from BundleManager when the request is built.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("user.coupon.tab")
class TabItemRequest : BaseAction() {

    val cityCode: String = BundleManager.getInstance().curCityCode

    val adCode: String = BundleManager.getInstance().curAdCode

}
