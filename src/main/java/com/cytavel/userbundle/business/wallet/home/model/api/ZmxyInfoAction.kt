/*
 * Request for the user.refund.zmxyInfo action, with area and city codes taken from BundleManager
 * at construction.
 */
package com.cytavel.userbundle.business.wallet.home.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("user.refund.zmxyInfo")
class ZmxyInfoAction : BaseAction() {
    val adCode = BundleManager.getInstance().getAdCode()
    val cityCode = BundleManager.getInstance().getCityCode()
}
