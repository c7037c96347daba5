/*
 * This is the request body for the balance detail query, carrying the current area and city codes.
 */
package com.cytavel.userbundle.business.balancedetail.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.getBalanceDetail")
class BalanceDetailAction : BaseRequest2() {
    /**
     * Both values are read once at construction, so a later location change needs a new action.
     */
    val adCode: String = LocationManager2.getInstance().adCode
    val cityCode: String = LocationManager2.getInstance().cityCode
}
