package com.cytavel.userbundle.business.account.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

//红包提现
@ActionValue("com.alphapay.withdraw.redEnvelopeWithdraw")
data class RedEnvelopeWithdrawRequest(
        var amount: String? = "",
        var cardGuid: String? = "",
        var guid: String? = ""
) : BaseRequest2()
