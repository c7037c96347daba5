/*
 * Request for a customer's medal list. The city and area codes are read from BundleManager at
 * construction and can still be reassigned before sending.
 */
package com.cytavel.userbundle.business.medal.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue(value = "aquarius.user.medalList")
class MedalListRequest(
        val customerId: String? = null
) : BaseAction() {

    var cityCode: String? = BundleManager.getInstance().getCityCode()

    var adCode: String? = BundleManager.getInstance().getAdCode()
}
