/*
 * Request for the user.deposit.activity action, sending only the city and area codes read from
 * BundleManager when the object is created.
 */
package com.cytavel.userbundle.business.wallet.discountpay.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("user.deposit.activity")
class DepositRuleAction :BaseAction(){
    val cityCode: String? = BundleManager.getInstance().curCityCode
    val adCode: String? = BundleManager.getInstance().curAdCode
}
