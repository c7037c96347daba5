/*
 * Request action whose ActionValue annotation names the endpoint; it carries the city and ad
 * codes.
 */
package com.cytavel.userbundle.business.wallet.withhold.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue(value = "user.account.agreementList")
class WithholdListAction : BaseAction() {
    /**
     * Both codes are read from BundleManager once, at construction, so a later city change needs a
     * new action.
     */
    val cityCode = BundleManager.getInstance().getCityCode()
    val adCode = BundleManager.getInstance().getAdCode()
}
