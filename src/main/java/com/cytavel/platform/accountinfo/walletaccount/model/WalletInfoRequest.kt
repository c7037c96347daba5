/*
 * Request for the annotated action, whose city and ad codes stay empty until the caller assigns
 * them.
 */
package com.cytavel.platform.accountinfo.walletaccount.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.wallet.account")
class WalletInfoRequest : BaseRequest2() {
    var cityCode = ""
    var adCode = ""
}
