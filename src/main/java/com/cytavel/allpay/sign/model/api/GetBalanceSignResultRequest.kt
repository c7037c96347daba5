package com.cytavel.allpay.sign.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Asks whether the signed-in user's settle-balance contract is signed (BalanceSignPoller). */
@ActionValue(value = "com.alphapay.authSignResult")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetBalanceSignResultRequest : BaseRequest2()
