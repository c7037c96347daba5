/*
 * Parameters for the user.account.exchange action: an optional code plus the current ad and city
 * codes, copied from BundleManager when the action is constructed.
 */
package com.cytavel.userbundle.business.exchange.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("user.account.exchange")
class ExchangeCardAction(
        var code: String? = null
) : BaseAction(){
    val adCode: String? = BundleManager.getInstance().curAdCode
    val cityCode: String? = BundleManager.getInstance().curCityCode
}
