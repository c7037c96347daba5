/*
 * Parameters for the user.account.appAplyZmxyFree action. Besides the optional autoRefund and
 * code, it copies the current ad and city codes from BundleManager once, when the action is built,
 * so build it after the current area is set.
 */
package com.cytavel.userbundle.business.deposit.model.fetch

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("user.account.appAplyZmxyFree")
class ZmxyFreeAction(
        val autoRefund: String? = null,
        val code: String? = null
) : BaseAction(){
    val adCode: String = BundleManager.getInstance().curAdCode
    val cityCode: String? = BundleManager.getInstance().curCityCode
}
