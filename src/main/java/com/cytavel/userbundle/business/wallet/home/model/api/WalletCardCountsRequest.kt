/*
 * Request for the wallet.card.display action; its area and city codes are read from BundleManager
 * once, when the object is constructed.
 */
package com.cytavel.userbundle.business.wallet.home.model.api

import com.cytavel.mapbundle.BundleManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("wallet.card.display")
class WalletCardCountsRequest : BaseAction() {
    val adCode = BundleManager.getInstance().getAdCode()
    val cityCode = BundleManager.getInstance().getCityCode()
}
