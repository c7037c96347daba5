/*
 * This is the request body for the withdrawal detail query, carrying the current location codes.
 */
package com.cytavel.userbundle.business.balancedetail.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.withdrawDetail.new")
class WithdrawDetailAction : BaseRequest2() {
    /**
     * These codes are captured at construction from LocationManager2, just like in
     * BalanceDetailAction.
     */
    val adCode: String = LocationManager2.getInstance().adCode
    val cityCode: String = LocationManager2.getInstance().cityCode
}
