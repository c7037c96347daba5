/*
 * Request action whose adCode and cityCode fields are read from the BundleManager singleton once,
 * when each instance is constructed.
 */
package com.cytavel.userbundle.business.coupon.homepage.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("mall.goods.recommendnew1")
class HomePageCouponStoreRequest : BaseAction() {
  val adCode = BundleManager.getInstance().getAdCode()

  val cityCode = BundleManager.getInstance().getCityCode()
}
