/*
 * Request for the annotated action whose city and ad codes are read once from LocationManager2's
 * instance when each request object is constructed.
 */
package com.cytavel.platform.accountinfo.walletaccount.model

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.wallet.accountV2")
class WalletInfoV2Request : BaseRequest2() {
    var cityCode = LocationManager2.getInstance().cityCode
    var adCode = LocationManager2.getInstance().adCode
}
