/*
 * Request for the wallet operation positions; its city and area codes are read from the location
 * manager once, when the instance is built, and stay fixed afterwards.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.model.api

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.operationPos.getWalletOps")
class WalletPosRequest : BaseRequest2() {
    /**
     * 城市code
     */
    val cityCode = LocationManager2.getInstance().cityCode

    /**
     * 区域code
     */
    val adCode = LocationManager2.getInstance().adCode
}
