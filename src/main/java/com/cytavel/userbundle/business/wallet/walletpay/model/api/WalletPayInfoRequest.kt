package com.cytavel.userbundle.business.wallet.walletpay.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

/** The top-up page's amounts and member entry (no file names the action). */
@ActionValue("user.wallet.rechargeInfo")
class WalletPayInfoRequest : BaseAction()
