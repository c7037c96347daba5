package com.cytavel.userbundle.business.wallet.homev2.view.interfaces

/** Where the wallet asset card's taps go. */
interface WalletAssetViewOnClickListener {
    fun gotoBalance()
    fun gotoLoans()
    fun gotoInsurance()
    fun gotoCoupons()
    fun gotoBounty()
    fun gotoRedEnvelope()
    fun gotoRideCards()
    fun gotoGlance()
    fun gotoBuyCard(url: String?, buttonLabel: String?, businessType: Int, hitUserTag: String?)
}
